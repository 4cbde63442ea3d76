// Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg), which no current JDK holds.
// Only the member VModelGUIModel.saveJPEG calls; the encoding is done by javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
