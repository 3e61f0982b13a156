package org.apogames.help;

public class ApoHelp {
	
	/**
	 * Rundet den Wert auf die angegebene Anzahl an Nachkommastellen, z.B. 998.9812 auf 998.98.
	 * 
	 * @param value zu rundender Wert
	 * @param digits Anzahl der Nachkommastellen
	 * @return gerundeter Wert
	 */
	public static float round(float value, int digits) {
		float factor = (float)Math.pow(10, digits);
		// Math.round of a float returns an int, so value * factor beyond about 2.1 billion is
		// clamped.
		return Math.round(value * factor) / factor;
	}
}
