import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node labelled by the string. The tree and renderer read data without null checks.
 */
public class VModelGUITreeNode extends DefaultMutableTreeNode
{

/**
 *	Constructor
 *
 *	@param o VModelGUIOntologyEntity
 *	@param s String
 */
  public VModelGUITreeNode( VModelGUIOntologyEntity o, String s)
  {	super( s );

    data = o;
  }


  public VModelGUIOntologyEntity data = null; // a VModelGUIOntologyEntity data item for each node
}
