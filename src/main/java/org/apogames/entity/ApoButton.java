package org.apogames.entity;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Ein Button; x und y sind die linke obere Ecke. Das Bild hält drei Zustände nebeneinander, jeder
 * width breit: normal, Maus darüber, gedrückt.
 */
public class ApoButton extends ApoEntity {
	
	/** Funktion, welche beim Klick an die Komponente gegeben wird **/
	private String function;
	private boolean bOver, bPressed;
	
	public ApoButton(BufferedImage image, int x, int y, int width, int height, String function) {
		super(image, x, y, width, height);
		this.function = function;
	}
	
	public String getFunction() {
		return this.function;
	}
	
	/**
	 * @return true, wenn der Button sichtbar ist und der Punkt auf ihm liegt
	 */
	public boolean contains(int x, int y) {
		// Hidden buttons contain no point; the right and bottom edges lie outside.
		return super.isBVisible() && x >= super.getX() && x < super.getX() + super.getWidth() && y >= super.getY() && y < super.getY() + super.getHeight();
	}

	public void setBOver(boolean bOver) {
		this.bOver = bOver;
	}

	public boolean isBPressed() {
		return this.bPressed;
	}

	public void setBPressed(boolean bPressed) {
		this.bPressed = bPressed;
	}
	
	public void render(Graphics2D g) {
		if (super.isBVisible()) {
			// Pressed wins over hover; the state picks a width-wide slice, e.g. width 60 pressed
			// reads x 120 to 179.
			int frame = this.bPressed ? 2 : (this.bOver ? 1 : 0);
			int width = (int)super.getWidth();
			g.drawImage(super.getIBackground().getSubimage(frame * width, 0, width, (int)super.getHeight()), (int)super.getX(), (int)super.getY(), null);
		}
	}
}
