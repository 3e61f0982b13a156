package lanbeTia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Lädt die Bilder des Spiels und zeichnet die, die nicht als Datei vorliegen.
 */
public class LanbeTiaImages {
	
	/**
	 * Lädt ein Bild.
	 * 
	 * @param path Pfad zum Bild
	 * @param bFile true, wenn es aus dem Dateisystem kommt, sonst aus dem Klassenpfad
	 * @return das Bild oder null, wenn es nicht geladen werden konnte
	 */
	public BufferedImage getImageFromPath(String path, boolean bFile) {
		try {
			if (bFile) {
				return ImageIO.read(new File(path));
			}
			// A missing classpath resource gives null here instead of an exception; ImageIO.read
			// also returns null when no reader knows the format.
			URL url = this.getClass().getClassLoader().getResource(path);
			return (url == null) ? null : ImageIO.read(url);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * TYPE_INT_ARGB keeps unpainted pixels transparent, so round corners, star and rings can lie
	 * over the level.
	 */
	private BufferedImage getImage(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}
	
	private Graphics2D getGraphics(BufferedImage image) {
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}
	
	/**
	 * Erstellt ein Buttonbild mit drei Zuständen nebeneinander, jeder width/3 breit: normal, mit
	 * der Farbe mouseOver darüber und mit der Farbe pressed darüber.
	 */
	public BufferedImage getButtonImage(int width, int height, String text, Color background, Color textColor, Color border, Color mouseOver, Color pressed) {
		BufferedImage image = this.getImage(width, height);
		Graphics2D g = this.getGraphics(image);
		g.setFont(LanbeTiaConstants.FONT_NORMAL);
		// Each state is width / 3 wide and must match the width ApoButton is given; e.g. 100 gives
		// three 33-pixel states and one spare transparent column.
		int w = width / 3;
		Color[] overs = new Color[] {null, mouseOver, pressed};
		for (int i = 0; i < 3; i++) {
			g.setColor(background);
			// w - 1 and height - 1 keep the right and bottom border inside its own state.
			g.fillRoundRect(i * w, 0, w - 1, height - 1, 10, 10);
			// The normal state, index 0, gets no overlay; the other two paint mouseOver or pressed
			// over the background.
			if (overs[i] != null) {
				g.setColor(overs[i]);
				g.fillRoundRect(i * w, 0, w - 1, height - 1, 10, 10);
			}
			g.setColor(border);
			g.drawRoundRect(i * w, 0, w - 1, height - 1, 10, 10);
			g.setColor(textColor);
			int sw = g.getFontMetrics().stringWidth(text);
			// Centres the text in its state: w 90 and text 40 wide start it at i * 90 + 25; the
			// baseline sits half the ascent below the middle, raised by 2.
			g.drawString(text, i * w + w / 2 - sw / 2, height / 2 + g.getFontMetrics().getAscent() / 2 - 2);
		}
		g.dispose();
		return image;
	}
	
	/**
	 * Erstellt einen fünfzackigen Stern in der Farbe color.
	 */
	public BufferedImage getStar(int width, int height, Color color) {
		BufferedImage image = this.getImage(width, height);
		Graphics2D g = this.getGraphics(image);
		Polygon star = new Polygon();
		// Ten points alternate between radius 0.5 and 0.2 of the size, 36 degrees apart, starting
		// straight up, so the five tips touch the image edges.
		for (int i = 0; i < 10; i++) {
			double radius = (i % 2 == 0) ? 0.5 : 0.2;
			double angle = -Math.PI / 2 + i * Math.PI / 5;
			star.addPoint((int)Math.round(width / 2.0 + Math.cos(angle) * radius * width), (int)Math.round(height / 2.0 + Math.sin(angle) * radius * height));
		}
		g.setColor(color);
		g.fill(star);
		g.dispose();
		return image;
	}
	
	/**
	 * Erstellt das Ziel: ein grüner Ring.
	 */
	public BufferedImage getGoal(int width, int height) {
		BufferedImage image = this.getImage(width, height);
		Graphics2D g = this.getGraphics(image);
		g.setColor(new Color(0, 200, 0, 80));
		// Inset by 2 and shrunk by 5 so the 3-pixel stroke stays inside the image.
		g.fillOval(2, 2, width - 5, height - 5);
		g.setColor(new Color(0, 230, 0));
		g.setStroke(new BasicStroke(3.0f));
		g.drawOval(2, 2, width - 5, height - 5);
		g.dispose();
		return image;
	}
	
	/**
	 * Erstellt die durchscheinende Fläche, die beim Dämpfen über dem Level liegt.
	 */
	public BufferedImage getIDamping(int width, int height) {
		BufferedImage image = this.getImage(width, height);
		Graphics2D g = this.getGraphics(image);
		g.setColor(new Color(0, 0, 255, 50));
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}
	
	/**
	 * Erstellt den Hintergrund der Leiste unten, auf welcher Level, Skalierung und Buttons stehen.
	 */
	public BufferedImage getIHud(int width, int height) {
		BufferedImage image = this.getImage(width, height);
		Graphics2D g = this.getGraphics(image);
		g.setColor(new Color(190, 190, 200));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.black);
		g.drawLine(0, 0, width, 0);
		g.dispose();
		return image;
	}
	
	/**
	 * Erstellt für jede Schussstärke ein Bild mit einem durchscheinenden Kreis um die Mitte, Bild i
	 * mit dem Radius (i + 1) * 25.
	 */
	public BufferedImage[] getICircle(int width, int height) {
		// One image per shot strength, MAX_STR in all; radius (i + 1) * 25 gives 25, 50, 75 and so
		// on, and circles wider than the image are cut at its edges.
		BufferedImage[] images = new BufferedImage[LanbeTiaConstants.MAX_STR];
		for (int i = 0; i < images.length; i++) {
			images[i] = this.getImage(width, height);
			Graphics2D g = this.getGraphics(images[i]);
			int radius = (i + 1) * 25;
			g.setColor(new Color(255, 255, 255, 40));
			g.fillOval(width / 2 - radius, height / 2 - radius, radius * 2, radius * 2);
			g.setColor(new Color(255, 255, 255, 120));
			g.drawOval(width / 2 - radius, height / 2 - radius, radius * 2, radius * 2);
			g.dispose();
		}
		return images;
	}
}
