/*
 * Stands in for a browser's applet host, which no longer runs on current Java: it only creates
 * the applet, puts it in a 640 x 480 frame, calls init() and start(), and exits when the frame is
 * closed. Run: java -cp target/lanbeTiaStar-1.0.jar example/AppletHost.java
 */
import java.awt.Dimension;

import javax.swing.JFrame;

import lanbeTia.LanbeTiaApplet;

public class AppletHost {
	
	@SuppressWarnings("removal")
	public static void main(String[] args) {
		LanbeTiaApplet applet = new LanbeTiaApplet();
		// pack() sizes the frame from this 640 x 480 preferred size; init() and start() come only
		// once the frame is visible.
		applet.setPreferredSize(new Dimension(640, 480));
		JFrame frame = new JFrame("LanbeTiaApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		applet.init();
		applet.start();
	}
}
