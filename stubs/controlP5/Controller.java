/*
 * Stand-in for the ControlP5 library (see ControlP5.java): what every widget holds. Values given
 * through these setters only set the widget; only the mouse hands them on to the sketch.
 */
package controlP5;

import processing.core.PApplet;

public abstract class Controller<T extends Controller<T>> {
  static final int BACK = 0xff000000, FORE = 0xff003c78, ACTIVE = 0xff00a0ff, LABEL = 0xffffffff;
  static final int GAP = 4;

  final String name;
  String label;
  float x, y, w, h;
  float min = 0, max = 1;
  float value;

  Controller(String theName) {
    name = theName;
    label = theName;
  }

  @SuppressWarnings("unchecked")
  T me() {
    return (T) this;
  }

  public T setLabel(String theLabel) {
    label = theLabel;
    return me();
  }

  public T setPosition(float theX, float theY) {
    x = theX;
    y = theY;
    return me();
  }

  public T setSize(int theWidth, int theHeight) {
    w = theWidth;
    h = theHeight;
    return me();
  }

  public T setRange(float theMin, float theMax) {
    min = theMin;
    max = theMax;
    return me();
  }

  public T setValue(float theValue) {
    value = theValue;
    return me();
  }

  boolean inside(float mx, float my) {
    return mx >= x && mx < x + w && my >= y && my < y + h;
  }

  /** Paints the widget's own background, so that nothing of its old state stays on the canvas. */
  void back(PApplet p, float theWidth, float theHeight) {
    p.noStroke();
    p.fill(BACK);
    // whole pixels and a margin, so that anti-aliased edges are not blended again each frame
    p.rect(x - GAP / 2, y - GAP / 2, PApplet.ceil(theWidth) + GAP, PApplet.ceil(theHeight) + GAP);
  }

  /** Writes text in the label colour, left-aligned and centred on ty. */
  void caption(PApplet p, String theText, float tx, float ty) {
    p.fill(LABEL);
    p.textAlign(PApplet.LEFT, PApplet.CENTER);
    p.text(theText, tx, ty);
  }

  abstract void draw(PApplet p);

  /** Takes a press or drag at (mx, my) inside the widget; answers whether the value changed. */
  abstract boolean mouse(float mx, float my, boolean isPress);
}
