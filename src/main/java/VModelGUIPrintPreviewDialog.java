/*
 * Shows a Book's pages one at a time in a dialog. layoutUI builds a PrintPreviewCanvas and a row
 * of buttons. The buttons go through actionPerformed into flipPage, which keeps currentPage within
 * the book and repaints. paint then scales the current page's format to the canvas, draws a white
 * sheet and lets that page's Printable draw on it. The Book constructor keeps the gui and model
 * for debug output. The Printable constructor wraps one Printable in a new Book, makes the dialog
 * modal and leaves gui null.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class VModelGUIPrintPreviewDialog extends JDialog implements ActionListener
{
   private PrintPreviewCanvas canvas;
   /**
    * Zero-based index into book; flipPage keeps it between 0 and getNumberOfPages()-1.
    */
   private int currentPage;
   private Book book;
   private JButton nextButton;
   private JButton previousButton;
   private JButton closeButton;
   VModelGUI gui=null;
   VModel system=null;

   public VModelGUIPrintPreviewDialog(Book b, VModelGUI g)
   {    gui = g;
   		// gui must be non-null here, because its system is read at once.
   		system = gui.system;

      // layoutUI runs before the book field is set, so it has to work from its parameter.
      layoutUI(b);
      book = b;
   }
	
   public VModelGUIPrintPreviewDialog(Printable p, PageFormat f, int n)
   {
      setModal(true);
      Book b = new Book();
      // Book.append with a count adds n pages that all share the same Printable and PageFormat.
      b.append(p, f, n);
      layoutUI(b);
      book = b;
   }

   /**
       Called when a button is clicked.
   */
   public void actionPerformed(ActionEvent evt)
   {
      // Both the canvas and this dialog are told to flip, and each keeps its own page counter;
      // this dialog's paint draws from its own currentPage.
      Object source = evt.getSource();
      if (source == nextButton)
      {   canvas.flipPage(1);
      		flipPage(1);
      }
      else if (source == previousButton)
      {   canvas.flipPage(-1);
      		flipPage(-1);
      }
      else if (source == closeButton)
      {
         setVisible(false);
         // dispose releases the window's native resources once it is hidden.
         dispose();
      }
   }
   
   /**
    * Request to flip a page.
    *
    * @param deltaPage The number of pages to flip, can be negative.
    */
	public void flipPage(int deltaPage) 
	{    int newPage = currentPage+deltaPage;
	
		   //flip only if a valid page number.
		   if ( newPage >= 0 && newPage < book.getNumberOfPages() ) 
		   {
		      // Only an in-range newPage is stored, so Next on the last page or Previous on page 0
		      // changes nothing and causes no repaint.
		      currentPage = newPage;
		      repaint();
		 	}
	}

   /*
       Layout the dialog.
   */
   public void layoutUI(Book book)
   {
      // Fixed 600 by 400 window; the canvas gets whatever space the south button row leaves.
      setSize(600, 400);
      Container contentPane = getContentPane();

      canvas = new PrintPreviewCanvas(book, gui);
      canvas.setOpaque(false);
      contentPane.add(canvas, BorderLayout.CENTER);

      JPanel buttonPanel = new JPanel();
      nextButton = new JButton("Next");
      buttonPanel.add(nextButton);
      nextButton.addActionListener(this);
      previousButton = new JButton("Previous");
      buttonPanel.add(previousButton);
      previousButton.addActionListener(this);
      closeButton = new JButton("Close");
      buttonPanel.add(closeButton);
      closeButton.addActionListener(this);    

      contentPane.add(buttonPanel, BorderLayout.SOUTH);
   }

   /*
       Paint the canvas panel with a white page scaled to fit, and the
       appropriate content.
   */
   public void paint(Graphics g)
   {
      // Child components, including the canvas and buttons, are painted first; the page is then
      // drawn over the canvas area with the dialog's own Graphics.
      super.paint(g);
      Graphics2D g2 = (Graphics2D) g;

      PageFormat pageFormat = book.getPageFormat(currentPage);
      double px = pageFormat.getWidth();
      double py = pageFormat.getHeight();
      double ix = pageFormat.getImageableWidth();
      double iy = pageFormat.getImageableHeight();

      // Taking one pixel off keeps the scaled page's right and bottom border lines inside the
      // canvas.
      double cw = canvas.getWidth()-1;
      double ch = canvas.getHeight()-1;
      
      // The Printable constructor has no gui to report on.
      if (gui != null) {
system.debug("DEBUG","px="+px+" ix="+ix+" PW="+VModelConstants.PAGE_WIDTH+" mw="+gui.selectedFrame.modelwidth+" p="+book.getNumberOfPages());
system.debug("DEBUG","py="+py+" iy="+iy+" PH="+VModelConstants.PAGE_HEIGHT+" mh="+gui.selectedFrame.modelheight);
      }

      double sx;
      double sy;
      double tx;
      double ty;
      
      // fit the page to the canvas, centered along the longer axis
      if( px/py < cw/ch )
      {	sx = ch/py;
      	sy = ch/py;
      	tx = 0.5*(cw-sx*px);
      	ty = 0.0;
      }
      else
      {	sx = cw/px;
      	sy = cw/px;
      	tx = 0.0;
      	ty = 0.5*(ch-sy*py);
      }
      
      // The page is placed on the canvas, inside the dialog's insets.
      Point origin = SwingUtilities.convertPoint(canvas, 0, 0, this);
      // The order is canvas offset, then centering, then scale. That keeps tx and ty in device
      // pixels while everything drawn after it uses page units.
      g2.translate(origin.x, origin.y);
      g2.translate((float)tx, (float)ty);
      g2.scale((float)sx,(float)sy);
	
      /*
          draw a white page
      */
      Rectangle2D page = new Rectangle2D.Double(0,
      			0,
            px,
            py);
      // Clipping to the sheet keeps the Printable's drawing inside the page.
      g2.setClip(page);
      g2.setPaint(Color.white);
      g2.fill(page);
      g2.setPaint(Color.black);
      g2.draw(page);

      // The Printable gets the scaled Graphics, so it draws in page coordinates just as when
      // printing. A PrinterException only prints a stack trace and leaves whatever had been drawn.
      Printable printable = book.getPrintable(currentPage);
      try
      {
         printable.print(g2, pageFormat, currentPage);
      }
      catch (PrinterException e)
      {
         e.printStackTrace();
      }
   }
}
