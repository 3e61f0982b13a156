/*
 * Runs the game as an applet: init creates a LanbeTiaGame with mouse and key input enabled and
 * installs it through setComponent.
 */
package lanbeTia;

import lanbeTia.game.LanbeTiaGame;

import org.apogames.ApoAppletBufferedStrategy;

public class LanbeTiaApplet extends ApoAppletBufferedStrategy {
	
	private static final long serialVersionUID = 1L;
	
	private LanbeTiaGame game;
	
	/**
	 * Standardkonstruktor, es wird das Applet mit einer Standardgröße von 640 * 480 Pixeln gestartet.
	 */
	public LanbeTiaApplet() {
		this(LanbeTiaConstants.GAME_WIDTH, LanbeTiaConstants.GAME_HEIGHT);
	}
	
	/**
	 * Variable Appletgröße.
	 */
	public LanbeTiaApplet(int width, int height) {
		super(width, height);
	}
	
	public void init() {
		super.init();
		
		// The game is sized from the constants, 640 by 480, not from the width and height passed
		// to the constructor.
		this.game = new LanbeTiaGame(true, true, LanbeTiaConstants.WAIT_TIME);
		this.game.setSize(LanbeTiaConstants.GAME_WIDTH, LanbeTiaConstants.GAME_HEIGHT);
		
		this.setComponent(this.game);
	}
}
