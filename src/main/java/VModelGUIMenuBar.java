/*
 * Builds the main window's menu bar and connects each menu item to the GUI or to its currently
 * selected model frame. The constructor stores the GUI and its system, then addMenus builds every
 * menu, wires its listeners and places it on the bar. Most handlers act on gui.selectedFrame
 * without checking for null. enableMenus, called with the current mode, is what keeps those items
 * disabled while no frame is selected. The library toggle item is static, so every instance of
 * this bar shares it and its label.
 */
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
This class defines the top-level menu bar for the Vmodel GUI window.

Methods are provided to adjust menu states (enable, disable) depending
on different software modes.  Methods are provided to respond to 
user actions on menu objects.
*/

public class VModelGUIMenuBar
    extends JMenuBar
    implements VModelConstants
{
    /**
     * Copied from gui.system in the constructor; fileSave_actionPerformed reaches the selected
     * frame through system.gui rather than through the gui field.
     */
    public VModel system     = null;
    public VModelGUI gui      = null;


    // Menu obects and menu items for top-level menus:

    JMenu menuFile = new JMenu("File");
    /**
     * Each File item gets its listener in makeFileMenu and its enabled state in enableMenus.
     */
    JMenuItem menuFileNew = new JMenuItem("New Model");
    JMenuItem menuFileOpen = new JMenuItem("Open Model");
    JMenuItem menuFileOpenAssignment = new JMenuItem("Open Assignment");
    JMenuItem menuFileLoadOntology = new JMenuItem("Load Ontology");
    JMenuItem menuFileSave = new JMenuItem("Save Model");
    JMenuItem menuFileSaveAs = new JMenuItem("Save Model As");
    /**
     * A submenu for the three export items; makeFileMenu fills it before adding it to File,
     * between Save Model As and Close.
     */
    JMenu menuFileExport = new JMenu("Export");
    JMenuItem menuFileExportJPG = new JMenuItem("Export to JPEG");
    JMenuItem menuFileExportHTML = new JMenuItem("Export to HTML");
    JMenuItem menuFileExportCML = new JMenuItem("Export to CML");
    JMenuItem menuFileClose = new JMenuItem("Close");
    JMenuItem menuFileCloseAll = new JMenuItem("Close All");
    JMenuItem menuFilePrintPreview = new JMenuItem("Print Preview");
    JMenuItem menuFilePrint = new JMenuItem("Print");
    JMenuItem menuFileExit = new JMenuItem("Exit");

    JMenu menuEdit = new JMenu("Edit");
    JMenuItem menuEditSelect = new JMenuItem("Select All");
    JMenuItem menuEditCopy = new JMenuItem("Copy");
    JMenuItem menuEditCut = new JMenuItem("Cut");
    JMenuItem menuEditPaste = new JMenuItem("Paste");
     
    JMenu menuTools = new JMenu("Tools");
    JMenuItem menuToolsPreferences = new JMenuItem("Preferences");

    JMenu menuModel = new JMenu("Model");
    JMenuItem menuModelGroup = new JMenuItem("Make Group");

    /**
     * Created without text; makeHelpMenu sets the labels for both the menu and the About item.
     */
    JMenu menuHelp = new JMenu();
    JMenuItem menuHelpAbout = new JMenuItem();

    JMenu menuWindow = new JMenu("Window");
    /**
     * makeWindowMenu puts these two in winGroup so that only one of them is selected at a time,
     * with Cascade selected at start.
     */
    JRadioButtonMenuItem menuWindowCascade = new JRadioButtonMenuItem("Cascade Models");
    JRadioButtonMenuItem menuWindowTile = new JRadioButtonMenuItem("Tile Models");

    /**
     * Its label starts as the hide text; the listener flips it between the show and hide wording
     * on each click, so the label always names the next action.
     */
    static JMenuItem menuWindowTree = new JMenuItem("Hide Model Library");
    ButtonGroup winGroup;
    String showLibraryLabel = "Show Model Library";

    JMenu menuView = new JMenu("View");
    JRadioButtonMenuItem cascadeItem =
	new JRadioButtonMenuItem("Cascade Windows");
    JRadioButtonMenuItem tileItem = new JRadioButtonMenuItem("Tile Windows");
    /**
     * makeViewMenu starts this checked, which matches the initial Hide label.
     */
    JCheckBoxMenuItem problemView = 
	new JCheckBoxMenuItem("Hide Problem Statement");
    /**
     * All four highlight items join viewGroup in makeViewMenu; each one passes its view constant
     * to the selected frame's view method.
     */
    JRadioButtonMenuItem menuViewAll =
	new JRadioButtonMenuItem("Show All Maps");
    JRadioButtonMenuItem menuViewCausal =
	new JRadioButtonMenuItem("Highlight Causes");
    JRadioButtonMenuItem menuViewSituation =
	new JRadioButtonMenuItem("Highlight Objects & Describers");
    JRadioButtonMenuItem menuViewEvidence =
	new JRadioButtonMenuItem("Highlight Justify Map");
    JMenuItem menuViewHideEvidence =
	new JMenuItem("Hide Justify Map");
    ButtonGroup viewGroup;



    /**
    Constructor.
    */
    
    public VModelGUIMenuBar (VModelGUI gui) {
	this.gui    = gui;
	// gui must be non-null here, since its system field is read immediately.
	this.system = gui.system;

	// Runs after every menu field initializer, so all items exist before listeners are attached.
	addMenus();
    }




    /** 
    Adds a menu item for each menu.  
    */
    
    protected void addMenus() {

	// Make each top level menu:
	makeFileMenu();
	makeEditMenu();
	makeViewMenu();
	makeWindowMenu();
	makeModelMenu();
	makeToolsMenu();
	makeHelpMenu();
	
	// Add them to the menu bar:
	add(menuFile);
	// The order of these add calls sets the left-to-right order on the bar.
	add(menuEdit);
	add(menuView);
	add(menuWindow);
	add(menuModel);
	add(menuTools);
	add(menuHelp);
	
    }
    


    /**
    Adjusts the enabled/disabled state of all menus and menu items according
    to the system mode and what is selected.  Mode 100 disables the
    export, print, edit and view entries.
    */

    public void enableMenus (int mode) {

	// File Menu:
	menuFile.setEnabled(true);               // always enabled.
	menuFileNew.setEnabled(true);            // always enabled.
	menuFileOpen.setEnabled(true);           // always enabled.
	menuFileOpenAssignment.setEnabled(false);
	menuFileLoadOntology.setEnabled(false);
	// Items that act on a frame are enabled only when gui.selectedFrame is non-null, because their
	// handlers call its methods directly.
	menuFileSave.setEnabled((gui.selectedFrame != null));
	menuFileSaveAs.setEnabled((gui.selectedFrame != null));
	// In PROBLEM_MODE the Export submenu is disabled, which makes JPEG and HTML unreachable even
	// though their own test only checks for a frame. CML stays disabled in every case.
	menuFileExport.setEnabled((gui.selectedFrame != null) && (mode != PROBLEM_MODE));
	menuFileExportJPG.setEnabled((gui.selectedFrame != null));
	menuFileExportHTML.setEnabled((gui.selectedFrame != null));
	menuFileExportCML.setEnabled(false);
	menuFileClose.setEnabled((gui.selectedFrame != null));
	menuFileCloseAll.setEnabled((gui.selectedFrame != null));
	menuFilePrintPreview.setEnabled((gui.selectedFrame != null) && (mode != PROBLEM_MODE));
	menuFilePrint.setEnabled((gui.selectedFrame != null) && (mode != PROBLEM_MODE));
	menuFileExit.setEnabled(true);             // always enabled.

	// Edit Menu:
	menuEdit.setEnabled((gui.selectedFrame != null) && (mode != PROBLEM_MODE));
	menuEditSelect.setEnabled((gui.selectedFrame != null) && (mode != PROBLEM_MODE));
	menuEditCopy.setEnabled((gui.selectedFrame != null) && gui.selectedFrame.hasSelectedComponents());
	menuEditCut.setEnabled((gui.selectedFrame != null) && gui.selectedFrame.hasSelectedComponents());
	// Paste ignores the frame and depends only on the clipboard; a null or empty clipboard
	// disables it.
	menuEditPaste.setEnabled((gui.clipboard != null) && (gui.clipboard.size() != 0));

	// Tools Menu:
	menuTools.setEnabled(false);
	menuToolsPreferences.setEnabled(false);

	// Model Menu:
	menuModel.setEnabled(false);
	menuModelGroup.setEnabled(false);

	// Help Menu:
	menuHelp.setEnabled(true);                // always enabled.
	menuHelpAbout.setEnabled(true);           // always enabled.

	// Window Menu:
	menuWindow.setEnabled(true);              // always enabled
	menuWindowCascade.setEnabled((gui.selectedFrame != null));
	menuWindowTile.setEnabled((gui.selectedFrame != null));
	// Because this item is static, the call affects every instance of this bar.
	menuWindowTree.setEnabled(true);      // always enabled.


	// View Menu:
	menuView.setEnabled((gui.selectedFrame != null) && (mode != PROBLEM_MODE));
	cascadeItem.setEnabled((gui.selectedFrame != null));
	tileItem.setEnabled((gui.selectedFrame != null));
	problemView.setEnabled((gui.selectedFrame != null) && (mode != PROBLEM_MODE));
	menuViewAll.setEnabled((gui.selectedFrame != null));
	menuViewCausal.setEnabled((gui.selectedFrame != null));
	menuViewSituation.setEnabled((gui.selectedFrame != null));
	// The Justify Map items are disabled in every mode.
	menuViewEvidence.setEnabled(false);
	menuViewHideEvidence.setEnabled(false);

    }



    /**
    Handler method for File menu's Exit item.  
    Just calls main GUI class method.
    */
    
    public void fileExit_actionPerformed(ActionEvent event)	{
	gui.close();
    }
    
    

    /**
    Handler for exporting the model library; does nothing.
    
    @param event an action event.
    */
    
    public void fileExportLibrary_actionPerformed(ActionEvent event) {
    }
    


    /**
    Exports the selected model as a JPEG image.
    
    @param event an action event.
    */
    
    public void fileExport_actionPerformed (ActionEvent event) {
	// Requires a selected frame; enableMenus disables the export items that call this method when
	// there is none.
	gui.selectedFrame.saveJPEG();
    }



    /**
    Handler method for File menu's New item.
    Just calls main GUI class method.
    @param event an action event.
    */
    
    public void fileNew_actionPerformed(ActionEvent event)	{
	gui.makeModel();
    }



    /****
    Handler method for File menu's Open item; does nothing.
    @param event an action event.
    ****/
    
    public void fileOpen_actionPerformed(ActionEvent event)	{
    }

    

    /**
    Bring up a print dialog.
    @param event an action event.
    */
    
    public void filePrint_actionPerformed(ActionEvent event) {
	gui.selectedFrame.print();
    }



    /****
    Handler method for File menu's Save As item; does nothing.
    @param event an action event.
    ****/
    
    public void fileSaveAs_actionPerformed(ActionEvent event) {
    }
    


    /** 
    Handler method for File menu's Save item.
    Prints the selected frame's model to standard output.
    @param event an action event.
    */
    
    public void fileSave_actionPerformed(ActionEvent event)	{
	// Writes the model's string form to standard output. The File > Save item's listener in
	// makeFileMenu calls selectedFrame.save() directly rather than this method.
	System.out.println(system.gui.selectedFrame.model);
    }

    
    
    /**
    Handler method for About menu item.
    Opens the about box.
    @param event an action event.
    */
    
    public void helpAbout_actionPerformed(ActionEvent event) {
	new VModelGUIAboutBox(gui);
    }



    /**
    Creates the edit menu.
    */
    
    protected void makeEditMenu() {
	
	// Select All acts on the selected frame, while Copy, Cut and Paste go through gui, which owns
	// the clipboard that enableMenus checks.
	menuEditSelect.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.selectAll();
	    }
	});

	menuEditCopy.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.copytoclipboard();
	    }
	});

	menuEditCut.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.cuttoclipboard();
	    }
	});

	menuEditPaste.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.pastefromclipboard();
	    }
	});

	menuEdit.add(menuEditSelect);
	menuEdit.addSeparator();
	menuEdit.add(menuEditCut);
	menuEdit.add(menuEditCopy);
	menuEdit.add(menuEditPaste);
    }



    /**
    Creates the file menu.
    */
    
    protected void makeFileMenu () {

	// New, Print, Export to JPEG, About and Exit forward to the matching *_actionPerformed
	// methods; the other items call gui or the frame inline.
	menuFileNew.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		fileNew_actionPerformed(event);
	    }
	});

	
	// Open calls gui.load() directly, not fileOpen_actionPerformed.
	menuFileOpen.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.load();
	    }
	});

	
	// Open Assignment, Load Ontology, Make Group and Preferences only show a message dialog, and
	// enableMenus keeps all four disabled.
	menuFileOpenAssignment.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		JOptionPane.showMessageDialog(gui, "Not Implemented.");
	    }
	});

	
	menuFileLoadOntology.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		JOptionPane.showMessageDialog(gui, "Not Implemented.");
	    }
	});

	
	menuFileSave.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.save();
	    }
	});

	
	menuFileSaveAs.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.saveAs();
	    }
	});

	
	menuFilePrint.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		filePrint_actionPerformed(event);
	    }
	});

	menuFileExportJPG.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		fileExport_actionPerformed(event);
	    }
	});

	menuFileExportHTML.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.saveHTML();
	    }
	});

	menuFileExportCML.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.saveCML();
	    }
	});

	menuFileClose.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		// -1 means the user cancelled the close
		if (gui.selectedFrame.close() != -1) {
		    // Any return value other than -1, including zero, goes on to close_aux, which finishes
		    // the close.
		    gui.selectedFrame.close_aux();
		}
	    }
	});

	menuFileCloseAll.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.closeModels();
	    }
	});

	menuFilePrintPreview.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.printPreview();
	    }
	});

	menuFileExit.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		fileExit_actionPerformed(event);
	    }
	});
	
	menuFile.add(menuFileNew);
	menuFile.add(menuFileOpen);
	menuFile.addSeparator();
	menuFile.add(menuFileOpenAssignment);
	menuFile.add(menuFileLoadOntology);
	menuFile.addSeparator();
	menuFile.add(menuFileSave);
	menuFile.add(menuFileSaveAs);
	// The export items are placed in their submenu before the submenu is added to File.
	menuFileExport.add(menuFileExportJPG);
	menuFileExport.add(menuFileExportHTML);
	menuFileExport.add(menuFileExportCML);
	menuFile.add(menuFileExport);
	menuFile.addSeparator();
	menuFile.add(menuFileClose);
	menuFile.add(menuFileCloseAll);
	menuFile.addSeparator();
	menuFile.add(menuFilePrintPreview);
	menuFile.add(menuFilePrint);
	menuFile.addSeparator();
	menuFile.add(menuFileExit);
    }



    /**
    Creates the help menu.
    */
	
    protected void makeHelpMenu () {
	
	// The text is set here because the field initializers created the Help menu and About item
	// without labels.
	menuHelp.setText("Help");
	menuHelpAbout.setText("About VModel");

	menuHelpAbout.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		helpAbout_actionPerformed(event);
	    }
	});

	menuHelp.add(menuHelpAbout);
	
    }



    /**
    Creates the model menu.
    */
    
    protected void makeModelMenu () {

	menuModelGroup.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		JOptionPane.showMessageDialog(gui, "Not Implemented.");
	    }
	});

	menuModel.add(menuModelGroup);
    }
    


    /**
    Creates the tools menu.
    */

    protected void makeToolsMenu () {

	menuToolsPreferences.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		JOptionPane.showMessageDialog(gui, "Not Implemented.");
	    }
	});

	menuTools.add(menuToolsPreferences);
    }




    /**
    Creates the view menu.
    */
	
    protected void makeViewMenu () {

	// The group is created before any listener is attached; the four highlight items are added to
	// it at the end of this method.
	viewGroup = new ButtonGroup();

	problemView.setState(true);
	problemView.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		// The cast holds because this listener is attached only to problemView.
		JCheckBoxMenuItem source = (JCheckBoxMenuItem) event.getSource();

		boolean state = source.getState();
		gui.selectedFrame.showProblemStatement(state);
		// The label describes the next action. For example, unchecking passes false to
		// showProblemStatement and changes the label to Show; checking passes true and changes it
		// back to Hide.
		if (!state) source.setText("Show Problem Statement");
		else source.setText("Hide Problem Statement");
	    }
	});

	menuViewAll.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		VModelGUIModel frame = gui.selectedFrame;
		// The frame is read when the event fires, so the view applies to whichever frame is
		// selected at that moment.
		frame.view(VIEWALL);
	    }
	});

	menuViewSituation.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		VModelGUIModel frame = gui.selectedFrame;
		frame.view(SITUATION);
	    }
	});

	menuViewCausal.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		VModelGUIModel frame = gui.selectedFrame;
		frame.view(CAUSAL);
	    }
	});

	menuViewEvidence.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		VModelGUIModel frame = gui.selectedFrame;
		frame.view(EVIDENCE);
	    }
	});

	menuViewHideEvidence.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		String action = ((JMenuItem) event.getSource()).getText();
	    }
	});

	// Layout: the problem-statement checkbox, a separator, Show All Maps, a separator, then the
	// three highlight items. No member of viewGroup is selected at start.
	menuView.add(problemView);
	menuView.addSeparator();

	menuView.add(menuViewAll);
	menuView.addSeparator();
	menuView.add(menuViewSituation);
	menuView.add(menuViewCausal);
	menuView.add(menuViewEvidence);
	viewGroup.add(menuViewAll);
	viewGroup.add(menuViewSituation);
	viewGroup.add(menuViewCausal);
	viewGroup.add(menuViewEvidence);
    }



    /**
    Creates the window menu.
    */

    protected void makeWindowMenu () {
	
	menuWindowCascade.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.cascadeWindows();
	    }
	});

	// setSelected does not fire an action event, so cascadeWindows is not called at start; only
	// the radio state is set.
	menuWindowCascade.setSelected(true);

	menuWindowTile.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.tileWindows();
	    }
	});

	menuWindowTree.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		// With no action command set, Swing uses the item's current text, so the branch depends on
		// the label. The label starts as the hide text, so the first click hides the split pane
		// and changes the label to the show text.
		String action = event.getActionCommand();
		if (action.equals("Show Model Library")) {
		    menuWindowTree.setText("Hide Model Library");
		    gui.showSplitPane();
		}
		else {
		    menuWindowTree.setText("Show Model Library");

		    gui.hideSplitPane();
		}
	    }
	});

	// The group makes Cascade and Tile mutually exclusive, while each click still runs its own
	// listener.
	winGroup = new ButtonGroup();
	winGroup.add(menuWindowCascade);
	winGroup.add(menuWindowTile);

	menuWindow.add(menuWindowCascade);
	menuWindow.add(menuWindowTile);
	menuWindow.addSeparator();
	menuWindow.add(menuWindowTree);
    }

}
