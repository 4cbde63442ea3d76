import java.util.Vector;

import javax.swing.tree.TreePath;

/**
VModelGUIOntologyEntity class is a generic class which wraps an ontology
entity of the system for the GUI, holding its menu item, tree node,
tree path and child entities.
* */


public class VModelGUIOntologyEntity {
    
    public VModel system;
    public VModelOntologyEntity entity = null;
    public VModelGUIMenuItem menuitem = null;
    public VModelGUITreeNode treenode = null;
    public TreePath treepath = null;
    public Vector children = null;
    public String label = "";

    public VModelGUIOntologyEntity(VModelOntologyEntity entity) {
	this.entity = entity;
	// ALIAS is preferred as the label, and TYPE is used when no alias is stored.
	label = (String) entity.get("ALIAS");
	if (label == null) label = (String) entity.get("TYPE");
	this.system = entity.system;
	menuitem = new VModelGUIMenuItem(this, label);
	treenode = new VModelGUITreeNode(this, label);
	children = new Vector();
    }

    public void add(VModelGUIOntologyEntity child) {
	children.addElement(child);
	treenode.add(child.treenode);
	// A child only gets a tree path if this entity already has one; otherwise the child keeps a
	// null path.
	if (treepath != null) {
	    child.treepath = treepath.pathByAddingChild(child.treenode);
	}
    }


}
