/*
 * Checks the game's rules by driving a LanbeTiaGame with no window. Each helper calls the game's
 * listener methods directly and then think(5), so the game handles the input in the next frame.
 * Results are read back by reflection from private fields of the game and of its current level,
 * where star(0) is the shot star and star(1) follows the aim.
 */
package lanbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.lang.reflect.Field;
import java.util.List;

import lanbeTia.entity.LanbeTiaStar;
import lanbeTia.game.LanbeTiaGame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives a LanbeTiaGame as the window does: mouse and key events, then think. Level 1 starts with
 * the star at 187,660, shown at 187,240 on screen.
 */
class LanbeTiaGameTest {

	private LanbeTiaGame game;

	@BeforeEach
	void start() {
		// The canvas is never shown, so without setSize it would have size zero, and the screen
		// points used below assume this game area.
		this.game = new LanbeTiaGame(true, true, LanbeTiaConstants.WAIT_TIME);
		this.game.setSize(LanbeTiaConstants.GAME_WIDTH, LanbeTiaConstants.GAME_HEIGHT);
		this.game.init();
		// the first frame handles the key code 0 the game starts with
		this.game.think(5);
	}

	/**
	 * Only fields declared by the object's own runtime class are found, private ones included; a
	 * wrong name throws NoSuchFieldException. It is static and not private because
	 * LanbeTiaStartTest uses it too.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private Object level() throws Exception {
		return get(this.game, "level");
	}

	private float number(String name) throws Exception {
		return ((Number) get(this.level(), name)).floatValue();
	}

	@SuppressWarnings("unchecked")
	private LanbeTiaStar star(int i) throws Exception {
		return ((List<LanbeTiaStar>) get(this.level(), "star")).get(i);
	}

	/**
	 * The event goes straight to the listener method, bypassing the AWT event queue; any id other
	 * than moved or pressed counts as a release.
	 */
	private void mouse(int id, int x, int y, int button) {
		MouseEvent e = new MouseEvent(this.game, id, 0, 0, x, y, 1, false, button);
		if (id == MouseEvent.MOUSE_MOVED) {
			this.game.mouseMoved(e);
		} else if (id == MouseEvent.MOUSE_PRESSED) {
			this.game.mousePressed(e);
		} else {
			this.game.mouseReleased(e);
		}
	}

	private void click(int x, int y) {
		this.mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
		this.game.think(5);
		this.mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
		this.game.think(5);
	}

	/**
	 * Only a release is sent; the tests below expect R, N, P and T to act on it alone.
	 */
	private void key(int code) {
		this.game.keyReleased(new KeyEvent(this.game, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		this.game.think(5);
	}

	/** Aims at the screen point and shoots with a left click. */
	private void shoot(int x, int y) {
		this.mouse(MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON);
		this.game.think(5);
		this.click(x, y);
	}

	/** Lets the shot fly until it ends, is won, or the limit is reached. */
	private void fly(int maxSteps) throws Exception {
		// The loop stops as soon as bMoving turns false, and maxSteps bounds a shot that never
		// settles.
		for (int i = 0; i < maxSteps && (Boolean) get(this.level(), "bMoving"); i++) {
			this.game.think(5);
		}
	}

	@Test
	void aimAndShoot() throws Exception {
		// 110 to the right snaps to 100: power 4
		this.mouse(MouseEvent.MOUSE_MOVED, 297, 240, MouseEvent.NOBUTTON);
		this.game.think(5);
		// The start is at 187 on screen, so 297 is 110 to the right; snapped to 100, the aim lands
		// at 187 + 100 = 287.
		assertEquals(287, this.star(1).getX());
		this.click(297, 240);
		assertEquals(1, this.number("curShoot"));
		// A shot costs its power in score: 1000 - 4 = 996.
		assertEquals(996f, this.number("score"));
		assertTrue((Boolean) get(this.level(), "bMoving"));
		assertTrue(this.star(0).getVecX() > 0);
		this.fly(20000);
		// the shot ends and aiming resumes; every wall hit scored once
		assertFalse((Boolean) get(this.level(), "bMoving"));
		int hits = ((List<?>) get(this.level(), "hitWalls")).size();
		assertTrue(hits > 0);
		// The outer polygon of level 1 has four corners and so four walls; a hit wall moves from
		// walls to hitWalls, and each hit adds 2 to the score.
		assertEquals(4, hits + ((List<?>) get(this.level(), "walls")).size());
		assertEquals(996f + 2 * hits, this.number("score"));
	}

	@Test
	void shotSnapsTo25Until175() throws Exception {
		// 200,235 is 13 right and 5 up, about 14 away, and still gives power 1 (999); after the
		// restart, 639,0 is about 512 away and is held at 175, power 7 (993).
		this.shoot(200, 235);
		assertEquals(999f, this.number("score"));
		this.key(KeyEvent.VK_R);
		this.shoot(639, 0);
		assertEquals(993f, this.number("score"));
	}

	@Test
	void noShotFromTheButtonStripOrWhileFlying() throws Exception {
		this.mouse(MouseEvent.MOUSE_MOVED, 297, 240, MouseEvent.NOBUTTON);
		this.game.think(5);
		// y 440 lies in the button strip, so this click must not shoot.
		this.click(300, 440);
		assertEquals(0, this.number("curShoot"));
		// moving over the strip leaves the aim as it was
		this.mouse(MouseEvent.MOUSE_MOVED, 187, 450, MouseEvent.NOBUTTON);
		this.game.think(5);
		assertEquals(287, this.star(1).getX());
		this.click(297, 240);
		// The second click comes while the first shot is moving and is ignored.
		this.click(297, 240);
		assertEquals(1, this.number("curShoot"));
	}

	@Test
	void bounceMirrorsAndKeeps85Percent() {
		LanbeTiaStar star = new LanbeTiaStar(null, 50, 99, 32, 32, 1, 100, 3, 4);
		star.init();
		star.bounce(new Line2D.Float(0, 100, 100, 100));
		// A horizontal wall flips the vertical speed and both parts keep 85 %: 3 * 0.85 = 2.55 and
		// -4 * 0.85 = -3.4.
		assertEquals(2.55f, star.getVecX(), 0.001f);
		assertEquals(-3.4f, star.getVecY(), 0.001f);
		assertEquals(0f, star.getAirtime());
	}

	@Test
	void dampDrainsAndRefills() throws Exception {
		this.shoot(116, 169);
		this.mouse(MouseEvent.MOUSE_PRESSED, 116, 169, MouseEvent.BUTTON3);
		this.game.think(5);
		// 116,169 is about 100 from the start, so power 4; one 5 ms frame with the right button
		// held drains 0.5 damping and costs 0.02 more score.
		assertEquals(99.5f, this.number("dampeningPower"));
		assertEquals(995.98f, this.number("score"), 0.001f);
		assertTrue(Math.hypot(this.star(0).getVecX(), this.star(0).getVecY()) < 100 / 40f * 0.99f);
		this.mouse(MouseEvent.MOUSE_RELEASED, 116, 169, MouseEvent.BUTTON3);
		this.game.think(5);
		assertEquals(99.5f, this.number("dampeningPower"));
		this.fly(20000);
		// Releasing does not refill; damping returns to 100 only once the shot has ended.
		assertEquals(100f, this.number("dampeningPower"));
	}

	@Test
	void winLevelOneAndClickToTheNext() throws Exception {
		// 125 to the right: power 5 rolls into the goal
		this.shoot(312, 240);
		this.fly(20000);
		assertTrue((Boolean) get(this.level(), "bWin"));
		assertEquals(1, this.number("curShoot"));
		// After a win, the click loads the next level instead of shooting, so curShoot stays 1.
		this.click(312, 240);
		assertEquals(1, this.number("curLevel"));
		assertFalse((Boolean) get(this.level(), "bWin"));
	}

	@Test
	void collectMinistarsBeforeTheGoalCounts() throws Exception {
		this.key(KeyEvent.VK_N);
		// level 2: power 3 up and right touches the first ministar
		this.shoot(240, 187);
		// 240,187 is 53 right and 53 up, 75 away: power 3. The score is taken after the shot so
		// that only the ministar bonus is compared.
		float score = this.number("score");
		for (int i = 0; i < 20000 && this.number("curMiniStar") == 0; i++) {
			this.game.think(5);
		}
		assertEquals(1, this.number("curMiniStar"));
		assertTrue(this.star(2).isBFound());
		assertTrue(this.number("score") >= score + 100);
		// in the goal with one ministar still out: no win
		Object goal = get(this.level(), "goal");
		LanbeTiaStar player = this.star(0);
		player.setX(((lanbeTia.entity.LanbeTiaGoal) goal).getX());
		player.setY(((lanbeTia.entity.LanbeTiaGoal) goal).getY());
		this.game.think(5);
		assertFalse((Boolean) get(this.level(), "bWin"));
	}

	@Test
	void restartResetsTheLevel() throws Exception {
		this.shoot(297, 240);
		this.fly(20000);
		this.key(KeyEvent.VK_R);
		assertEquals(1000f, this.number("score"));
		assertEquals(0, this.number("curShoot"));
		assertEquals(100f, this.number("dampeningPower"));
		assertTrue(((List<?>) get(this.level(), "hitWalls")).isEmpty());
		// Level 1 starts at 250,880 in the level text; at the starting scale of 0.75 that is
		// 187,660.
		assertEquals(187, this.star(0).getX());
		assertEquals(660, this.star(0).getY());
		// the restart button does the same
		this.shoot(297, 240);
		this.click(520, 460);
		assertEquals(0, this.number("curShoot"));
	}

	@Test
	void levelsWrapBothWays() throws Exception {
		// P from level 0 wraps to the last of the three levels, index 2.
		this.key(KeyEvent.VK_P);
		assertEquals(2, this.number("curLevel"));
		this.key(KeyEvent.VK_N);
		assertEquals(0, this.number("curLevel"));
		// the lower < and > buttons
		this.click(500, 440);
		assertEquals(2, this.number("curLevel"));
		this.click(625, 440);
		assertEquals(0, this.number("curLevel"));
	}

	@Test
	void scaleStepsAndWraps() throws Exception {
		// Five steps up bring the starting 0.75 around to 1.0, where the start x of 250 is
		// unscaled.
		for (int i = 0; i < 5; i++) {
			this.click(625, 415);
		}
		assertEquals(1.0f, this.number("scale"), 0.001f);
		this.click(625, 415);
		assertEquals(0.5f, this.number("scale"), 0.001f);
		this.click(500, 415);
		assertEquals(1.0f, this.number("scale"), 0.001f);
		// the level is rebuilt at the new scale
		assertEquals(250, this.star(0).getX());
	}

	@Test
	void quitButtonReachesTheGame() throws Exception {
		// only pressed and released over the same button; think would exit
		this.mouse(MouseEvent.MOUSE_PRESSED, 600, 460, MouseEvent.BUTTON1);
		this.mouse(MouseEvent.MOUSE_RELEASED, 520, 460, MouseEvent.BUTTON1);
		// The press is on the quit button and the release is over the restart button, so no
		// function is passed on.
		assertNull(get(this.game, "mouseFunction"));
		this.mouse(MouseEvent.MOUSE_PRESSED, 600, 460, MouseEvent.BUTTON1);
		this.mouse(MouseEvent.MOUSE_RELEASED, 600, 460, MouseEvent.BUTTON1);
		assertEquals("quit", get(this.game, "mouseFunction"));
	}

	@Test
	void tTogglesTimings() throws Exception {
		this.key(KeyEvent.VK_T);
		assertTrue((Boolean) get(this.game, "bTime"));
		this.key(KeyEvent.VK_T);
		assertFalse((Boolean) get(this.game, "bTime"));
	}
}
