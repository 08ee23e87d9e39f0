/*
 * Stand-in for the ControlP5 library's Knob (see ControlP5.java): a dial whose pointer turns to
 * the mouse; straight up is 0 degrees and the value is the pointer's angle, clamped to the range.
 */
package controlP5;

import processing.core.PApplet;

public class Knob extends Controller<Knob> {
  Knob(String theName) {
    super(theName);
  }

  public Knob setRadius(float theRadius) {
    w = h = theRadius * 2;
    return this;
  }

  void draw(PApplet p) {
    float r = w / 2, cx = x + r, cy = y + r, a = PApplet.radians(value);
    back(p, Math.max(w, p.textWidth(label)), h + p.textAscent() + p.textDescent());
    p.fill(FORE);
    p.ellipse(cx, cy, w, h);
    p.stroke(ACTIVE);
    p.strokeWeight(3);
    p.line(cx, cy, cx + r * PApplet.sin(a), cy - r * PApplet.cos(a));
    p.noStroke();
    String shown = String.valueOf(Math.round(value));
    caption(p, shown, cx - p.textWidth(shown) / 2, cy + r / 2);
    caption(p, label, x, y + h + (p.textAscent() + p.textDescent()) / 2);
  }

  boolean mouse(float mx, float my, boolean isPress) {
    float old = value, r = w / 2;
    value = PApplet.constrain(PApplet.degrees(PApplet.atan2(mx - x - r, y + r - my)), min, max);
    return value != old;
  }
}
