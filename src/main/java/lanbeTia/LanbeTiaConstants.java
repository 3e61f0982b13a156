package lanbeTia;

import java.awt.Font;

public class LanbeTiaConstants  {
	
	/**
	 * Passed to every LanbeTiaGame as its WAIT_TIME argument.
	 */
	public static final int WAIT_TIME = 20;
	
	//Die Größe des Fensters
	public static final int GAME_WIDTH = 640;
	/**
	 * Play area and menu split the window width: 480 + 160 = 640 = GAME_WIDTH.
	 */
	public static final int GAME_GAME_WIDTH = 480;
	public static final int GAME_MENU_WIDTH = 160;
	public static final int GAME_HEIGHT = 480;
	
	public static final float GRAVITY = 10f;
	
	public static final int MAX_STR = 7;
	
	//Standardfont für Anzeige
	public static final Font FONT_BIG = new Font("Dialog", Font.BOLD, 25);
	public static final Font FONT_VERY_BIG = new Font("Dialog", Font.BOLD, 35);
	public static final Font FONT_NORMAL = new Font("Dialog", Font.BOLD, 13);	
	
	public static final int DELTA_LIMIT = 1;
	
	public LanbeTiaConstants() {
		
	}
}
