/*
 * Shows one model element as a Swing panel on a model frame's component pane. The panel has an
 * editable label field on top, and below it a type label and link icons. The constructor works out
 * the element's mode (describe, explain or justify) from its VIEW attribute or its colour, and its
 * attribute and group flags from the inheritance chain. Except for relationship panels, it then
 * builds the widgets, sets the active styling to match the frame's view, attaches listeners and
 * adds itself to the canvas. The nested listeners handle selection, the popup menu, two-click
 * linking through the frame's linkstart, and dragging every selected panel together, which can
 * grow the model area. The connections vector is kept on both ends of each link: delete unhooks
 * both sides, the drawing methods trace lines along it, and savePrep writes it out as IDs. The
 * static growondragflag is shared by every panel: a drag clears it and a mouse release sets it
 * again.
 */
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultTreeModel;

/**
 * One node on the model canvas. It ties a VModelEntity's attributes to a bordered panel, and it
 * keeps links to the other panels it is connected to.
 */
public class VModelGUIEntity extends JPanel implements VModelConstants {

    public VModelGUI gui = null;
    public VModel system = null;
    public JDesktopPane desktop = null;
    public Container container = null;
    public Component glasspane = null;
    public JLayeredPane layeredpane = null;
    /**
     * The entity's model, copied from entity.model at construction.
     */
    public VModelEntityModel model = null;

    public static int initialX = 10;
    public static int initialY = 10;

    /**
     * The frame's componentpane, which holds this panel and its peers. delinkpoint and
     * mouseReleased cast every child of it to VModelGUIEntity.
     */
    public Container canvas = null;
    public JScrollPane scrollpane = null;

    public Color color = null;

    public JTextField top = null;
    public JLabel bottom = null;
    public JPanel toppanel = null;
    public JPanel bottompanel = null;

    /**
     * True when the panel's mode matches the frame's view. Inactive panels are greyed, ignore
     * clicks and drags, and draw their connection lines in grey.
     */
    public boolean active = false;
    public VModelEntity entity = null;
    public boolean selected = false;

    /**
     * True only on the panel that began a pending two-click link.
     */
    public boolean linkpoint = false;

    /**
     * Canvas coordinates of the last mouse press on this panel. They stay -1 until the first press
     * and are then moved along by each drag step.
     */
    public int clickX = -1;
    public int clickY = -1;

    /**
     * Hold the last link icon built by initializeEntity. Each allowed link kind replaces them, so
     * only the final icon stays referenced here.
     */
    public Icon chain = null;
    public JLabel left = null;

    public VModelGUIModel modelframe = null;

    public boolean isAttribute = false;

    public String inheritancechain = "";
    public String type = "";

    public boolean isGroup = false;

    public String label = "";

    /**
     * One of DESCRIBE, EXPLAIN or JUSTIFY. It is compared with the frame's view to decide whether
     * the panel is active.
     */
    public int mode = 0;

    /**
     * Endpoints used when this panel is a relationship. delete and the line-drawing methods
     * compare peers against them.
     */
    public VModelGUIEntity start = null;
    public VModelGUIEntity end = null;

    /**
     * Peer panels linked to this one. Each link is expected to appear in both panels' vectors,
     * because delete removes this panel from every peer's vector.
     */
    public Vector connections = null;

    public Vector inputs = null;
    public Vector outputs = null;
    public Vector groups = null;

    public JPopupMenu popupmenu = null;
    public JMenuItem popupmenuDescription = null;
    public JMenuItem popupmenuAnnotate = null;
    public JMenuItem popupmenuHelp = null;
    public JMenuItem popupmenuSubType = null;

    public JPanel linkpanel = null;

    public VModelGUIOntologyEntity ontology = null;

    /**
     * Shared dialog icon. Each new panel overwrites it with gui.wizardimage.
     */
    public static ImageIcon wizardimage = null;

    /**
     * While true, a drag past the right or bottom edge grows the model area instead of clamping.
     * It is cleared after one growth and set again on mouse release.
     */
    public static boolean growondragflag = true;

public
VModelGUIEntity(
    VModelGUI gui,
    VModelEntity entity,
    VModelGUIModel modelframe,
    int x,
    int y,
    Color color) {

    super(new BorderLayout());

    this.gui = gui;
    this.system = gui.system;
    this.canvas = modelframe.componentpane;

    this.entity = entity;
    this.color = color;
    this.model = entity.model;
    this.modelframe = modelframe;

    this.setLocation(x, y);

    wizardimage = gui.wizardimage;

    this.setVisible(true);

    this.popupmenu = new JPopupMenu("OPTIONS");
    this.popupmenuDescription = new JMenuItem("Describe");
    this.popupmenuDescription.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                describeEntity();
            }
        }
    );
    this.popupmenu.add(popupmenuDescription);
    this.popupmenu.addSeparator();

    // The element-type item is offered only for entities whose MOD-ELEMENT flag is true.
    if(this.entity.getBoolean("MOD-ELEMENT")) {
        this.popupmenuSubType = new JMenuItem("Change Element Type");
        this.popupmenuSubType.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    subtype();
                }
            }
        );
        this.popupmenu.add(popupmenuSubType);
        this.popupmenu.addSeparator();
    }

    this.popupmenuHelp = new JMenuItem("Help");
    this.popupmenuHelp.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JOptionPane.showMessageDialog(null, "Not Implemented.");
            }
        }
    );
    this.popupmenu.add(popupmenuHelp);

    // Starts from the frame's mode, but every branch below overwrites it.
    this.mode = modelframe.mode;

    String view = (String)(entity.get("VIEW"));

    // Mode: 0 = describe, 1 = explain, 2 = justify
    if(view != null && view.indexOf("JUSTIFY") > -1) {
        this.mode = JUSTIFY;
    } else if(view != null && view.indexOf("EXPLAIN") > -1) {
        this.mode = EXPLAIN;
    } else if(view != null && view.indexOf("DESCRIBE") > -1) {
        this.mode = DESCRIBE;
    } else if(this.color.equals(Color.black)) {
        this.mode = DESCRIBE;
    } else if(this.color.equals(Color.blue)) {
        this.mode = EXPLAIN;
    } else if(this.color.equals(Color.magenta)) {
        this.mode = JUSTIFY;
    } else if(view != null && view.indexOf("JUSTIFY") > -1 ) {
        this.mode = JUSTIFY;
    } else if(view != null && view.indexOf("EXPLAIN") > -1 ) {
        this.mode = EXPLAIN;
    } else {
        // Neither VIEW nor colour decided the mode, so it falls back to DESCRIBE after a debug
        // note.
        this.system.debug(
            "DEBUG", "VModelGUIEntity cannot determine mode. " + entity);
        this.mode = DESCRIBE;
    }

    this.connections = new Vector();

    this.label = (String)(entity.get("LABEL"));

    // A missing LABEL shows as "???", the same placeholder the label field stores when it is
    // emptied.
    if(this.label == null) {
        this.label = "???";
    }

    this.type = (String)(entity.get("TYPE"));

    this.inheritancechain = (String)(entity.get("INHERITANCECHAIN"));

    // With no inheritance chain, both flags stay false. The TYPE test runs only when the chain
    // lacks the word, and then TYPE must be non-null.
    if(this.inheritancechain != null) {
        this.isAttribute =
            this.inheritancechain.indexOf("ATTRIBUTE") > -1
            || this.type.equalsIgnoreCase("ATTRIBUTE")
            ;
        this.isGroup =
            this.inheritancechain.indexOf("GROUP") > -1
            || this.type.equalsIgnoreCase("GROUP")
            ;
    }

    // Relationship panels skip widget building, activation, listeners and canvas insertion in this
    // constructor.
    if(!(this instanceof VModelGUIEntityRelationshp)) {
        this.initializeEntity(x, y);
        // initializeEntity has already called active(true). This call replaces that with the real
        // state: active when the frame shows this mode or VIEWALL.
        this.active(
            this.modelframe.view() == this.mode
            || this.modelframe.view() == VIEWALL
        );
        this.addMouseListener(
            new EntityMouseListener(this, this)
        );
        this.addMouseMotionListener(
            new EntityMouseMotionListener(this, this)
        );
        // Key presses on the panel go to the main window's key listener. selected(true) requests
        // focus so that those keys arrive.
        this.addKeyListener(
            gui
        );
        // The panel is added to the canvas, then laid out and revalidated, so it appears without
        // waiting for another repaint.
        this.canvas.add(this);
        this.doLayout();
        this.canvas.validate();
        this.canvas.repaint();
        this.modelframe.validate();
    }
}

/**
 * Applies the enabled look. It needs top, toppanel, bottompanel and bottom to exist, so it can
 * only run after initializeEntity.
 */
public void
activate() {

    this.setBackground(Color.white);
    this.setForeground(Color.black);

    // Attribute elements get a 3-pixel border and others a 2-pixel one. The flag is also passed to
    // the border so it can draw itself differently.
    if(this.isAttribute) {
        this.setBorder(
            new VModelGUILineBorder(
                this.color, 3, this.isAttribute));
    } else {
        this.setBorder(
            new VModelGUILineBorder(
                this.color, 2, this.isAttribute));
    }

    this.top.setBorder(null);

    this.setEnabled(true);

    this.toppanel.setBackground(Color.white);
    this.toppanel.setForeground(Color.black);
    this.bottompanel.setBackground(this.color);
    this.bottompanel.setForeground(Color.white);

    this.bottom.setForeground(Color.white);

    this.top.setEnabled(true);
}

public boolean
active() {
    return(this.active);
}

/**
 * Always reapplies the styling, even when the state is unchanged, and returns the argument.
 */
public boolean
active(boolean active) {
    this.active = active;
    if(active) {
        this.activate();
    } else {
        this.deactivate();
    }
    return(active);
}

public void
annotateEntity() {

    // Leaves this as the only selected panel, which also updates the status bar.
    this.selectOne();

    Object annotation =
        JOptionPane.showInputDialog(
            this.gui,
            "Jot a small note about the element.",
            "Annotate Element",
            JOptionPane.PLAIN_MESSAGE,
            this.wizardimage,
            null,
            this.entity.get("ANNOTATION")
        );

    // A null result means the dialog was cancelled. The annotation stays as it was and the frame
    // is not marked dirty.
    if(annotation != null) {
        this.entity.set("ANNOTATION", annotation);
        this.modelframe.dirty(true);
    }
}

/**
 * Builds a detached entity with the same tag, ontology and attributes, for use as a clipboard
 * copy. No panel is created for it.
 */
public VModelEntity
clipcopy() {

    VModelEntity copy = null;
    VModelAttribute attribute = null;

    // Saves position, connections and colour into the attributes first, so the copy carries the
    // current layout.
    this.savePrep();

    copy = new VModelEntity(this.system, this.entity.tag);

    copy.ontology = this.entity.ontology;

    for(int i = 0; i < this.entity.attributes().size(); i++) {
        attribute = (VModelAttribute)(this.entity.attributes().elementAt(i));
        // Every value is copied through String.valueOf, so a null value becomes the text "null".
        copy.set(
            String.valueOf(attribute.tag()),
            String.valueOf(attribute.value()));
    }

    return(copy);
}

/**
 * Mirrors activate with GREY in place of the element colour, keeping the same border widths. It
 * also disables the panel and its label field.
 */
public void
deactivate() {

    this.setBackground(Color.white);
    this.setForeground(VModelConstants.GREY);

    if(this.isAttribute) {
        this.setBorder(
            new VModelGUILineBorder(
                GREY,
                3,
                this.isAttribute));
    } else {
        this.setBorder(
            new VModelGUILineBorder(
                GREY,
                2,
                this.isAttribute));
    }

    this.top.setBorder(null);

    this.setEnabled(false);

    this.toppanel.setBackground(Color.white);
    this.toppanel.setForeground(GREY);
    this.bottompanel.setBackground(GREY);
    this.bottompanel.setForeground(Color.white);
    this.bottom.setForeground(Color.white);

    this.top.setEnabled(false);
}

/**
 * Removes the element, cascading to the relationships that touch it. The entity is deleted from
 * the model, a DELETE history action is recorded, and the panel is detached from its parent and
 * from the visible group.
 */
public void
delete() {

    VModelGUIEntity entity = null;
    VModelHistoryAction action = null;

    Container parent = this.getParent();

    // This panel is removed from each peer before the peer is deleted. As a result the peer's own
    // delete no longer finds this panel, so it does not recurse back, and this.connections is not
    // changed during the loop.
    for(int i = 0; i < this.connections.size(); i++) {
        entity = (VModelGUIEntity)(this.connections.elementAt(i));
        entity.connections.removeElement(this);
        // Deleting an ordinary element deletes every relationship linked to it. Deleting a
        // relationship deletes a linked relationship only when this panel is that one's start or
        // end.
        if(entity instanceof VModelGUIEntityRelationshp) {
            if(!(this instanceof VModelGUIEntityRelationshp)) {
                entity.delete();
            } else if(
                this == entity.start
                || this == entity.end) {
                entity.delete();
            }
        }
    }

    this.entity.delete();

    action = new VModelHistoryAction("DELETE");
    action.set("ENTITY", String.valueOf(this.entity.get("TYPE")));
    action.set("LABEL", String.valueOf(this.entity.get("LABEL")));
    // The history, visible group, dirty flag and repaint below all go through gui.selectedFrame,
    // not this.modelframe.
    gui.selectedFrame.model.history.addAction(action);

    if(parent != null) {
        parent.remove(this);
    }

    // Removes this entry from the visible group.
    gui.selectedFrame.visiblegroup.removeGroup(this);

    if(this instanceof VModelGUIEntityRelationshp) {
        // An auto-grouped relationship also takes its two endpoints out of the visible group.
        if(this.entity.getBoolean("AUTOGROUP")) {
            gui.selectedFrame.visiblegroup.removeGroup(this.start);
            gui.selectedFrame.visiblegroup.removeGroup(this.end);
        }
    }

    gui.selectedFrame.dirty(true);
    gui.selectedFrame.repaint();
}

/**
 * Cancels linking mode everywhere. Each linkpoint(false) call also clears the frame's linkstart,
 * and then all selection is dropped.
 */
public void
delinkpoint() {

    VModelGUIEntity entity = null;

    for(int i = 0; i < this.canvas.getComponentCount(); i++) {
        entity = (VModelGUIEntity)(canvas.getComponent(i));
        entity.linkpoint(false);
    }

    this.deselectAll();
}

public void
describeEntity() {

    // Works like annotateEntity, but edits the DESCRIPTION attribute, which selected shows in the
    // status bar.
    this.selectOne();

    Object description =
        JOptionPane.showInputDialog(
            this.gui,
            "Describe this element.",
            "Describe Element",
            JOptionPane.PLAIN_MESSAGE,
            this.wizardimage,
            null,
            this.entity.get("DESCRIPTION")
        );

    if(description != null) {
        this.entity.set("DESCRIPTION", description);
        this.modelframe.dirty(true);
    }
}

/**
 * Needs a parent container. Children that are AWT Canvas objects are skipped, and every other
 * child is cast to VModelGUIEntity.
 */
public void
deselectAll() {

    Container parent = this.getParent();

    for(int i = 0; i < parent.getComponentCount(); i++) {
        if(!(parent.getComponent(i) instanceof Canvas)) {
            ((VModelGUIEntity)(parent.getComponent(i))).selected(false);
        }
    }

    this.modelframe.hasSelectedComponents(false);
}

/**
 * Paints the panel into an outside Graphics with its background filled, then goes back to the
 * transparent state set in initializeEntity.
 */
public void draw(Graphics g) {
    this.setOpaque(true);
    this.paint(g);
    this.setOpaque(false);
}

/**
 * Draws a line from this panel to each connected peer. A plain panel's end of the line is its
 * centre.
 */
public void
drawConnections(Graphics g) {

    VModelGUIEntity entity = null;
    int ox = 0;
    int oy = 0;
    int cx = 0;
    int cy = 0;

    String orientation = "";

    Color color = Color.red;

    for(int i = 0; i < this.connections.size(); i++) {
        entity = (VModelGUIEntity)(this.connections.elementAt(i));
        if(entity != null) {
            // A relationship attaches lines to its sides by orientation and role. With EAST, the
            // start peer's line meets the relationship's left middle and the end peer's line its
            // right middle, so EAST reads left to right. WEST is the mirror. SOUTH uses top for
            // the start and bottom for the end. Any other value uses bottom for the start and top
            // for the end.
            if(this.entity.tag.equalsIgnoreCase("RELATIONSHIP")) {
                // A tag of RELATIONSHIP is assumed to mean the panel is a
                // VModelGUIEntityRelationshp, since the cast would fail otherwise.
                orientation = ((VModelGUIEntityRelationshp)this).orientation();
                if(this.start == entity) {
                    color = this.color;
                    if(orientation.equalsIgnoreCase("EAST")) {
                        cx = this.getX();
                        cy = this.getY() + this.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("WEST")) {
                        cx = this.getX() + this.getWidth();
                        cy = this.getY() + this.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("SOUTH")) {
                        cx = this.getX() + this.getWidth()/2;
                        cy = this.getY();
                    } else {
                        cx = this.getX() + this.getWidth()/2;
                        cy = this.getY() + this.getHeight();
                    }
                } else if(this.end == entity) {
                    color = this.color;
                    if(orientation.equalsIgnoreCase("EAST")) {
                        cx = this.getX() + this.getWidth();
                        cy = this.getY() + this.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("WEST")) {
                        cx = this.getX();
                        cy = this.getY() + this.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("SOUTH")) {
                        cx = this.getX() + this.getWidth()/2;
                        cy = this.getY() + this.getHeight();
                    } else {
                        cx = this.getX() + this.getWidth()/2;
                        cy = this.getY();
                    }
                } else {
                    cx = this.getX() + this.getWidth()/2;
                    cy = this.getY() + this.getHeight()/2;
                }
            } else {
                cx = this.getX() + this.getWidth()/2;
                cy = this.getY() + this.getHeight()/2;
            }

            // The peer's end of the line uses the same rules, applied from the peer's side when
            // the peer is a relationship.
            if(entity.entity.tag.equalsIgnoreCase("RELATIONSHIP")) {
                orientation = ((VModelGUIEntityRelationshp)entity).orientation();
                if(this == entity.start) {
                    color = entity.color;
                    if(orientation.equalsIgnoreCase("EAST")) {
                        ox = entity.getX();
                        oy = entity.getY() + entity.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("WEST")) {
                        ox = entity.getX() + entity.getWidth();
                        oy = entity.getY() + entity.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("SOUTH")) {
                        ox = entity.getX() + entity.getWidth()/2;
                        oy = entity.getY();
                    } else {
                        ox = entity.getX() + entity.getWidth()/2;
                        oy = entity.getY() + entity.getHeight();
                    }
                } else if(this == entity.end) {
                    color = entity.color;
                    if(orientation.equalsIgnoreCase("EAST")) {
                        ox = entity.getX() + entity.getWidth();
                        oy = entity.getY() + entity.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("WEST")) {
                        ox = entity.getX();
                        oy = entity.getY() + entity.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("SOUTH")) {
                        ox = entity.getX() + entity.getWidth()/2;
                        oy = entity.getY() + entity.getHeight();
                    } else {
                        ox = entity.getX() + entity.getWidth()/2;
                        oy = entity.getY();
                    }
                } else {
                    ox = entity.getX() + entity.getWidth()/2;
                    oy = entity.getY() + entity.getHeight()/2;
                }
            } else {
                ox = entity.getX() + entity.getWidth()/2;
                oy = entity.getY() + entity.getHeight()/2;
            }

            // The line is coloured only when both ends are active. Otherwise it is grey.
            if(this.active && entity.active) {
                g.setColor(color);
            } else {
                g.setColor(GREY);
            }

            // Five lines at one-pixel offsets make a stroke about 3 pixels wide.
            g.drawLine(ox, oy, cx, cy);
            g.drawLine(ox + 1, oy, cx + 1, cy);
            g.drawLine(ox, oy + 1, cx, cy + 1);
            g.drawLine(ox - 1, oy, cx - 1, cy);
            g.drawLine(ox, oy - 1, cx, cy - 1);
        }
    }
}

/**
 * Paints the group highlight: a rounded rectangle with a 10-pixel margin on every side. For
 * example, a 100x50 panel at (40,40) fills (30,30) with size 120x70 and 20-pixel corners.
 */
public void
drawGroups(Graphics g, VModelGroup group) {

    g.setColor(group.color);

    g.fillRoundRect(
        this.getX()-10, this.getY()-10,
        this.getWidth()+20, this.getHeight()+20,
        20, 20
    );

    VModelGUIEntity entity = null;
    int ox = 0;
    int oy = 0;
    int cx = 0;
    int cy = 0;

    String orientation = "";

    Color color = Color.red;

    for(int i = 0; i < this.connections.size(); i++) {
        entity = (VModelGUIEntity)(this.connections.elementAt(i));
        if(entity != null) {
            if(this.entity.tag.equalsIgnoreCase("RELATIONSHIP")) {
                orientation = ((VModelGUIEntityRelationshp)this).orientation();
                if(this.start == entity) {
                    color = this.color;
                    if(orientation.equalsIgnoreCase("EAST")) {
                        cx = this.getX();
                        cy = this.getY() + this.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("WEST")) {
                        cx = this.getX() + this.getWidth();
                        cy = this.getY() + this.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("SOUTH")) {
                        cx = this.getX() + this.getWidth()/2;
                        cy = this.getY();
                    } else {
                        cx = this.getX() + this.getWidth()/2;
                        cy = this.getY() + this.getHeight();
                    }
                } else if(this.end == entity) {
                    color = this.color;
                    if(orientation.equalsIgnoreCase("EAST")) {
                        cx = this.getX() + this.getWidth();
                        cy = this.getY() + this.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("WEST")) {
                        cx = this.getX();
                        cy = this.getY() + this.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("SOUTH")) {
                        cx = this.getX() + this.getWidth()/2;
                        cy = this.getY() + this.getHeight();
                    } else {
                        cx = this.getX() + this.getWidth()/2;
                        cy = this.getY();
                    }
                } else {
                    cx = this.getX() + this.getWidth()/2;
                    cy = this.getY() + this.getHeight()/2;
                }
            } else {
                cx = this.getX() + this.getWidth()/2;
                cy = this.getY() + this.getHeight()/2;
            }

            if(entity.entity.tag.equalsIgnoreCase("RELATIONSHIP")) {
                orientation = ((VModelGUIEntityRelationshp)entity).orientation();
                if(this == entity.start) {
                    color = entity.color;
                    if(orientation.equalsIgnoreCase("EAST")) {
                        ox = entity.getX();
                        oy = entity.getY() + entity.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("WEST")) {
                        ox = entity.getX() + entity.getWidth();
                        oy = entity.getY() + entity.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("SOUTH")) {
                        ox = entity.getX() + entity.getWidth()/2;
                        oy = entity.getY();
                    } else {
                        ox = entity.getX() + entity.getWidth()/2;
                        oy = entity.getY() + entity.getHeight();
                    }
                } else if(this == entity.end) {
                    color = entity.color;
                    if(orientation.equalsIgnoreCase("EAST")) {
                        ox = entity.getX() + entity.getWidth();
                        oy = entity.getY() + entity.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("WEST")) {
                        ox = entity.getX();
                        oy = entity.getY() + entity.getHeight()/2;
                    } else if(orientation.equalsIgnoreCase("SOUTH")) {
                        ox = entity.getX() + entity.getWidth()/2;
                        oy = entity.getY() + entity.getHeight();
                    } else {
                        ox = entity.getX() + entity.getWidth()/2;
                        oy = entity.getY();
                    }
                } else {
                    ox = entity.getX() + entity.getWidth()/2;
                    oy = entity.getY() + entity.getHeight()/2;
                }
            } else {
                ox = entity.getX() + entity.getWidth()/2;
                oy = entity.getY() + entity.getHeight()/2;
            }

            // Only relationship panels add a band along their connection lines. Offsets of 2 to 5
            // pixels each way, drawn in the group colour, frame the 3-pixel line that
            // drawConnections draws.
            if(this.entity.isTypeOf("RELATIONSHIP")) {

                g.drawLine(ox + 2, oy, cx + 2, cy);
                g.drawLine(ox, oy + 2, cx, cy + 2);
                g.drawLine(ox - 2, oy, cx - 2, cy);
                g.drawLine(ox, oy - 2, cx, cy - 2);

                g.drawLine(ox + 3, oy, cx + 3, cy);
                g.drawLine(ox, oy + 3, cx, cy + 3);
                g.drawLine(ox - 3, oy, cx - 3, cy);
                g.drawLine(ox, oy - 3, cx, cy - 3);

                g.drawLine(ox + 4, oy, cx + 4, cy);
                g.drawLine(ox, oy + 4, cx, cy + 4);
                g.drawLine(ox - 4, oy, cx - 4, cy);
                g.drawLine(ox, oy - 4, cx, cy - 4);

                g.drawLine(ox + 5, oy, cx + 5, cy);
                g.drawLine(ox, oy + 5, cx, cy + 5);
                g.drawLine(ox - 5, oy, cx - 5, cy);
                g.drawLine(ox, oy - 5, cx, cy - 5);
            }
        }
    }
}

/**
 * Builds the panel's widgets and sets its starting size. The label field goes in the north. The
 * south holds the type label, with the link icons on its east side.
 */
public void
initializeEntity(int x, int y) {

    // Starts at 100 by 50, widened to the wider of the two sub-panels. additional is 0, so it adds
    // nothing.
    int width = 100;
    int height = 50;
    int additional = 0;

    this.setOpaque(false);

    this.top = new JTextField(this.label);
    LabelListener listener = new LabelListener(this, this);

    this.top.addKeyListener(listener);
    this.top.addActionListener(listener);
    this.toppanel = new JPanel();
    this.top.setVisible(true);
    toppanel.add(this.top, BorderLayout.CENTER);
    this.add(toppanel, BorderLayout.NORTH);

    this.linkpanel = new JPanel(new FlowLayout());
    String allowedinputs = "";
    String allowedoutputs = "";
    boolean modelelement = true;

    this.linkpanel.setOpaque(false);

    // ALLOWED-INPUTS and ALLOWED-OUTPUTS must come back non-null, since toUpperCase is called on
    // them. The tests are substring searches, so any list text containing a kind name matches that
    // kind.
    modelelement = this.entity.getBoolean("MOD-ELEMENT");
    allowedinputs = this.entity.getString("ALLOWED-INPUTS").toUpperCase();
    allowedoutputs = this.entity.getString("ALLOWED-OUTPUTS").toUpperCase();
    // Up to four icons are added, one for each link kind the element allows: RELATOR,
    // QUANTITY-RELATIONSHIP, DESCRIBER and CONTROLLER. Each kind uses "both" when it is in inputs
    // and outputs, "up" when it is only in inputs, and "down" when it is only in outputs.
    if(modelelement) {
        if(allowedinputs.indexOf("RELATOR") >= 0
            || allowedoutputs.indexOf("RELATOR") >= 0) {
            if(allowedinputs.indexOf("RELATOR") >= 0) {
                if(allowedoutputs.indexOf("RELATOR") >= 0) {
                    this.chain = this.gui.getImage("black-both.gif");
                } else {
                    this.chain = this.gui.getImage("black-up.gif");
                }
            } else {
                this.chain = this.gui.getImage("black-down.gif");
            }
            this.left = new JLabel(this.chain);
            this.left.setSize(16, 16);
            this.left.setBorder(new LineBorder(this.color, 2));
            // Clicking an icon toggles linking through LinkListener. Every icon toggles the same
            // panel, whatever its kind.
            this.left.
                addMouseListener(
                    new LinkListener(this, this)
                );
            this.linkpanel.add(this.left);
        }

        if(allowedinputs.indexOf("QUANTITY-RELATIONSHIP") >= 0
            || allowedoutputs.indexOf("QUANTITY-RELATIONSHIP") >= 0) {
            if(allowedinputs.indexOf("QUANTITY-RELATIONSHIP") >= 0) {
                if(allowedoutputs.indexOf("QUANTITY-RELATIONSHIP") >= 0) {
                    this.chain = this.gui.getImage("blue-both.gif");
                } else {
                    this.chain = this.gui.getImage("blue-up.gif");
                }
            } else {
                this.chain = this.gui.getImage("blue-down.gif");
            }
            this.left = new JLabel(this.chain);
            this.left.setSize(16, 16);
            this.left.setBorder(new LineBorder(this.color, 2));
            this.left.
                addMouseListener(
                    new LinkListener(this, this)
                );
            this.linkpanel.add(this.left);
        }

        if(allowedinputs.indexOf("DESCRIBER") >= 0
            || allowedoutputs.indexOf("DESCRIBER") >= 0) {
            if(allowedinputs.indexOf("DESCRIBER") >= 0) {
                if(allowedoutputs.indexOf("DESCRIBER") >= 0) {
                    this.chain = this.gui.getImage("turq-both.gif");
                } else {
                    this.chain = this.gui.getImage("turq-up.gif");
                }
            } else {
                this.chain = this.gui.getImage("turq-down.gif");
            }
            this.left = new JLabel(this.chain);
            this.left.setSize(16, 16);
            this.left.setBorder(new LineBorder(this.color, 2));
            this.left.
                addMouseListener(
                    new LinkListener(this, this)
                );
            this.linkpanel.add(this.left);
        }

        if(allowedinputs.indexOf("CONTROLLER") >= 0
            || allowedoutputs.indexOf("CONTROLLER") >= 0) {
            if(allowedinputs.indexOf("CONTROLLER") >= 0) {
                if(allowedoutputs.indexOf("CONTROLLER") >= 0) {
                    this.chain = this.gui.getImage("dkred-both.gif");
                } else {
                    this.chain = this.gui.getImage("dkred-up.gif");
                }
            } else {
                this.chain = this.gui.getImage("dkred-down.gif");
            }
            this.left = new JLabel(this.chain);
            this.left.setSize(16, 16);
            this.left.setBorder(new LineBorder(this.color, 2));
            this.left.
                addMouseListener(
                    new LinkListener(this, this)
                );
            this.linkpanel.add(this.left);
        }
    }

    this.bottom = new JLabel((String)(this.entity.get("TYPE")));
    this.bottom.setVisible(true);
    this.bottompanel = new JPanel(new BorderLayout());
    this.bottompanel.add(this.bottom, BorderLayout.CENTER);
    this.bottompanel.add(this.linkpanel, BorderLayout.EAST);
    this.add(this.bottompanel, BorderLayout.SOUTH);

    if(width < this.toppanel.getPreferredSize().width + additional) {
        width = this.toppanel.getPreferredSize().width + additional;
    }
    if(width < this.bottompanel.getPreferredSize().width + additional) {
        width = this.bottompanel.getPreferredSize().width + additional;
    }

    // The 12 pixels on top of the sub-panels' heights leave room for the border.
    height =
        this.toppanel.getPreferredSize().height
        + this.bottompanel.getPreferredSize().height
        + 12
        ;

    // Styling needs the sub-panels, so it is applied only after they exist. The constructor
    // corrects the state afterwards.
    this.active(true);

    this.setSize(width, height);
    // The second call keeps the computed height but replaces the width with the layout's preferred
    // width.
    this.setSize(this.getPreferredSize().width, this.getHeight());
}

public boolean linkpoint() {
    return(this.linkpoint);
}

/**
 * Runs the two-click link protocol. With no pending start, this panel becomes the frame's
 * linkstart and is selected. With a start pending, the frame is asked to relate the start to this
 * panel, then all link marks and the selection are cleared. Passing false clears this mark and the
 * frame's linkstart, whichever panel held it.
 */
public boolean linkpoint(boolean linkpoint) {

    if(linkpoint) {
        if(this.modelframe.linkstart() == null) {
            this.linkpoint = linkpoint;
            this.modelframe.linkstart(this);
            this.selectOne();
        } else {
            this.modelframe.makeGUIRelationship(
                this.modelframe.linkstart(), this);
            this.delinkpoint();
            this.modelframe.linkstart(null);
        }
    } else {
        this.linkpoint = linkpoint;
        this.modelframe.linkstart(null);
    }

    this.repaint();

    return(linkpoint);
}

/**
 * Writes layout state into the entity before saving or copying, then lets the entity do its own
 * preparation.
 */
public void
savePrep() {

    String string = "";

    this.entity.set("XOFFSET", String.valueOf(this.getX()));
    this.entity.set("YOFFSET", String.valueOf(this.getY()));

    // Each peer ID is prefixed with a space, so peers 4 and 7 give " 4 7" and no peers give "".
    for(int i = 0; i < this.connections.size(); i++) {
        string = string + " " + ((VModelGUIEntity)(this.connections.elementAt(i))).entity.get("ID");
    }
    entity.set("CONNECTIONS", string);

    // Stored as the signed ARGB int. Color.black, for example, is saved as "-16777216".
    entity.set("COLOR", String.valueOf(this.color.getRGB()));

    entity.savePrep();
}

public boolean selectOne() {
    this.deselectAll();
    return(this.selected(true));
}

public boolean selected() {
    return(this.selected);
}

/**
 * Selecting moves the panel to index 0 of its parent, which Swing paints on top. It also takes
 * focus so that keys reach the main window's listener.
 */
public boolean selected(boolean selected) {

    Container parent = this.getParent();

    if(selected) {
        this.modelframe.hasSelectedComponents(true);
        parent.remove(this);
        parent.add(this, 0);
        this.requestFocus();
    }

    this.selected = selected;

    // Runs on deselect too, showing TYPE and DESCRIPTION. A missing description prints as "null",
    // for example "OBJECT: null".
    this.gui.statusbar.setText(
        String.valueOf(this.entity.get("TYPE"))
        + ": "
        + this.entity.get("DESCRIPTION")
    );

    this.repaint();

    return(selected);
}

/**
 * Turns the element's type into a new subtype in the ontology. The prompt is prefilled from the
 * label, so " Water Tank" becomes "Water-Tank". Cancelling changes nothing.
 */
public void
subtype() {

    String string = null;
    String typestring = "";

    VModelOntologyEntity subtype = null;
    VModelGUIOntologyEntity entry = null;

    this.selectOne();

    string = (String)(this.entity.get("LABEL"));

    if(string == null) { string = ""; }

    string = string.trim().replace(' ', '-');

    string =
        (String)(
            JOptionPane.showInputDialog(
                this.gui,
                "What is the new type?",
                "Create A New Object Type",
                JOptionPane.PLAIN_MESSAGE,
                this.wizardimage,
                null,
                string
            )
        );

    if(string == null) {
    } else {
        typestring = string.trim().replace(' ', '-');

        // The ontology entry's class follows the entity's class. this.ontology must be set
        // beforehand, because its entity is passed as the parent.
        if(this.entity instanceof VModelEntityObject) {
            subtype = new VModelOntologyObject(this.gui.system, this.ontology.entity);
        } else if(this.entity instanceof VModelEntityRelationship) {
            subtype = new VModelOntologyRelationship(this.gui.system, this.ontology.entity);
        } else if(this.entity instanceof VModelEntityGroup) {
            subtype = new VModelOntologyGroup(this.gui.system, this.ontology.entity);
        } else if(this.entity instanceof VModelEntityModel) {
            subtype = new VModelOntologyModel(this.gui.system, this.ontology.entity);
        } else {
            subtype = new VModelOntologyEntity(this.gui.system, this.ontology.entity);
        }

        subtype.copyAttributes(this.entity);

        subtype.set("LABEL", "???");
        subtype.set("TYPE", typestring);

        this.entity.set("TYPE", typestring);
        this.type = typestring;
        this.bottom.setText(typestring);
        // The subtype's chain is built before the entity's own chain is updated. Both therefore
        // get the new type prefixed once: a chain "OBJECT ENTITY" with the new type "Tank" becomes
        // "Tank OBJECT ENTITY" in both.
        subtype.set(
            "INHERITANCECHAIN",
            this.type + " " + this.entity.get("INHERITANCECHAIN")
        );
        this.entity.set(
            "INHERITANCECHAIN",
            this.type + " " + this.entity.get("INHERITANCECHAIN")
        );

        if(this instanceof VModelGUIEntityRelationshp) {
            entry = new VModelGUIOntologyEntity(subtype);
        } else {
            entry = new VModelGUIOntologyEntity(subtype);
        }

        // After adding the entry, the tree is reloaded and expanded. The frame's selected ontology
        // path, if there is one, is selected again.
        this.ontology.add(entry);

        ((DefaultTreeModel)(this.gui.tree.getModel())).reload();
        this.gui.expandTree(this.gui.tree);
        if(this.modelframe.selectedontology != null) this.gui.tree.setSelectionPath(this.modelframe.selectedontology.treepath);

        // Refits the width to the new type text.
        this.setSize(this.getPreferredSize().width, this.getHeight());
        this.validate();
        this.repaint();
    }
}

    /**
     * Keeps the entity's LABEL in step with the label field and refits the panel as the text
     * changes.
     */
    public static class LabelListener extends KeyAdapter implements ActionListener {
        private final VModelGUIEntity owner;
        
        VModelGUIEntity component;
        
        public
    LabelListener(VModelGUIEntity owner, VModelGUIEntity component) {
        super();
        this.owner = owner;

            this.component = component;
    }

    /**
     * On Enter, logs the text and its length to standard output, then refits the panel width and
     * repaints its parent.
     */
    public void actionPerformed(ActionEvent event) {
        JTextField textfield = (JTextField)(event.getSource());
        System.out.println("foo:"+ textfield.getText()+" length:"+textfield.getText().length());
        this.component.setSize(this.component.getPreferredSize().width, this.component.getHeight());
        textfield.validate();
        this.component.validate();
        this.component.getParent().repaint();
    }

    /**
     * Runs when the key is released, after the field has taken the keystroke. An empty field
     * stores "???" as the label and shows a single space. Otherwise the label follows the field
     * text. Either way, the panel width tracks its preferred width.
     */
    public void keyReleased(KeyEvent event) {
        JTextField textfield = (JTextField)(event.getSource());
        if(textfield.getText() == null
            || textfield.getText().equalsIgnoreCase("")
            || textfield.getText().length() < 1
        ) {
            this.owner.entity.set("LABEL", "???");
            // After the field is emptied, the single space makes the next keystroke store a label
            // with a leading space, for example " a".
            textfield.setText(" ");
        } else {
            this.owner.entity.set("LABEL", textfield.getText());
        }
        this.component.setSize(this.component.getPreferredSize().width, this.component.getHeight());
        textfield.validate();
        this.component.validate();
        this.component.getParent().repaint();
        // Keeps typing in the label field after the resize and repaint.
        textfield.grabFocus();
    }
}

 /**
  * Link-icon click handler. It acts only on an active panel, and only while the frame's selected
  * ontology entry is a relationship type.
  */
 public static class LinkListener extends MouseAdapter {
        private final VModelGUIEntity owner;
        
        VModelGUIEntity component;

        
        public
     LinkListener(VModelGUIEntity owner, VModelGUIEntity component) {
        super();
        this.owner = owner;
            this.component = component;
    }

 
 public void mousePressed(MouseEvent event) {
        if(
           (this.owner.modelframe.selectedontology != null)
            && (this.owner.modelframe.selectedontology.entity instanceof VModelOntologyRelationship)
            && this.owner.active
        ) {
            // A second click on the panel that started a link cancels it. Otherwise the click
            // starts a link or completes one to this panel.
            this.component.linkpoint(!(this.component.linkpoint()));
        }
    }
}

 public static class EntityMouseListener extends MouseAdapter {
        private final VModelGUIEntity owner;
        
        VModelGUIEntity component;
        
        public
     EntityMouseListener(VModelGUIEntity owner, VModelGUIEntity component) {
        super();
        this.owner = owner;
            this.component = component;
    }
    /**
     * Both the middle and right buttons count as the popup trigger.
     */
    public boolean isRightClick(MouseEvent event) {
        if((event.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) { return(true); }
        if((event.getModifiers() & MouseEvent.BUTTON2_MASK) != 0) { return(true); }
        return(false);
    }
public void
    mousePressed(MouseEvent event) {
        // Stores the press in canvas coordinates. A panel at (40,60) pressed at (5,8) records
        // (45,68), which mouseDragged uses to find the grab point.
        this.component.clickX = this.component.getX() + event.getX();
        this.component.clickY = this.component.getY() + event.getY();

        this.owner.system.debug(
            "DEBUG", "c=" + event.getSource()
        );
        
        if(owner.active) {
            // Ctrl toggles this panel and Shift adds it to the selection. A plain click selects
            // only this panel, unless it is already selected, in which case the whole selection is
            // kept so it can be dragged together.
            if(!isRightClick(event)) {
                if(event.isControlDown()) {
                    this.component.selected(!(this.component.selected()));
                } else if(event.isShiftDown()) {
                    this.component.selected(true);
                } else if(!this.component.selected()) {
                    this.component.selectOne();
                }
            } else {
                owner.popupmenu.show(this.component, event.getX(), event.getY());
            }
        } else {
            System.out.println("Ignore Click");
        }
    }

    /**
     * Repaints every panel on the canvas and re-enables growth for the next drag.
     */
    public void
    mouseReleased(MouseEvent event) {
        VModelGUIEntity entity = null;
        for(int i = 0; i < owner.canvas.getComponentCount(); i++) {
            entity = (VModelGUIEntity)(owner.canvas.getComponent(i));
            entity.repaint();
        }
        VModelGUIEntity.growondragflag = true;
    }
}

 /**
  * Drags the selected panels together. It first clamps the step, then moves each panel, grows the
  * model area at most once per event, and scrolls to follow.
  */
 public static class EntityMouseMotionListener extends MouseMotionAdapter {
        private final VModelGUIEntity owner;
        
        VModelGUIEntity component;
        
        public
     EntityMouseMotionListener(VModelGUIEntity owner, VModelGUIEntity component) {
        super();
        this.owner = owner;
            this.component = component;
    }

    public void
    mouseDragged(MouseEvent event) {

        // Only a selected, active panel starts a drag.
        if(!(owner.active && this.component.selected())) {
            return;
        }

        boolean isgrown = false;

        int x = this.component.getX();
        int y = this.component.getY();
        int w = this.component.getWidth();
        int h = this.component.getHeight();
        int canvasx = x;
        int canvasy = y;
        int viewwidth = owner.modelframe.componentview.getWidth();
        int viewheight = owner.modelframe.componentview.getHeight();
        int scrollx = owner.modelframe.horizontal.getValue();
        int scrolly = owner.modelframe.vertical.getValue();
        int scrollxdelta = 0;
        int scrollydelta = 0;
        int scrollbarwidth = owner.modelframe.vertical.getWidth();
        int scrollbarheight = owner.modelframe.horizontal.getHeight();

        int clickx = event.getX();
        int clicky = event.getY();

        // xoffset is the grab point inside the panel, so movex is how far the pointer moved from
        // it. A panel at x=100 pressed at 20 has clickX=120. An event at 35 gives xoffset 20 and
        // movex 15, so the panel moves to 115.
        int xoffset = this.component.clickX - x;
        int yoffset = this.component.clickY - y;

        int movex = clickx - xoffset;
        int movey = clicky - yoffset;

        int newx = 0;
        int newy = 0;

        VModelGUIEntity entity = null;

        // First pass: clamp the move so no selected component leaves the model area
        for(int i = 0; i < owner.modelframe.componentpane.getComponentCount(); i++) {
            entity = (VModelGUIEntity)(owner.modelframe.componentpane.getComponent(i));
            if(entity.selected()) {
                x = entity.getX();
                y = entity.getY();
                w = entity.getWidth();
                h = entity.getHeight();

                newx = x + movex;
                newy = y + movey;

                // The shared step is cut back so no selected panel goes past the left or top edge.
                // For example, a panel at x=5 with movex -20 gets movex -5.
                if(newx < 0) {
                    newx = 0;
                    movex = newx - x;
                }

                if(newy < 0) {
                    newy = 0;
                    movey = newy - y;
                }

                // Once a growth has happened during this drag, the right and bottom edges also
                // clamp, until mouse release sets the flag again.
                if(!(VModelGUIEntity.growondragflag)) {
                    if(newx > (owner.modelframe.modelwidth-w)) {
                        movex = (owner.modelframe.modelwidth-w) - x;
                    }

                    if(newy > (owner.modelframe.modelheight-h)) {
                        movey = (owner.modelframe.modelheight-h) - y;
                    }
                }
            }
        }

        // Second pass: move the components, growing the model once if needed
        for(int i = 0; i < owner.modelframe.componentpane.getComponentCount(); i++) {
            entity = (VModelGUIEntity)(owner.modelframe.componentpane.getComponent(i));
            if(entity.selected()) {
                x = entity.getX();
                y = entity.getY();
                w = entity.getWidth();
                h = entity.getHeight();

                newx = x + movex;
                newy = y + movey;

                // Growth happens at most once per event. Width grows by 648 pixels (9*72) first,
                // and height by 468 (6.5*72) only when width did not grow.
                if(!(isgrown)) {
                    if(newx > (owner.modelframe.modelwidth-w)) {
                        owner.modelframe.modelwidth += 9*72;
                        isgrown = true;
                    }

                    if(!(isgrown)) {
                        if(newy > (owner.modelframe.modelheight-h)) {
                            // The compound assignment narrows the double result back to int
                            // without a cast.
                            owner.modelframe.modelheight += 6.5*72;
                            isgrown = true;
                        }
                    }
                }

                // When a panel's new spot falls outside the visible viewport, less the scrollbar
                // size, the view scrolls by the same step so the panel stays in sight.
                if(newx < scrollx || newx > scrollx + viewwidth-w-scrollbarwidth) {
                    scrollxdelta = movex;
                }

                if(newy < scrolly || newy > scrolly + viewheight-h-scrollbarheight) {
                    scrollydelta = movey;
                }

                entity.setLocation(newx, newy);
            }
        }

        if(isgrown) {
            owner.modelframe.reshapeshifter();
            VModelGUIEntity.growondragflag = false;
        }

        canvasx = canvasx + movex;
        canvasy = canvasy + movey;

        // The press point moves along by the applied step, so the grab offset stays the same for
        // the next event.
        this.component.clickX = canvasx + xoffset;
        this.component.clickY = canvasy + yoffset;

        owner.modelframe.horizontal.setValue(scrollx+scrollxdelta);
        owner.modelframe.vertical.setValue(scrolly+scrollydelta);

        owner.modelframe.dirty(true);

        owner.modelframe.repaint();

    }
}

/**
 * A panel that paints as usual and then prints a line to standard output naming itself and the
 * Graphics it used.
 */
public static class PaintLoggingPanel extends JPanel {

    private final VModelGUIEntity owner;

    public PaintLoggingPanel(VModelGUIEntity owner) {
        super();

        this.owner = owner;

    }

    public void paint(Graphics g) {
        super.paint(g);

        System.out.println(
            "Calling paint from:" + this + " using:"+ g
        );
    }

}

}
