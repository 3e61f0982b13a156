package lanbeTia.entity;

import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

public class LanbeTiaStar extends LanbeTiaEntity {
	
	/** Hier wird die Dauer der Luft gespeichert, sprich wie lange das Objekt in der Luft war, also ohne Kontakt **/
	private float airtime;
	/** Startgeschwindigkeit in x-Richtung, welche bei init() gesetzt wird **/
	private float startVecX;
	/** Startgeschwindigkeit in y-Richtung, welche bei init() gesetzt wird **/
	private float startVecY;
	/** true, wenn das Objekt bereits gefunden wurde **/
	private boolean bFound;

	/**
	 * Without start velocities the star starts at rest.
	 */
	public LanbeTiaStar(BufferedImage animation, float x, float y, float width, float height, int tiles, long time) {
		this(animation, x, y, width, height, tiles, time, 0, 0);
	}
	
	public LanbeTiaStar(BufferedImage animation, float x, float y, float width, float height, int tiles, long time, float startVecX, float startVecY) {
		super(animation, x, y, width, height, tiles, time);
		this.startVecX = startVecX;
		this.startVecY = startVecY;
	}
	
	/**
	 * Hier initalisiert man das Objekt. Sprich es wird nichts gefunden. Die Luftzeit wird auf 0 gesetzt und die Geschwindigkeiten mit den Startgeschwindigkeiten gesetzt.
	 */
	public void init() {
		// init() restores the start velocity, so each restart replays the same throw.
		super.init();
		this.airtime = 0;
		this.bFound = false;
		super.setVecX(this.startVecX);
		super.setVecY(this.startVecY);		
	}
	
	public boolean isBFound() {
		return bFound;
	}

	public void setBFound(boolean bFound) {
		this.bFound = bFound;
	}

	public float getAirtime() {
		return airtime;
	}

	public void setAirtime(float airtime) {
		this.airtime = airtime;
	}
	
	/**
	 * Mit dieser Methode lässt man den Stern an einer Gewissen Linie abprallen.
	 * 
	 * @param l Linie, an welcher der Stern abprallt
	 */
	public void bounce(Line2D l) {
		// A bounce counts as contact, so airtime starts again at zero. The new angle mirrors the
		// flight angle about angle2 (angle3 = 2 * angle2 - angle1). The speed keeps 85%, so 10
		// becomes 8.5.
		this.airtime = 0f;
		
		//Hier berechnet man in welchem Winkel der Stern gerade fliegt mittels der Geschwindigkeiten
		double angle1 = Math.atan2(super.getVecY(),super.getVecX());
		
		//Hier wird (näherungsweise) der Winkel der Linie berechnet
		double angle2 = Math.atan2(l.getY1()-l.getY2(),l.getX1()-l.getX2()-Math.PI/2.0);
		
		//Berechnung des Reflektionswinkels an der Linie / Boden
		double angle3 = angle1-(angle1-angle2)*2;
		
		//Berechnung der neuen Geschwindigkeit (85% der bisherigen)
		double speed = Math.sqrt(super.getVecX()*super.getVecX()+super.getVecY()*super.getVecY())*0.85f;
		
		//verschiebt den Stern etwas in die neue Richtung und um einen Pixel entgegen der bisherigen Bewegung
		super.setX(super.getX()+(float)(0.3*Math.cos(angle3)));
		super.setY(super.getY()+(float)(0.3*Math.sin(angle3)));
		// Pulls the star back one pixel per axis against its old velocity. An axis with zero
		// velocity is not moved.
		if (super.getVecX() > 0) {
			super.setX(super.getX()-1f);
		} else if (super.getVecX() < 0) {
			super.setX(super.getX()+1f);
		}
		if (super.getVecY() > 0) {
			super.setY(super.getY()-1f);
		} else if (super.getVecY() < 0) {
			super.setY(super.getY()+1f);
		}
		
		//Berechnung der neuen Geschwindigkeiten
		super.setVecX((float)(speed * Math.cos(angle3)));
		// The velocity is set last because the nudges above must still read the old vecX and vecY
		// signs.
		super.setVecY((float)(speed * Math.sin(angle3)));
	}
	
	public void think(int delta) {
		super.think(delta);
		
		// Position advances by the whole velocity on every call and is not scaled by delta.
		super.setX(super.getX()+super.getVecX());
		super.setY(super.getY()+super.getVecY());
	}
}
