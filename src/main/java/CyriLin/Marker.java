/*
 * Holds one fare marker's world x and y and its quarter-turn angle, which Renderer multiplies by
 * 90.
 */
package CyriLin;

public class Marker {
  public int x;
  public int y;
  public int angle;
}
