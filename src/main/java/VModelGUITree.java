import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * Single-selection tree of ontology nodes; selecting a node changes the editing mode of the
 * selected frame.
 */
public class VModelGUITree extends JTree
{    public VModel system=null;
     public VModelGUI gui=null;
     public VModelGUITreeRenderer treeRenderer=null;

     public VModelGUITree( VModelGUI frame, VModelGUITreeNode top )
     { 	super( top );

          system = frame.system;
          gui = frame;
          treeRenderer = new VModelGUITreeRenderer(frame);
          setCellRenderer(treeRenderer);
          // With single selection, getLastSelectedPathComponent is the whole selection.
          getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
          addTreeSelectionListener( new VModelTreeListener() );
          // Key presses in the tree go to the main frame.
          addKeyListener(frame);
     }


/*#################################################################
* 	Handle the selection of a entity from the tree by placing
*	the selected entity into the editing pane.
**################################################################*/
public class VModelTreeListener implements TreeSelectionListener
{		
	/**
	 * Reselecting the current ontology does nothing. That same check stops the setSelectionPath
	 * calls below from re-running this handler.
	 */
	public void valueChanged( TreeSelectionEvent event )
   { 	// the node last selected
          VModelGUITreeNode selection =
     	 	 (VModelGUITreeNode) getLastSelectedPathComponent();

          // guarantees that the selection is not null
     		if( selection != null && selection.data != gui.selectedFrame.selectedontology )
     		{
     			// selection is an ontology itself: clear the current mode
     			if( selection.data.entity instanceof VModelOntology )
     			{
          			// An ontology node clears the mode, the selected ontology and the status text.
          			gui.mode(0);
          			gui.selectedFrame.selectedontology=null;
          			gui.statusbar.setText(" ");
	     		}
     			else if(selection.data.entity.isTypeOf("MODEL"))
     			{
     				// A return of 0 is YES_OPTION and loads the model. NO edits the node instead,
     				// and cancel restores the previous highlight.
     				int r=JOptionPane.showConfirmDialog(gui,"Do you want to open "+selection.data.entity.get("TYPE")+"?");
     				if(r==JOptionPane.YES_OPTION)
     				{
     					if(gui.selectedFrame.selectedontology!=null)
		     			{
		     				// The previous node is reselected before the load starts.
		     				setSelectionPath( gui.selectedFrame.selectedontology.treepath );
						}
     					// PATH and TYPE must be Strings.
     					gui.load((String)selection.data.entity.get("PATH"),(String)selection.data.entity.get("TYPE"));
     				}
     				else if(r==JOptionPane.NO_OPTION)
     				{				
          				// show the selected item for editing			
          				gui.mode((String)selection.data.entity.get("MODE"));
          				gui.selectedFrame.selectedontology=selection.data;
		     			gui.statusbar.setText(selection.data.entity.get("LABEL")+": "+selection.data.entity.get("DESCRIPTION"));
     				}
     				else
     				{	if(gui.selectedFrame.selectedontology!=null)
		     			{
		     				setSelectionPath( gui.selectedFrame.selectedontology.treepath );
						}
     				}
     			}
     			else
     			{
          			// show the selected item for editing			
          			gui.mode((String)selection.data.entity.get("MODE"));
          			gui.selectedFrame.selectedontology=selection.data;
		     		gui.statusbar.setText(selection.data.entity.get("LABEL")+": "+selection.data.entity.get("DESCRIPTION"));
					}
							
				// The path is recorded after every handled selection. Each entity keeps its first
				// path, so it can be reselected later; it is the path this event selected, since a
				// declined model node has put the previous selection back.
				gui.selectedFrame.selectionpath=getSelectionPath();		
				if(selection.data.treepath==null)
				{		
					selection.data.treepath=event.getNewLeadSelectionPath();		
				}				     		
     		}			
	}
}

}
