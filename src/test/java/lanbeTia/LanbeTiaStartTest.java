/*
 * Starts the game in both of its forms, as a desktop window through LanbeTiaMain and as an applet,
 * and reads the private game field with LanbeTiaGameTest.get. Both tests create real AWT windows,
 * so they need a display.
 */
package lanbeTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import lanbeTia.game.LanbeTiaGame;

import org.apogames.ApoConstants;
import org.junit.jupiter.api.Test;

class LanbeTiaStartTest {

	@Test
	void desktopGameShowsAndRuns() throws Exception {
		LanbeTiaMain main = new LanbeTiaMain("images/logo.png");
		try {
			LanbeTiaGame game = (LanbeTiaGame) LanbeTiaGameTest.get(main, "game");
			assertEquals("=== LanbeTiaStar ===", main.getTitle());
			assertNotNull(main.getIconImage());
			assertTrue(game.isShowing());
			assertEquals(640, game.getWidth());
			assertTrue(game.getButtons()[0].isBVisible());
			// fps is set only after a full second of loop frames, so this waits up to 50 * 100 ms
			// = 5 s for the first count.
			for (int i = 0; i < 50 && game.getFPS() == 0; i++) {
				Thread.sleep(100);
			}
			assertTrue(game.getFPS() > 0);
		} finally {
			main.dispose();
		}
	}

	@Test
	@SuppressWarnings("removal")
	void appletHidesQuitAndIgnoresEscape() throws Exception {
		LanbeTiaApplet applet = new LanbeTiaApplet();
		try {
			applet.init();
			applet.start();
			LanbeTiaGame game = (LanbeTiaGame) LanbeTiaGameTest.get(applet, "game");
			assertFalse(game.getButtons()[0].isBVisible());
			assertTrue(game.getButtons()[1].isBVisible());
			assertEquals(640, applet.getWidth());
			// Escape would end this test run if it were not ignored
			game.keyReleased(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			game.think(5);
			assertEquals(-1, LanbeTiaGameTest.get(game, "keyReleased"));
		} finally {
			// This static flag marks an applet run and nothing shown clears it, so it is reset
			// here to keep later tests in the same JVM from seeing it.
			ApoConstants.B_APPLET = false;
		}
	}
}
