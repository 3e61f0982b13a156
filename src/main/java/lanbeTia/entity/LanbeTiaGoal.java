/*
 * Goal area that reports whether a star's whole box lies inside its own, with both boxes centered
 * on their x and y.
 */
package lanbeTia.entity;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class LanbeTiaGoal extends LanbeTiaEntity {

	public LanbeTiaGoal(BufferedImage animation, float x, float y, float width, float height, int tiles, long time) {
		super(animation, x, y, width, height, tiles, time);
	}
	
	public boolean isStarIn(LanbeTiaEntity star) {
		Rectangle2D myRect = new Rectangle2D.Float(super.getX()-super.getWidth()/2f, super.getY()-super.getHeight()/2f,super.getWidth(),super.getHeight());
		Rectangle2D hisRect = new Rectangle2D.Float(star.getX()-star.getWidth()/2f, star.getY()-star.getHeight()/2f,star.getWidth(),star.getHeight());
		// Containment, not overlap: a 40 px goal at x 100 spans 80 to 120, so a 10 px star fits at
		// x 115 but not at x 116.
		if (myRect.contains(hisRect)) {
			return true;
		}
		
		return false;
	}

}
