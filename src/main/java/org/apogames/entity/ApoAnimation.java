package org.apogames.entity;

import java.awt.image.BufferedImage;

/**
 * Ein Objekt, dessen Bild aus tiles nebeneinander liegenden Einzelbildern besteht; alle time
 * Millisekunden wird das nächste gezeigt.
 */
public class ApoAnimation extends ApoEntity {
	
	private int tiles;
	private long time;
	private long curTime;
	private int frame;
	
	public ApoAnimation(BufferedImage animation, float x, float y, float width, float height, int tiles, long time) {
		super(animation, x, y, width, height);
		this.tiles = tiles;
		this.time = time;
	}
	
	public int getFrame() {
		return this.frame;
	}
	
	public void think(int delta) {
		super.think(delta);
		this.curTime += delta;
		// Advances by whole elapsed periods and keeps the rest: time 100 and 250 ms gathered move
		// 2 frames on and carry 50 ms; time 0 throws ArithmeticException.
		this.frame = (int)((this.frame + this.curTime / this.time) % this.tiles);
		this.curTime %= this.time;
	}
}
