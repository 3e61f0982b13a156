/*
 * Holds what every game object shares: an image, a start and a current position, a size with no
 * setter, a velocity and a visibility flag. The constructor stores the start position and then
 * calls init(), which copies it into x and y, zeroes the velocity and makes the object visible.
 * Calling init() later puts a moved object back at its start. think(int) does nothing here;
 * ApoAnimation overrides it and calls it first.
 */
package org.apogames.entity;

import java.awt.image.BufferedImage;

/**
 * Grundklasse aller Objekte im Spiel: Position, Größe, Geschwindigkeit, Sichtbarkeit und Bild.
 */
public class ApoEntity {
	
	private BufferedImage iBackground;
	private float startX, startY;
	private float x, y, width, height;
	private float vecX, vecY;
	private boolean bVisible;
	
	public ApoEntity(BufferedImage iBackground, float x, float y, float width, float height) {
		this.iBackground = iBackground;
		this.startX = x;
		this.startY = y;
		this.width = width;
		this.height = height;
		this.init();
	}
	
	/**
	 * Setzt das Objekt so zurück, wie es erzeugt wurde: Startposition, keine Geschwindigkeit, sichtbar.
	 */
	public void init() {
		this.x = this.startX;
		this.y = this.startY;
		this.vecX = 0;
		this.vecY = 0;
		this.bVisible = true;
	}
	
	public void think(int delta) {
	}

	public BufferedImage getIBackground() {
		return this.iBackground;
	}

	public float getX() {
		return this.x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return this.y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}

	public float getVecX() {
		return this.vecX;
	}

	public void setVecX(float vecX) {
		this.vecX = vecX;
	}

	public float getVecY() {
		return this.vecY;
	}

	public void setVecY(float vecY) {
		this.vecY = vecY;
	}

	public boolean isBVisible() {
		return this.bVisible;
	}

	public void setBVisible(boolean bVisible) {
		this.bVisible = bVisible;
	}
}
