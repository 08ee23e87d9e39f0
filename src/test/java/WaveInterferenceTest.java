/*
 * Drives the running sketch end to end and checks what it draws. The sketch runs on its own
 * animation thread, and each check is queued here and run by the post hook after a drawn frame,
 * while the test thread blocks until that check answers. Mouse input is posted from inside such a
 * check and takes effect in a later frame. The tests share one sketch whose toggle, pattern,
 * distance, angle and histogram carry over, so the order annotations are needed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Runs the sketch as its main starts it and drives it with mouse events posted at the widgets'
 * places. Checks run on the sketch's own thread, one per frame, after the frame is drawn.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WaveInterferenceTest {
  /**
   * One sketch for all tests; each test starts from whatever state the test before it left.
   */
  static final wave_interference_points sketch = new wave_interference_points();
  /**
   * Drained by AfterFrame.post at no more than one task per frame, so a queued check waits for the
   * next frame that is drawn.
   */
  static final BlockingQueue<FutureTask<?>> checks = new LinkedBlockingQueue<>();
  /**
   * A press at (CALC_X, CALC_Y) hits the toggle, and (KNOB_X, KNOB_Y) is the knob's centre: a
   * press 40 to its right reads 90 degrees. GREEN is opaque ARGB with a green of 200.
   */
  static final int CALC_X = 25, CALC_Y = 50, KNOB_X = 55, KNOB_Y = 170, GREEN = 0xff00c800;

  /**
   * Processing calls post() on a registered object after each draw(), so a check sees the finished
   * frame, widgets included.
   */
  public static class AfterFrame {
    public void post() {
      FutureTask<?> check = checks.poll();
      if (check != null) check.run();
    }
  }

  @BeforeAll
  static void start() throws Exception {
    // Registered before the sketch starts, so the hook is already in place for the first frame.
    sketch.registerMethod("post", new AfterFrame());
    PApplet.runSketch(new String[] {"wave_interference_points"}, sketch);
    // Lets setup and the first frames finish before any test reads the sketch's state.
    frames(3);
  }

  /** Runs the check after the next frame that the sketch draws, and answers its result. */
  static <T> T frame(Callable<T> check) throws Exception {
    FutureTask<T> task = new FutureTask<>(check);
    checks.add(task);
    // An assertion that fails inside the check comes back as an ExecutionException here, and the
    // 30-second limit makes a stalled sketch fail the test rather than hang it.
    return task.get(30, TimeUnit.SECONDS);
  }

  static void frames(int n) throws Exception {
    // Each empty check costs exactly one frame.
    for (int i = 0; i < n; i++) frame(() -> null);
  }

  /** Posts a press, drags to each further point, then a release; handled in the next frame. */
  static void mouse(int x, int y, int... dragTo) throws Exception {
    frame(() -> {
      post(MouseEvent.PRESS, x, y);
      // dragTo holds flat x, y pairs, so an odd count would read past its end.
      for (int i = 0; i < dragTo.length; i += 2) post(MouseEvent.DRAG, dragTo[i], dragTo[i + 1]);
      post(MouseEvent.RELEASE, x, y);
      return null;
    });
    // Waits out the frame that handles the posted events, so callers read the state that results
    // from them.
    frame(() -> null);
  }

  static void post(int action, int x, int y) {
    // The arguments are native event, time, action, modifiers, x, y, button and click count.
    sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
  }

  static void item(int index) throws Exception {
    // Item rows start at y = 260 with a pitch of 24, so index 2 is pressed at y = 308.
    mouse(30, 260 + 24 * index);
  }

  static void calc(boolean on) throws Exception {
    // A press flips the toggle, so it is clicked only when its state differs from the one wanted.
    if (sketch.isSimulating != on) mouse(CALC_X, CALC_Y);
    assertEquals(on, sketch.isSimulating);
  }

  static int pixel(int x, int y) {
    // Refreshes pixels from the canvas, so callers run it inside a frame check to see the frame
    // just drawn.
    sketch.loadPixels();
    return sketch.pixels[y * sketch.width + x];
  }

  /** The canvas below the title and above the histogram labels, which are drawn over each frame. */
  static int[] waveArea() {
    pixel(0, 0);
    // Rows 40 to 419, because the end of copyOfRange is exclusive.
    return java.util.Arrays.copyOfRange(sketch.pixels, 40 * sketch.width, 420 * sketch.width);
  }

  static void assertCenter(wave_interference_points.Wave w, float x, float y) {
    assertEquals(x, w.CENTER_X, 0.01f);
    assertEquals(y, w.CENTER_Y, 0.01f);
  }

  /** Fills the accumulated counts with a mark that no frame reaches. */
  static void markHistogram() throws Exception {
    frame(() -> {
      // A count of 0 afterwards shows a clear, and 1000 shows that nothing cleared the counts.
      java.util.Arrays.fill(sketch.hg.add_intensity, 1000);
      return null;
    });
  }

  static int maxCount() throws Exception {
    return frame(() -> java.util.Arrays.stream(sketch.hg.add_intensity).max().getAsInt());
  }

  @Test
  @Order(1)
  void startsWithTitleAndPanelAtTheFieldValues() throws Exception {
    assertEquals(800, sketch.width);
    assertEquals(600, sketch.height);
    assertFalse(sketch.isSimulating);
    assertEquals(100, sketch.distance);
    assertEquals(0, sketch.angle);
    assertEquals(2, sketch.points);
    frame(() -> {
      int titleGreen = 0, labelGreen = 0;
      for (int x = 10; x < 300; x++) {
        for (int y = 0; y < 32; y++) if (pixel(x, y) == GREEN) titleGreen++;
        for (int y = 462; y < 482; y++) if (pixel(x, y) == GREEN) labelGreen++;
      }
      assertTrue(titleGreen > 0 && labelGreen > 0, "title and INTENSITY drawn green");
      // Item 0 (y 260) is active and item 1 (y 284) is idle, and these two colours serve as the
      // references for the other widgets.
      int active = pixel(30, 260), idle = pixel(30, 284);
      assertNotEquals(active, idle, "TWO active, TRIANGLE not");
      assertEquals(idle, pixel(CALC_X, CALC_Y), "CALC off");
      assertEquals(active, pixel(43, 100), "distance 100 fills the slider to x = 45");
      assertEquals(idle, pixel(47, 100));
      assertEquals(active, pixel(KNOB_X, 135), "angle 0 points straight up");
      assertEquals(idle, pixel(75, 150));
      return null;
    });
  }

  @Test
  @Order(2)
  void calcStartsAndStopsTheWaves() throws Exception {
    calc(true);
    int phase = sketch.w2_1.phase;
    frames(2);
    assertNotEquals(phase, sketch.w2_1.phase, "rings move outward");
    frame(() -> {
      int canvas = pixel(600, 200), buffer = sketch.pgBuffer.get(600, 200);
      // A buffer pixel with red 200 and alpha 128, drawn over black, gives a canvas red of about
      // 100, within 2 levels.
      assertEquals(sketch.red(buffer) * sketch.alpha(buffer) / 255, sketch.red(canvas), 2);
      return null;
    });
    calc(false);
    int[] before = frame(WaveInterferenceTest::waveArea);
    frames(2);
    phase = sketch.w2_1.phase;
    // With the toggle off, the rows compared are identical from frame to frame.
    assertArrayEquals(before, frame(WaveInterferenceTest::waveArea), "the picture stays");
    assertEquals(phase, sketch.w2_1.phase);
  }

  @Test
  @Order(3)
  void patternItemsPlaceTheirLayoutEvenWhilePaused() throws Exception {
    calc(false);
    wave_interference_points s = sketch;
    // item, points, a source of that layout and where it goes for distance 100 and angle 0,
    // and whether setPoints itself clears the histogram
    Object[][] layouts = {
      {1, 3, s.w3_3, 400f, 214f, false},
      {2, 5, s.w3_1_4, 400f, 272f, true},
      {3, 4, s.w4_3, 350f, 200f, true},
      {4, 7, s.w7_2, 400 + 25 * PApplet.sqrt(3), 275f, false},
      {0, 2, s.w2_1, 450f, 300f, false},
    };
    for (Object[] layout : layouts) {
      wave_interference_points.Wave w = (wave_interference_points.Wave) layout[2];
      // The centres are set to -1 first, so the assertion shows that the item press placed them
      // even while paused.
      w.CENTER_X = w.CENTER_Y = -1;
      markHistogram();
      item((Integer) layout[0]);
      assertEquals(layout[1], sketch.points);
      assertCenter(w, (Float) layout[3], (Float) layout[4]);
      // While paused only setPoints clears the counts, so rows marked false keep the 1000 mark.
      // The last row restores TWO for later tests.
      assertEquals((Boolean) layout[5], maxCount() == 0);
    }
  }

  @Test
  @Order(4)
  void distanceReplacesTheSourcesAndClearsTheHistogram() throws Exception {
    calc(true);
    markHistogram();
    mouse(105, 100);
    assertEquals(250, sketch.distance);
    // Distance 250 puts the pair 125 either side of x = 400.
    assertCenter(sketch.w2_1, 525, 300);
    // Allows the few counts added in the frames after the clear.
    assertTrue(maxCount() < 5);
  }

  @Test
  @Order(5)
  void angleRotatesTheSourcesToTheKnobsAbsoluteAngle() throws Exception {
    calc(true);
    mouse(KNOB_X + 40, KNOB_Y);
    assertEquals(90, sketch.angle, 0.01f);
    assertCenter(sketch.w2_1, 400, 300 + sketch.distance / 2);
    // The press straight up reads 0 degrees, and the drag to the left of the centre reads -90.
    mouse(KNOB_X, KNOB_Y - 40, KNOB_X - 40, KNOB_Y);
    assertEquals(-90, sketch.angle, 0.01f);
    assertCenter(sketch.w2_1, 400, 300 - sketch.distance / 2);
  }

  @Test
  @Order(6)
  void histogramSamplesRowAndCountsExtremes() throws Exception {
    calc(true);
    frames(3);
    int[] counts = frame(() -> sketch.hg.add_intensity.clone());
    frame(() -> {
      assertEquals(GREEN, pixel(400, 428), "green line on the sampled row");
      int extremes = 0;
      for (int i = 0; i < counts.length; i += 7) {
        int red = (int) sketch.red(sketch.hg.intensity[i]);
        // Red is copied into all three channels, so red 0x40 must read 0xff404040.
        assertEquals(0xff000000 | red * 0x010101, pixel(114 + i, 500), "INTENSITY at " + i);
        int extreme = red > 200 || red < 70 ? 1 : 0;
        extremes += extreme;
        // A sampled bin gains 1 when its red is above 200 or below 70.
        assertEquals(counts[i] + extreme, sketch.hg.add_intensity[i], "count at " + i);
        assertEquals(0xff000000 | sketch.hg.add_intensity[i] * 0x010101, pixel(114 + i, 540));
      }
      assertTrue(extremes > 0 && extremes < counts.length / 7, "both branches sampled");
      return null;
    });
    markHistogram();
    // A count of 1000 shows as white, because the grey level saturates at 255.
    assertEquals(0xffffffff, (int) frame(() -> pixel(114, 540)), "counts above 255 show white");
    item(1); // TRIANGLE, whose setPoints keeps the histogram: controlEvent clears it
    assertTrue(maxCount() < 5);
  }

  @Test
  @Order(7)
  void distanceAndAngleWhilePausedMoveNothingAndClearNothing() throws Exception {
    calc(false);
    item(0);
    float x = sketch.w2_1.CENTER_X, y = sketch.w2_1.CENTER_Y;
    markHistogram();
    mouse(45, 100);
    mouse(KNOB_X, KNOB_Y - 40);
    // The presses set the values back to 100 and 0, yet with the toggle off the sources stay put
    // and the mark survives.
    assertEquals(100, sketch.distance);
    assertEquals(0, sketch.angle, 0.01f);
    assertCenter(sketch.w2_1, x, y);
    assertEquals(1000, maxCount());
    frame(() -> {
      assertEquals(pixel(43, 100), pixel(30, 260), "slider repainted at 100 over its old fill");
      assertNotEquals(pixel(60, 100), pixel(30, 260));
      return null;
    });
  }
}
