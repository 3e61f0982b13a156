package org.apogames;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Das Hauptfenster: zeigt das Startlogo, solange init() das Spiel lädt. Schließen des Fensters
 * beendet das Programm.
 */
public abstract class ApoMainBufferedStrategy extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * @param sURL Pfad zum Logo im Klassenpfad, welches als Startlogo angezeigt wird
	 */
	public ApoMainBufferedStrategy(String sURL) {
		super();
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setResizable(false);
		
		// The logo shows while init() runs on this thread and is disposed right after; with no
		// logo found it is an empty window.
		JWindow logo = new JWindow();
		URL url = this.getClass().getClassLoader().getResource(sURL);
		if (url != null) {
			logo.add(new JLabel(new ImageIcon(url)));
		}
		logo.pack();
		logo.setLocationRelativeTo(null);
		logo.setVisible(true);
		
		this.init();
		
		logo.dispose();
	}
	
	public abstract void init();
	
	/**
	 * Setzt die Komponente in Größe der Komponente ins Fenster, zeigt das Fenster, ruft init() der
	 * Komponente auf und startet ihre Schleife.
	 */
	public void setComponent(ApoComponentBufferedStrategy component) {
		// pack() uses the preferred size, so the component's size must be set before this call.
		component.setPreferredSize(component.getSize());
		this.add(component);
		this.pack();
		this.setLocationRelativeTo(null);
		// component.init() runs before the window is shown; the loop thread starts last and waits
		// until it is showing.
		component.init();
		this.setVisible(true);
		new Thread(component).start();
	}
}
