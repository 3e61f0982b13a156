package org.apogames;

/**
 * B_APPLET is static, so once an applet sets it, it holds for the whole JVM.
 */
public class ApoConstants {
	
	/** true, wenn das Spiel als Applet läuft; setzt ApoAppletBufferedStrategy.init() **/
	public static boolean B_APPLET = false;
	
}
