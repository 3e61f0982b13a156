package lanbeTia;

import lanbeTia.game.LanbeTiaGame;

import org.apogames.ApoMainBufferedStrategy;

public class LanbeTiaMain extends ApoMainBufferedStrategy {
	
	private static final long serialVersionUID = 1L;
	
	private LanbeTiaGame game;
	
	/**
	 * Startet das Spiel. 
	 * @param args String[]
	 */
	public static void main(String[] args) {
		new LanbeTiaMain("images/logo.png");
	}
	
	/**
	 * Erzeugt das Hauptfenster des Programms, in welchem dann das Spiel abläuft.
	 * 
	 * @param sURL Hier wird der Pfad zum Logo angegeben, welches dann als Startlogo angezeigt wird
	 */
	public LanbeTiaMain(String sURL) {
		super(sURL);
	}
	
	/**
	 * In dieser Methode wird das Spiel, der Titel des Fensters und das Icon des Fensters gesetzt.
	 */
	public void init() {
		super.setTitle("=== LanbeTiaStar ===");
		
		// Same setup as the applet: the game is fixed at 640 x 480.
		this.game = new LanbeTiaGame(true, true, LanbeTiaConstants.WAIT_TIME);
		this.game.setSize(LanbeTiaConstants.GAME_WIDTH, LanbeTiaConstants.GAME_HEIGHT);
		
		this.setComponent(this.game);
		// The icon comes from the game's level, which exists only after LanbeTiaGame.init();
		// before that getStarImage would throw a NullPointerException.
		this.setIconImage(this.game.getStarImage());
	}
}
