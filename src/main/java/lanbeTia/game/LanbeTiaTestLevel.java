package lanbeTia.game;

/**
 * Die Level des Spiels. Jedes Level ist ein String, dessen Abschnitte mit "//" getrennt sind: das
 * äußere Polygon, die inneren Polygone, der Start des Sterns, das Ziel und die Ministerne (ein
 * negatives x beendet die Liste). Alle Werte gelten für Skalierung 1.0.
 */
public class LanbeTiaTestLevel {
	
	/**
	 * Inner polygons may be left out: the first two levels have four sections, the third five.
	 */
	private final String[] LEVELS = new String[] {
		// eine Halle ohne Ministerne
		"100,200,1600,200,1600,900,100,900//250,880//1400,890//-1,-1",
		// ein Hügel in der Mitte und zwei Ministerne
		"100,100,2200,100,2200,1000,1300,1000,1100,800,900,1000,100,1000//250,980//2000,990//700,900,1600,700",
		// eine Säule in der Mitte, über der ein Ministern liegt
		"100,100,2000,100,2000,1100,100,1100//950,750,1150,750,1150,1100,950,1100//300,1080//1700,1090//1050,600",
	};
	
	/**
	 * level must be from 0 to getLevelSize() - 1; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getLevel(int level) {
		return this.LEVELS[level];
	}
	
	public int getLevelSize() {
		return this.LEVELS.length;
	}
}
