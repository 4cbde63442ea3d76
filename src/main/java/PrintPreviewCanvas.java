/*
 * Shows one page of a Book scaled to fit the panel. flipPage moves the page index and repaints,
 * but only if the new index is in range. paintComponent scales and centers the page, fills it
 * white with a black border, then has that page's Printable draw into the same transformed
 * graphics.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

/** 
  * Canvas for print previewing.
  */

class PrintPreviewCanvas extends JPanel {

	// UI objects
	VModelGUI gui = null;

	// Subsystem references
	VModel system = null;

	// Instance data
	private Book book;
	private int currentPage;

	/**
	  * Constructor
	  */

	public PrintPreviewCanvas(Book book, VModelGUI gui) {
		this.gui = gui;
		if (gui != null)
			this.system = gui.system;
		this.book = book;
		this.currentPage = 0;
	}

	/** 
	  * Flip
	  */

	public void flipPage(int diff) {
		int x = currentPage + diff;
		// Flips past either end are ignored, so currentPage stays a valid page index and nothing
		// repaints.
		if (x >= 0 && x < book.getNumberOfPages()) {
			currentPage = x;
			repaint();
		}
	}

	/**
	  * Paint
	  */

	public void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;

		PageFormat pf = book.getPageFormat(currentPage);

		double pw = pf.getWidth();
		double ph = pf.getHeight();

		// One pixel is taken off each side so the right and bottom border lines stay visible.
		double cw = getWidth() - 1;
		double ch = getHeight() - 1;

		// Fit the page into the canvas, centered along the slack axis
		double scale = 1;
		double tx = 0;
		double ty = 0;

		// With a 612x792 page in a 401x601 canvas, 0.773 > 0.667, so scale = 400/612 ≈ 0.654 and
		// ty = (600 − 518)/2 ≈ 41.
		if (pw / ph < cw / ch) {
			scale = ch / ph;
			tx = 0.5 * (cw - scale * pw);
		} else {
			scale = cw / pw;
			ty = 0.5 * (ch - scale * ph);
		}
		g2.translate((float) tx, (float) ty);
		g2.scale((float) scale, (float) scale);

		Rectangle2D.Double page = new Rectangle2D.Double(0, 0, pw, ph);
		// The clip keeps the Printable's drawing inside the page outline.
		g2.setClip(page);
		g2.setPaint(Color.white);
		g2.fill(page);
		g2.setPaint(Color.black);
		g2.draw(page);

		// Draw the model image's part on this page
		try {
			book.getPrintable(currentPage).print(g2, pf, currentPage);
		} catch (PrinterException e) {
			e.printStackTrace();
		}

	}

}
// EOF
