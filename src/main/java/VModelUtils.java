/*
 * Helpers for window placement and text handling: they compute top-left points that center a size
 * on the screen or inside a frame, escape special characters and restore them, turn a classpath
 * resource into a file path, and build indented "name = value" lines. Both escape methods pass
 * ordered pairs to replaceStrings, so the order of each pair list decides the result.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

public class VModelUtils {
	protected VModel system = null;

	public VModelUtils(VModel system) {
		this.system = system;
	}

	/**
	 * Clamps the caller's Dimension in place to the screen size; for example, a width of 2000 on a
	 * 1920-wide screen becomes 1920, which gives x = 0.
	 */
	public static Point centerFrame(Dimension d) {
		if (d == null) {
			return null;
		}

		Dimension dlg = d;
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		if (dlg.height > scr.height) {
			dlg.height = scr.height;
		}
		if (dlg.width > scr.width) {
			dlg.width = scr.width;
		}

		return new Point((scr.width - dlg.width) / 2, (scr.height - dlg.height) / 2);
	}

	/**
	 * Centers within the frame's own size rather than the screen, so an 800x600 frame and a
	 * 400x300 size give (200,150).
	 */
	public static Point centerFrame(Frame frm, int width, int height) {
		Dimension sz = frm.getSize();

		int h = height;
		int w = width;
		if (h > sz.height) {
			h = sz.height;
		}
		if (w > sz.width) {
			w = sz.width;
		}

		return new Point((sz.width - w) / 2, (sz.height - h) / 2);
	}

	public static String encodeEscapeChars(String s) {
		// "&" goes first so the entities added below are not encoded again
		String[] sources = {"&", "\r", "\n", " ", "\""};
		String[] targets = {"&amp;", "\\r", "\\n", "&nbsp;", "&quot;"};

		return replaceStrings(s, sources, targets);
	}

	public String getPath(String sourceName) {
		String path = null;
		URL img = getClass().getResource(sourceName);
		if (img != null) {
			// The URL is encoded (a space is %20); its URI gives the folder's real name.
			try {
				path = new File(img.toURI()).getPath();
			} catch (Exception e) {
				// Used when the URL cannot become a file URI, and it gives the still-encoded path.
				path = img.getFile();
			}
		}
		return path;
	}

	public static String replaceEscapeChars(String s) {
		// "&amp;" is decoded last, so "&amp;quot;" becomes "&quot;" rather than a quote.
		String[] sources = {"\\r", "\\n", "&nbsp;", "&quot;", "&amp;"};
		String[] targets = {"\r", "\n", " ", "\"", "&"};

		return replaceStrings(s, sources, targets);
	}

	/**
	 * Each pair runs over the whole string in turn, so each later pair also sees text that earlier
	 * pairs inserted.
	 */
	public static String replaceStrings(String stng, String[] sources, String[] targets) {
		int	  ps;
		int	  slen;
		int	  next;
		String	src;
		String	tgt;
		String	dst;

		dst = stng;
		for (int i = 0; i < sources.length; i++) {
			src = sources[i];
			tgt = targets[i];
			ps = -1;
			slen = src.length();
			try {
				ps = dst.indexOf(src);
			} catch (Exception e) {}
			while (ps != -1) {
				dst = dst.substring(0, ps) + tgt + dst.substring(ps + slen);
				// continue searching after the inserted text
				next = ps + tgt.length();
				ps = -1;
				try {
					ps = dst.indexOf(src, next);
				} catch (Exception e) {}
			}
		}
		return dst;
	}

	public static String space(int size) {
		String spaces = "";
		for (int i = 0; i < size; i++) {
			spaces = spaces + " ";
		}
		return spaces;
	}

	/**
	 * For example, ("x", 5, 2, true) gives "  x = 5\n", and a null value prints as "null".
	 */
	public static String stringify(String name, Object value, int spaces, boolean newLine) {
		String result = "";

		result += space(spaces);
		result += name + " = ";
		result += value;

		if (newLine) {
			result += "\n";
		}
		return result;
	}
}
