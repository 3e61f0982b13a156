/*
 * Runs the game screen. init creates the level once and six buttons near the bottom-right corner.
 * The mouse and key handlers only record flags, a pending button function or a released key code,
 * and think consumes these on each tick. The level advances only on ticks where no button function
 * and no key was pending. render draws the level, the buttons, FPS and version text, and timing
 * figures when T has toggled them on.
 */
package lanbeTia.game;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import lanbeTia.LanbeTiaConstants;

import org.apogames.ApoComponentBufferedStrategy;
import org.apogames.ApoConstants;
import org.apogames.entity.ApoButton;

public class LanbeTiaGame extends ApoComponentBufferedStrategy {

	private static final long serialVersionUID = 1L;

	private final String VERSION = "Version 1.0";

	private LanbeTiaLevel level;

	/** Nach einem Mausklick wird in dieser Variablen hinterlegt, welche Funktion Ausgeführt werden soll **/
	private String mouseFunction;

	/**
	 * Holds the last released key code, and -1 means nothing is pending. It starts at 0, which
	 * keyCheck treats as a pending key, so the first tick consumes it and skips level.think.
	 */
	private int keyReleased;

	/**
	 * Set by a left press above the button area and cleared by the next think, so the level gets
	 * setMousePressed once per recorded press.
	 */
	private boolean bLeftMousePressed;

	/**
	 * True while the right button is held above the button area; think passes it to setBDamp on
	 * every tick.
	 */
	private boolean bRightMousePressed;

	/**
	 * Toggled by the T key; turns on the timing lines in render.
	 */
	private boolean bTime;

	public LanbeTiaGame(boolean B_MOUSE, boolean B_KEY, int WAIT_TIME) {
		super(B_MOUSE, B_KEY, WAIT_TIME);
	}

	public void init() {
		// Level erzeugen
		if (this.level == null) {
			// The level is kept across repeated init calls. It also supplies the button images, so
			// it must exist before the buttons are built.
			this.level = new LanbeTiaLevel();
		}
		this.mouseFunction = null;
		// Buttons are built only once. Indices 0 to 5 are quit, restart, next level, previous
		// level, next scale and previous scale, and their function strings match the ones
		// mouseCheck handles.
		if (super.getButtons() == null) {
			super.setButtons(new ApoButton[6]);
			String sText = "quit";
			String sFunction = "quit";
			int buttonWidth = 70;
			int buttonHeight = 20;
			// Positions are offsets from the component's bottom-right corner; on 640 by 480, quit
			// sits at (565, 455) and restart at (490, 455).
			int buttonX = super.getWidth() - 5 - buttonWidth;
			int buttonY = super.getHeight() - buttonHeight - 5;
			// Each button image is requested three button widths wide, for example 210 by 20 for a
			// 70 by 20 button.
			super.getButtons()[0] = new ApoButton(this.level.getImages()
					.getButtonImage(buttonWidth * 3, buttonHeight, sText,
							new Color(60, 60, 60), Color.white, Color.black,
							new Color(255, 255, 0, 100), new Color(255, 0, 0,
									100)), buttonX, buttonY, buttonWidth,
					buttonHeight, sFunction);
			// In an applet the quit button is hidden.
			if (ApoConstants.B_APPLET) {
				super.getButtons()[0].setBVisible(false);
			}
			sText = "restart";
			sFunction = "restart";
			buttonWidth = 70;
			buttonHeight = 20;
			buttonX = super.getWidth() - 2 * buttonWidth - 10;
			buttonY = super.getHeight() - buttonHeight - 5;
			super.getButtons()[1] = new ApoButton(this.level.getImages()
					.getButtonImage(buttonWidth * 3, buttonHeight, sText,
							new Color(60, 60, 60), Color.white, Color.black,
							new Color(255, 255, 0, 100), new Color(255, 0, 0,
									100)), buttonX, buttonY, buttonWidth,
					buttonHeight, sFunction);

			sText = ">";
			sFunction = "nextLevel";
			buttonWidth = 20;
			buttonHeight = 20;
			buttonX = super.getWidth() - buttonWidth - 5;
			// Level arrows form a second row 25 px higher, at y 430 for height 480. The right
			// arrow sits at x 615 and the left at x 490.
			buttonY = super.getHeight() - 2 * buttonHeight - 10;
			super.getButtons()[2] = new ApoButton(this.level.getImages()
					.getButtonImage(buttonWidth * 3, buttonHeight, sText,
							new Color(60, 60, 60), Color.white, Color.black,
							new Color(255, 255, 0, 100), new Color(255, 0, 0,
									100)), buttonX, buttonY, buttonWidth,
					buttonHeight, sFunction);

			sText = "<";
			sFunction = "previousLevel";
			buttonWidth = 20;
			buttonHeight = 20;
			buttonX = super.getWidth() - 10 - 2 * buttonWidth - 100;
			buttonY = super.getHeight() - 2 * buttonHeight - 10;
			super.getButtons()[3] = new ApoButton(this.level.getImages()
					.getButtonImage(buttonWidth * 3, buttonHeight, sText,
							new Color(60, 60, 60), Color.white, Color.black,
							new Color(255, 255, 0, 100), new Color(255, 0, 0,
									100)), buttonX, buttonY, buttonWidth,
					buttonHeight, sFunction);

			sText = ">";
			sFunction = "nextScale";
			buttonWidth = 20;
			buttonHeight = 20;
			buttonX = super.getWidth() - buttonWidth - 5;
			// Scale arrows form a third row at y 405 for height 480.
			buttonY = super.getHeight() - 3 * buttonHeight - 15;
			super.getButtons()[4] = new ApoButton(this.level.getImages()
					.getButtonImage(buttonWidth * 3, buttonHeight, sText,
							new Color(60, 60, 60), Color.white, Color.black,
							new Color(255, 255, 0, 100), new Color(255, 0, 0,
									100)), buttonX, buttonY, buttonWidth,
					buttonHeight, sFunction);

			sText = "<";
			sFunction = "previousScale";
			buttonWidth = 20;
			buttonHeight = 20;
			buttonX = super.getWidth() - 10 - 2 * buttonWidth - 100;
			buttonY = super.getHeight() - 3 * buttonHeight - 15;
			super.getButtons()[5] = new ApoButton(this.level.getImages()
					.getButtonImage(buttonWidth * 3, buttonHeight, sText,
							new Color(60, 60, 60), Color.white, Color.black,
							new Color(255, 255, 0, 100), new Color(255, 0, 0,
									100)), buttonX, buttonY, buttonWidth,
					buttonHeight, sFunction);
		}
	}

	public BufferedImage getStarImage() {
		// Returns the level's star image. level is null until init runs, so calling this earlier
		// throws a NullPointerException.
		return this.level.getIStar();
	}

	public void setButtonFunction(String text) {
		this.mouseFunction = text;
	}

	public boolean mouseCheck() {
		if (this.mouseFunction == null) {
			return false;
		}

		// The function is cleared before it runs, so each click acts once. Any non-null string,
		// even one that matches no branch, still returns true and skips level.think this tick.
		String function = this.mouseFunction;
		this.mouseFunction = null;

		if (function.equals("quit")) {
			System.exit(0);
		} else if (function.equals("restart")) {
			// Clears any recorded left press so it does not reach the restarted level.
			this.bLeftMousePressed = false;
			this.level.restart();
		} else if (function.equals("nextLevel")) {
			this.level.nextLevel(1);
		} else if (function.equals("previousLevel")) {
			this.level.nextLevel(-1);
		} else if (function.equals("nextScale")) {
			// Each step changes the scale by 0.05, for example 1.0 to 1.05; no bounds are checked
			// here.
			this.level.setScale(this.level.getScale() + 0.05f);
		} else if (function.equals("previousScale")) {
			this.level.setScale(this.level.getScale() - 0.05f);
		}

		return true;
	}

	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);

		int mouseX = e.getX();
		int mouseY = e.getY();

		// Only moves above the bottom 80 px reach the level (y below 400 for height 480). That
		// strip holds the buttons.
		if (mouseY < LanbeTiaConstants.GAME_HEIGHT - 80) {
			this.level.setMouse(mouseX, mouseY);
		}
	}

	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);

		// Presses up to y 400 count as game input. Any lower press clears both flags.
		if (e.getY() <= LanbeTiaConstants.GAME_HEIGHT - 80) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				this.bLeftMousePressed = true;
			}
			// The right flag is set only by BUTTON3 and cleared by a press of any other button.
			if (e.getButton() == MouseEvent.BUTTON3) {
				this.bRightMousePressed = true;
			} else {
				this.bRightMousePressed = false;
			}
		} else {
			this.bLeftMousePressed = false;
			this.bRightMousePressed = false;
		}
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		this.bLeftMousePressed = false;
		this.bRightMousePressed = false;
	}

	public void keyReleased(KeyEvent e) {
		// Only the code is stored, so a second release before the next tick overwrites the first.
		this.keyReleased = e.getKeyCode();
	}

	private boolean keyCheck() {
		if (this.keyReleased < 0) {
			return false;
		}
		int keyCode = this.keyReleased;
		this.keyReleased = -1;

		if (keyCode == KeyEvent.VK_R) {
			this.bLeftMousePressed = false;
			this.level.restart();
		} else if (keyCode == KeyEvent.VK_N) {
			this.level.nextLevel(1);
		} else if (keyCode == KeyEvent.VK_P) {
			this.level.nextLevel(-1);
		} else if (keyCode == KeyEvent.VK_ESCAPE) {
			// Escape quits only outside an applet.
			if (!ApoConstants.B_APPLET) {
				System.exit(0);
			}
		} else if (keyCode == KeyEvent.VK_T) {
			this.bTime = !this.bTime;
		}

		return true;
	}

	public void think(int delta) {
		// A left press goes to the level once and is then cleared. The right button state is
		// passed on every tick, so damping lasts while it is held.
		if (this.bLeftMousePressed) {
			this.level.setMousePressed();
			this.bLeftMousePressed = false;
		}
		this.level.setBDamp(this.bRightMousePressed);

		// Short-circuit: when a button function was handled, keyCheck is not called, so a pending
		// key waits for the next tick.
		if (!this.mouseCheck() && !this.keyCheck()) {
			this.level.think(delta);
		}
	}

	public void render(Graphics2D g) {
		long t = System.nanoTime();
		this.level.render(g);
		super.renderButtons(g);

		g.setColor(Color.white);
		String s = "FPS: " + super.getFPS();
		int w = g.getFontMetrics().stringWidth(s);
		g.drawString(s, super.getWidth() - 10 - w, super.getHeight() - 95);

		g.drawString(this.VERSION, 5, super.getHeight() - 95);

		//Only if bTime is set to true.
		if (bTime) {
			// Nanoseconds divided by 10000 give hundredths of a millisecond, and dividing by 100f
			// gives milliseconds: 1,234,567 ns becomes 123 and then 1.23 ms. The span covers the
			// level, the buttons, and the FPS and version text.
			int time = (int) ((System.nanoTime() - t) / 10000);
			s = "renderTime: " + time / 100f + " ms";
			g.drawString(s, 5, super.getHeight() - 115);
			// The level's think time goes through the same conversion, so it is read as
			// nanoseconds.
			time = (int) (this.level.getThinkTime() / 10000);
			s = "thinkTime: " + time / 100f + " ms";
			g.drawString(s, 5, super.getHeight() - 135);
		}
	}
}
