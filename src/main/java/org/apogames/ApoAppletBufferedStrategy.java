package org.apogames;

import java.applet.Applet;

/**
 * Grundklasse für das Spiel als Applet.
 */
@SuppressWarnings("removal")
public abstract class ApoAppletBufferedStrategy extends Applet {

	private static final long serialVersionUID = 1L;
	
	private final int appletWidth, appletHeight;
	
	public ApoAppletBufferedStrategy(int width, int height) {
		this.appletWidth = width;
		this.appletHeight = height;
	}
	
	/**
	 * Merkt sich, dass das Spiel als Applet läuft, und setzt die Größe des Applets.
	 */
	public void init() {
		// The flag is static and stays true for the rest of the JVM until reset by hand.
		ApoConstants.B_APPLET = true;
		this.setLayout(null);
		this.setSize(this.appletWidth, this.appletHeight);
	}
	
	/**
	 * Setzt die Komponente oben links ins Applet, ruft init() der Komponente auf und startet ihre
	 * Schleife.
	 */
	public void setComponent(ApoComponentBufferedStrategy component) {
		// init() must have run first: with its null layout the component keeps its own bounds at
		// the top left.
		this.add(component);
		component.init();
		new Thread(component).start();
	}
}
