/* Stand-in for the ControlP5 library's ControlFont (see ControlP5.java): the font and size of the widgets' text. */
package controlP5;

import processing.core.PFont;

public class ControlFont {
  final PFont font;
  final int size;

  public ControlFont(PFont theFont, int theSize) {
    font = theFont;
    size = theSize;
  }
}
