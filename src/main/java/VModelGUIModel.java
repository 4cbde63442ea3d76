/*
 * Implements one model window inside the desktop: an internal frame that shows the model's problem
 * statement and, outside problem mode, a scrollable drawing area made of four transparent panels
 * of equal size (page grid, group outlines, connection arrows, and the entity components), each in
 * its own viewport. The constructor reads position, size and entities from the VModelEntityModel.
 * It creates the entity components before the relationships so that each relationship can find its
 * two ends, then registers listeners that keep the frame inside the desktop and the panels sized
 * to whole pages. The mouse and scroll handlers share the frame's fields (selected ontology, click
 * points, scroll bar values) to place entities, rubber-band select, and keep the four viewports at
 * one offset. Saving copies the frame's geometry and component state back into the model before
 * model.save(), and the print and export paths render the same layers into an off-screen image.
 */
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

////////////////////////////////////////////////////////////
/////////////////      VModel Model Frame ////////////////////////
////////////////////////////////////////////////////////////
public class VModelGUIModel extends JInternalFrame implements VModelConstants 
{
    /**
     * System object taken from gui in the constructor; used here for debug output and for the
     * student's colour and name.
     */
    public VModel system = null;
    public VModelGUI gui;
    public JDesktopPane parentdesktop = null;
    /**
     * Content pane of this frame; its current size is what reshapeshifter gives to every pane and
     * viewport.
     */
    public java.awt.Container container = null;    
    public JLayeredPane layeredpane = null;
    public JDesktopPane desktop = null;
    public JRootPane rootpane = null;
    public Component glasspane = null;
    public JSplitPane splitpane = null;
    /**
     * Problem statement panel; sits on top of the drawing area in the other modes and fills the
     * frame in problem mode.
     */
    public ProblemPane problempane = null;
    public JComponentPanel componentpane = null;
    public JArrowPanel arrowpane = null;
    public JGroupPanel grouppane = null;
    public PJPanel pjpane = null;
    /**
     * Holds scrollroot in the center and the two scroll bars on the east and south; showDesktop
     * removes it from mainpane in problem mode.
     */
    public JPanel scrollpanel = null;
    /**
     * Its layered pane holds the four viewports, stacked so that the components lie above the
     * arrows, the arrows above the groups, and the grid at the bottom.
     */
    public JRootPane scrollroot = null;
    /**
     * Scroll bar values are the top-left offset of the visible part of the drawing area; the
     * adjustment handler copies them into every viewport.
     */
    public JScrollBar horizontal = null;
    public JScrollBar vertical = null;
    public JPanel mainpane = null;
    /**
     * Each viewport shows one panel of the full model size; all four must share one view position
     * or the layers drift apart.
     */
    public JViewport componentview = null;
    public JViewport arrowview = null;    
    public JViewport groupview = null;    
    public JViewport pjview = null;  
    public JScrollPane scrollpane = null;
    public VModelEntityModel model = null;
    /**
     * Cascade position for the next frame that has no stored location; static, so all frames share
     * it. updateInitialXY advances it and close_aux resets it when the last frame closes.
     */
    static public int initialX = 10;
    static public int initialY = 10;  
    /**
     * Keeps the main window in step with whichever model frame is activated, and sends the close
     * request through the unsaved-changes prompt.
     */
    public static class ModelFrameEventHandler extends InternalFrameAdapter 
    {
        private VModelGUIModel outer = null;
        public VModelGUIModel modelframe = null;
        /**
         * The constructor passes the same frame for both arguments, so outer and modelframe refer
         * to one object.
         */
        ModelFrameEventHandler(VModelGUIModel _outer, VModelGUIModel guimodel) {outer = _outer; modelframe = guimodel;}
        
        public void internalFrameActivated(InternalFrameEvent e) 
        {
            // Activation makes this frame the GUI's selected frame and restores its mode, tree
            // selection and status text, then lays the panes out again for the current frame size.
            outer.gui.selectedFrame = modelframe;
            outer.gui.mode(modelframe.mode());
            outer.gui.tree.setSelectionPath(outer.selectionpath);
            outer.gui.statusbar.setText(outer.model.get("LABEL")+": "+outer.model.get("DESCRIPTION"));
            outer.reshapeshifter();
        }
        public void internalFrameClosing(InternalFrameEvent e) 
        {
            // close returns 0 after No, after a successful save, or when nothing is unsaved. It
            // returns -1 on Cancel or on a cancelled save dialog, and in that case the frame stays
            // open because the close operation is DO_NOTHING_ON_CLOSE.
            if (outer.close() == 0) outer.close_aux();    
        }  
    }    
    /**
     * Frame geometry listener: moving calls shifter, which keeps the frame inside the desktop, and
     * resizing calls reshapeshifter, which lays out the panels and scroll bars again.
     */
    public static class ComponentEventHandler extends ComponentAdapter 
    {   private VModelGUIModel outer = null;
        public VModelGUIModel frame = null;     
        ComponentEventHandler(VModelGUIModel _outer, VModelGUIModel _frame) 
        {
            outer = _outer;
            frame = _frame;
       }
        public void componentMoved(ComponentEvent e) {outer.shifter();}
        public void componentResized(ComponentEvent e) {outer.reshapeshifter();}
    }    
    /**
     * Mouse handling on the component panel: a click creates or deselects, a press records the
     * anchor, and a release after a drag finishes a rubber-band selection.
     */
    public static class ComponentPaneMouseListener extends MouseAdapter 
    {
        private VModelGUIModel frame = null;
        public VModelGUIModel modelframe = null;
        ComponentPaneMouseListener(VModelGUIModel _frame, VModelGUIModel _modelframe) {frame = _frame; modelframe = _modelframe;}
        public void mouseClicked(MouseEvent e) 
        {
            int x=0;
            int y=0;
            // A click with an entity ontology selected places a new entity at the click point;
            // with a relationship ontology selected, clicking on empty space only clears the
            // selection.
            if (frame.selectedontology != null) 
            {if (frame.selectedontology.entity instanceof VModelOntologyRelationship) 
                {
                frame.system.debug("ComponentPaneMouseListener", "selectedontology is relationship");                    
                frame.deselectAll();
                }
            else 
                {
                x = e.getX();
                y = e.getY();
                frame.makeGUIEntity(x, y);
                }
            }
            else
            {   
                // With no ontology selected, the click clears the selection and shows the model
                // description in the status bar.
                frame.system.debug("ComponentPaneMouseListener", "selectedontology is null");
                frame.deselectAll();
                frame.gui.statusbar.setText((String) frame.model.get("DESCRIPTION"));
            }
            return;            
        }  
        public void mousePressed(MouseEvent e) 
        {
           JComponentPanel pane = (JComponentPanel) e.getSource();
           // The press point is stored in both the panel and the frame; the panel's copy is the
           // fixed corner of the rubber-band rectangle.
           modelframe.clickx = pane.clickx = e.getX();     
           modelframe.clicky = pane.clicky = e.getY();
        }
        public void mouseReleased(MouseEvent e) 
        {
            JComponentPanel pane = (JComponentPanel) e.getSource();
            // Only a press that the motion listener has flagged as a drag ends in a rubber-band
            // selection; a plain press and release is left to mouseClicked.
            if (!pane.dragging) return;
            Rectangle drag = pane.dragRectangle();
            Rectangle r = new Rectangle();
            VModelGUIEntity component = null;
               // Without Shift the dragged area replaces the current selection; with Shift it adds
               // to it.
               if (!e.isShiftDown()) frame.deselectAll();
               for (int i=0; i<pane.getComponentCount(); i++) 
                    {
                    // Every child of the component panel is cast to VModelGUIEntity, so only such
                    // components may be added to it.
                    component = (VModelGUIEntity) pane.getComponent(i);
                    r = component.getBounds(r);
                    // Any overlap selects, not only full containment: a 10x10 entity at (95,95) is
                    // selected by a drag from (0,0) to (100,100).
                    if (drag.intersects(r)) component.selected(true);
                    }                                           
            // Clearing the flag before repaint makes paint skip the rubber band, which erases it
            // from the screen.
            pane.dragging = false;
            pane.repaint();
            return;
       }
    }            
    /**
     * Bottom layer: draws the page grid and page numbers across the whole model area.
     */
    public static class PJPanel extends JPanel 
    {
        /**
         * Lines are drawn every PAGE_HEIGHT down to modelheight and every PAGE_WIDTH across to
         * modelwidth, spanning the full panel size.
         */
        public void paint(Graphics g) 
        {
            super.paint(g);
            g.setColor(new Color(200, 250, 251));
            int height = getSize().height;
            int width = getSize().width;
            // Pages are numbered row by row from the top left: for a model two pages wide and two
            // high, the top row is Page 1 and Page 2 and the next row is Page 3 and Page 4.
            int pagecount = 1;
            for (int y=0; y< frame.modelheight; y+=PAGE_HEIGHT) g.drawLine(0, y, width, y);
            for (int x=0; x< frame.modelwidth; x+=PAGE_WIDTH) g.drawLine(x, 0, x, height);
            g.setColor(new Color(130, 250, 250));
            for (int y=0; y< frame.modelheight; y+=PAGE_HEIGHT)
                  for (int x=0; x< frame.modelwidth; x+=PAGE_WIDTH) g.drawString("Page: "+(pagecount++), x+20, y+20);          
            return;
        }            
        private VModelGUIModel frame = null;
        public PJPanel (VModelGUIModel _frame) {frame = _frame;}        
    }    
    /**
     * Holds the entity components (the constructor of the frame gives it a null layout, so each
     * component keeps its own position) and draws the rubber band during a drag.
     */
    public static class JComponentPanel extends JPanel 
    {
        private VModelGUIModel frame = null;
        public int clickx = 0; 
        public int clicky = 0;    
        public int dragx = 0;
        public int dragy = 0;
        public boolean dragging = false;
        public JComponentPanel (VModelGUIModel _frame) 
        {     frame = _frame;
        }
        /**
         * Turns the press point and the drag point into a rectangle of non-negative size: a press
         * at (50,80) and a drag to (20,30) give x=20, y=30, width 30, height 50.
         */
        public Rectangle dragRectangle() 
        {
           int x1 = 0; int x2 = 0; int y1 = 0; int y2 = 0;         
           x1 = Math.min(clickx, dragx);
           x2 = Math.max(clickx, dragx);
           y1 = Math.min(clicky, dragy);
           y2 = Math.max(clicky, dragy);
           return (new Rectangle(x1, y1, x2-x1, y2-y1));
        }           
        public void paint(Graphics g) 
        {
           super.paint(g);
           // The rubber band is drawn only while the motion listener has set dragging;
           // mouseReleased clears it.
           if (!dragging) return;
           stretch(g);
        }
        /**
         * Repeats the normalisation done in dragRectangle, so the outline on screen matches the
         * area that mouseReleased tests.
         */
        public void stretch(Graphics g) 
        {
           int x1 = 0; int x2 = 0; int y1 = 0; int y2 = 0;         
           x1 = Math.min(clickx, dragx);
           x2 = Math.max(clickx, dragx);
           y1 = Math.min(clicky, dragy);
           y2 = Math.max(clicky, dragy);
           g.setColor(Color.red);
           // XOR drawing against the panel background keeps the outline visible over any colour
           // underneath.
           g.setXORMode(getBackground());
           g.drawRect(x1, y1, x2-x1, y2-y1);           
        }           
    }    
    /**
     * Group layer: draws the outlines of the visible group between the grid and the arrows.
     */
    public static class JGroupPanel extends JPanel 
    {            
        private VModelGUIModel frame = null;
        VModelGUIModel modelframe = null;
        public JGroupPanel (VModelGUIModel _frame, VModelGUIModel _modelframe) {frame = _frame; modelframe = _modelframe;} 
        public void paint(Graphics g) 
        {
            super.paint(g);          
            // With no visible group only the standard panel painting runs.
            if (frame.visiblegroup == null) return;
            for (int index=0; index < frame.visiblegroup.components.size();index++) 
                ((VModelGUIEntity) (frame.visiblegroup.components.elementAt(index))).drawGroups(g, frame.visiblegroup);
            return;
          }                           
    }
    /**
     * Arrow layer: draws connections for every component on the component panel, so arrows scroll
     * with the entities but lie under them.
     */
    public static class JArrowPanel extends JPanel 
    {   private VModelGUIModel frame = null;
        VModelGUIModel modelframe = null;
        public JArrowPanel (VModelGUIModel _frame, VModelGUIModel _modelframe) {frame = _frame; modelframe = _modelframe;} 
        public void paint(Graphics g) 
        {
          super.paint(g);            
          VModelGUIEntity component = null;          
          for (int i=0; i<frame.componentpane.getComponentCount(); i++) 
          {    component = (VModelGUIEntity) frame.componentpane.getComponent(i);
               component.drawConnections(g);            
           }                
       }                
    }                        
    /**
     * Panel for the problem statement: an editable text area, plus instruction and example labels
     * that showWidgets shows only in problem mode.
     */
    public static class ProblemPane extends JPanel implements VModelConstants                                         
    {
        VModel system = null;
        VModelGUI gui = null;
        VModelGUIModel frame = null;        
        JLabel problemicon = null;
        JLabel problemlabel = null;
        JLabel problemexample = null;
        JTextArea problemtext = null;
        Color color = null;
        private VModelGUIModel outer;

        public ProblemPane(VModelGUIModel _owner, VModelGUIModel _frame, String text) 
        {
            super(new BorderLayout());
            // The constructor receives this frame for both _owner and _frame; gui and system are
            // read from it, so the frame must set them before building this panel.
            outer = _owner;
            frame = _frame;
            gui = _frame.gui;
            system = _frame.system;
            setOpaque(true);
            // The text area's background uses the student's COLOR value, read once here.
            color = new Color(system.student.getColor("COLOR"));
            setBackground(Color.white);

            problemicon = new JLabel(gui.getImage("wizard.gif"));
            problemicon.setBorder(new EmptyBorder(5,5,5,5));
            add(problemicon, BorderLayout.WEST);
            // Each helper widget starts hidden; showWidgets(false) then reveals the label and the
            // example when the frame enters problem mode.
            problemicon.hide();
            
            problemlabel = new JLabel("<HTML><BODY><FONT SIZE=\"+1\">"+
                                     "<p> Every model explains something that is happening in the world. Models that you make with Vmodel explain how something changes.</p>"+
                                     "<BR><P>  The thing that changes is usually something that can be measured with a number, such as amount, rate, level, etc.</P>"+                                             
                                     "<BR><P> <B>In the space below, please write what this model will be explaining.</B>  You should specify the thing that is changing (e.g. rate, level, amount, etc.) and how it is changing (increasing or decreasing.)</P>" +                     
                                     "</FONT></BODY></HTML>");
            problemlabel.setBackground(Color.white);
            problemlabel.setBorder(new EmptyBorder(5,5,5,5));
            add(problemlabel, BorderLayout.NORTH);
            problemlabel.hide();

            problemexample = new JLabel("<HTML><BODY><FONT SIZE=\"+1\">"+
                                     "An example of a problem statement is: \"This model will explain why the <B>level</B> of the ocean is <B>rising</B>.\""+
                                     "</FONT></BODY></HTML>");
            problemexample.setBackground(Color.white);
            problemexample.setBorder(new EmptyBorder(5,5,5,5));
            add(problemexample, BorderLayout.SOUTH);                        
            problemexample.hide();

            // Starts with the model's stored PROBLEM_STATEMENT; savePrep writes the text back with
            // double quotes replaced by backquotes.
            problemtext = new JTextArea(text);
            problemtext.setBackground(color);
            problemtext.setBorder(new TitledBorder(new LineBorder(Color.black,2),"Problem Statement"));
            problemtext.setLineWrap(true);
            problemtext.setWrapStyleWord(true);
            problemtext.setRows(4);
            add(problemtext, BorderLayout.CENTER);                        

            setSize(getSize().width, getSize().height); 
            setPreferredSize(getPreferredSize());                   
           return;
        }    
        public String getText() 
        {            
            return (problemtext.getText());
        }
        /**
         * true means the drawing area is visible and the instructions are hidden; false shows the
         * instruction and example labels around the text area.
         */
        public void showWidgets(boolean input)
        {
            if (input) 
            {
                problemicon.hide(); 
                problemlabel.hide();
                problemexample.hide();
            }
            else 
            {
                problemlabel.show();
                problemexample.show();
            }
            // Only marks the layout as stale; showDesktop calls reshapeshifter afterwards, which
            // validates it.
            invalidate();
            return;
        }        
    }        
    /**
     * Tree path set back into the ontology tree each time this frame is activated.
     */
    public TreePath selectionpath = null; 
    /**
     * Ontology chosen in the tree; a click on empty space creates an entity from it and the
     * two-entity overload of makeGUIRelationship creates a relationship from it.
     */
    public VModelGUIOntologyEntity selectedontology =  null;
    /**
     * Current mode; PROBLEM_MODE hides the drawing area, and any other value shows it.
     */
    public int mode = 0;
    public int view = VIEWALL;
    public boolean hasSelectedComponents = false;
    public VModelGUIEntity linkstart = null;    
    /**
     * Group whose outlines the group panel and makeModelImage draw; the constructor sets it to a
     * new green group, and connect adds auto-grouped relationships and their ends to it.
     */
    public VModelGroup visiblegroup = null;    
    public boolean dirty = false;      // flags whether the model is saved to disk
    public boolean savedOnce = false;  //no save dialog untill save() has been called        
    public String label = "";
    public String filename = "";
    public String pathname = "";
    /**
     * reshapeshifter grows this to at least the content pane height and rounds it up to a whole
     * number of pages; nothing here shrinks it.
     */
    public int modelheight = PAGE_HEIGHT; // default page height
    public int modelwidth = PAGE_WIDTH;  // default page width
    /**
     * Last press point on the component panel, copied here by the mouse listener.
     */
    public int clickx = 0;
    public int clicky = 0;                    
    public int lastclickx = -1;
    public int lastclicky = -1;    
    ////////////////////////////////////////////////////
    //////////////////SYSTEM SECTION////////////////////
    ////////////////////////////////////////////////////
    public VModelGUIModel(VModelGUI _gui, VModelEntityModel _model) 
    {
        // The frame title starts as the model's FILE value; dirty() later replaces it with label.
        super((String) _model.get("FILE"), true, true, true, true);
	// Closing is disabled during construction. It is set to DISPOSE_ON_CLOSE before the frame is
	// shown and back to DO_NOTHING_ON_CLOSE at the end, so a user close goes through
	// ModelFrameEventHandler.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        label = (String) _model.get("FILE");
        if (label == null) label = "unknown.vmd";  
        filename = (String) _model.get("FILE");
        pathname = (String) _model.get("PATH");
        int _x = _model.getInt("XOFFSET");
        int _y = _model.getInt("YOFFSET");
        int _width = _model.getInt("WIDTH");
        int _height = _model.getInt("HEIGHT");
        // A stored width or height that is zero or less makes the frame half the desktop size in
        // both directions.
        if ((_width <=0) | (_height <= 0)) {_width = _gui.desktop.getSize().width/2; _height = _gui.desktop.getSize().height/2;}       
        // A stored x or y that is zero or less puts the frame at the shared cascade point, which
        // then moves 20 pixels right and down for the next frame.
        if ((_x <= 0) | (_y <= 0)) {_x = initialX; _y = initialY; updateInitialXY(_width, _height);}        
        if (_x < 0) _width = 0;
        if (_y < 0) _height = 0;
        // A size of 50 or less falls back to the full desktop size in that direction.
        if (_width <= 50) _width = _gui.desktop.getSize().width;
        if (_height <= 50) _height = _gui.desktop.getSize().height;
        setLocation(_x, _y);
        setSize(_width, _height);
        // The drawing area is at least one page, at least the stored model size, and at least the
        // frame size; reshapeshifter later rounds it up to whole pages.
        modelwidth = max(_model.getInt("MODELWIDTH"), modelwidth);
        modelheight = max(_model.getInt("MODELHEIGHT"), modelheight);
        modelwidth = max(_width, modelwidth);
        modelheight = max(_height, modelheight);    
        gui = _gui;
        system = gui.system;
        model = _model;
        container = getContentPane();
        layeredpane = getLayeredPane();
        glasspane = getGlassPane();  
        rootpane = getRootPane();          
        // Key events in this frame go to the main GUI object.
        addKeyListener(gui);
        container.setBackground(Color.white);
        container.setForeground(Color.black);
        mainpane = new JPanel(new BorderLayout());
        mainpane.setLocation(0,0);
        mainpane.setSize(getSize().width, getSize().height);
        mainpane.setPreferredSize(mainpane.getPreferredSize());        
        // mainpane is added straight to the frame's layered pane, so it covers the frame's content
        // pane, whose size is still what reshapeshifter reads.
        layeredpane.add(mainpane, 50);          
        scrollpanel = new JPanel(new BorderLayout());
        scrollpanel.setOpaque(false);
        scrollpanel.setLocation(0,0);
        scrollpanel.setSize(getSize().width, getSize().height);
        scrollpanel.setPreferredSize(scrollpanel.getPreferredSize());        
        mainpane.add(scrollpanel, BorderLayout.CENTER);          
        // The model's stored problem statement becomes the initial text of the panel.
        problempane = new ProblemPane(this, this, _model.getString("PROBLEM_STATEMENT"));   
        mainpane.add(problempane, BorderLayout.NORTH);            
        ////////////////////////////////////////////////////    
        //////////////////SCROLL BARS///////////////////////
        ////////////////////////////////////////////////////        
        scrollroot = new JRootPane(); 
        scrollroot.getContentPane().setBackground(Color.white);
        // The four panels are sized to the full model area, so each viewport can scroll over it.
        arrowpane = new JArrowPanel(this, this); 
        arrowpane.setOpaque(false);
        arrowpane.setBackground(Color.red);
        arrowpane.setForeground(Color.black);  
        arrowpane.setSize(modelwidth, modelheight);
        arrowpane.setPreferredSize(arrowpane.getSize());          
        arrowview = new JViewport();
        arrowview.setView(arrowpane);
        arrowview.setOpaque(false);
        // The viewport sizes set here are provisional; the real content size exists only after
        // show(), and the sizes are set again below.
        arrowview.setSize(scrollroot.getContentPane().getSize()); 
        pjpane = new PJPanel(this);   //draw grid
        pjpane.setOpaque(false);
        pjpane.setBackground(Color.yellow);
        pjpane.setForeground(Color.black);  
        pjpane.setSize(modelwidth, modelheight);
        pjpane.setPreferredSize(pjpane.getSize());          
        pjview = new JViewport();
        pjview.setView(pjpane);
        pjview.setOpaque(false);
        pjview.setSize(scrollroot.getContentPane().getSize());             
        grouppane = new JGroupPanel(this, this); 
        grouppane.setOpaque(false);
        grouppane.setBackground(Color.red);
        grouppane.setForeground(Color.black);  
        grouppane.setSize(modelwidth, modelheight);
        grouppane.setPreferredSize(grouppane.getSize());          
        groupview = new JViewport();
        groupview.setView(grouppane);
        groupview.setOpaque(false);
        groupview.setSize(scrollroot.getContentPane().getSize());             
        componentpane = new JComponentPanel(this);
        componentpane.setLayout(null);
        componentpane.setOpaque(false);
        componentpane.setBackground(Color.green);
        componentpane.setForeground(Color.black);  
        componentpane.setSize(modelwidth, modelheight);
        componentpane.setPreferredSize(componentpane.getSize());          
        // Click, press and release go to ComponentPaneMouseListener and drags to the motion
        // listener; both read and write the press and drag fields of componentpane.
        componentpane.addMouseListener(new ComponentPaneMouseListener(this, this));
        componentpane.addMouseMotionListener(new ComponentPaneMouseMotionListener(this, this));
        componentview = new JViewport();
        componentview.setView(componentpane);
        componentview.setOpaque(false);
        componentview.setSize(scrollroot.getContentPane().getSize());                                                   
        // The views are added in this order; the component view comes first and so is drawn above
        // the arrows, the groups and the grid.
        scrollroot.getLayeredPane().add(componentview, 50);    
        scrollroot.getLayeredPane().add(arrowview, 25); 
        scrollroot.getLayeredPane().add(groupview, 15);           
        scrollroot.getLayeredPane().add(pjview, 5);                     
        scrollpanel.add(scrollroot, BorderLayout.CENTER);                                    
	// The scroll bars start with a range of 0 to the model size and a visible amount of 0; after
	// show() their maximum becomes the model size minus the view size.
	vertical = new JScrollBar(JScrollBar.VERTICAL,0,0,0,modelheight);
	vertical.addAdjustmentListener(new ScrollBarEventHandler(this));
	vertical.setBlockIncrement(BLOCKINCREMENT);      
        scrollpanel.add(vertical, BorderLayout.EAST);           
        horizontal = new JScrollBar(JScrollBar.HORIZONTAL,0,0,0,modelwidth);
	horizontal.addAdjustmentListener(new ScrollBarEventHandler(this));       
	horizontal.setBlockIncrement(BLOCKINCREMENT);        
        scrollpanel.add(horizontal, BorderLayout.SOUTH);      
        // These listeners are added only after every pane exists, because the handlers use the
        // panes and scroll bars.
        addComponentListener(new ComponentEventHandler(this, this));                                             
        addInternalFrameListener(new ModelFrameEventHandler(this, this));             	    
	setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);          
    	// The frame must be on the desktop and shown before the content pane and root pane have
    	// real sizes, which the lines below copy into the panes.
    	gui.desktop.add(this);        	    	
        dirty(true);//to make the title bar show up the first time       
    	show();   
        mainpane.setSize(container.getSize().width, container.getSize().height);
        scrollpanel.setSize(container.getSize().width, container.getSize().height);                
        problempane.setSize(container.getSize().width, container.getSize().height);
        pjview.setSize(scrollroot.getContentPane().getSize());
        groupview.setSize(scrollroot.getContentPane().getSize());
        arrowview.setSize(scrollroot.getContentPane().getSize());
        componentview.setSize(scrollroot.getContentPane().getSize());
        // Example: modelwidth 1000 and a view 600 pixels wide give a horizontal maximum of 400, so
        // the view's left edge can move from 0 to 400.
        horizontal.setMaximum(modelwidth-componentview.getSize().width);	
        vertical.setMaximum(modelheight-componentview.getSize().height);        
        int model_mode = _model.getInt("MODEL_MODE");
        // Stored modes below PROBLEM_MODE are raised to it, so such a model opens with only the
        // problem statement showing.
        if (model_mode <PROBLEM_MODE) model_mode = PROBLEM_MODE;
        mode(model_mode);
        _gui.add(this);   
        _gui.tree.setSelectionRow(0);            
        // The visible group must exist before the relationship loop, because connect adds
        // AUTOGROUP relationships to it.
        visiblegroup = new VModelGroup(system, Color.green);    
        // A model that has been saved before skips the file dialog on its next plain save.
        if (_model.get("SAVEDONCE")!=null) savedOnce = true;
        //////////////////////////////////////////////////////////////        
        //////////////////EXISTING ENTITES////////////////////////////
        //////////////////////////////////////////////////////////////        
        VModelEntity target = null;
        // Entity objects are built first, so each relationship in the next loop can look up its
        // start and end components.
        for (int i=0; i< _model.elements.size(); i++) 
        { 
            target = (VModelEntity) _model.elements.elementAt(i);
            if (target instanceof VModelEntityObject) 
            {   
                makeGUIEntity(target);
            }
        }                     
        // Had to split into two loops!        
        for (int i=0; i< _model.elements.size(); i++) 
        { 
            target = (VModelEntity) _model.elements.elementAt(i);
            if (target instanceof VModelEntityRelationship) 
            {
                VModelGUIEntity start = null;
                VModelGUIEntity end = null;                                   
                // Files with PROGRAM-VERSION below 0.4 identify a relationship's ends by the exact
                // top-left position of their components; newer files identify them by entity ID.
                if (_model.getDouble("PROGRAM-VERSION") < 0.4) 
                {
                    start = findGUIEntity(target.getInt("START-X"), target.getInt("START-Y"));
                    end = findGUIEntity(target.getInt("END-X"), target.getInt("END-Y"));
                }                                
                else 
                {
                    start = findGUIEntity(target.getInt("INPUT"));
                    end = findGUIEntity(target.getInt("OUTPUT"));
                }
                // A relationship whose ends cannot be found is logged and skipped, and no
                // component is made for it.
                if (start == null || end == null) 
                {
                    system.debug("VModelGUIModel", "GUIRelationship not created for \r\n" + target);
                    continue;
                }
                makeGUIRelationship(target, start, end);
            }            	             
        }                
        // Each make call above set dirty, so a loaded model with elements is marked clean here; a
        // new empty model stays dirty and its title keeps the asterisk.
        if (_model.elements.size() != 0) dirty(false);
        // Lays out the panels for the final frame size, then moves the frame back inside the
        // desktop if needed.
        reshapeshifter();        
        shifter();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        gui.mode(mode());                           
        return;
    }
    /**
     * Returns the name unchanged if it already ends with the extension, otherwise appends a dot
     * and the extension: model.vmf stays, model becomes model.vmf, and model.txt becomes
     * model.txt.vmf. The test has no dot, so a name such as myvmf is also kept as is.
     */
    public String addExtension(String filename,String extension) 
    {
        if (filename.endsWith(extension)) return filename; 
        int i = filename.indexOf('.'); 
        if(i==-1) return filename + "." + extension;
        else return filename + "." + extension;
    } 
    /**
     * Returns 0 when the frame may close and -1 when it must stay open; only a model with unsaved
     * changes asks the user.
     */
    public int close() 
    {
        int option = 0;
        if (dirty()) 
        {
            option = JOptionPane.showConfirmDialog(gui, 
                filename+" has not been saved.\n\nWould you like to save it?", 
                "Model Not Saved On Close", 
                 JOptionPane.YES_NO_CANCEL_OPTION);        
            // Yes returns save()'s result, so cancelling the save dialog also keeps the frame
            // open; closing the question dialog without a choice falls to the last branch and
            // returns 0.
            if (option == JOptionPane.CANCEL_OPTION) return (-1);
            else if (option==JOptionPane.YES_OPTION) return (save());
            else if (option==JOptionPane.NO_OPTION) return (0);
            else return 0;
        } 
        return(0);
        }  
        /**
         * Takes the frame out of the GUI; if at most one frame is left on the desktop, the cascade
         * point goes back to 10,10 for the next model opened.
         */
        public int close_aux() 
        {
            JInternalFrame[] frames = gui.desktop.getAllFrames(); 
            if (frames != null) 
            {
                if ( frames.length<=1) resetInitialXY();
            }
            gui.remove(this);
            return 0; 
        }
    /**
     * Links a relationship component both ways: it records its start and end and lists both in its
     * connections, and each end lists the relationship in its own connections.
     */
    public void connect(VModelGUIEntityRelationshp link, VModelGUIEntity start, VModelGUIEntity end) 
    {
        link.start = start; 
        link.end = end; 
        link.connections.addElement(start); 
        link.connections.addElement(end);  
        start.connections.addElement(link); 
        end.connections.addElement(link);
        // Relationships whose entity has AUTOGROUP set put themselves and both ends into the
        // visible group, so the group layer outlines them.
        if (link.entity.getBoolean("AUTOGROUP") && (visiblegroup != null)) 
        {
        visiblegroup.addGroup(start);
        visiblegroup.addGroup(end);
        visiblegroup.addGroup(link);
        }                
        return;
    }
    /**
     * Unselects every component on the component panel and clears the frame's selection flag,
     * which also refreshes the menus and toolbar.
     */
    public void deselectAll() 
    {
        VModelGUIEntity component = null;
        for (int i=0; i<componentpane.getComponentCount(); i++)  
        {
            component = (VModelGUIEntity) componentpane.getComponent(i);
            component.selected(false);
        }                                
        hasSelectedComponents(false);
        return;
    }
    public boolean dirty() {return dirty;}  
    /**
     * Setting the flag also refreshes menu enabling for the frame's mode and puts an asterisk
     * before the title while there are unsaved changes.
     */
    public boolean dirty(boolean value)
    {
       dirty = value;
       gui.menubar.enableMenus(mode);
       if (dirty) setTitle("*" + label);
       else setTitle(label);
       return dirty;
    }    
    /**
     * Linear scan that returns the first component whose entity ID matches, or null if none does.
     */
    public VModelGUIEntity findGUIEntity(int id) 
    {
        VModelGUIEntity component = null;
        VModelGUIEntity value = null;
        for (int i=0; i<componentpane.getComponentCount(); i++)  
        {
            component = (VModelGUIEntity) componentpane.getComponent(i);
            if (id == component.entity.getInt("ID")) {value = component; break;}
        }
       return value;
    }
    /**
     * Matches only an exact top-left position, so a component moved even one pixel is not found.
     */
    public VModelGUIEntity findGUIEntity(int x, int y) 
    {
        VModelGUIEntity component = null;
        VModelGUIEntity value = null;
        for (int i=0; i<componentpane.getComponentCount(); i++)                
        {
            component = (VModelGUIEntity) componentpane.getComponent(i);
            if (x == component.getX() && y == component.getY()) {value=component; break;}
        }
        return value;
    }
    public boolean hasSelectedComponents() {return hasSelectedComponents;}
    /**
     * Besides storing the flag, re-enables the menus and the second toolbar for the GUI's current
     * mode, since their states depend on whether anything is selected.
     */
    public boolean hasSelectedComponents(boolean value) 
    {  
       hasSelectedComponents = value;
       gui.menubar.enableMenus(gui.mode());
       gui.toolbar2.enableButtons(gui.mode());
       return hasSelectedComponents;
    }
    public VModelGUIEntity linkstart() {return linkstart; }
    public VModelGUIEntity linkstart(VModelGUIEntity value) { linkstart = value; return linkstart; } 
    /**
     * Creates a model entity from the selected ontology, then a component at the click point; the
     * entity's COLOR name is matched without case, an absent name gives black, and an unknown name
     * gives green.
     */
    public VModelGUIEntity makeGUIEntity(int click_x, int click_y) 
    {
        VModelGUIEntity component = null;
        // selectedontology must not be null here; mouseClicked calls this only after checking it.
        VModelEntity newentity = model.makeEntity(selectedontology.entity);
        String color = (String) newentity.get("COLOR");
        Color current_color = null;
        if (color == null) current_color = Color.black;
        else if (color.equalsIgnoreCase("BLACK")) current_color = Color.black;
        else if (color.equalsIgnoreCase("BLUE")) current_color = Color.blue;
        else if (color.equalsIgnoreCase("PINK")) current_color = Color.pink;
        else if (color.equalsIgnoreCase("MAGENTA")) current_color = Color.magenta;
        else if (color.equalsIgnoreCase("DARKRED")) current_color = DARKRED;
        else current_color = Color.green;
        component = new VModelGUIEntity(gui, newentity, this, click_x, click_y, current_color);
        component.ontology = selectedontology;
        // The new component becomes the only selection and the model is marked unsaved.
        component.selectOne();
        dirty(true);
        return component;   
    } 
    /**
     * Rebuilds the component for an entity loaded from file: its position comes from XOFFSET and
     * YOFFSET, or from X-POSITION and Y-POSITION when those are not positive.
     */
    public VModelGUIEntity makeGUIEntity(VModelEntity entity)
    {
        VModelGUIEntity guicomponent = null; 
        Color color = null;
           int colorcode = entity.getInt("COLOR");
           int x = entity.getInt("XOFFSET");
           int y = entity.getInt("YOFFSET");
           VModelGUIOntologyEntity ontology = gui.findOntology(entity.ontology);
           // A missing GUI ontology is only logged, and the component is still built with a null
           // ontology.
           if (ontology == null)	system.debug("makeGUIEntity", "No GUI Ontology Found.");            
           if (x<=0) x = entity.getInt("X-POSITION");
           if (y<=0) y = entity.getInt("Y-POSITION");                   
           // Loaded colours are numeric RGB codes; -1 means none was stored and gives green.
           if (colorcode != -1) color = new Color(colorcode);
           else color = Color.green;
           guicomponent = new VModelGUIEntity(gui, entity, this, x, y, color);
           guicomponent.ontology = ontology;
           guicomponent.selectOne();
           dirty(true);
           return guicomponent;               
    } 
    /**
     * Rebuilds a loaded relationship between two components that already exist and wires both the
     * model entities and the components together.
     */
    public VModelGUIEntity makeGUIRelationship(VModelEntity target, VModelGUIEntity start, VModelGUIEntity end) 
    {
        VModelGUIEntity component = null;            
        int colorcode = target.getColor("COLOR");
        int x = target.getInt("XOFFSET");
        int y = target.getInt("YOFFSET");
        int start_x = start.getX();
        int start_y = start.getY();
        int end_x = end.getX();
        int end_y = end.getY();         
        Color color = null;
        VModelGUIOntologyEntity ontology = gui.findOntology(target.ontology);           
        if (ontology == null) system.debug("makeGUIRelationship", "No GUI Ontology Found.");                 
        if (x<=0) x = target.getInt("X-POSITION");
        if (y<=0) y = target.getInt("Y-POSITION");                   
        // If the position is still negative after the fallback, the relationship goes halfway
        // between the ends' top-left corners: ends at (100,40) and (300,120) give (200,80).
        if (x<0) x = (start_x + end_x)/2;
        if (y<0) y = (start_y + end_y)/2;                            
        if (colorcode != -1) color = new Color(colorcode);
        else color = Color.green;                   
        ((VModelEntityRelationship) target).start = start.entity;
        ((VModelEntityRelationship) target).end = end.entity;
        start.entity.outputs.addElement(target);
        end.entity.inputs.addElement(target);
        target.inputs.addElement(start.entity);
        target.outputs.addElement(end.entity);
        component = new VModelGUIEntityRelationshp(gui, target, this, x, y, color);
        component.ontology = ontology;
        connect((VModelGUIEntityRelationshp) component, start, end);
        component.selectOne();
        dirty(true);
        return component;   
                    
    }
    /**
     * Creates a new relationship of the selected ontology between two components, placed halfway
     * between their top-left corners; the colour name is mapped as in makeGUIEntity.
     */
    public VModelGUIEntity makeGUIRelationship(VModelGUIEntity start_component, VModelGUIEntity end_component) 
    {
        VModelGUIEntity component = null;          
        int start_x = start_component.getX();
        int start_y = start_component.getY();
        int end_x = end_component.getX();
        int end_y = end_component.getY();
        int x = (start_x + end_x)/2;
        int y = (start_y + end_y)/2; 
        Color color = null;
        // The model entity comes from model.makeRelationship with both end entities; unlike the
        // loading overload, no inputs or outputs lists are changed here.
        VModelEntity newrelationship = model.makeRelationship(selectedontology.entity, start_component.entity, end_component.entity);
        String colorcode = (String) newrelationship.get("COLOR");
        if (colorcode == null) color = Color.black;
        else if (colorcode.equalsIgnoreCase("BLACK")) color = Color.black;
        else if (colorcode.equalsIgnoreCase("BLUE")) color = Color.blue;
        else if (colorcode.equalsIgnoreCase("PINK")) color = Color.pink;
        else if (colorcode.equalsIgnoreCase("MAGENTA")) color = Color.magenta;
        else if (colorcode.equalsIgnoreCase("DARKRED")) color = DARKRED;
        else color = Color.green;
        component = new VModelGUIEntityRelationshp(gui, newrelationship,this, x, y, color);
        component.ontology = selectedontology;
        connect((VModelGUIEntityRelationshp) component, start_component, end_component);
        component.selectOne();           
        dirty(true);
        return component;   
    }
    /**
     * Renders the drawing area off screen in the same order as the live layers: white background,
     * group outlines, connections, then each component's border and content. The page grid is not
     * drawn.
     */
    public Image makeModelImage() 
    {
       Image image = null;  
       // The selection is cleared first, so every component appears unselected in the image.
       deselectAll();
       image = new VModelGUIPrintImage(componentpane.getSize().width, componentpane.getSize().height, //width/height of picture
                                             BufferedImage.TYPE_INT_RGB, //image type
                                             this.filename, //filename
                                             PAGE_WIDTH, //print width
                                             648, //print height
                                             gui); //gui                                                       
       Graphics g = image.getGraphics();
       g.setColor(Color.white);
       g.fillRect(0,0,componentpane.getSize().width, componentpane.getSize().height); 
       VModelGUIEntity component = null;
       if (visiblegroup != null) 
            for (int index=0; index < visiblegroup.components.size();index++) 
            ((VModelGUIEntity) (visiblegroup.components.elementAt(index))).drawGroups(g, visiblegroup);
       for (int i=0; i<componentpane.getComponentCount(); i++)  
       {             
            component = (VModelGUIEntity) componentpane.getComponent(i);                                 
            component.drawConnections(g);
       }
       for (int i=0; i<componentpane.getComponentCount(); i++)  
       {    component = (VModelGUIEntity) componentpane.getComponent(i);                                 
            // Each component is drawn in its own coordinates: the origin moves to its corner and
            // the clip shrinks to its size, and both are restored before the next component.
            g.translate(component.getX(), component.getY());
            ((VModelGUILineBorder)component.getBorder()).paintBorder(component, g, 
                               0,0, component.getSize().width, component.getSize().height);
            Rectangle clip = g.getClipRect();
            g.setClip(0, 0, component.getSize().width, component.getSize().height);
            component.draw(g); 
            g.setClip(clip);
            g.translate(-component.getX(), -component.getY());
       }                                              
       return image;   
    }                 
    /**
     * Overloads let int and double attribute values be compared; double results are truncated to
     * int.
     */
    public int max(int a, int b) { return Math.max(a,b); }
    public int max(double a, int b) { return (int)(Math.max(a,b));} 
    public int max(int a, double b) { return (int)(Math.max(a,b)); } 
    public int max(double a, double b) { return (int)(Math.max(a,b)); } 
    public int mode() { return mode;}
    /**
     * Stores the new mode and returns the previous one; PROBLEM_MODE hides the drawing area and
     * every other mode shows it.
     */
    public int mode(int value) 
    {
        int value_old = mode();
        mode = value;
        if (mode != PROBLEM_MODE) showDesktop(true);
        else showDesktop(false);
        return value_old;
    }    
    /**
     * Passes a fresh model image to the GUI's print progress window and shows it at step 0 of 1.
     */
    public void print()
    {
       gui.printprogress.image((VModelGUIPrintImage) makeModelImage());
       gui.printprogress.update(filename, 0, 1);
       gui.printprogress.show();
    }
    public void printPreview()
    {                      
        ((VModelGUIPrintImage) makeModelImage()).printPreview();    
    }
    /**
     * Cuts the name at its first dot: model.vmf with html gives model.html, but a.b.vmf gives
     * a.html. A name with no dot gets the extension appended.
     */
    public String replaceExtension(String filename,String extension) 
    {   
        if (filename.endsWith(extension)) return filename; 
        int i = filename.indexOf('.'); 
        if(i==-1) return filename + "." + extension;
        return filename.substring(0,i)+ "." + extension;
    } 
    /**
     * Puts the shared cascade point back at its starting position.
     */
    public static void resetInitialXY() 
    {   initialX = 10; initialY = 10; } 
    /**
     * Grows the model area to at least the content pane size, rounds it up to whole pages, gives
     * all four panels that size, fits every pane and viewport to the content pane, then resets the
     * scroll bar ranges.
     */
    public void reshapeshifter() 
    {           
            int PANESIZEY = PAGE_HEIGHT;
            int PANESIZEX = PAGE_WIDTH;            
            int newpanesx = 0;
            int newpanesy = 0;
            int h = container.getSize().height; 
            int w = container.getSize().width;                                  
            modelwidth = max(modelwidth,w);
            modelheight = max(modelheight,h);
            
            // round the model size up to whole pages
            if (Math.floor(modelheight/(double)PANESIZEY) != modelheight/(double)PANESIZEY) modelheight = (int) (1+Math.floor(modelheight/(double)PANESIZEY))*PANESIZEY;
            // Rounding example: if PAGE_WIDTH were 600, a width of 700 would become 1200, while a
            // width of exactly 1200 would stay unchanged.
            if (Math.floor(modelwidth/(double)PANESIZEX) != modelwidth/(double)PANESIZEX) modelwidth = (int) (1+Math.floor(modelwidth/(double)PANESIZEX))*PANESIZEX;
                      
            newpanesx = modelwidth;
            newpanesy = modelheight;
                                                   
            // Preferred size must equal the set size, or a later layout pass could shrink the
            // panel back.
            pjpane.setSize(newpanesx, newpanesy);
            pjpane.setPreferredSize(pjpane.getSize());
            pjpane.revalidate();                        
            grouppane.setSize(newpanesx, newpanesy);
            grouppane.setPreferredSize(grouppane.getSize());
            grouppane.revalidate();            
            arrowpane.setSize(newpanesx, newpanesy);
            arrowpane.setPreferredSize(arrowpane.getSize());
            arrowpane.revalidate();
            
            componentpane.setSize(newpanesx, newpanesy);
            componentpane.setPreferredSize(componentpane.getSize());
            componentpane.revalidate();
            
            // The outer panes and the viewports take the content pane size, which is the visible
            // window onto the larger panels.
            mainpane.setSize(w, h);
            mainpane.validate();
            scrollpanel.setSize(w, h);
            scrollpanel.validate();
            problempane.setSize(w, h);
            problempane.validate();
            pjview.reshape(0,0,w,h);
            pjview.validate();
            groupview.reshape(0,0,w,h);
            groupview.validate();
            arrowview.reshape(0,0,w,h);
            arrowview.validate();
            componentview.reshape(0,0,w,h);
            componentview.validate();
            // Reset after the views are resized, so the maximum scroll offset matches the new view
            // size.
            horizontal.setMaximum(modelwidth-componentview.getSize().width);	
            vertical.setMaximum(modelheight-componentview.getSize().height);
            horizontal.validate();
            vertical.validate();            
            validate();            
        }              
    /**
     * A model that has never been saved goes through the file dialog; after that it saves straight
     * to its stored FILE and PATH.
     */
    public int save() {return (save(savedOnce));}
    public int save(boolean always) {
        if (!always) {
            FileDialog filedialog = gui.filedialog;
            String label = "";
            String filename = "";
            String pathname = "";
            filedialog.setTitle("Save VModel File");
            filedialog.setFilenameFilter(gui.modelfilefilter);
            filedialog.setFile(this.filename);
            filedialog.setDirectory(this.pathname);
            filedialog.setMode(FileDialog.SAVE);
            filedialog.show(); 
            filename = filedialog.getFile();
            pathname = filedialog.getDirectory();        
            // Cancelling the dialog returns -1, which close treats as a reason to keep the frame
            // open.
            if (filename == null) {requestFocus(); return -1; }    
            // The chosen name becomes the frame label and the model's LABEL and FILE, with the vmf
            // extension added when missing.
            filename = addExtension(filename, "vmf");                  
            model.set("PATH", pathname);
            this.filename = filename;
            this.pathname = pathname;
            label = filename;
            this.label = label;
            model.set("LABEL", label);
            model.set("FILE", filename);
            model.set("PATH", pathname);
            VModelGUIOntologyEntity modelontology = gui.findOntology("MODEL");  
            // When a MODEL ontology exists, the saved file is added under it as a new node in the
            // ontology tree.
            if (modelontology != null) subtype(modelontology, filename);
        }              
        // savedOnce is held true only while savePrep runs and is then restored; it is set true for
        // good after the model has been written.
        boolean once = savedOnce;
        savedOnce = true;     
        savePrep();
        savedOnce = once;
        // savePrep must run first, because it copies the frame and component state into the
        // attributes that model.save() writes.
        model.save();
        dirty(false);  
        savedOnce = true;     
        // Stored in the model so that the constructor sets savedOnce again when this file is
        // reopened.
        model.set("SAVEDONCE", "TRUE");                       
        return 0;
    }
    /**
     * Always shows the file dialog, whatever savedOnce holds.
     */
    public void saveAs() {                              
        save(false);                
    }                  
    public void saveCML() 
    {           
        JOptionPane.showMessageDialog(gui, "Not Implemented.");    
    }              
    /**
     * Exports an HTML page with the model's label, description and the student's name, and writes
     * the model image as a JPEG in the same directory.
     */
    public void saveHTML() 
    {
        FileDialog filedialog = gui.filedialog; 
        String filename = "" ; 
        String pathname = "";
        filedialog.setTitle("Export HTML File");
        filedialog.setFile(replaceExtension(this.filename,"html"));
        filedialog.setDirectory(this.pathname);
        filedialog.setFilenameFilter(gui.htmlfilefilter);
        filedialog.setMode(FileDialog.SAVE);
        filedialog.show();     
        filename = filedialog.getFile();
        pathname = filedialog.getDirectory();
        if (filename == null) return;
        try {
            String html_filename = addExtension(filename,"html");
            // The image name is the HTML name with .jpg appended: model.html gives model.html.jpg,
            // which saveJPEG keeps because it already ends in jpg.
            String jpg_filename = addExtension(html_filename,"jpg");   
            // The file path is the dialog's directory joined directly with the file name.
            FileWriter fout = new FileWriter(pathname+html_filename);
            PrintWriter out = new PrintWriter(fout);    
            out.println("<!doctype html public \"-//w3c//dtd html 4.0 transitional//en\">");  
           out.println("<HTML>");
                out.println(" <HEAD>");
                out.println("  <META NAME=\"Author\" CONTENT=\""+system.student.getString("NAME")+"\">");
                out.println("  <META NAME=\"Description\" CONTENT=\""+model.get("DESCRIPTION")+"\">");
                out.println("  <META NAME=\"KeyWords\" CONTENT=\"VModel, QRG, Northwestern University\">");
                out.println("  <TITLE>VModel "+this.filename+"</TITLE>");
                out.println(" </HEAD>");
                out.println(" <BODY TEXT=\"#000000\" BGCOLOR=\"#A0B0C0\">");
                out.println("   <CENTER>");
                out.println("    The following VModel was built by "+system.student.getString("NAME")+"<BR>");                 
                out.println("    <IMG SRC=\""+jpg_filename+"\" ALT=\"Picture of a VModel design.\" BORDER=\"2\"><BR><BR>");                 
                out.println("   <TABLE WIDTH=\"50%\">");  
                out.println("    <TR><TD ALIGN=\"RIGHT\"><B>MODEL:</B></TD><TD>"+model.get("LABEL")+"</TD></TR>");                            
                out.println("    <TR><TD ALIGN=\"RIGHT\"><B>AUTHOR:</B></TD><TD> "+system.student.getString("NAME")+"</TD></TR>");
                out.println("    <TR><TD ALIGN=\"RIGHT\"><B>DESCRIPTION:</B></TD><TD><P ALIGN=\"JUSTIFY\">"+model.get("DESCRIPTION")+"</P></TD></TR>");  
                out.println("   </TABLE><BR><BR>");                 
                out.println("   </CENTER>");
            out.println(" </BODY>");
            out.close();
            fout.close();     
            // The image is written only after the HTML file has been closed.
            saveJPEG(jpg_filename, pathname);        
        }                    
        catch (Exception except) 
        {
            // Any exception while writing the page is logged and shown as an error dialog; an
            // IOException from the JPEG step is handled inside saveJPEG.
            system.debug("PREFERENCES", " Error: \n"+except);
            JOptionPane.showMessageDialog(gui, "Unable To Export HTML", "alert", JOptionPane.ERROR_MESSAGE);
        }             

     }
     public void saveJPEG() 
     {                   
         FileDialog filedialog = gui.filedialog;             
         String filename = ""; 
         String pathname = "";
         filedialog.setTitle("Export JPG File"); 
         filedialog.setFilenameFilter(gui.jpgfilefilter);       
         // The dialog suggests the model's file name with its extension replaced by jpg, in the
         // model's directory.
         filedialog.setFile(replaceExtension(this.filename,"jpg"));
         filedialog.setDirectory(this.pathname);
         filedialog.setFilenameFilter(gui.jpgfilefilter);
         filedialog.setMode(FileDialog.SAVE);
         filedialog.show(); 
         filename = filedialog.getFile(); 
         pathname = filedialog.getDirectory();  
         if (filename != null) saveJPEG(filename, pathname);        
         return;  
     }           
     /**
      * Renders the model image and writes it as a JPEG to pathname+filename, with jpg added when
      * missing; it also stores the directory in the model's PATH and in this frame.
      */
     public void saveJPEG(String filename, String pathname) 
     {
         Image image = null;
         // A null name, as from a cancelled dialog, writes nothing.
         if (filename == null) return;
         filename = addExtension(filename,"jpg"); 
         model.set("PATH", pathname);
         this.pathname = pathname;          
         image = makeModelImage();
          try 
          {
            File file = new File(pathname+filename);
            FileOutputStream fos = new FileOutputStream(file);
            // Encode the bufferedImage as a JPEG image and write it to the file.
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fos);
            JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam((BufferedImage) image);
            // Quality 1.0 is the encoder's highest setting.
            param.setQuality(1.0f, false);
            encoder.setJPEGEncodeParam(param);
            // The file is closed also when encoding fails.
            try { encoder.encode((BufferedImage) image); }
            finally { fos.close(); }
            system.debug("DEBUG", "HELLO");                        
         }
         catch (IOException e1) {
            // Write errors are reported on standard error and in an error dialog; the method then
            // returns normally.
            System.err.println("IOException in saveJPEG()");
            JOptionPane.showMessageDialog(gui, "Unable To Export JPEG", "alert", JOptionPane.ERROR_MESSAGE);
         }  
          return;        
     }                             
    /**
     * Copies the frame position and size, the panel size, the mode and the problem text into the
     * model attributes that the constructor reads back, then lets each component and the model
     * prepare their own state.
     */
    public void savePrep() {
       model.set("XOFFSET",String.valueOf(getX()));
       model.set("YOFFSET", String.valueOf(getY()));
       model.set("WIDTH", String.valueOf(getSize().width));
       model.set("HEIGHT", String.valueOf(getSize().height));
       model.set("MODELWIDTH",String.valueOf(componentpane.getSize().width));
       model.set("MODELHEIGHT", String.valueOf(componentpane.getSize().height));       
       model.set("MODEL_MODE", String.valueOf(mode));       
       // Double quotes in the problem text are saved as backquotes.
       model.set("PROBLEM_STATEMENT", problempane.getText().replace('\"','`'));
       for (int i=0; i<componentpane.getComponentCount(); i++)  
       ((VModelGUIEntity) componentpane.getComponent(i)).savePrep();
       model.savePrep();
    }                             
    /**
     * Selects every component and sets the flag, which refreshes the menus and toolbar.
     */
    public void selectAll() 
    {
       VModelGUIEntity component = null;
       for (int i=0; i<componentpane.getComponentCount(); i++)          
       {
            component = (VModelGUIEntity) componentpane.getComponent(i);
            component.selected(true);                       
       }
       hasSelectedComponents(true);
    }        
    //resizes and moves the internalframe to fit inside its parent
    public void shifter() 
    {
        int _x = getX();
        int _y = getY();
        int _w = getSize().width;
        int _h = getSize().height;
        int h = _h; 
        int w = _w;                                
        // Example: a frame 900 wide at x=300 in a desktop 800 wide is cut to 800 wide and moved to
        // x=0.
        if (w > getParent().getSize().width) w = getParent().getSize().width;
        if (h > getParent().getSize().height) h = getParent().getSize().height;
        // A negative position is moved to 0 first, and the frame is then pulled back by however
        // much it sticks out past the right or bottom edge.
        if (_x<0) _x = 0;
        if (_y<0) _y = 0;
        if (_x+w>getParent().getSize().width) _x-=_x+w-getParent().getSize().width;
        if (_y+h>getParent().getSize().height) _y-=_y+h-getParent().getSize().height;              
        reshape(_x,_y,w,h);
        getParent().repaint();
    } 
    /**
     * true puts the drawing area in the center with the problem statement as a strip on top; false
     * removes the drawing area and lets the problem statement fill the frame with its instructions
     * showing.
     */
    public void showDesktop(boolean input) 
    { 
        if (input)
        {   mainpane.add(scrollpanel,BorderLayout.CENTER);
            // Removing and adding again moves the problem panel into the BorderLayout region this
            // mode needs.
            mainpane.remove(problempane);
            mainpane.add(problempane, BorderLayout.NORTH);
            problempane.showWidgets(input); }
        else
        {   mainpane.remove(scrollpanel); 
            mainpane.remove(problempane);
            mainpane.add(problempane, BorderLayout.CENTER); 
            problempane.showWidgets(input); }
        // Adding and removing children changes the layout, so the panes are resized and validated
        // again.
        reshapeshifter();
        return;
    }           
    /**
     * Adds or removes the problem strip above the drawing area without changing the mode.
     */
    public void showProblemStatement(boolean input)
    {   
        if (input) mainpane.add(problempane, BorderLayout.NORTH); 
        else mainpane.remove(problempane); 
        reshapeshifter();
        return;
    }           
    /**
     * Adds a child node under the given ontology that copies this model's attributes and is named
     * after the frame's file, then reloads and expands the tree and restores the previous
     * selection.
     */
    public void subtype(VModelGUIOntologyEntity ontParent, String value) {
    	VModelOntologyModel ontModel = 
    	    new VModelOntologyModel(gui.system, ontParent.entity);
        ontModel.copyAttributes(model);
        ontModel.set("TYPE", filename);
        ontModel.set("LABEL", filename);
        // The inheritance chain of the new node is set to the fixed value MODEL null.
        ontModel.set("INHERITANCECHAIN", "MODEL null");
        ontModel.set("FILE", filename);
        ontModel.set("PATH", model.get("PATH"));        
        VModelGUIOntologyEntity ontEntity = 
            new VModelGUIOntologyEntity(ontModel);        
        ontParent.add(ontEntity);
        ((DefaultTreeModel) gui.tree.getModel()).reload();
        gui.expandTree(gui.tree);
        
        System.out.println("tree:"+ gui.tree);
        System.out.println("selectedontology:"+ selectedontology);
        if (selectedontology != null) gui.tree.setSelectionPath(selectedontology.treepath);
    }      
    /**
     * Moves the cascade point 20 pixels each way and, once it passes the given frame size, wraps
     * it by subtracting that size: with width 400, x 390 becomes 410 and then 10.
     */
    public static void updateInitialXY(int _width, int _height) 
    { 
       initialX+=20;
       if (initialX > _width) initialX += -_width;
       initialY+=20; 
       if (initialY > _height) initialY += -_height;
    } 
    public int view() {return view;}
    /**
     * Shows only the components of the given view mode, or all of them with VIEWALL. Every
     * component is deactivated first and matching ones are then activated. A matching relationship
     * also activates both of its ends, even when they belong to another mode.
     */
    public int view(int value) 
    {
        VModelGUIEntity component = null;       
        view = value;
        deselectAll();
        for (int i=0; i<componentpane.getComponentCount(); i++)             
        {
            component = (VModelGUIEntity) componentpane.getComponent(i);                    
            component.active(false);
        }
        for (int i=0; i<componentpane.getComponentCount(); i++)  
        {
            component = (VModelGUIEntity) componentpane.getComponent(i);                                 
            if (component instanceof VModelGUIEntityRelationshp) 
            {
                if ((value==VIEWALL) | (value==component.mode)) 
                {
                component.active(true);
                component.start.active(true);
                component.end.active(true); 
                }                
            }
            else if ((value==VIEWALL) | (value==component.mode)) component.active(true);
        }
        repaint();
        return value;
   }
    /**
     * Inner class, so it reads the frame's scroll bars and viewports directly.
     */
    protected class ScrollBarEventHandler implements AdjustmentListener
    {
        public VModelGUIModel frame = null;
        ScrollBarEventHandler(VModelGUIModel _frame) {frame = _frame;}
        public void adjustmentValueChanged(AdjustmentEvent e) 
        {
            int startx = 0;
            int starty = 0;            
            // Both bar values are read on every event, so a change on either axis moves all four
            // viewports to the same point.
            if ((e.getSource() == horizontal) || (e.getSource() == vertical)) 
            {
                startx = horizontal.getValue();
		starty = vertical.getValue();
                pjview.setViewPosition(new Point(startx, starty)); 
                groupview.setViewPosition(new Point(startx, starty)); 
                arrowview.setViewPosition(new Point(startx, starty));
                componentview.setViewPosition(new Point(startx, starty));  
            }
            return;
	}
    }
    /**
     * Drag handling on the component panel: it scrolls the view to follow the pointer and updates
     * the end point of the rubber band.
     */
    public static class ComponentPaneMouseMotionListener extends MouseMotionAdapter 
    {
        private VModelGUIModel outer = null;
        VModelGUIModel component = null;
        public ComponentPaneMouseMotionListener(VModelGUIModel _outer, VModelGUIModel onecomponent) 
        {
            outer = _outer;
            component = onecomponent;
        }
        public void mouseDragged(MouseEvent e) 
        {     
            JComponentPanel pane = (JComponentPanel) e.getSource();       
            int startx = 0;
            int starty = 0;
            int targetx = 0;
            int targety = 0;
            Point p = e.getPoint();                     
            int x = p.x;
            int y = p.y;
            // The view's current offset comes from the scroll bars; the thickness of each bar is
            // taken off the visible area, so the pointer is treated as hidden once it is under a
            // bar.
            startx = component.horizontal.getValue();
            starty = component.vertical.getValue();
            int hheight = component.horizontal.getSize().height;
            int vwidth = component.vertical.getSize().width;
            
            // scroll the view so the dragged point stays visible
            targetx = startx;
            targety = starty;
            // Past the right or bottom edge the view moves just far enough to reveal the pointer:
            // offset 0, view width 600, bar width 16 and x=700 give targetx 116.
            if (x>startx+component.componentview.getSize().width-vwidth) targetx = startx+x-(startx+component.componentview.getSize().width-vwidth);
            if (y>starty+component.componentview.getSize().height-hheight) targety = starty+y-(starty+component.componentview.getSize().height-hheight);                                 
            // Past the left or top edge the view jumps so the pointer sits on that edge.
            if (x<startx) targetx = x; 
            if (y<starty) targety = y;
            if (targetx < 0) targetx = 0; 
            if (targety < 0) targety = 0; 
                                                          
            // The offset is capped at the model size minus the view size and the bar thickness, so
            // scrolling never goes past the end of the drawing area.
            if (targetx>(component.modelwidth-component.componentview.getSize().width-vwidth)) 
            targetx=component.modelwidth-component.componentview.getSize().width-vwidth; 
            if (targety>(component.modelheight-component.componentview.getSize().height-hheight)) 
            targety=component.modelheight-component.componentview.getSize().height-hheight; 
            
            // Setting the values fires the adjustment handler, which moves all four viewports.
            component.horizontal.setValue(targetx);
            component.vertical.setValue(targety); 
                
            pane.dragx = x;
            pane.dragy = y;                                                            
            // The dragging flag makes paint draw the rubber band and makes mouseReleased select
            // the dragged area.
            pane.dragging = true;  
            pane.repaint();           
            return;                                                 
   }                 
}    
}
////////////////////////////////////////////////////////////
/////////////////      VModel Model Frame ////////////////////////
////////////////////////////////////////////////////////////
