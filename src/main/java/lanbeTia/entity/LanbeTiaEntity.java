/*
 * Animated sprite whose x and y mark its center rather than its top-left corner, so drawing and
 * the overlap test both shift by half the width and height.
 */
package lanbeTia.entity;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.apogames.entity.ApoAnimation;
import org.apogames.entity.ApoEntity;

public class LanbeTiaEntity extends ApoAnimation{

	public LanbeTiaEntity(BufferedImage animation, float x, float y, float width, float height, int tiles, long time) {
		super(animation, x, y, width, height, tiles, time);
	}
	
	public void render(Graphics2D g, int changeX, int changeY) {
		if ((super.isBVisible()) && (super.getIBackground() != null)) {
			// Cuts the current frame out of a horizontal strip: frame 3 of a 20 px wide sprite
			// starts at x 60, and a sprite at x 100 with changeX 10 is drawn from x 100.
			g.drawImage(super.getIBackground().getSubimage((int) (super.getFrame() * super.getWidth()), 0, (int) super.getWidth(), (int) super.getHeight()), (int) (super.getX() + changeX - super.getWidth() / 2f), (int) (super.getY() + changeY - super.getHeight() / 2f), null);
		}
	}
	
	public boolean intersects(ApoEntity entity) {
		Rectangle2D myRect = new Rectangle2D.Float(super.getX()-super.getWidth()/2f, super.getY()-super.getHeight()/2f,super.getWidth(),super.getHeight());
		Rectangle2D hisRect = new Rectangle2D.Float(entity.getX()-entity.getWidth()/2f, entity.getY()-entity.getHeight()/2f,entity.getWidth(),entity.getHeight());
		// Boxes that only share an edge do not count, because Rectangle2D needs an overlap with
		// positive area.
		if (myRect.intersects(hisRect)) {
			return true;
		}
		
		return false;
	}

}
