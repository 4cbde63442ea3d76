import javax.swing.JMenuItem;

/** 
This is a wrapper class to allow the menu objects to contain
a reference to this wrapper which in turn contains a reference
to the ontology entity.  The entity is needed for accessing
graphical properties in a menu display.
****/

public class VModelGUIMenuItem extends JMenuItem {
    
    /**
     * Back-reference to the wrapping entity, which passes itself when creating the item.
     */
    public VModelGUIOntologyEntity data = null;

    public VModelGUIMenuItem(VModelGUIOntologyEntity data, String label) {
	super(label);
	this.data = data;
    }

}
