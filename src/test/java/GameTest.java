/*
 * Drives the falldown sketch's game logic on an object that is never started. setUp gives it a 300
 * by 600 Java2D buffer and initial lines and holes. Each test then sets fields (ball position,
 * line heights, line index x), calls ballLocation, drawLines or lost, and checks the fields that
 * result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import processing.core.PGraphicsJava2D;

/** Play, lose and restart, through the sketch's own methods on an unstarted sketch (needs a display). */
public class GameTest {
	falldown game;

	@Before
	public void setUp() {
		game = new falldown();
		// The buffer is begun and assigned to g so the tested methods have a target for their
		// drawing calls.
		PGraphicsJava2D pg = new PGraphicsJava2D();
		pg.setParent(game);
		pg.setSize(300, 600);
		pg.beginDraw();
		game.g = pg;
		game.width = 300;
		game.height = 600;
		game.initalLines();
		game.initialHoles();
	}

	@Test
	public void ballFallsThenDropsThroughHoleOrRests() {
		game.by = 6;
		game.ballLocation();
		assertEquals(0.75f, game.bvy, 1e-6);
		// From rest, one call gives bvy 0.75 and moves by by 0.5 × 0.75 × 0.25, so 6 becomes
		// 6.09375.
		assertEquals(6 + 0.5f * 0.75f * 0.25f, game.by, 1e-6);

		game.l[0] = 300;
		game.by = 291;
		game.bx = game.hole[0] + 2;
		game.ballLocation();
		assertEquals(1, game.x);
		assertEquals(1, game.score);

		game.l[1] = 340;
		game.by = 331;
		// The test expects an offset of 3 from the hole to land on the line, resting 10 above it
		// with bvy 0, while an offset of 2 fell through.
		game.bx = game.hole[1] + 3;
		game.ballLocation();
		assertEquals(1, game.x);
		assertEquals(game.l[1] - 10, game.by, 0);
		assertEquals(0, game.bvy, 0);
	}

	@Test
	public void droppingThroughLastLineWrapsAndSpeedsUp() {
		game.x = 20;
		game.l[20] = 300;
		game.by = 291;
		game.bx = game.hole[20];
		game.ballLocation();
		assertEquals(0, game.x);
		assertEquals(1.2f * 1.2f, game.s, 1e-6);
	}

	@Test
	public void linesRiseAndTopLineIsReusedBelowThePreviousOne() {
		float[] before = game.l.clone();
		game.l[5] = 0;
		game.drawLines();
		assertEquals(before[0] - 1.2f * 0.25f, game.l[0], 1e-4);
		float gap = game.l[5] + 0.3f - game.l[4];
		assertTrue(gap >= 30 && gap <= 50);
	}

	@Test
	public void carriedToTopLosesThenClickRestarts() {
		game.score = 7;
		game.x = 3;
		game.s = 2;
		game.l[3] = 15;
		game.by = 5.2f;
		game.bx = game.hole[3] + 50;
		game.ballLocation();
		assertTrue(game.lose);

		game.lost();
		assertEquals(1, game.endScore);
		game.endScore = 579;
		game.lost();
		game.lost();
		// Two calls from 579 end at 580, so endScore stops there.
		assertEquals(580, game.endScore);
		assertTrue(game.lose);
		game.mousePressed = true;
		game.lost();
		assertFalse(game.lose);
		assertEquals(0, game.score);
		assertEquals(0, game.x);
		assertEquals(0, game.endScore);
		assertEquals(1.2f, game.s, 0);
		assertEquals(600, game.l[0], 0);
	}
}
