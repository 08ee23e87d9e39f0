/* Stand-in for the ControlP5 library's ControlEvent (see ControlP5.java): every event comes from a widget. */
package controlP5;

public class ControlEvent {
  public boolean isController() {
    return true;
  }
}
