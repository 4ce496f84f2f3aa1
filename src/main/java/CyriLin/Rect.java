package CyriLin;

public class Rect {
  public int x;
  public int y;
  public int width;
  public int height;

  public Rect(int arg0, int arg1, int arg2, int arg3) {
    this.x = arg0;
    this.y = arg1;
    this.width = arg2;
    this.height = arg3;
  }

  public void copyFrom(Rect arg0) {
    this.x = arg0.x;
    this.y = arg0.y;
    this.width = arg0.width;
    this.height = arg0.height;
  }

  /**
   * Edges count as touching: rectangles meeting on a shared edge intersect.
   */
  public boolean intersects(Rect arg0) {
    if (this.x <= arg0.x + arg0.width && arg0.x <= this.x + this.width) {
      if (this.y <= arg0.y + arg0.height && arg0.y <= this.y + this.height) {
        return true;
      }
    }
    return false;
  }
}
