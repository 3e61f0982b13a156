package org.apogames;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferStrategy;

import org.apogames.entity.ApoButton;

/**
 * Die Spielkomponente: ein Canvas, das über eine BufferStrategy gezeichnet wird. Sobald es auf dem
 * Bildschirm ist, ruft die Schleife in run() immer wieder think und render auf.
 */
public abstract class ApoComponentBufferedStrategy extends Canvas implements Runnable, MouseListener, MouseMotionListener, KeyListener {

	private static final long serialVersionUID = 1L;
	
	/** Wartezeit in Millisekunden nach jedem Durchlauf der Schleife **/
	private final int WAIT_TIME;
	
	private ApoButton[] buttons;
	
	/** Anzahl der Bilder, die in der letzten vollen Sekunde gezeichnet wurden **/
	private int fps;

	/**
	 * Listeners are added only on request; without B_MOUSE the buttons never react, without B_KEY
	 * no key arrives.
	 */
	public ApoComponentBufferedStrategy(boolean B_MOUSE, boolean B_KEY, int WAIT_TIME) {
		this.WAIT_TIME = WAIT_TIME;
		if (B_MOUSE) {
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
		}
		if (B_KEY) {
			this.addKeyListener(this);
		}
	}
	
	public abstract void init();
	
	public abstract void think(int delta);
	
	public abstract void render(Graphics2D g);
	
	/**
	 * Wird aufgerufen, wenn ein Button geklickt wurde.
	 * 
	 * @param function Funktion des Buttons
	 */
	public abstract void setButtonFunction(String function);
	
	public ApoButton[] getButtons() {
		return this.buttons;
	}

	public void setButtons(ApoButton[] buttons) {
		this.buttons = buttons;
	}
	
	public int getFPS() {
		return this.fps;
	}
	
	public void renderButtons(Graphics2D g) {
		if (this.buttons != null) {
			for (ApoButton button : this.buttons) {
				button.render(g);
			}
		}
	}

	/**
	 * Die Spielschleife: wartet, bis die Komponente angezeigt wird, holt sich den Fokus und ruft dann
	 * think mit der vergangenen Zeit und render auf, solange die Komponente angezeigt werden kann.
	 */
	public void run() {
		// An interrupt ends the loop without any message.
		try {
			// createBufferStrategy needs a displayable canvas, so the thread polls every 10 ms
			// until it is on screen.
			while (!this.isShowing()) {
				Thread.sleep(10);
			}
			this.createBufferStrategy(2);
			BufferStrategy strategy = this.getBufferStrategy();
			// Key events arrive only while the canvas has focus.
			this.requestFocus();
			long last = System.currentTimeMillis();
			long second = last;
			int frames = 0;
			while (this.isDisplayable()) {
				long now = System.currentTimeMillis();
				// delta is wall-clock time since the last frame, including the sleep below; the
				// first frame gets about 0.
				this.think((int)(now - last));
				last = now;
				Graphics2D g = (Graphics2D)strategy.getDrawGraphics();
				this.render(g);
				// Each frame's Graphics is disposed before show() flips the back buffer to the
				// screen.
				g.dispose();
				strategy.show();
				frames++;
				// fps is the frames counted over at least one second, e.g. 62 frames in 1005 ms
				// gives 62; it stays 0 during the first second.
				if (now - second >= 1000) {
					this.fps = frames;
					frames = 0;
					second = now;
				}
				// The fixed sleep caps the rate below 1000 / WAIT_TIME frames per second.
				Thread.sleep(this.WAIT_TIME);
			}
		} catch (InterruptedException ex) {
		}
	}

	public void mouseMoved(MouseEvent e) {
		if (this.buttons != null) {
			for (ApoButton button : this.buttons) {
				// contains is false for hidden buttons, so they get neither hover nor press.
				button.setBOver(button.contains(e.getX(), e.getY()));
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		if (this.buttons != null) {
			for (ApoButton button : this.buttons) {
				button.setBPressed(button.contains(e.getX(), e.getY()));
			}
		}
	}

	/**
	 * Wird die Maus über dem Button losgelassen, auf dem sie gedrückt wurde, bekommt die Komponente
	 * dessen Funktion.
	 */
	public void mouseReleased(MouseEvent e) {
		if (this.buttons != null) {
			for (ApoButton button : this.buttons) {
				// Only a press and release over the same button counts; every press flag is
				// cleared on release.
				if (button.isBPressed() && button.contains(e.getX(), e.getY())) {
					this.setButtonFunction(button.getFunction());
				}
				button.setBPressed(false);
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
