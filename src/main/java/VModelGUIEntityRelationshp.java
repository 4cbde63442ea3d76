/*
 * Draws a relationship box on the model canvas: a coloured inside panel holding the type label and
 * link-point icons, flanked by a start port and an end port whose arrow icons and sides depend on
 * the entity's ORIENTATION and DIRECTIONAL attributes. The constructor calls initializeEntity,
 * which builds the panel tree and then calls orientation(String) to place the ports and size the
 * component. Rotation and subtyping call orientation(String) directly, and reversal reaches it
 * through rotate180 on the replacement box. The entity's attribute map is the shared state:
 * ORIENTATION is read from and written to it, so orientation() always returns the last value
 * stored. draw() paints the nested panels by hand into a supplied Graphics.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultTreeModel;

public class VModelGUIEntityRelationshp extends VModelGUIEntity
{
  /**
   * Arrow icons for the two ends; orientation(String) sets their images and puts them on opposite
   * sides of outsidepanel.
   */
  public JLabel    startport = null;
  public JLabel    endport   = null;
  public JLabel    typelabel = null;
  /**
   * Central panel holding typelabel and links; activate and deactivate recolour it in the entity
   * colour or grey.
   */
  public JPanel    insidepanel  = null;
  public JPanel    outsidepanel = null;
  public JPanel    startpanel   = null;
  public JPanel    endpanel     = null;
  /**
   * Holds one 16x16 icon label for each link kind the entity allows.
   */
  public JPanel    links        = null;
  /**
   * Recomputed by orientation(String) from the panels' preferred sizes; 100 x 50 only holds until
   * that first call.
   */
  public int       width     = 100;
  public int       height    = 50;

  // Context menus
  public JMenuItem popupmenuRotateCounterClockwise = null;
  public JMenuItem popupmenuRotateClockwise    = null;
  public JMenuItem popupmenuRotate180          = null;
  public JMenuItem popupmenuReverse            = null;

  /**
   * A menu item that carries a relationship component in its public data field alongside its
   * label.
   */
  public static class VMenuItem extends JMenuItem
  {
    private final VModelGUIEntityRelationshp owner;
    public VModelGUIEntityRelationshp data;
    public VMenuItem(VModelGUIEntityRelationshp owner, VModelGUIEntityRelationshp entity,String label)
    {
      super(label);
      this.owner = owner;
      this.data = entity;
    }
  }

  /**
   * The component stays transparent so that only its inner panels and border show; all child
   * panels exist once initializeEntity returns.
   */
  public VModelGUIEntityRelationshp(VModelGUI guiframe,VModelEntity entity,VModelGUIModel model,
                             int xcoordinate,int ycoordinate,Color color)
  {
    super(guiframe,entity,model,xcoordinate,ycoordinate,color);
    setOpaque(false);
    initializeEntity(xcoordinate,ycoordinate);
    // Enabled when the model's view equals this entity's mode or shows everything.
    active( (model.view() == mode) || (model.view() == VIEWALL));
    addMouseListener (new EntityMouseListener   (this,this));
    addMouseMotionListener (new EntityMouseMotionListener(this,this));
    addKeyListener (guiframe);

    // After adding itself, the canvas is laid out, validated and repainted so the new box appears
    // at once.
    canvas.add(this);
    doLayout();
    canvas.validate();
    canvas.repaint();
    model.validate();
  }

  /**
   * Uses the entity colour for the border and the inside panel; deactivate applies the same scheme
   * in GREY. The border gets isAttribute, which selects rounded corners.
   */
  public void activate()
  {
    setBackground (Color.white);
    setForeground (Color.black);
    setBorder (new VModelGUILineBorder (color, 1, this.isAttribute));
    setEnabled (true);
    insidepanel.setBorder (new LineBorder (color,2));
    insidepanel.setBackground (color);
    insidepanel.setForeground (Color.white);
  }

  public void deactivate()
  {
    setBackground (Color.white);
    setForeground (VModelConstants.GREY);
    setBorder (new VModelGUILineBorder (VModelConstants.GREY, 1, this.isAttribute));
    setEnabled (false);
    insidepanel.setBorder (new LineBorder (VModelConstants.GREY,2));
    insidepanel.setBackground (VModelConstants.GREY);
    insidepanel.setForeground (Color.white);
  }

  /**
   * Translates the origin step by step into each nested child and undoes every translation in
   * reverse order, so gc ends where it started. For example, a start port at (3,2) in startpanel
   * at (0,10) in outsidepanel at (5,5) is painted with the origin shifted by (8,17). Opacity is
   * switched on only while painting.
   */
  public void draw(Graphics gc)
  {
    Rectangle c;

    c=new Rectangle(0,0,0,0);
    setOpaque(true);

    gc.translate(outsidepanel.getX(),outsidepanel.getY());
      gc.translate(startpanel.getX(),startpanel.getY());
        gc.translate(startport.getX(),startport.getY());
          startport.paint(gc);
        gc.translate(-startport.getX(),-startport.getY());
      gc.translate(-startpanel.getX(),-startpanel.getY());

      gc.translate(endpanel.getX(),endpanel.getY());
        gc.translate(endport.getX(),endport.getY());
          endport.paint(gc);
        gc.translate(-endport.getX(),-endport.getY());
      gc.translate(-endpanel.getX(),-endpanel.getY());

      gc.translate(insidepanel.getX(),insidepanel.getY());
        // restrict painting to the inside panel, then restore the previous clip area
        c=gc.getClipRect();
        // Clip to the inside panel so its paint cannot spill onto the ports; the saved clip is
        // restored straight after.
        gc.setClip(0,0,insidepanel.getWidth(),insidepanel.getHeight());
          insidepanel.paint(gc);
        gc.setClip(c);
      gc.translate(-insidepanel.getX(),-insidepanel.getY());

    gc.translate(-outsidepanel.getX(),-outsidepanel.getY());

    setOpaque(false);

  }

  public void initializeEntity(int xcoordinate,int ycoordinate)
  {
    // first initialize the panel in which members of the entity will be placed
    setLayout    (new GridLayout(1,1));

    // Defaults are stored when the attributes are absent, so the casts and equalsIgnoreCase calls
    // in orientation(String) find a value.
    if (entity.get("DIRECTIONAL")== null ) entity.set("DIRECTIONAL","FALSE");
    if (entity.get("ORIENTATION")== null) entity.set("ORIENTATION","EAST");

    startpanel = new JPanel(new FlowLayout());
    startpanel.setOpaque(false);

    endpanel   = new JPanel(new FlowLayout());
    endpanel.setOpaque(false);

    insidepanel   = new JPanel(new BorderLayout());
    insidepanel.setOpaque(true);

    outsidepanel = new JPanel(new BorderLayout());
    outsidepanel.setOpaque(false);

    links        = new JPanel(new FlowLayout());
    links.setOpaque(false);

    // Display link points for the allowed input and output types
    JLabel lbl               = null;
    ImageIcon imageIcon      = null;
    boolean isModOntGuiEnt = entity.getBoolean("MOD-ELEMENT");

    // Kinds are matched by substring in the uppercased lists, so a kind name appearing anywhere in
    // either list counts.
    String allowedInputs =  entity.getString("ALLOWED-INPUTS").toUpperCase();
    String allowedOutputs = entity.getString("ALLOWED-OUTPUTS").toUpperCase();
    if (isModOntGuiEnt) {

      // For each of the four link kinds, the icon shows both directions if the kind is in the
      // inputs and the outputs, "up" if only in the inputs, and "down" if only in the outputs. The
      // blocks differ only in the kind name and the colour prefix of the image, and each label
      // gets a LinkListener.
      if ( (allowedInputs.indexOf("RELATOR")>=0) || (allowedOutputs.indexOf("RELATOR")>=0) ) {
        if (allowedInputs.indexOf("RELATOR")>=0) {
          if (allowedOutputs.indexOf("RELATOR") >= 0) {
            imageIcon = gui.getImage("black-both.gif");
          } else { // One-way relationship (just an arrow pointing up)
            imageIcon = gui.getImage("black-up.gif");
          }
        } else { // One-way relationship (just an arrow pointing down)
          imageIcon = gui.getImage("black-down.gif");
        }
        lbl = new JLabel(imageIcon);
        lbl.setSize(16,16);
        lbl.setBorder (new LineBorder(color,2));
        lbl.addMouseListener(new LinkListener  (this,this));
        links.add(lbl);
      } // end if - relator

      if ( (allowedInputs.indexOf("QUANTITY-RELATIONSHIP")>=0) || (allowedOutputs.indexOf("QUANTITY-RELATIONSHIP")>=0) ) {
        if (allowedInputs.indexOf("QUANTITY-RELATIONSHIP")>=0) {
          if (allowedOutputs.indexOf("QUANTITY-RELATIONSHIP") >= 0) {
            imageIcon = gui.getImage("blue-both.gif");
          } else { // One-way relationship (just an arrow pointing up)
            imageIcon = gui.getImage("blue-up.gif");
          }
        } else { // One-way relationship (just an arrow pointing down)
          imageIcon = gui.getImage("blue-down.gif");
        }
        lbl = new JLabel(imageIcon);
        lbl.setSize(16,16);
        lbl.setBorder (new LineBorder(color,2));
        lbl.addMouseListener(new LinkListener  (this,this));
        links.add(lbl);
      } // end if - quantity relationship

      if ( (allowedInputs.indexOf("DESCRIBER")>=0) || (allowedOutputs.indexOf("DESCRIBER")>=0) ) {
        if (allowedInputs.indexOf("DESCRIBER")>=0) {
          if (allowedOutputs.indexOf("DESCRIBER") >= 0) {
            imageIcon = gui.getImage("turq-both.gif");
          } else { // One-way relationship (just an arrow pointing up)
            imageIcon = gui.getImage("turq-up.gif");
          }
        } else { // One-way relationship (just an arrow pointing down)
          imageIcon = gui.getImage("turq-down.gif");
        }
        lbl = new JLabel(imageIcon);
        lbl.setSize(16,16);
        lbl.setBorder (new LineBorder(color,2));
        lbl.addMouseListener(new LinkListener  (this,this));
        links.add(lbl);
      } // end if - describer

      if ( (allowedInputs.indexOf("CONTROLLER")>=0) || (allowedOutputs.indexOf("CONTROLLER")>=0) ) {
        if (allowedInputs.indexOf("CONTROLLER")>=0) {
          if (allowedOutputs.indexOf("CONTROLLER") >= 0) {
            imageIcon = gui.getImage("dkred-both.gif");
          } else { // One-way relationship (just an arrow pointing up)
            imageIcon = gui.getImage("dkred-up.gif");
          }
        } else { // One-way relationship (just an arrow pointing down)
          imageIcon = gui.getImage("dkred-down.gif");
        }
        lbl = new JLabel(imageIcon);
        lbl.setSize(16,16);
        lbl.setBorder (new LineBorder(color,2));
        lbl.addMouseListener(new LinkListener  (this,this));
        links.add(lbl);
      } // end if - controller

    } // end if (model ontology entity)

    // White text on the entity colour, showing the entity's label.
    typelabel = new JLabel(label);
    typelabel.setVisible (true );
    typelabel.setForeground (Color.white );
    typelabel.setBackground (color );

    startport    = new JLabel();
    endport      = new JLabel();

    startpanel.add(startport);
    endpanel.add(endport);

    outsidepanel.add(insidepanel,"Center");
    // These North and South placements are replaced when orientation(String) runs; EAST and WEST
    // re-add the panels at the sides, which moves them in the BorderLayout.
    outsidepanel.add(startpanel,"North");
    outsidepanel.add(endpanel,"South");

    insidepanel.add(typelabel,"Center");
    insidepanel.add(links,"East");

    add(outsidepanel);

    // Must run after the ports and panels exist, because it sets their icons and reads their
    // preferred sizes.
    orientation( ((String)entity.get("ORIENTATION")) );
    active( (modelframe.view() == mode) || (modelframe.view() == VIEWALL));

    popupmenu.addSeparator();
    // reverse direction ---------------------------------------------------------------
    popupmenuReverse = new JMenuItem("Reverse") ;
    popupmenuReverse.addActionListener (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          reverseDirection();
        }
      }
    );
    popupmenu.add(popupmenuReverse);
    popupmenuReverse.setEnabled(false);
    // rotate CounterClockwise 90 ------------------------------------------------------
    popupmenu.addSeparator();
    popupmenuRotateCounterClockwise = new JMenuItem("Twist") ;
    popupmenuRotateCounterClockwise.addActionListener (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          rotateCounterClockwise();
        }
      }
    );
    popupmenu.add(popupmenuRotateCounterClockwise);
    // rotate 180 degrees --------------------------------------------------------------
    popupmenuRotate180 = new JMenuItem("Flip") ;
    popupmenuRotate180.addActionListener (
      new ActionListener()
      {
       public void actionPerformed(ActionEvent event)
       {
         rotate180();
       }
      }
     );
    popupmenu.add(popupmenuRotate180);
	  // end ----------------------------------------------------------------------------
  }

  // orientation ---------------------------------------------------------------------------
  public String  orientation() { return (String) entity.get("ORIENTATION"); }
  /**
   * Icons follow the mode: EXPLAIN gives blue, JUSTIFY gives pink, anything else gives black. The
   * end port points the way the orientation names. The start port points the same way when
   * DIRECTIONAL is not FALSE, and the opposite way when it is FALSE, giving a two-headed arrow.
   * For example, EAST with FALSE gives a left arrow at the start and a right arrow at the end. An
   * unrecognised string changes no icon or layout, but the size is still set from the current
   * width and height and the string is stored.
   */
  public String  orientation(String orientation)
  {
    if (orientation.equalsIgnoreCase("EAST")) {
         if ( ((String)entity.get("DIRECTIONAL")).equalsIgnoreCase("FALSE") ) {
           if      (mode == EXPLAIN)  startport.setIcon(gui.blueleftarrow);
           else if (mode == JUSTIFY)  startport.setIcon(gui.pinkleftarrow);
           else                 startport.setIcon(gui.blackleftarrow);
         } else {
           if      (mode == EXPLAIN)  startport.setIcon(gui.bluerightarrow);
           else if (mode == JUSTIFY)  startport.setIcon(gui.pinkrightarrow);
           else                 startport.setIcon(gui.blackrightarrow);
         }
         if      (mode == EXPLAIN)  endport.setIcon(gui.bluerightarrow);
         else if (mode == JUSTIFY)  endport.setIcon(gui.pinkrightarrow);
         else                 endport.setIcon(gui.blackrightarrow);

         // EAST puts the start on the left and the end on the right, so the box reads left to
         // right; WEST mirrors this.
         outsidepanel.add (startpanel,"West");
         outsidepanel.add (endpanel,"East");

         // Validating first makes the preferred sizes read below reflect the new icons.
         startport.validate();
         endport.validate();
         startpanel.validate();
         endpanel.validate();
         insidepanel.validate();
         outsidepanel.validate();
         this.validate();

         // Width adds the three panels side by side plus 20, and height has a floor of 30. For
         // example, panels of 60, 20 and 20 give 120, and an outside height of 18 gives max(26,30)
         // = 30.
         this.width=insidepanel.getPreferredSize().width + startpanel.getPreferredSize().width + endpanel.getPreferredSize().width + 20 ;
         this.height= Math.max(outsidepanel.getPreferredSize().height+8,30);
    } else if (orientation.equalsIgnoreCase("WEST")) {
         if ( ((String)entity.get("DIRECTIONAL")).equalsIgnoreCase("FALSE") ) {
           if      (mode == EXPLAIN)  startport.setIcon(gui.bluerightarrow);
           else if (mode == JUSTIFY)  startport.setIcon(gui.pinkrightarrow);
           else                 startport.setIcon(gui.blackrightarrow);
         } else {
           if      (mode == EXPLAIN)  startport.setIcon(gui.blueleftarrow);
           else if (mode == JUSTIFY)  startport.setIcon(gui.pinkleftarrow);
           else                 startport.setIcon(gui.blackleftarrow);
         }
         if      (mode == EXPLAIN)  endport.setIcon(gui.blueleftarrow);
         else if (mode == JUSTIFY)  endport.setIcon(gui.pinkleftarrow);
         else                 endport.setIcon(gui.blackleftarrow);

         outsidepanel.add (startpanel,"East");
         outsidepanel.add (endpanel,"West");

         startport.validate();
         endport.validate();
         startpanel.validate();
         endpanel.validate();
         insidepanel.validate();
         outsidepanel.validate();
         this.validate();

         this.width=insidepanel.getPreferredSize().width + startpanel.getPreferredSize().width + endpanel.getPreferredSize().width + 20 ;
         this.height=Math.max(outsidepanel.getPreferredSize().height+8,30);
    } else if (orientation.equalsIgnoreCase("NORTH")) {
         if ( ((String)entity.get("DIRECTIONAL")).equalsIgnoreCase("FALSE") ) {
           if      (mode == EXPLAIN)  startport.setIcon(gui.bluedownarrow);
           else if (mode == JUSTIFY)  startport.setIcon(gui.pinkdownarrow);
           else                 startport.setIcon(gui.blackdownarrow);
         } else {
           if      (mode == EXPLAIN)  startport.setIcon(gui.blueuparrow);
           else if (mode == JUSTIFY)  startport.setIcon(gui.pinkuparrow);
           else                 startport.setIcon(gui.blackuparrow);
         }
         if      (mode == EXPLAIN) endport.setIcon(gui.blueuparrow);
         else if (mode == JUSTIFY) endport.setIcon(gui.pinkuparrow);
         else                endport.setIcon(gui.blackuparrow);

         outsidepanel.add (startpanel,"South");
         outsidepanel.add (endpanel,"North");
         startport.validate();
         endport.validate();
         startpanel.validate();
         endpanel.validate();
         insidepanel.validate();
         outsidepanel.validate();
         this.validate();

         // With the ports stacked above and below, the width comes from the inside panel alone,
         // and the height has no minimum.
         this.width=insidepanel.getPreferredSize().width+20 ;
         this.height=outsidepanel.getPreferredSize().height+8 ;
    } else if (orientation.equalsIgnoreCase("SOUTH")) {
         if ( ((String)entity.get("DIRECTIONAL")).equalsIgnoreCase("FALSE") ) {
           if      (mode == EXPLAIN)  startport.setIcon(gui.blueuparrow);
           else if (mode == JUSTIFY)  startport.setIcon(gui.pinkuparrow);
           else                 startport.setIcon(gui.blackuparrow);
         } else {
           if      (mode == EXPLAIN)  startport.setIcon(gui.bluedownarrow);
           else if (mode == JUSTIFY)  startport.setIcon(gui.pinkdownarrow);
           else                 startport.setIcon(gui.blackdownarrow);
         }
         if      (mode == EXPLAIN) endport.setIcon(gui.bluedownarrow );
         else if (mode == JUSTIFY) endport.setIcon(gui.pinkdownarrow );
         else                endport.setIcon(gui.blackdownarrow );


         outsidepanel.add (startpanel,"North");
         outsidepanel.add (endpanel,"South");
         startport.validate();
         endport.validate();
         startpanel.validate();
         endpanel.validate();
         insidepanel.validate();
         outsidepanel.validate();
         this.validate();

         this.width=insidepanel.getPreferredSize().width+20;
         this.height=outsidepanel.getPreferredSize().height+8;
    }
    // The preferred size is pinned to the computed size so that layout managers keep it.
    this.setSize (width, height);
    this.setPreferredSize (this.getSize());
    entity.set("ORIENTATION",orientation);

    startport.validate();
    endport.validate();
    insidepanel.validate();
    outsidepanel.validate();
    this.validate();
    modelframe.repaint();
    return orientation;
  }

  /**
   * savePrep runs before this component is deleted. A replacement is then built with the end and
   * start swapped and flipped 180 degrees so its arrows face the swapped ends, and the model is
   * marked as changed.
   */
  public void reverseDirection()
  {
    VModelGUIEntityRelationshp copy  = null;

    savePrep();
    delete();

    copy = (VModelGUIEntityRelationshp)modelframe.makeGUIRelationship(entity,end,start);
    copy.rotate180();
    modelframe.dirty(true);
  }

  /**
   * Maps each direction to its opposite. Any other stored value is left unchanged, but the model
   * is still marked dirty.
   */
  public void rotate180()
  {
    if (orientation().equalsIgnoreCase("EAST"))
    {
      orientation("WEST");
    }

    else if (orientation().equalsIgnoreCase("WEST"))
    {
      orientation("EAST");
    }

    else if (orientation().equalsIgnoreCase("NORTH"))
    {
      orientation("SOUTH");
    }

    else if (orientation().equalsIgnoreCase("SOUTH"))
    {
      orientation("NORTH");
    }
    modelframe.dirty(true);
  }

  public void rotateClockwise()
  {
    // Clockwise cycle: EAST to SOUTH to WEST to NORTH to EAST.
    if (orientation().equalsIgnoreCase("EAST"))
    {
      orientation("SOUTH");
    }

    else if (orientation().equalsIgnoreCase("WEST"))
    {
      orientation("NORTH");
    }

    else if (orientation().equalsIgnoreCase("NORTH"))
    {
      orientation("EAST");
    }

    else if (orientation().equalsIgnoreCase("SOUTH"))
    {
      orientation("WEST");
    }
    modelframe.dirty(true);
  }

  public void rotateCounterClockwise()
  {
    // Counterclockwise cycle: EAST to NORTH to WEST to SOUTH to EAST.
    if (orientation().equalsIgnoreCase("EAST"))
    {
      orientation("NORTH");
    }

    else if (orientation().equalsIgnoreCase("WEST"))
    {
      orientation("SOUTH");
    }

    else if (orientation().equalsIgnoreCase("NORTH"))
    {
      orientation("WEST");
    }

    else if (orientation().equalsIgnoreCase("SOUTH"))
    {
      orientation("EAST");
    }
    modelframe.dirty(true);
  }

  // Miscelaneous Contect Menu Items -------------------------------------------------------
  public void subtype()
  {
    VModelOntologyEntity newentity = null;
    VModelGUIOntologyEntity newontologyentity = null;

    selectOne();
    String str = (String) this.entity.get("LABEL");
    if (str == null) str = "";
    // The default name is the label with spaces turned into hyphens, e.g. "part of" becomes
    // "part-of"; a missing label gives an empty default.
    String defaultTypeName = str.trim().replace(' ','-');

    String typename = (String)JOptionPane.showInputDialog(gui, "What is the new type?", "Create A New Object Type", JOptionPane.PLAIN_MESSAGE, VModelGUIEntity.wizardimage, null, defaultTypeName);
    // A cancelled dialog returns null and nothing changes.
    if (typename!=null) {
      typename = typename.trim().replace(' ','-');
      // The new ontology entity's class matches the kind of this entity; the fallback is the plain
      // ontology entity.
      if (this.entity instanceof VModelEntityObject     ) newentity = new VModelOntologyObject     (gui.system,ontology.entity);
      else if (this.entity instanceof VModelEntityRelationship) newentity = new VModelOntologyRelationship(gui.system,ontology.entity);
      else if (this.entity instanceof VModelEntityGroup       ) newentity = new VModelOntologyGroup       (gui.system,ontology.entity);
      else if (this.entity instanceof VModelEntityModel       ) newentity = new VModelOntologyModel       (gui.system,ontology.entity);
      else newentity = new VModelOntologyEntity (gui.system,ontology.entity);
      newentity.copyAttributes(this.entity);
      newentity.set("LABEL", typename);
      newentity.set("TYPE", typename);
      this.entity.set("TYPE", typename);
      this.type = typename;
      this.typelabel.setText(typename);
      // Both chains become the new type name followed by this entity's previous chain, since that
      // chain is read again before it is overwritten.
      newentity.set("INHERITANCECHAIN",type+" "+this.entity.get("INHERITANCECHAIN"));
      this.entity.set("INHERITANCECHAIN",type+" "+this.entity.get("INHERITANCECHAIN"));
      if (this instanceof VModelGUIEntityRelationshp) newontologyentity = new VModelGUIOntologyEntity(newentity);
      else    newontologyentity = new VModelGUIOntologyEntity(newentity);
      ontology.add(newontologyentity);
      ((DefaultTreeModel)gui.tree.getModel()).reload();
      gui.expandTree(gui.tree);
      if (modelframe.selectedontology != null) gui.tree.setSelectionPath(modelframe.selectedontology.treepath);
      // Re-applying the current orientation recomputes the size after the type label text has
      // changed.
      orientation(orientation());
    }

  }
  // end of Context-sensitive popup menus ---------------------------------------------------------

  public String toString ()
  {
    return("VModelGUIEntityRelationshp Label="+label+" startport="+startport);
  }
}
