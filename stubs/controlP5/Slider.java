/* Stand-in for the ControlP5 library's Slider (see ControlP5.java): a bar set by the mouse's x. */
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller<Slider> {
  Slider(String theName) {
    super(theName);
  }

  void draw(PApplet p) {
    back(p, w + GAP + p.textWidth(label), h);
    p.fill(FORE);
    p.rect(x, y, w, h);
    p.fill(ACTIVE);
    p.rect(x, y, w * (value - min) / (max - min), h);
    caption(p, String.valueOf(Math.round(value)), x + GAP, y + h / 2);
    caption(p, label, x + w + GAP, y + h / 2);
  }

  boolean mouse(float mx, float my, boolean isPress) {
    float old = value;
    value = PApplet.constrain(min + (mx - x) / w * (max - min), min, max);
    return value != old;
  }
}
