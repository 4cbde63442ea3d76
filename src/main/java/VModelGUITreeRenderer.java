/*
 * Picks the icon and tooltip for each tree row whose value is a VModelGUITreeNode. All icons are
 * read once through gui.getImage in the constructor. For each row, an image named by the entity's
 * GRAPHIC attribute wins. Otherwise the entity tag (MODEL, OBJECT, RELATIONSHIP or GROUP, compared
 * ignoring case) picks one of the preloaded icons, and for objects and relationships the MODE
 * attribute refines the choice.
 */
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class VModelGUITreeRenderer extends DefaultTreeCellRenderer
{
     ImageIcon _fileIcon = null;
     ImageIcon _groupIcon = null;
     ImageIcon _blockIcon = null;

     ImageIcon _causalIconOn = null;
     ImageIcon _causalIconOff = null;
     ImageIcon _causalArrow = null;
     ImageIcon _causalBox = null;

     ImageIcon _situationIconOn = null;
     ImageIcon _situationIconOff = null;
     ImageIcon _situationArrow = null;
     ImageIcon _situationBox = null;

     ImageIcon _evidenceIconOn = null;
     ImageIcon _evidenceIconOff = null;
     ImageIcon _evidenceArrow = null;
     ImageIcon _evidenceBox = null;

     VModelGUI gui=null;
     VModel system=null;

/**
 *	Constructor
 */
  VModelGUITreeRenderer( VModelGUI g )
  {	gui = g;
  		system = gui.system;

  		// Loaded once here and shared by every row the renderer draws.
  		_fileIcon = gui.getImage( "vmodel2.gif" );
     _groupIcon = gui.getImage( "vmodel3.gif" );
     _blockIcon = gui.getImage( "situationbox-on.jpg" );

     _causalIconOn = gui.getImage( "explain-on.jpg" );
     _causalIconOff = gui.getImage( "explain-off.jpg" );
     _causalArrow = gui.getImage( "exp-arrow.jpg" );
     _causalBox = gui.getImage( "dynamicbox-off.jpg" );

     _situationIconOn = gui.getImage( "describe-on.jpg" );
     _situationIconOff = gui.getImage( "describe-off.jpg" );
     _situationArrow = gui.getImage( "des-arrow.jpg" );
     _situationBox = gui.getImage( "situationbox-off.jpg" );

     _evidenceIconOn = gui.getImage( "justify-on.jpg" );
     _evidenceIconOff = gui.getImage( "justify-off.jpg" );
     _evidenceArrow = gui.getImage( "just-arrow.jpg" );
     _evidenceBox = gui.getImage( "evidentiarybox-off.jpg" );
  }
  
  /**
   * One renderer label is reused for every row, so each call must set the icon and tooltip again.
   * super first applies the selection colours, the text and the default leaf or folder icon, and
   * that default icon stays for unknown tags.
   */
  public Component getTreeCellRendererComponent
         ( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
  {
		// Call superclass.
     super.getTreeCellRendererComponent
     	( tree, value, sel, expanded, leaf, row, hasFocus );

     // Every node in the tree must be a VModelGUITreeNode with non-null data and entity, or this
     // cast and the reads after it fail.
     VModelGUITreeNode node = (VModelGUITreeNode)value;
     String entitytype = node.data.entity.tag;
	String filename = (String)node.data.entity.get("GRAPHIC");
	ImageIcon icon = null;
     // MODE is matched by substring in the order DESCRIBE, EXPLAIN, JUSTIFY. A mode containing
     // both DESCRIBE and EXPLAIN therefore gets the situation icon, and a mode matching none of
     // the three also falls back to it.
     VModelGUIOntologyEntity entity = node.data;

     // The tooltip is the entity's TYPE; it is cleared below only for tags outside the four known
     // ones.
     setToolTipText((String)node.data.entity.get("TYPE"));
 
	// The GRAPHIC image is looked up on every paint. If getImage returns null, the tag-based
	// choice applies.
	if(filename!=null)
	{	icon = gui.getImage(filename);
	}

     // Find out whether the item is a model, object, relationship or group
     if(icon!=null)
     {	setIcon(icon);  
     }
     else if(entitytype.equalsIgnoreCase("MODEL")==true)
     {	setIcon( _fileIcon );     
     }
     else if(entitytype.equalsIgnoreCase("OBJECT")==true) /* blocks are objects */
     {	if(((String)entity.entity.get("MODE")).indexOf("DESCRIBE")!=-1)
	 	{	setIcon( _situationBox );	 	
	 	}
		else if(((String)entity.entity.get("MODE")).indexOf("EXPLAIN")!=-1)
	 	{	setIcon( _causalBox );	 	
	 	}
		else if(((String)entity.entity.get("MODE")).indexOf("JUSTIFY")!=-1)
	 	{	setIcon( _evidenceBox );	 	
	 	}
     	else 
	 	{	setIcon( _situationBox );	 	
		}     
     }    
     else if(entitytype.equalsIgnoreCase("RELATIONSHIP")==true) /* arrow */
     {	if(((String)entity.entity.get("MODE")).indexOf("DESCRIBE")!=-1)
	 	{	setIcon( _situationArrow );	 	
	 	}
		else if(((String)entity.entity.get("MODE")).indexOf("EXPLAIN")!=-1)
	 	{	setIcon( _causalArrow );	 	
	 	}
		else if(((String)entity.entity.get("MODE")).indexOf("JUSTIFY")!=-1)
	 	{	setIcon( _evidenceArrow );	 	
	 	}
     	else 
	 	{	setIcon( _situationArrow );	 	
		}     
     }    
     else if(entitytype.equalsIgnoreCase("GROUP")==true)
     {	setIcon( _groupIcon );    
     }
     else
     { 	setToolTipText( null ); //no tool tip
     }

     // Returns the label itself, configured for this row.
     return this;
  }
}
