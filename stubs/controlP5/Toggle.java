/* Stand-in for the ControlP5 library's Toggle (see ControlP5.java): a box that a click turns on or off. */
package controlP5;

import processing.core.PApplet;

public class Toggle extends Controller<Toggle> {
  Toggle(String theName) {
    super(theName);
  }

  public Toggle setValue(boolean theValue) {
    return setValue(theValue ? 1 : 0);
  }

  void draw(PApplet p) {
    back(p, w + GAP + p.textWidth(label), h);
    p.fill(value != 0 ? ACTIVE : FORE);
    p.rect(x, y, w, h);
    caption(p, label, x + w + GAP, y + h / 2);
  }

  boolean mouse(float mx, float my, boolean isPress) {
    if (!isPress) return false;
    value = value != 0 ? 0 : 1;
    return true;
  }
}
