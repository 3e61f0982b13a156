package org.apogames.help;

/**
 * Ein Punkt mit float-Koordinaten.
 */
public class ApoFloatPoint {
	
	/**
	 * Public and mutable: changing x or y changes the point for everyone holding it.
	 */
	public float x;
	public float y;
	
	public ApoFloatPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
