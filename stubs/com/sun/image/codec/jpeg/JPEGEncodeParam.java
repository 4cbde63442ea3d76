// Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg), which no current JDK holds.
// Holds the quality that JPEGImageEncoder writes with.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	float quality = 0.75f;

	/**
	 * Quality runs from 0 to 1. The baseline flag is accepted; javax.imageio writes baseline JPEG.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
