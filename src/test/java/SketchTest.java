/*
 * Runs the real sketch in a window and feeds it readings written to /dev/ttyACM0. Before starting
 * the sketch it launches stubs/sensor and waits for /dev/ttyACM1 to appear. Every test shares one
 * static sketch, so each test reads the current values before acting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;

/** The real sketch started under a display, reading the sensor stand-in stubs/sensor through its serial port. */
public class SketchTest {
	static Process sensor;
	static falldown sketch = new falldown();

	/**
	 * Polls up to 200 times at 50 ms, about ten seconds, then asserts once more so that a timeout
	 * fails the test.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	static void send(String line) throws Exception {
		// Each call opens and then closes the device, so the line is written out before send
		// returns.
		try (FileOutputStream board = new FileOutputStream("/dev/ttyACM0")) {
			board.write((line + "\n").getBytes());
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		sensor = new ProcessBuilder("stubs/sensor").inheritIO().start();
		await(() -> new File("/dev/ttyACM1").exists());
		PApplet.runSketch(new String[] { "falldown" }, sketch);
		await(() -> sketch.frameCount > 0);
	}

	@AfterClass
	public static void stop() {
		sketch.dispose();
		sketch.frame.dispose();
		sensor.destroy();
	}

	@Test
	public void startOpensPortAndDrawsFrames() throws Exception {
		assertNotNull(sketch.myPort);
		int frames = sketch.frameCount;
		float line = sketch.l[0];
		await(() -> sketch.frameCount > frames + 10 && sketch.l[0] < line);
	}

	@Test
	public void readingsSetBaselineAndSpeed() throws Exception {
		float s = sketch.s;
		// The test expects the first pair to set the GSR baseline and scale speed by 1.03. A
		// higher reading should leave both unchanged, and a lower one should replace the baseline
		// and speed up again.
		send("72,500");
		await(() -> sketch.inByte2 == 500);
		assertEquals(72, sketch.inByte, 0);
		assertEquals(500, sketch.GSR, 0);
		assertEquals(s * 1.03f, sketch.s, 1e-6);

		s = sketch.s;
		send("75,510");
		await(() -> sketch.inByte2 == 510);
		assertEquals(500, sketch.GSR, 0);
		assertEquals(s, sketch.s, 0);

		send("80");
		send("76,490");
		await(() -> sketch.inByte2 == 490);
		assertEquals(76, sketch.inByte, 0);
		assertEquals(490, sketch.GSR, 0);
		assertEquals(s * 1.03f, sketch.s, 1e-6);
	}
}
