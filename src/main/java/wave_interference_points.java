/*
 * Simulates interference of circular waves from several point sources. Each frame the active set
 * of Wave objects paints translucent red rings into an offscreen buffer, and the buffer is copied
 * onto the canvas. Histogram then samples one canvas row and draws two strips: the current
 * brightness, and a per-column count of strongly bright or dark samples. ControlP5 widgets are
 * named after the fields isSimulating, distance and angle and after the method pattern, which
 * ControlP5 links by name. pattern and controlEvent call setPoints to re-place the sources around
 * the screen center. drawWaves and setPoints both switch on points, so a new layout needs a case
 * in each.
 */
import controlP5.ControlEvent;
import controlP5.ControlFont;
import controlP5.ControlP5;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;

public class wave_interference_points extends PApplet {

  /**
   * Offscreen layer, sized to the canvas in setup, that drawWaves paints into each frame before
   * copying it to the canvas origin.
   */
  PGraphics pgBuffer;
  boolean   isSimulating;
  PFont font;
  ControlP5 cp5;

  /**
   * Layout key rather than always a source count: 2, 3, 4 and 7 select sets of that many waves,
   * while 5 selects the four-wave triangle-plus-centroid set.
   */
  int   points = 2;
  Wave  w2_1, w2_2;
  Wave  w3_1, w3_2, w3_3;
  Wave  w3_1_1, w3_1_2, w3_1_3, w3_1_4;
  Wave  w4_1, w4_2, w4_3, w4_4;
  Wave  w7_1, w7_2, w7_3, w7_4, w7_5, w7_6, w7_7;
  /**
   * Source spacing in pixels, set by the slider (0 to 500). It is halved with integer division, so
   * odd values lose half a pixel.
   */
  int   distance = 100;
  int   wavelength = 100;
    /**
     * Knob value in degrees (-90 to 90) by which setPoints rotates each source of the active
     * layout about the screen center.
     */
    float angle = 0;

  Histogram hg;

  public void setup() {
    // control-panel font
    font = createFont("MS Gothic", 72, true);

        cp5 = new ControlP5(this, new ControlFont(font, 16));

    // ---------- controler ----------

    // index: isSimulating
        cp5.addToggle("isSimulating").setLabel("CALC")
          .setPosition(5, 40)
          .setValue(false).setSize(40, 20);

    // index: distance
        cp5.addSlider("distance").setRange(0, 500)
            .setValue(100).setPosition(5, 90)
                    .setSize(200, 20);

    // index: angle
            cp5.addKnob("angle").setLabel("ANGLE")
                    .setPosition(5, 120).setRadius(50).setRange(-90, 90).setValue(0);


    // index: pattern
        cp5.addRadioButton("pattern").setLabel("PATTERN")
          .setPosition(5, 250).setSize(50,20)
            .addItem("TWO",0)
            .addItem("TRIANGLE",1)
            .addItem("TRIANGLE+1",2)
            .addItem("SQUARE",3)
            .addItem("HEXAGON",4)
          .activate(0);


    // fps
    frameRate(10);
    // ---------- bg-color & Graphics & simulation ----------
    background(0, 0, 0);
    pgBuffer = createGraphics(width, height);
    isSimulating = false;
    // init Wave class
    w2_1 = new Wave(-distance / 2, 0, wavelength, 85);
    w2_2 = new Wave(distance / 2, 0, wavelength, 78);

    w3_1 = new Wave(-distance / 2, 0, wavelength, 85);
    w3_2 = new Wave(distance / 2, 0, wavelength, 78);
    // Third triangle vertex: -50 * sqrt(3) = -86.6 with the default distance, truncated to -86, so
    // it sits above the other two because y grows downward.
    w3_3 = new Wave(0, PApplet.parseInt(-distance / 2 * sqrt(3)), wavelength,
        75);

    w3_1_1 = new Wave(-distance / 2, 0, wavelength, 85);
    w3_1_2 = new Wave(distance / 2, 0, wavelength, 78);
    w3_1_3 = new Wave(0, -PApplet.parseInt(distance / 2 * sqrt(3)), wavelength,
        66);
    // Centroid of the triangle, one third of its height up: 50 / sqrt(3) = 28.87, which truncates
    // to 28.
    w3_1_4 = new Wave(0, -PApplet.parseInt(distance / 2 / sqrt(3)), wavelength,
        54);

    w4_1 = new Wave(-distance / 2, 0, wavelength, 85);
    w4_2 = new Wave(distance / 2, 0, wavelength, 78);
    w4_3 = new Wave(-distance / 2, -distance, wavelength, 66);
    w4_4 = new Wave(distance / 2, -distance, wavelength, 54);

    hg = new Histogram();

    w7_1 = new Wave(0, -distance / 2, wavelength, 85);
    // Hexagon vertices lie at radius distance/2. With the default 100, x = 25 * sqrt(3) = 43.3,
    // truncated to 43, and y = ±25.
    w7_2 = new Wave(PApplet.parseInt(distance / 2 / 2 * sqrt(3)), -distance / 2 / 2,
        wavelength, 78);
    w7_3 = new Wave(PApplet.parseInt(distance / 2 / 2 * sqrt(3)), distance / 2 / 2, wavelength,
        66);
    w7_4 = new Wave(0, distance / 2, wavelength, 54);
    w7_5 = new Wave(PApplet.parseInt(-distance / 2 / 2 * sqrt(3)), -distance / 2 / 2,
        wavelength, 42);
    w7_6 = new Wave(PApplet.parseInt(-distance / 2 / 2 * sqrt(3)), distance / 2 / 2, wavelength,
        30);
    w7_7 = new Wave(0, 0, wavelength, 18);

    hg = new Histogram();
    frameRate(10); // fps

  }

  /**
   * Runs at 10 fps. While simulating, the canvas is painted black and the wave buffer is copied
   * onto it before the histogram samples it, so getIntensity must follow drawWaves. The title is
   * redrawn even when paused.
   */
  public void draw() {
    if (isSimulating) {
      noStroke();
      fill(0, 0, 0);
      rect(0, 0, width, height);

      drawWaves(points); // wave pattern of the selected sources
      hg.getIntensity();
      hg.drawHistogram();


    }
    drawTitle(); // frequently update information panel
  }

  public void   drawWaves(int points) {
    // pgBuffer is not cleared here, so each frame's translucent rings are layered over the
    // buffer's earlier content.
    pgBuffer.beginDraw();
    switch (points) {
      case 2:
        w2_1.drawWave(pgBuffer);
        w2_2.drawWave(pgBuffer);
        break;
      case 3:
        w3_1.drawWave(pgBuffer);
        w3_2.drawWave(pgBuffer);
        w3_3.drawWave(pgBuffer);
        break;
      case 4:
        w4_1.drawWave(pgBuffer);
        w4_2.drawWave(pgBuffer);
        w4_3.drawWave(pgBuffer);
        w4_4.drawWave(pgBuffer);
        break;
      case 5:
        w3_1_1.drawWave(pgBuffer);
        w3_1_2.drawWave(pgBuffer);
        w3_1_3.drawWave(pgBuffer);
        w3_1_4.drawWave(pgBuffer);
        break;
      case 7:
        w7_1.drawWave(pgBuffer);
        w7_2.drawWave(pgBuffer);
        w7_3.drawWave(pgBuffer);
        w7_4.drawWave(pgBuffer);
        w7_5.drawWave(pgBuffer);
        w7_6.drawWave(pgBuffer);
        w7_7.drawWave(pgBuffer);
        break;
    }
    pgBuffer.endDraw();

    // Copies the buffer onto the canvas, where getIntensity reads it through pixels.
    image(pgBuffer, 0, 0);
  }
  // ---------- for information panel ----------
  public void   drawTitle() {
    fill(0, 200, 0);
    textFont(font, 36);
    text("INTERFERENCE", 10, 30);

    textFont(font, 20);
    text("wavelength = " + wavelength, 300, 30);

    text("INTENSITY", 10, height-120);
    text("ACCUMLATED", 10, height-40);
    text("I^2", 30, height-20);
  }
  // ---------- controller-panel ----------
  public void   controlEvent(ControlEvent theEvent) {
    // While simulating, any controller change clears both histogram arrays, because the old counts
    // belong to the previous layout. It then re-places the sources from the current distance and
    // angle.
    if (theEvent.isController() && isSimulating) {
      hg.clearArray();
      setPoints(points);
    }
  }

  /**
   * Receives the radio item value and maps the items TWO, TRIANGLE, TRIANGLE+1, SQUARE and HEXAGON
   * to the keys 2, 3, 5, 4 and 7.
   */
  public void   pattern(int item) {
    switch (item) {
      case 0:
          points = 2;
        break;
      case 1:
          points = 3;
        break;
      case 2:
          points = 5;
        break;
      case 3:
          points = 4;
        break;
      case 4:
          points = 7;
        break;
    }
      setPoints(points);
  }

  /**
   * Each case sets the centers from distance, then rotates them by angle. Because setCenter resets
   * the position, the rotation is absolute rather than added to the previous angle. The two-source
   * case puts w2_1 on the right, mirroring setup.
   */
  public void   setPoints(int points) {
    switch (points) {
    case 2:
      w2_1.setCenter(distance / 2, 0);
      w2_2.setCenter(-distance / 2, 0);
        w2_1.changeAngle(angle);
        w2_2.changeAngle(angle);
      break;
    case 3:
      w3_1.setCenter(distance / 2, 0);
      w3_2.setCenter(-distance / 2, 0);
      w3_3.setCenter(0, PApplet.parseInt(-distance / 2 * sqrt(3)));
        w3_1.changeAngle(angle);
        w3_2.changeAngle(angle);
        w3_3.changeAngle(angle);
      break;
    case 4:
      // The square and triangle-plus-centroid layouts also clear the histogram here, so it is
      // reset even when the pattern changes while paused.
      hg.clearArray();
      w4_1.setCenter(distance / 2, 0);
      w4_2.setCenter(-distance / 2, 0);
      w4_3.setCenter(-distance / 2, -distance);
      w4_4.setCenter(distance / 2, -distance);
        w4_1.changeAngle(angle);
        w4_2.changeAngle(angle);
        w4_3.changeAngle(angle);
        w4_4.changeAngle(angle);
      break;
    case 5:
      hg.clearArray();
      w3_1_1.setCenter(distance / 2, 0);
      w3_1_2.setCenter(-distance / 2, 0);
      w3_1_3.setCenter(0, -PApplet.parseInt(distance / 2 * sqrt(3)));
      // centroid of the triangle
      w3_1_4.setCenter(0, -PApplet.parseInt(distance / 2 / sqrt(3)));
        w3_1_1.changeAngle(angle);
        w3_1_2.changeAngle(angle);
        w3_1_3.changeAngle(angle);
        w3_1_4.changeAngle(angle);
      break;
    case 7:
      w7_1.setCenter(0, -distance / 2);
      w7_2.setCenter(distance / 2 / 2 * sqrt(3), -distance / 2 / 2);
      w7_3.setCenter(distance / 2 / 2 * sqrt(3), distance / 2 / 2);
      w7_4.setCenter(0, distance / 2);
      w7_5.setCenter(-distance / 2 / 2 * sqrt(3), -distance / 2 / 2);
      w7_6.setCenter(-distance / 2 / 2 * sqrt(3), distance / 2 / 2);
      w7_7.setCenter(0, 0);
        w7_1.changeAngle(angle);
        w7_2.changeAngle(angle);
        w7_3.changeAngle(angle);
        w7_4.changeAngle(angle);
        w7_5.changeAngle(angle);
        w7_6.changeAngle(angle);
        w7_7.changeAngle(angle);
      break;
    }
  }

  /**
   * A single point source drawn as concentric rings whose red level follows a sine of the radius.
   * The sine is shifted by a phase that advances on every draw.
   */
  class Wave {
    /**
     * These are absolute canvas coordinates, while the constructors and setCenter take offsets
     * from the canvas center.
     */
    float CENTER_X, CENTER_Y; // wave center point
    float WL = 100.0f; // wavelength (pixel)
    final int W_NUM = 7; // numbers of wave
    final float STEP_PHASE = 20.0f; // phase step of animation
    float W_ALPHA = 80.0f; // alpha
    /**
     * Decremented once per drawWave and wrapped back to 0 when it reaches -STEP_PHASE, so it runs
     * from 0 to -19.
     */
    int phase;// animation

    Wave() {
      CENTER_X = width / 2;
      CENTER_Y = height / 2;
      WL = 100;
      phase = 0;
    }

    Wave(int x, int y, float w, float alpha) {
      WL = w;
      CENTER_X = width / 2 + x;
      CENTER_Y = height / 2 + y;
      phase = 0;
      W_ALPHA = alpha;
    }

    public void setCenter(float x, float y) {
      CENTER_X = width / 2 + x;
      CENTER_Y = height / 2 + y;
    }

    public void setWL(float w) {
    WL = w;
    }

    public void setAlpha(float a) {
      W_ALPHA = a;
    }

    // rotate the center around the screen center by dAngle degrees
    public void changeAngle(float dAngle) {
        // Polar form of the offset from the screen center. A source at the center has r = 0, so
        // rotation leaves it in place.
        float r = sqrt(sq(CENTER_X-width/2)+sq(CENTER_Y-height/2));
        float angle = atan2(CENTER_Y-height/2, CENTER_X-width/2);

        // Converts degrees to radians. Example: offset (50, 0) with dAngle 90 becomes (0, 50),
        // which is 50 px below center.
        CENTER_X = r*cos(angle+dAngle/180*PI) + width/2;
        CENTER_Y = r*sin(angle+dAngle/180*PI) + height/2;
    }

    public void drawWave(PGraphics gBuffer) {
      gBuffer.noFill();
      gBuffer.strokeWeight(5);
      // Draws W_NUM * STEP_PHASE = 140 rings. With WL 100 the radius grows in 5 px steps from 0 to
      // 695, so the 5 px strokes touch.
      for (int i = 0; i < W_NUM * STEP_PHASE; i++) {
        float d = (i * WL) / STEP_PHASE; // circle radius
        // color (red field)
        int c = color(127 + 128 * sin((i + phase) * 2 * PI / STEP_PHASE), 0, 0,
            W_ALPHA);
        // The red level 127 + 128 * sin(...) repeats every 20 rings, i.e. once per wavelength. As
        // phase decreases, a given level moves to larger i, so crests travel outward.
        gBuffer.stroke(c);
        gBuffer.ellipse(CENTER_X, CENTER_Y, d * 2, d * 2);
      }
          phase--;
      if (phase <= -STEP_PHASE) phase = 0; // wrap phase
    }
  }


    /**
     * Samples one canvas row between x = width/7 and width*6/7 and draws it as two gray strips:
     * the current red level, and a per-column count of frames where that level was extreme.
     */
    class Histogram{
        int intensity[];
        int add_intensity[];
        Histogram(){
          // Length is 685 - 114 = 571 for an 800 px canvas. The same expression bounds every loop,
          // so the arrays and loops stay in step with width.
          intensity = new int[width*6/7-width/7];
          add_intensity = new int[width*6/7-width/7];
          for (int i=0;i<width*6/7-width/7;i++){
              intensity[i] = 0;
            add_intensity[i] = 0;
          }
        }
        public void clearArray(){
          for (int i=0;i<intensity.length;i++){
              intensity[i] = 0;
              add_intensity[i] = 0;
          }
        }
        public void getIntensity(){
            // Fills pixels from the main canvas, so this must run after drawWaves has copied the
            // buffer onto it.
            loadPixels();
            for (int i=0;i<width*6/7-width/7;i++){
              // Samples row height*5/7 = 428, starting at column 114. Each entry keeps the whole
              // packed color, and drawHistogram extracts the red part.
              intensity[i] = pixels[width*(height*5/7) + width/7 + i]; // sample row at height*5/7


            }
        }
        public void drawHistogram(){
            float gray = 0;
            stroke(0,200,0);
            strokeWeight(5);
          // The green line marks the sampled row on the canvas.
          line(width/7,height*5/7,width*6/7,height*5/7);
            noStroke();
            fill(200,200,200);
          rect(width/7,height*6/8,width*5/7,height*1/9);
            for (int i=0;i<width*6/7-width/7;i++){
                gray = red(intensity[i]); // gray
              stroke(color(gray));
                strokeWeight(1);
              line(width/7+i,height*6/8,width/7+i,height*6/8+height*1/9);
                // A column counts as extreme when its red level is above 200 or below 70.
                if (gray>200 || gray<70){
                  add_intensity[i] += 1;
                }
            }
            fill(200,200,200);
            // The second strip, at height*7/8 = 525, shows the running counts as gray levels,
            // brighter where more frames were extreme.
            rect(width/7,height*7/8,width*5/7,height*1/9);
            for (int i=0;i<width*6/7-width/7;i++){
                stroke(color(min(add_intensity[i], 255)));
                strokeWeight(1);
                line(width/7+i,height*7/8,width/7+i,height*7/8+height*1/9);
            }
        }
    }

  /**
   * Processing calls settings before setup, so the canvas is already 800 × 600 when setup, the
   * waves and the Histogram read width and height.
   */
  public void settings() {  size(800, 600); }

  static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "wave_interference_points" };
    if (passedArgs != null) {
      // Passes the sketch class name first, followed by any command-line arguments, to
      // Processing's launcher.
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
