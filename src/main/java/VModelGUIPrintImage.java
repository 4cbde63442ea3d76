import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
This class is a generic image to be printed, split across
as many pages as needed.
* */

public class VModelGUIPrintImage extends BufferedImage implements Printable {
    String jobname = "";
    int pagewidth = 0;
    int pageheight = 0;
    PrinterJob job = null;
    PageFormat format = null;
    VModelGUI gui = null;
    VModel system = null;
    
    /**
     * The page count comes from the PageFormat's imageable area, not from pagewidth and
     * pageheight.
     */
    public VModelGUIPrintImage(int width, int height, int type, String jobname, int pagewidth, int pageheight, VModelGUI gui) {
	super(width,height,type);
	this.jobname = jobname;
	this.pagewidth = pagewidth;
	this.pageheight = pageheight;
	this.gui = gui;
	this.system = gui.system;
    }

    /**
    Cancels the current print job, if any.
     * */
    public void cancelPrint() {
	if (job != null) {
	    job.cancel();
	    // Cleared so a second cancel does nothing.
	    job = null;
	}
    }

    /**
    Draw cropmarks on each page.
     * */
    public void drawCropMarks(Graphics2D g2, PageFormat format) {

	// Each mark is 36 units long, which is half an inch in Java 2D's 72-units-per-inch print
	// space.
	double cropsize = 36.0;
	double x = format.getImageableWidth();
	double y = format.getImageableHeight();

	g2.draw(new Line2D.Double(0.0,0.0,0.0,cropsize));
	g2.draw(new Line2D.Double(0.0,0.0,cropsize,0.0));

	g2.draw(new Line2D.Double(x,0.0,x,cropsize));
	g2.draw(new Line2D.Double(x,0.0,x-cropsize,0.0));

	g2.draw(new Line2D.Double(0.0,y,0.0,y-cropsize));
	g2.draw(new Line2D.Double(0.0,y,cropsize,y));

	g2.draw(new Line2D.Double(x,y,x,y-cropsize));
	g2.draw(new Line2D.Double(x,y,x-cropsize,y));
    }

    /**
    Draws the page of the requested clipped region of the image.
    @param g2 Graphics object for page drawing.
    @param format PageFormat of the page.
    @param pageIndex Page to be drawn.
    */
    public void drawPage(Graphics2D g2, PageFormat format, int pageIndex) {
	int c = (pageIndex)%pagesAcross(format);
	    
	// column and row of this page within the image
	int x = (pageIndex)%pagesAcross(format);
	// This equals pageIndex / pagesAcross, the row. For example, with 3 across, page 4 is column
	// 1, row 1.
	int y = -((c-pageIndex)/pagesAcross(format));

	// Tiles step by the format's imageable size, as the page count does. On a 648 by 468 area,
	// column 1, row 1 shifts the image by -648, -468.
	double w = format.getImageableWidth();
	double h = format.getImageableHeight();
	double xma = -x*w;
	double yma = -y*h;
	double ymb = ((y)*h);
	double clpx = x*w;
	Shape clip = g2.getClip();

	g2.translate(2.0,2.0);
	System.out.println("p:"+pageIndex+" w:"+pagesAcross(format)+" x:"+xma+" xm:"+x+" y:"+yma+" ym:"+y);
	g2.translate(xma,yma);

	g2.setClip(new Rectangle2D.Double(clpx,ymb,w-4,h-4));
	g2.drawImage(this,0,0,null);
	// The translations net to zero (+2, minus offset, plus offset, -2), so crop marks and the
	// footer use the imageable origin.
	g2.translate(clpx,ymb);

	g2.translate(-2.0,-2.0);
	g2.setClip(clip);
	
	drawCropMarks(g2,format);
	g2.drawString(jobname+" Page: "+(pageIndex+1),((int) format.getImageableWidth() / 2) - 100,((int) format.getImageableHeight() - 4));

    }

    /**
    Get the number of pages this print job requires
     * */
    public int getPageCount(PageFormat format) {
	// Pages across times pages down; for example, 3 across and 2 down gives 6.
	return (pagesAcross(format)*pagesDown(format));
    }

    /**
    Create a new book.
    @param format Format of the pages, or null to use the default page.
    */
    public Book makeBook(PageFormat format) {
	// printPreview passes null here. This path also sets job and this.format, while print()
	// supplies its own landscape format and skips it.
	if (format == null) { // no format given: use the printer's default page
	    job = PrinterJob.getPrinterJob();
	    format = job.defaultPage();
	    this.format = format;
	    format.setOrientation(PageFormat.LANDSCAPE);
	}
	Book book = new Book();
	book.append(this,format,getPageCount(format));
	return book;
    }

    /**
    Gets the number of pages across
     * */
    public int pagesAcross(PageFormat format) {
	// Rounded up so a partial strip gets its own page. For example, width 1500 over an imageable
	// width of 648 gives ceil(2.31), which is 3.
	return (int) Math.ceil((getWidth()/(format.getImageableWidth())));
    }

    /**
    Gets the number of pages down
     * */
    public int pagesDown(PageFormat format) {
	return (int) Math.ceil((getHeight()/(format.getImageableHeight())));
    }

    /**
    Initiate the printing process for this object
     * */
    public void print() {
	job = PrinterJob.getPrinterJob();
	job.setJobName(jobname);
	format = job.defaultPage();
	format.setOrientation(PageFormat.LANDSCAPE);
	Book book = makeBook(format);
	job.setPageable(book);
	if (job.printDialog()) {
	    // use the thread so you don't lock up the window while printing
	    PrinterThread newPrinter = new PrinterThread(this,gui,job);
	    newPrinter.start();
	} else { // else they hit cancel...
	    gui.printprogress.hide();
	}
    }

    /**
    Draws the requested page for the printer.
    @return NO_SUCH_PAGE if the page is out of range, PAGE_EXISTS otherwise
     * */
    public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
	Graphics2D g2 = (Graphics2D) g;
	int totalPages = getPageCount(format);

	g2.setPaint(Color.black); 
	if (pageIndex > getPageCount(format))
	    return (NO_SUCH_PAGE);
	g2.translate(format.getImageableX(),format.getImageableY());
	// The progress display is updated only while it is visible.
	if (gui.printprogress.isVisible()) { // The progress bar
	    gui.printprogress.update(jobname,pageIndex,totalPages);
	}
	
	drawPage(g2,format,pageIndex);
	return (PAGE_EXISTS);
    }

    /**
    Displays a PrintPreview window of this object.
     * */
    public void printPreview() {
	VModelGUIPrintPreviewDialog pp = new VModelGUIPrintPreviewDialog(makeBook(null),gui);
	pp.setLocation(VModelUtils.centerFrame(pp.getSize()));
	pp.show();
    }

    // Runs the print job on its own thread
    public static class PrinterThread extends Thread {
	private final VModelGUIPrintImage printImage;
	PrinterJob job = null;
	VModelGUI gui = null;

	public PrinterThread(VModelGUIPrintImage printImage, VModelGUI gui, PrinterJob job) {
	    this.printImage = printImage;
	    this.job = job;
	    this.gui = gui;
	}

	public void run() {
	    try {
		job.print();
	    } catch (PrinterAbortException e) {
		job = null;
	    } catch (PrinterException e) {
		printImage.system.debug("DEBUG",("VModelEntityModel.print() exception. \n"+e));
	    }
	    gui.printprogress.hide();
	}
    }
}
