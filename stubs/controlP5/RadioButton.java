/*
 * Stand-in for the ControlP5 library's RadioButton (see ControlP5.java): a column of items of
 * which one is active; its value is the active item's value.
 */
package controlP5;

import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;

public class RadioButton extends Controller<RadioButton> {
  final List<String> items = new ArrayList<>();
  final List<Integer> values = new ArrayList<>();
  int active = -1;

  RadioButton(String theName) {
    super(theName);
  }

  public RadioButton addItem(String theLabel, int theValue) {
    items.add(theLabel);
    values.add(theValue);
    return this;
  }

  public RadioButton activate(int theIndex) {
    active = theIndex;
    value = values.get(theIndex);
    return this;
  }

  boolean inside(float mx, float my) {
    return mx >= x && mx < x + w && my >= y && my < y + items.size() * (h + GAP);
  }

  void draw(PApplet p) {
    float widest = p.textWidth(label), lineHeight = p.textAscent() + p.textDescent();
    for (String item : items) widest = Math.max(widest, w + GAP + p.textWidth(item));
    back(p, widest, items.size() * (h + GAP) + lineHeight);
    for (int i = 0; i < items.size(); i++) {
      float iy = y + i * (h + GAP);
      p.fill(i == active ? ACTIVE : FORE);
      p.rect(x, iy, w, h);
      caption(p, items.get(i), x + w + GAP, iy + h / 2);
    }
    caption(p, label, x, y + items.size() * (h + GAP) + lineHeight / 2);
  }

  boolean mouse(float mx, float my, boolean isPress) {
    int index = (int) ((my - y) / (h + GAP));
    if (!isPress || index == active || my - y - index * (h + GAP) >= h) return false;
    activate(index);
    return true;
  }
}
