/*
 * Shows a non-modal About dialog: a splash image fills the content pane, and a transparent text
 * pane in a viewport lies over it in the layered pane. A Swing timer fires about six times a
 * second (1000 / 6 = 166 ms) and moves the view down 2 pixels each tick, wrapping back to the top.
 * Closing the window stops that timer through AboutListener before the dialog is disposed.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.Timer;

public class VModelGUIAboutBox extends JDialog implements VModelConstants {
	
  protected static class AboutListener extends WindowAdapter
  {
	 /**
	  * Kept so windowClosing can stop the dialog's timer; otherwise the timer would keep firing.
	  */
	 private final VModelGUIAboutBox box;
	 JDialog dlg = null;
	 public AboutListener(VModelGUIAboutBox box, JDialog dlg)
	 {
		super();
		this.box = box;
		this.dlg = dlg;
	 }
	 
	 public void windowClosing(WindowEvent e)
	 {
		box.timer.stop();
		dlg.dispose();
	 }
  }

  VModelGUI gui = null;
  VModel system = null;
  public ImageIcon image = null;
  public JLabel label = null;
  public Graphics g = null;
  public String about = "";
  public int y = 0;
  public JPanel overlay = null;
  public JScrollPane scrollpane = null;
  public JViewport viewport = null;
  public JTextPane panel = null;
  public Timer timer = null;

  public VModelGUIAboutBox(VModelGUI gui)
  {
	 super(gui,"About " + "VModel" + " v" + version,false);
	 this.system = gui.system;
	 image = new ImageIcon(getClass().getResource("VModelSplash.gif"));
	 label = new JLabel(image);
	 getContentPane().setLayout(new GridLayout(1,1));
	 getContentPane().add(label);
	 setResizable(false);
	 // Centres the 300 by 220 dialog on the main window; 150 and 110 are half of that width and
	 // height.
	 setLocation(gui.getLocation().x + (gui.getSize().width / 2 - 150),gui.getLocation().y + (gui.getSize().height / 2 - 110));
	 setSize(300,220);
	 // The blank lines before and after the text let it scroll in from empty space and out again.
	 about = "\r\n\r\n\r\n\r\n\r\n\r\n\r\n" + aboutText() + "\r\n\r\n\r\n\r\n\r\n\r\n\r\nLambda Calculus Rules!";
	 overlay = new JPanel(new GridBagLayout());
	 overlay.setOpaque(false);
	 overlay.setSize(300,220);
	 overlay.setLocation(0,0);
	 panel = new JTextPane();
	 panel.setText(about);
	 panel.setForeground(Color.blue);
	 panel.setOpaque(false);
	 panel.setSize(260,100);
	 panel.setPreferredSize(panel.getSize());
	 panel.setText(about);
	 viewport = new JViewport();
	 viewport.setOpaque(false);
	 viewport.setLocation(20,50);
	 viewport.setSize(260,100);
	 viewport.setPreferredSize(viewport.getSize());
	 viewport.add(panel);
	 viewport.setViewPosition(new Point(0,y));
	 overlay.add(viewport);
	 // The overlay goes into the layered pane at layer 50, above the content pane that holds the
	 // image.
	 getLayeredPane().add(overlay,50);
	 show();
	 viewport.setViewPosition(new Point(0,y));
	 // scroll the credits, wrapping back to the top at the end
	 timer = new Timer(1000 / 6, new ActionListener()
	 {
		public void actionPerformed(ActionEvent evt)
		{
		  viewport.setViewPosition(new Point(0,y));
		  y = y + 2;
		  // The preferred height was fixed at 100 above, so the view shows y = 0, 2, … 100 and
		  // then returns to 0: 51 ticks, about 8.5 seconds per cycle.
		  if (y > panel.getPreferredSize().height) y = 0;
		}
	 });
	 addWindowListener(new AboutListener(this,this));
	 timer.start();
  }

  public String aboutText()
  {
	 return "VModel" + " v" + version + "\r\n" + 
		"Copyright " + copyright + " Example Univ." + "\r\n" +
		"               " + "Jane Q. Sample" + "\r\n" + 
		"" + "\r\n" +
		system.preferences.getString("ABOUT","INFO") + "" + "\r\n" +
		"VModel" + " v" + version + "\r\n" + 
		"Copyright " + copyright + " Example Univ." + "\r\n" +
		"               " + "Jane Q. Sample" + "\r\n" + 
		"" + "\r\n" +
		"Developed by:" + "\r\n" +
		system.preferences.getString("ABOUT","PEOPLE") + "" + "\r\n" + 
		"With special assistance from:" + "\r\n" +
		system.preferences.getString("ABOUT","THANKS") +
		"\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n";
  }
  
}
