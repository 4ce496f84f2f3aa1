/*
 * Mutable rectangle used as vehicle bounds, probe areas and fare boxes; callers change its public
 * fields in place.
 */
package CyriLin;

public class Rect {
  public int x;
  public int y;
  public int width;
  public int height;

  public Rect(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void copyFrom(Rect other) {
    this.x = other.x;
    this.y = other.y;
    this.width = other.width;
    this.height = other.height;
  }

  /**
   * Edges are inclusive, so rectangles that only touch count as intersecting: x 0 width 10 meets x
   * 10.
   */
  public boolean intersects(Rect other) {
    if (this.x <= other.x + other.width && other.x <= this.x + this.width) {
      if (this.y <= other.y + other.height && other.y <= this.y + this.height) {
        return true;
      }
    }
    return false;
  }
}
