/*
 * Loads a level from a "//"-separated coordinate string into scaled polygons, wall segments, a
 * goal and a list of stars, then runs a fixed-step physics loop and draws the scene. setLevel
 * builds all of this and bakes the static playfield into a large offscreen image through
 * makeLevelImage. think advances the simulation in steps of 5 units of delta: it bounces the shot
 * star and collected little stars off walls, and repaints newly hit walls onto that image. render
 * crops the image at the camera offset (changeX, changeY) and paints the stars, aiming circle,
 * minimap, statistics and HUD on top. In the star list, index 0 is the shot star, index 1 is only
 * an aiming marker at the shot's end point, and indices 2 and up are little stars that must all be
 * touched before the goal counts.
 */
package lanbeTia.game;

import lanbeTia.LanbeTiaConstants;
import lanbeTia.LanbeTiaImages;
import lanbeTia.entity.LanbeTiaGoal;
import lanbeTia.entity.LanbeTiaStar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import org.apogames.help.ApoFloatPoint;
import org.apogames.help.ApoHelp;

public class LanbeTiaLevel {
	
	/**
	 * Scoring: a level starts at 1000. Each shot subtracts its power (shootDist/25, 1 to 7), each
	 * newly hit wall adds ADD_WALL, each collected little star adds ADD_STAR, and each damped
	 * physics step subtracts COST_DAMPING.
	 */
	private final int START_SCORE = 1000;
	private final int ADD_WALL = 2;
	private final int ADD_STAR = 100;
	private final float COST_DAMPING = 0.02f;
	// the level string
	private String levelString;
	// outer wall
	private Polygon outer;
	// polygons inside
	private ArrayList<Polygon> inners;
	/**
	 * Outlines of the outer and inner polygons, shrunk by a factor of 10 and shifted by
	 * miniX/miniY, drawn as the minimap.
	 */
	private ArrayList<Shape> minis;
	// walls to hit with the star
	private ArrayList<Line2D> walls, hitWalls;
	// the goal
	private LanbeTiaGoal goal;
	// the star
	private ArrayList<LanbeTiaStar> star;
	// current level
	private int curLevel;
	// how many shoots in this level
	private int curShoot;
	// current score
	private float score;
	/**
	 * Counts physics steps since the level was set; it is reset in setLevel and incremented once
	 * per step in think.
	 */
	private int time;
	/**
	 * Minimap offsets, chosen in setLevel so the shrunk outer polygon's rightmost point lands at
	 * x=638 and its top at y=2.
	 */
	private float miniX, miniY;
	// the mouseX position in the level, not on the display
	private int mouseX, mouseY;
	/**
	 * miniStar is the number of little stars read from the level string; curMiniStar is how many
	 * star 0 has touched so far. The goal only wins when the two are equal.
	 */
	private int miniStar, curMiniStar;
	// looking into the level
	private float changeX, changeY;
	// if the ball is moving
	private boolean bMoving;
	// scale of the level
	private float scale;
	// images
	private BufferedImage iStar, iStarLittle, iGoal, iBall, iStarBackground, iLevel, iDamping, iHud;
	// the images for the shot-circle
	private BufferedImage[] iCircle;
	// the dampeningPower, like fuel
	private float dampeningPower;
	// angle and distance of a shot
	private float shootAngle, shootDist;
	// pressed the mouse or not
	private boolean bDamp;
	// whether the user wins or not
	private boolean bWin;
	// the test level
	private LanbeTiaTestLevel testLevel;
	// images
	private LanbeTiaImages images;
	// time to think
	private long thinkTime;
	

	public LanbeTiaLevel( ) {
		init();
	}
	
	/**
	 * Resets to level 0. Images are created only while still null, so repeated calls reuse them.
	 * The default scale is 0.75.
	 */
	public void init() {
		this.levelString = "";
		this.curLevel = 0;
		if (this.testLevel == null) {
			this.testLevel = new LanbeTiaTestLevel();
		}
		if (this.images == null) {
			this.images = new LanbeTiaImages(); 
		}
		if (this.iStar == null) {
			this.iStar = this.images.getImageFromPath("images/star.png", false);
		}
		if (this.iStarLittle == null) {
			this.iStarLittle = this.images.getImageFromPath("images/star_little.png", false);
		}
		if (this.iBall == null) {
			this.iBall = this.images.getStar(14, 14, new Color(255, 0, 0));
		}
		if (this.iStarBackground == null) {
			this.iStarBackground = this.images.getImageFromPath("images/background.png", false);
		}

		if (this.iGoal == null) {
			this.iGoal = this.images.getGoal(80, 80);
		}
		if (this.iDamping == null) {
			this.iDamping = this.images.getIDamping(LanbeTiaConstants.GAME_WIDTH, 400);
		}
		if (this.iHud == null) {
			this.iHud = this.images.getIHud(LanbeTiaConstants.GAME_WIDTH, 80);
		}
		if (this.iCircle == null) {
			this.iCircle = this.images.getICircle(375, 375);
		}
		this.scale = 0.75f;
		// Must come after the images are loaded, because setLevel hands iStar, iBall and the other
		// images to the new stars, and makeLevelImage tiles iStarBackground.
		this.setLevel(this.testLevel.getLevel(this.curLevel));
		this.thinkTime = 0;
	}
	
	public LanbeTiaImages getImages() {
		return this.images;
	}
	
	/**
	 * Reparses the stored level string, which also resets score, shot count, dampening power and
	 * all star positions.
	 */
	public void restart() {
		this.setLevel(this.levelString);
	}
	
	/**
	 * Adds the offset and wraps only one step around. With 5 levels, 4+1 becomes 0 and 0-1 becomes
	 * 4, but 0+7 also lands on 0 rather than 2.
	 */
	public void nextLevel(int newLevel) {
		this.curLevel += newLevel;
		if (curLevel < 0) {
			this.curLevel = this.testLevel.getLevelSize()-1;
		} else if (this.curLevel >= this.testLevel.getLevelSize()) {
			this.curLevel = 0;
		}
		this.setLevel(this.testLevel.getLevel(this.curLevel));
	}
	
	public BufferedImage getIStar() {
		return iStar;
	}

	public float getScale() {
		return this.scale;
	}
	
	/**
	 * Cycles through scales. A value above 1.01 wraps to 0.5 and one below 0.49 wraps to 1.0, so
	 * steps of 0.25 go 0.5, 0.75, 1.0, 0.5. The level is rebuilt because coordinates are
	 * multiplied by the scale when parsed, which resets progress in the level.
	 */
	public void setScale(float newScale) {
		if (newScale > 1.01f) {
			newScale = 0.5f;
		} else if (newScale < 0.49f) {
			newScale = 1.0f;
		}
		this.scale = newScale;
		this.setLevel(this.levelString);
	}
	
	/**
	 * Level format: sections are split by "//". The first section is the outer polygon as x,y
	 * pairs. The last three sections are the start position, the goal position and the little-star
	 * pairs. Every section in between is an inner polygon. Each coordinate is multiplied by scale
	 * and truncated to int.
	 */
	private void setLevel(String level) {
		this.bWin = false;
		this.bMoving = false;
		this.inners = new ArrayList<Polygon>();
		this.minis = new ArrayList<Shape>();
		this.walls = new ArrayList<Line2D>();
		this.hitWalls = new ArrayList<Line2D>();
		if (!this.levelString.equals(level)) {
			this.levelString = level;
		}
		this.dampeningPower = 100;
		this.curShoot = 0;
		this.score = START_SCORE;
		this.time = 0;
		String[] polys = level.split("//");
		String[] coords = polys[0].split(",");
		this.star = new ArrayList<LanbeTiaStar>();
		// Star 0 is the 32x32 shot star and star 1 is the 14x14 red aiming marker. The 400,300
		// position is overwritten below for star 0; star 1 is positioned by think while aiming.
		this.star.add(new LanbeTiaStar(this.iStar, 400, 300, 32, 32, 1, 100));
		this.star.add(new LanbeTiaStar(this.iBall, 500, 300, 14, 14, 1, 100));
		int maxy = 0;
		int miny = 9999;
		int minx = 9999;
		int maxx = 0;
		this.outer = new Polygon();
		// Pairs are read up to length-1, so a trailing unpaired value is ignored.
		for (int i = 0; i < coords.length-1; i += 2) {
			int x = (int)(Integer.parseInt(coords[i])*this.scale);
			int y = (int)(Integer.parseInt(coords[i+1])*this.scale);
			if (y > maxy) {
				maxy = y;
			}
			if (y < miny) {
				miny = y;
			}
			if (x < minx) {
				minx = x;
			}
			if (x > maxx) {
				maxx = x;
			}
		}
		for (int i = 0; i < coords.length-1; i += 2) {
			int x = (int)(Integer.parseInt(coords[i])*this.scale);
			int y = (int)(Integer.parseInt(coords[i+1])*this.scale);
			this.outer.addPoint(x, y);
		}
		this.inners.clear();
		// Inner polygons are sections 1 through length-4; with exactly four sections there are
		// none.
		for (int i = 1; i < polys.length-3; i++) {
			coords = polys[i].split(",");
			Polygon p = new Polygon();
			for (int j = 0; j < coords.length-1; j += 2) {
				int x = (int)(Integer.parseInt(coords[j])*this.scale);
				int y = (int)(Integer.parseInt(coords[j+1])*this.scale);
				p.addPoint(x, y);
			}
			this.inners.add(p);
		}
		coords = polys[polys.length-3].split(",");
		int x = (int)(Integer.parseInt(coords[0])*this.scale);
		int y = (int)(Integer.parseInt(coords[1])*this.scale);
		this.star.get(0).setX(x); this.star.get(0).setY(y);
		// The camera initially puts the start position at 320,240 in the view. Clamping waits
		// until after makeLevelImage, because it needs the image size.
		this.changeX = (int)this.star.get(0).getX() - 320; this.changeY = (int)this.star.get(0).getY() - 240;
		coords = polys[polys.length-2].split(",");
		x = (int)(Integer.parseInt(coords[0])*this.scale);
		y = (int)(Integer.parseInt(coords[1])*this.scale);
		this.goal = new LanbeTiaGoal(this.iGoal, x, y, 80, 80, 1, 100);
		this.miniStar = 0;
		this.curMiniStar = 0;
		coords = polys[polys.length-1].split(",");
		// Reads little-star pairs until the first negative x value, which acts as a terminator.
		// Each little star is appended after index 1 and counted in miniStar.
		for (int i = 0; i < coords.length-1; i += 2) {
			if (Integer.parseInt(coords[i]) >= 0) {
				this.miniStar++;
				this.star.add(new LanbeTiaStar(this.iStarLittle, 400, 300, 16, 16, 1, 100));
				x = (int)(Integer.parseInt(coords[i])*this.scale);
				y = (int)(Integer.parseInt(coords[i+1])*this.scale);
				this.star.get(this.star.size()-1).setX(x); this.star.get(this.star.size()-1).setY(y);
			} else {
				break;
			}
		}
		float[] points = new float[this.outer.npoints*2];
		int p = 0;
		for (int i = 0; i < this.outer.npoints; i++) {
			points[p] = this.outer.xpoints[i];
			points[p+1] = this.outer.ypoints[i];
			p += 2;
		}
		for (int i = 0; i < points.length-3; i += 2) {
			this.walls.add(new Line2D.Float(points[i], points[i+1], points[i+2], points[i+3]));
		}
		this.walls.add(new Line2D.Float(points[points.length-2], points[points.length-1], points[0], points[1]));
		// Inner polygons become wall segments in the same way, so star collisions treat inner and
		// outer edges alike.
		for (Polygon poly : this.inners) {
			points = new float[poly.npoints*2];
			p = 0;
			for (int i = 0; i < poly.npoints; i++) {
				points[p] = poly.xpoints[i];
				points[p+1] = poly.ypoints[i];
				p += 2;
			}
			for (int i = 0; i < points.length-3; i += 2) {
				this.walls.add(new Line2D.Float(points[i], points[i+1], points[i+2], points[i+3]));
			}
			this.walls.add(new Line2D.Float(points[points.length-2], points[points.length-1], points[0], points[1]));
		}
		// make mini map
		int maxX = 0;
		int minY = 9999;
		Polygon mini = new Polygon();
		for (int i = 0; i < this.outer.npoints; i++) {
			if (this.outer.xpoints[i]/10 > maxX) {
				maxX = this.outer.xpoints[i]/10;
			}
			if (this.outer.ypoints[i]/10 < minY) {
				minY = this.outer.ypoints[i]/10;
			}
		}
		this.miniX = 638 - maxX;
		this.miniY = -minY + 2;
		for (int i = 0; i < this.outer.npoints; i++) {
			mini.addPoint((int)(this.outer.xpoints[i]/10 + this.miniX), (int)(this.outer.ypoints[i]/10 + this.miniY));
		}
		this.minis.add(mini);
		for (Polygon po : this.inners) {
			mini = new Polygon();
			for (int i = 0; i < po.npoints; i++) {
				mini.addPoint((int)(po.xpoints[i]/10 + this.miniX), (int)(po.ypoints[i]/10 + this.miniY));
			}
			this.minis.add(mini);
		}
		this.makeLevelImage();
		// Keeps the crop window inside the level image. changeX stays in 0..width-GAME_WIDTH, and
		// changeY's limit leaves out the 80-pixel HUD strip below the play area.
		if (this.changeX < 0) {
			this.changeX = 0;
		} else if (this.changeX + LanbeTiaConstants.GAME_WIDTH >= this.iLevel.getWidth()) {
			this.changeX = this.iLevel.getWidth() - LanbeTiaConstants.GAME_WIDTH;
		}
		if (this.changeY < 0) {
			this.changeY = 0;
		} else if (this.changeY + LanbeTiaConstants.GAME_HEIGHT - 80 >= this.iLevel.getHeight()) {
			this.changeY = this.iLevel.getHeight() - LanbeTiaConstants.GAME_HEIGHT + 80;
		}
		// Computes the aim from the last mouse position so the first frame has a valid circle. The
		// distance is snapped to the nearest multiple of 25 and clamped to 25..175: 110 gives
		// round(4.4)=4, so 100, and 300 gives 175. This keeps the iCircle index in drawCirclePower
		// between 0 and 6.
		this.shootDist = (float)Math.sqrt((this.star.get(0).getX()-this.mouseX)*(this.star.get(0).getX()-this.mouseX) + (this.star.get(0).getY()-this.mouseY)*(this.star.get(0).getY()-this.mouseY));
		this.shootAngle = (float)Math.atan2(this.mouseY-this.star.get(0).getY(), this.mouseX-this.star.get(0).getX());
		this.shootDist = Math.max(25, Math.min(175, 25*Math.round(shootDist/25.0f)));
	}
	
	/**
	 * Rebuilds the 4000x3000 opaque playfield image. It is painted black, then the level is drawn
	 * on it; anything scaled beyond that size is cut off. The old image reference is dropped
	 * before the new allocation so both large images need not be held at once.
	 */
	public void makeLevelImage() {
		this.iLevel = null;
		System.gc();
		this.iLevel = GraphicsEnvironment.getLocalGraphicsEnvironment().
				getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(
				4000,
				3000,
				BufferedImage.OPAQUE);
		Graphics2D g = (Graphics2D)this.iLevel.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.black);
		g.fillRect(0, 0, this.iLevel.getWidth(), this.iLevel.getHeight());
		this.drawLevel(g);
		g.dispose();
	}
	
	public boolean isBDamp() {
		return bDamp;
	}

	public void setBDamp(boolean bDamp) {
		this.bDamp = bDamp;
	}

	/**
	 * Converts view coordinates to level coordinates by adding the current camera offset. Because
	 * think keeps moving the camera, the stored position only follows it on the next call.
	 */
	public void setMouse(int x, int y) {
		this.mouseX = (int)(x + this.changeX);
		this.mouseY = (int)(y + this.changeY);
	}
	
	/**
	 * After a win, a click advances to the next level. Otherwise a click fires only while nothing
	 * is moving.
	 */
	public void setMousePressed() {
		if (this.bWin) {
			this.nextLevel(1);
		} else if ((!this.bWin) && (!this.bMoving)) {
			Line2D shoot = new Line2D.Float(this.star.get(0).getX(), this.star.get(0).getY(),
					this.star.get(0).getX() + (float)(this.shootDist*Math.cos(this.shootAngle)), this.star.get(0).getY() + (float)(this.shootDist*Math.sin(this.shootAngle)));
			boolean intersects = false;
			for (Line2D l : this.walls) {
				if (!intersects) {
					if (l.intersectsLine(shoot)) {
						intersects = true;
					}
				} else {
					break;
				}
			}
			for (Line2D l : this.hitWalls) {
				if (!intersects) {
					if (l.intersectsLine(shoot)) {
						intersects = true;
					}
				} else {
					break;
				}
			}
			intersects = false;
			if (!intersects) {
				// Fires the shot. Star 0 gets a velocity of shootDist/40 along shootAngle; a power
				// of 100 gives 2.5 per step. Collected little stars divide by a random 75 to 85
				// instead, roughly half speed with jitter. Star 1 and uncollected stars get no
				// velocity.
				this.curShoot++;
				this.score -= this.shootDist / 25.0f;
				this.bMoving = true;
				for (int i = 0; i < this.star.size(); i++) {
					if (i < 1) {
						this.star.get(i).setVecX((float)(this.shootDist/40.0f*Math.cos(this.shootAngle))); 
						this.star.get(i).setVecY((float)(this.shootDist/40.0f*Math.sin(this.shootAngle)));
					} else if ((i > 1) && (this.star.get(i).isBFound())) {
						this.star.get(i).setVecX((float)(this.shootDist/(Math.random()*10+75.0f)*Math.cos(this.shootAngle))); 
						this.star.get(i).setVecY((float)(this.shootDist/(Math.random()*10+75.0f)*Math.sin(this.shootAngle)));
					}
				}
			}
		}
	}
	
	/**
	 * Runs one physics step per 5 units of delta: 12 runs steps at 12, 7 and 2, and delta of 0 or
	 * less runs none. thinkTime records the nanoseconds the whole call took.
	 */
	public void think(int delta) {
		long t = System.nanoTime();
		while (delta > 0) {
			this.time++;
			// The camera eases toward star 0, by 2% of the gap horizontally (target star-320) and
			// 4% vertically (target star-200). Example: changeX 0 with target 100 becomes 2.
			this.changeX = (float)(this.changeX - (this.changeX-(this.star.get(0).getX()-320.0f))*0.02);
			this.changeY = (float)(this.changeY - (this.changeY-(this.star.get(0).getY()-200.0f))*0.04);
			if (this.changeX < 0) {
				this.changeX = 0;
			} else if (this.changeX + LanbeTiaConstants.GAME_WIDTH >= this.iLevel.getWidth()) {
				this.changeX = this.iLevel.getWidth() - LanbeTiaConstants.GAME_WIDTH;
			}
			if (this.changeY < 0) {
				this.changeY = 0;
			} else if (this.changeY + LanbeTiaConstants.GAME_HEIGHT - 80 >= this.iLevel.getHeight()) {
				this.changeY = this.iLevel.getHeight() - LanbeTiaConstants.GAME_HEIGHT + 80;
			}
			// Damping switches off once the level is won or less than 1 power remains.
			if (this.bDamp && (this.bWin || this.dampeningPower < 1)) {
				this.bDamp = false;
			}
			if (this.bMoving) {
				// Positions before this step, used near the end to undo any move out of the outer
				// polygon or into an inner one.
				ArrayList<ApoFloatPoint> points = new ArrayList<ApoFloatPoint>();
				for (int i = 0; i < this.star.size(); i++) {
					points.add(new ApoFloatPoint(this.star.get(i).getX(), this.star.get(i).getY()));
				}
				// change vec y with gravity
				for (int i = 0; i < this.star.size(); i++) {
					// Gravity: star 0 gains 0.01 of downward speed per step; collected little
					// stars gain GRAVITY divided by a random 1600 to 1800.
					if (i < 1) {
						this.star.get(i).setVecY(this.star.get(i).getVecY()+0.01f);
					} else if ((i > 1) && (this.star.get(i).isBFound())) {
						this.star.get(i).setVecY(this.star.get(i).getVecY()+LanbeTiaConstants.GRAVITY/(1600.0f+(float)Math.random()*200.0f));
					}
				}
				// collision detection with walls
				ArrayList<Line2D> lines = new ArrayList<Line2D>();
				ArrayList<Integer> whichStar = new ArrayList<Integer>();
				for (int i = 0; i < this.star.size(); i++) {
					if (i < 1) {
						lines.add(new Line2D.Float(this.star.get(i).getX(), this.star.get(i).getY(), this.star.get(i).getX()+this.star.get(i).getVecX(), this.star.get(i).getY()+this.star.get(i).getVecY()));
					} else if ((i > 1) && (this.star.get(i).isBFound())) {
						lines.add(new Line2D.Float(this.star.get(i).getX(), this.star.get(i).getY(), this.star.get(i).getX()+this.star.get(i).getVecX(), this.star.get(i).getY()+this.star.get(i).getVecY()));
						whichStar.add(i);
					}
				}
				Iterator<Line2D> it = this.walls.iterator();
				// Bounces off walls that were already hit, without scoring. If a bounce leaves a
				// star outside the outer polygon, its pre-bounce position is restored.
				for (Line2D l : this.hitWalls) {
					for (int i = 0; i < lines.size(); i++) {
						if (l.intersectsLine(lines.get(i))) {
							float x = this.star.get(i).getX();
							float y = this.star.get(i).getY();
							if (i < 1) {
								this.star.get(i).bounce(l);
								if (!this.outer.contains(this.star.get(i).getX(), this.star.get(i).getY()) ) {
									this.star.get(i).setX(x);
									this.star.get(i).setY(y);
								}
							} else {
								int st = whichStar.get(i-1);
								x = this.star.get(st).getX();
								y = this.star.get(st).getY();
								this.star.get(st).bounce(l);
								if (!this.outer.contains(this.star.get(st).getX(), this.star.get(st).getY()) ) {
									this.star.get(st).setX(x);
									this.star.get(st).setY(y);
								}
							}

						}
					}
				}
				// Bounces off walls not yet hit. Each crossing segment adds ADD_WALL, so two stars
				// crossing the same wall in one step add 4. The wall then moves from walls to
				// hitWalls through the iterator, so it scores only once. It was moved after the
				// hitWalls loop, so it is not bounced twice this step.
				boolean bNewHit = false;
				while (it.hasNext()) {
					Line2D l = it.next();
					boolean remove = false;
					for (int i = 0; i < lines.size(); i++) {
						if (l.intersectsLine(lines.get(i))) {
							float x = this.star.get(i).getX();
							float y = this.star.get(i).getY();
							if (i < 1) {
								this.star.get(i).bounce(l);
								if (!this.outer.contains(this.star.get(i).getX(), this.star.get(i).getY()) ) {
									this.star.get(i).setX(x);
									this.star.get(i).setY(y);
								}
							} else {
								int st = whichStar.get(i-1);
								x = this.star.get(st).getX();
								y = this.star.get(st).getY();
								this.star.get(st).bounce(l);
								if (!this.outer.contains(this.star.get(st).getX(), this.star.get(st).getY()) ) {
									this.star.get(st).setX(x);
									this.star.get(st).setY(y);
								}
							}
							this.score += this.ADD_WALL;
							remove = true;
							bNewHit = true;
						}
					}
					if (remove) {
						it.remove();
						this.hitWalls.add(l);
					}
				}
				// Repaints the walls onto the baked level image so newly hit walls show in the hit
				// colour. This happens only when a wall changed in this step.
				if (bNewHit) {
					Graphics2D g = (Graphics2D)this.iLevel.getGraphics();
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
					this.drawLines(g);
					g.dispose();
				}
				// Only star 0 and collected little stars are advanced; the marker and uncollected
				// stars stay put.
				for (int i = 0; i < this.star.size(); i++) {
					if (i < 1) {
						this.star.get(i).think(delta);
					} else if ((i > 1) && (this.star.get(i).isBFound())) {
						this.star.get(i).think(delta);
					}
				}
				// An uncollected little star that touches star 0 becomes collected, adds ADD_STAR
				// and increments curMiniStar, and from then on takes part in the physics.
				for (int i = 2; i < this.star.size(); i++) {
					if (!this.star.get(i).isBFound() && this.star.get(0).intersects(this.star.get(i))) {
						this.star.get(i).setBFound(true);
						this.score += ADD_STAR;
						this.curMiniStar++;
					}
				}
				// Every step multiplies speeds by 0.999. While damping is held with at least 0.5
				// power left, the factor is 0.985 instead, and the step costs 0.5 power and 0.02
				// score, so a full 100 lasts 200 steps.
				float dampening = 0.999f;
				if (this.bDamp && (this.dampeningPower >= 0.5)) {
					dampening = 0.985f;
					this.dampeningPower -= 0.5f;
					this.score -= this.COST_DAMPING;
				}
				for (int i = 0; i < this.star.size(); i++) {
					if (i < 1) {
						this.star.get(i).setVecX(this.star.get(i).getVecX()*dampening);
						this.star.get(i).setVecY(this.star.get(i).getVecY()*dampening);
						this.star.get(i).setAirtime(this.star.get(i).getAirtime()+1);
					} else if ((i > 1) && (this.star.get(i).isBFound())) {
						this.star.get(i).setVecX(this.star.get(i).getVecX()*dampening);
						this.star.get(i).setVecY(this.star.get(i).getVecY()*dampening);
						this.star.get(i).setAirtime(this.star.get(i).getAirtime()+1);
					}
				}
				// Tether: a collected star more than 50 units away pulls star 0 toward itself by
				// dist/100000, and is itself pulled toward star 0 by dist/30000. At a distance of
				// 300 that is 0.003 and 0.01 per step.
				for (int i = 2; i < this.star.size(); i++) {
					if (this.star.get(i).isBFound()) {
						double dist = Math.sqrt((this.star.get(0).getX()-this.star.get(i).getX())*(this.star.get(0).getX()-this.star.get(i).getX())+
								(this.star.get(0).getY()-this.star.get(i).getY())*(this.star.get(0).getY()-this.star.get(i).getY()));
						double angle = Math.atan2(this.star.get(0).getY()-this.star.get(i).getY(), this.star.get(0).getX()-this.star.get(i).getX());
						if (dist > 50) {
							float div1 = 100000;
							float div2 = 30000;
							this.star.get(0).setVecX(this.star.get(0).getVecX()-(float)(dist/div1*Math.cos(angle))); 
							this.star.get(0).setVecY(this.star.get(0).getVecY()-(float)(dist/div1*Math.sin(angle)));
							this.star.get(i).setVecX(this.star.get(i).getVecX()-(float)(dist/div2*Math.cos(angle+Math.PI))); 
							this.star.get(i).setVecY(this.star.get(i).getVecY()-(float)(dist/div2*Math.sin(angle+Math.PI)));
						}
					}
				}
				// Squared speed of star 0. The 0.043 threshold below means a speed of about 0.207.
				double starSpeed = this.star.get(0).getVecX()*this.star.get(0).getVecX() + this.star.get(0).getVecY()*this.star.get(0).getVecY();
				// test if the stars are all over out the level
				for (int i = 0; i < points.size(); i++) {
					if (i != 1) {
						boolean resetted = false;
						if (this.outer.contains(this.star.get(i).getX(), this.star.get(i).getY())) {
							for (int j = 0; j < this.inners.size(); j++) {
								Polygon in = this.inners.get(j);
								if (in.contains(this.star.get(i).getX(), this.star.get(i).getY())) {
									resetted = true;
									break;
								}
							}
							if (resetted) {
								this.star.get(i).setX(points.get(i).x); this.star.get(i).setY(points.get(i).y); 
							}
						} else {
							this.star.get(i).setX(points.get(i).x); this.star.get(i).setY(points.get(i).y); 
						}
					}
				}
				
				// A slow star ends the shot only while its airtime counter is below 40. Ending the
				// shot refills dampening power to 100 and returns to aiming.
				if (starSpeed <= 0.043) {
					if (this.star.get(0).getAirtime() < 40) {
						this.dampeningPower = 100;
						this.bMoving = false;
					}
				}
				// Winning needs star 0 inside the goal and every little star collected; it also
				// stops the motion.
				if (!this.bWin && this.goal.isStarIn(this.star.get(0)) && (this.curMiniStar == this.miniStar)) {
					this.bWin = true;
					this.bMoving = false;
				}
			} else {
				// While aiming, the shot is recomputed from the mouse with the same 25..175
				// snapping as setLevel, and the marker (star 1) is placed at the shot's end point.
				if (!this.bWin) {
					this.shootDist = (float)Math.sqrt((this.star.get(0).getX()-this.mouseX)*(this.star.get(0).getX()-this.mouseX) + 
							(this.star.get(0).getY()-this.mouseY)*(this.star.get(0).getY()-this.mouseY));
					this.shootAngle = (float)Math.atan2(this.mouseY-this.star.get(0).getY(), this.mouseX-this.star.get(0).getX());
					this.shootDist = Math.max(25, Math.min(175, 25*Math.round(shootDist/25.0f)));
					this.star.get(1).setX(this.star.get(0).getX()+(int)(this.shootDist*Math.cos(this.shootAngle)));
					this.star.get(1).setY(this.star.get(0).getY() +(int)(this.shootDist*Math.sin(this.shootAngle)));
				}
			}
			delta -= 5;
		}
		this.thinkTime = System.nanoTime()-t;
	}
	
	public long getThinkTime() {
		return this.thinkTime;
	}
	
	/**
	 * Crops a GAME_WIDTH x 400 view from the level image at the camera offset; drawLevel is the
	 * fallback when no image exists. The aiming circle is drawn unclipped. The goal, stars, power
	 * label, minimap and statistics are clipped to the 400-pixel play area. The HUD, win panel and
	 * damping overlay use the full height.
	 */
	public void render(Graphics2D g) {
		if (this.iLevel != null) {
			g.drawImage(this.iLevel.getSubimage((int)this.changeX, (int)this.changeY, LanbeTiaConstants.GAME_WIDTH, 400), 
					0, 0, null);
		} else {
			this.drawLevel(g);
		}
		this.drawCirclePower(g);
		g.setClip(new Rectangle2D.Float(0, 0, LanbeTiaConstants.GAME_WIDTH, 400));
		this.drawGoalAndStars(g);
		if (!this.bMoving && !this.bWin) {
			g.setColor(Color.white);
			// Shows the power level 1 to 7 above the marker.
			String s = "Power: " + (int)(shootDist/25.0f);
			int w = g.getFontMetrics().stringWidth(s);
			g.drawString(s, (int)((this.star.get(1).getX()-this.changeX))-w/2, (int)this.star.get(1).getY()-this.changeY-15.0f);
		}
		this.drawMiniMap(g);
		this.drawStatistics(g);
		g.setClip(new Rectangle2D.Float(0, 0, LanbeTiaConstants.GAME_WIDTH, LanbeTiaConstants.GAME_HEIGHT));
		this.drawHud(g);
		this.drawWin(g);
		if (this.bDamp) {
			g.drawImage(this.iDamping, 0, 0, null);
		}
	}
	
	/**
	 * Fills the outer polygon with the tiled background, paints the inner polygons black so they
	 * read as holes, then draws the walls.
	 */
	private void drawLevel(Graphics2D g) {
		TexturePaint paint = new TexturePaint(this.iStarBackground, new Rectangle2D.Float(0, 0, this.iStarBackground.getWidth(), this.iStarBackground.getHeight()));
		g.setPaint(paint);
		g.fill(this.outer);
		for (Polygon p : this.inners) {
			g.setColor(Color.black);
			g.fill(p);
		}
		// draw walls
		drawLines(g);
	}
	
	/**
	 * Unhit walls are drawn gray at 3 pixels and hit walls tan at 4 pixels. Because hit walls are
	 * drawn last, repainting the baked image covers a wall's earlier gray line.
	 */
	private void drawLines(Graphics2D g) {
		g.setStroke(new BasicStroke(3.0f));
		// draw walls
		for (Line2D l : this.walls) {
			g.setColor(new Color(80, 80, 80));
			g.draw(l);
		}
		for (Line2D l : this.hitWalls) {
			g.setColor(new Color(200, 170, 130));
			g.setStroke(new BasicStroke(4.0f));
			g.draw(l);
		}
	}
	
	/**
	 * Picks the circle image by power: 25 selects index 0 and 175 selects index 6. It is offset by
	 * 187, half of the 375-pixel image, to centre it on star 0.
	 */
	private void drawCirclePower(Graphics2D g) {
		if (!this.bMoving && !this.bWin) {
			int halfSize = 187;
			g.drawImage(this.iCircle[(int)(shootDist/25.0f)-1], (int)(this.star.get(0).getX()-halfSize-this.changeX), (int)(this.star.get(0).getY()-this.changeY-halfSize), null);
		}
	}
	
	/**
	 * Draws tether lines from star 0 to the marker while aiming and to each collected star. It
	 * then renders every star, including uncollected ones, except the marker while it is hidden.
	 */
	private void drawGoalAndStars(Graphics2D g) {
		g.setStroke(new BasicStroke(1.0f));
		this.goal.render(g, -(int)this.changeX, -(int)this.changeY);
		for (int i = 0; i < this.star.size(); i++) {
			if (((i == 1) && (!this.bWin) && !this.bMoving) || (i > 1) && (this.star.get(i).isBFound())) {
				g.setStroke(new BasicStroke(2.0f));
				g.setColor(new Color(200, 200, 200));
				g.drawLine((int)(this.star.get(0).getX()-this.changeX), (int)(this.star.get(0).getY()-this.changeY), 
						(int)(this.star.get(i).getX()-this.changeX), (int)(this.star.get(i).getY()-this.changeY));
			}
		}
		for (int i = 0; i < this.star.size(); i++) {
			if ((i == 1) && (!this.bMoving && !this.bWin) || (i != 1)) {
				this.star.get(i).render(g, -(int)this.changeX, -(int)this.changeY);
			}
		}
	}
	
	/**
	 * Draws the minimap outlines, an orange ring at the goal position divided by 10, a 6-pixel dot
	 * for star 0 and 4-pixel dots for the little stars, all shifted by miniX/miniY.
	 */
	private void drawMiniMap(Graphics2D g) {
		g.setStroke(new BasicStroke(1.0f));
		g.setColor(Color.white);
		for (Shape s : this.minis) {
			g.draw(s);
		}
		g.setColor(Color.orange);
		g.drawOval((int)(this.goal.getX()/10.0f + this.miniX - 3), (int)(this.goal.getY()/10.0f + this.miniY - 3), 6, 6);
		g.setColor(Color.yellow);
		for (int i = 0; i < this.star.size(); i++) {
			if (i != 1) {
				float px = this.star.get(i).getX()/10.0f + this.miniX;
				float py = this.star.get(i).getY()/10.0f + this.miniY;
				if (i < 1) {
					g.fillOval((int)(px)-3, (int)(py)-3, 6, 6);
				} else {
					g.fillOval((int)(px)-2, (int)(py)-2, 4, 4);
				}
			}
		}
	}
	
	/**
	 * The red bar's width equals dampeningPower (0 to 100) inside a 100-pixel frame. The ministar
	 * counter stays red until all are collected, then turns green.
	 */
	private void drawStatistics(Graphics2D g) {
		g.setFont(LanbeTiaConstants.FONT_NORMAL);
		int y = 5;
		g.setColor(new Color(255, 255, 255, 200));
		g.fillRoundRect(5, y, 200, 80, 20, 20);
		g.setColor(Color.red);
		g.fillRect(10, y+5, (int)this.dampeningPower, 10);
		g.setColor(Color.black);
		g.drawRect(10, y+5, 100, 10);
		g.drawString("Damping", 117, y+15);
		g.drawString("Shoots: ", 10, y+35);
		g.drawString("Score: ", 10, y+50);
		g.drawString("Ministars: ", 10, y+65);
		g.drawString(""+this.curShoot, 80, y+35);
		g.drawString(""+ApoHelp.round(this.score, 2), 80, y+50 );
		if (this.curMiniStar != this.miniStar) {
			g.setColor(Color.red);
		} else {
			g.setColor(Color.green);
		}
		g.drawString(this.curMiniStar+" / " + this.miniStar, 80, y+65);
	}
	
	/**
	 * The HUD strip sits below the 400-pixel play area. The level number is shown 1-based, and the
	 * scale label adds 0.25, so scales 0.5, 0.75 and 1.0 show as 0.75, 1.0 and 1.25.
	 */
	private void drawHud(Graphics2D g) {
		g.drawImage(this.iHud, 0, 400, null);
		g.setFont(LanbeTiaConstants.FONT_NORMAL);
		g.setColor(Color.black);
		if (this.curLevel != -1) {
			String s = "Level " + (this.curLevel+1);
			int w = g.getFontMetrics().stringWidth(s);
			g.drawString(s, 565-w/2, 445);
			s = "Scale " + ApoHelp.round(getScale()+0.25f, 2);
			w = g.getFontMetrics().stringWidth(s);
			g.drawString(s, 565-w/2, 420);
		}		
	}
	
	/**
	 * Draws a 300x180 panel centred at 320,200 with the final score and shot count; the next click
	 * goes to setMousePressed, which advances the level.
	 */
	private void drawWin(Graphics2D g) {
		if (this.bWin) {
			int width = 300;
			int height = 180;
			int x = 320 - width/2;
			int y = 200 - height/2;
			g.setColor(new Color(40, 45, 50, 200));
			g.fillRoundRect(x, y, width, height, 20, 20);
			g.setColor(new Color(0, 0, 0));
			g.drawRoundRect(x, y, width, height, 20, 20);
			g.setFont(LanbeTiaConstants.FONT_VERY_BIG);
			g.setColor(new Color(200, 200, 200));
			String s = "Congratulation";
			int w = g.getFontMetrics().stringWidth(s);
			g.drawString(s, 320-w/2, y + 40);
			g.setFont(LanbeTiaConstants.FONT_BIG);
			s = "Final score: " + ApoHelp.round(this.score, 2);
			w = g.getFontMetrics().stringWidth(s);
			g.drawString(s, 320-w/2, y + 90);
			s = "Shoots: " + this.curShoot;
			w = g.getFontMetrics().stringWidth(s);
			g.drawString(s, 320-w/2, y + 115);
			g.setFont(LanbeTiaConstants.FONT_NORMAL);
			s = "Click to start the next level";
			w = g.getFontMetrics().stringWidth(s);
			g.drawString(s, 320-w/2, y + 170);
		}
	}

}
