/*
 * Stand-in for the ControlP5 GUI library, which no registry reachable here serves: a small working
 * replacement with only the members the sketch calls. It draws its widgets after each draw() of
 * the sketch, takes the sketch's mouse events, hands a changed value to the sketch's field or
 * method of the widget's name, then calls the sketch's controlEvent.
 */
package controlP5;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class ControlP5 {
  final PApplet papplet;
  final ControlFont font;
  final List<Controller<?>> controllers = new ArrayList<>();
  Controller<?> pressed; // the widget under the last mouse press, until release

  public ControlP5(PApplet theApplet, ControlFont theFont) {
    papplet = theApplet;
    font = theFont;
    theApplet.registerMethod("draw", this);
    theApplet.registerMethod("mouseEvent", this);
  }

  public Toggle addToggle(String theName) {
    return add(new Toggle(theName));
  }

  public Slider addSlider(String theName) {
    return add(new Slider(theName));
  }

  public Knob addKnob(String theName) {
    return add(new Knob(theName));
  }

  public RadioButton addRadioButton(String theName) {
    return add(new RadioButton(theName));
  }

  private <C extends Controller<C>> C add(C theController) {
    controllers.add(theController);
    return theController;
  }

  /** Called by the sketch after its own draw(). */
  public void draw() {
    papplet.pushStyle();
    papplet.textFont(font.font, font.size);
    for (Controller<?> c : controllers) {
      c.draw(papplet);
    }
    papplet.popStyle();
  }

  /** Called by the sketch for each of its mouse events. */
  public void mouseEvent(MouseEvent theEvent) {
    int action = theEvent.getAction();
    if (action == MouseEvent.PRESS) {
      pressed = null;
      for (Controller<?> c : controllers) {
        if (c.inside(theEvent.getX(), theEvent.getY())) pressed = c;
      }
    }
    if (pressed == null) return;
    if (action == MouseEvent.RELEASE) {
      pressed = null;
    } else if ((action == MouseEvent.PRESS || action == MouseEvent.DRAG)
        && pressed.mouse(theEvent.getX(), theEvent.getY(), action == MouseEvent.PRESS)) {
      broadcast(pressed);
    }
  }

  /**
   * Sets the sketch's field named after the controller, in the field's own type, or calls the
   * sketch's one-argument method of that name, then calls controlEvent.
   */
  void broadcast(Controller<?> theController) {
    Class<?> sketch = papplet.getClass();
    try {
      try {
        Field field = sketch.getDeclaredField(theController.name);
        field.setAccessible(true);
        field.set(papplet, as(field.getType(), theController.value));
      } catch (NoSuchFieldException noField) {
        for (Method method : sketch.getMethods()) {
          if (method.getName().equals(theController.name) && method.getParameterCount() == 1) {
            method.invoke(papplet, as(method.getParameterTypes()[0], theController.value));
          }
        }
      }
      sketch.getMethod("controlEvent", ControlEvent.class).invoke(papplet, new ControlEvent());
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  private static Object as(Class<?> theType, float theValue) {
    if (theType == boolean.class) return theValue != 0;
    if (theType == int.class) return Math.round(theValue);
    return theValue;
  }
}
