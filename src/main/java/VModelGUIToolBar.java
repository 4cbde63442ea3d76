import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
This class defines the two toolbars of the Vmodel GUI window.

Kind 1 is the system toolbar: the File and Edit commands and the mode
buttons.  Kind 2 is the model toolbar: the views of the selected model.
Buttons are enabled by the same rules as the menus.
*/

public class VModelGUIToolBar
    extends JToolBar
    implements VModelConstants
{
    public VModel system     = null;
    public VModelGUI gui      = null;

    /**
     * The BorderLayout constraint the toolbar was last added with; VModelGUIBorderLayout keeps it
     * current, also when the toolbar is dragged to another edge.
     */
    Object borderlocation = BorderLayout.NORTH;


    // Buttons of the system toolbar:

    JButton buttonNew = null;
    JButton buttonOpen = null;
    JButton buttonSave = null;
    JButton buttonPrint = null;
    JButton buttonPreview = null;
    JButton buttonCut = null;
    JButton buttonCopy = null;
    JButton buttonPaste = null;

    JToggleButton modeProblem = null;
    JToggleButton modeBuild = null;
    JToggleButton modeAnalyze = null;
    JToggleButton modeJustify = null;
    ButtonGroup modeGroup = null;

    // Buttons of the model toolbar:

    JToggleButton viewAll = null;
    JToggleButton viewSituation = null;
    JToggleButton viewCausal = null;
    ButtonGroup viewGroup = null;



    /**
    Constructor.
    */

    public VModelGUIToolBar (VModelGUI gui) {
	this.gui    = gui;
	this.system = gui.system;
    }



    public Object borderlocation() {
	return borderlocation;
    }

    public Object borderlocation(Object location) {
	borderlocation = location;
	return borderlocation;
    }



    /**
    Turns every button of this toolbar on or off.
    */

    public void enableButtons (boolean flag) {
	for (int i = 0; i < getComponentCount(); i++) {
	    getComponent(i).setEnabled(flag);
	}
    }



    /**
    Adjusts the buttons by the rules of VModelGUIMenuBar.enableMenus for the
    same commands.  Mode 100 disables print, preview, edit and the views.
    */

    public void enableButtons (int mode) {
	boolean frame = (gui.selectedFrame != null);
	// The Edit menu needs a frame and a mode other than 100, so its commands do too.
	boolean edit = frame && (mode != PROBLEM_MODE);

	enable(buttonNew, true);                // always enabled.
	enable(buttonOpen, true);               // always enabled.
	enable(buttonSave, frame);
	enable(buttonPrint, frame && (mode != PROBLEM_MODE));
	enable(buttonPreview, frame && (mode != PROBLEM_MODE));
	enable(buttonCut, edit && gui.selectedFrame.hasSelectedComponents());
	enable(buttonCopy, edit && gui.selectedFrame.hasSelectedComponents());
	enable(buttonPaste, edit && (gui.clipboard != null) && (gui.clipboard.size() != 0));

	enable(modeProblem, frame);
	enable(modeBuild, frame);
	enable(modeAnalyze, frame);
	enable(modeJustify, frame);

	enable(viewAll, frame && (mode != PROBLEM_MODE));
	enable(viewSituation, frame && (mode != PROBLEM_MODE));
	enable(viewCausal, frame && (mode != PROBLEM_MODE));
    }

    protected void enable (AbstractButton button, boolean flag) {
	if (button != null) button.setEnabled(flag);
    }



    /**
    Selects the button of the mode without running its action: setSelected
    fires no action event, so VModelGUI.mode is not entered again whatever
    recursive says.
    */

    public void forceMode (int mode, boolean recursive) {
	AbstractButton button = null;

	if (mode == PROBLEM_MODE) button = modeProblem;
	else if (mode == BUILD_MODE) button = modeBuild;
	else if (mode == ANALYZE_MODE) button = modeAnalyze;
	else if (mode == JUSTIFY_MODE) button = modeJustify;

	if (button != null) button.setSelected(true);
    }



    /**
    Fills the toolbar: 1 makes the system toolbar, 2 the model toolbar.
    */

    public void initToolbar (int kind) {
	if (kind == 1) {
	    makeSystemButtons();
	} else if (kind == 2) {
	    makeViewButtons();
	}
    }



    /**
    Creates the File and Edit buttons, each doing what its menu item does,
    and the mode buttons.
    */

    protected void makeSystemButtons () {

	buttonNew = makeButton("New", "new.gif");
	buttonNew.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.makeModel();
	    }
	});

	buttonOpen = makeButton("Open", "open.gif");
	buttonOpen.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.load();
	    }
	});

	buttonSave = makeButton("Save", "save.gif");
	buttonSave.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.save();
	    }
	});

	buttonPrint = makeButton("Print", "print.gif");
	buttonPrint.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.print();
	    }
	});

	buttonPreview = makeButton("Preview", "preview.gif");
	buttonPreview.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.printPreview();
	    }
	});

	addSeparator();

	buttonCut = makeButton("Cut", "cut.gif");
	buttonCut.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.cuttoclipboard();
	    }
	});

	buttonCopy = makeButton("Copy", "icons/copy.gif");
	buttonCopy.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.copytoclipboard();
	    }
	});

	buttonPaste = makeButton("Paste", "paste.gif");
	buttonPaste.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.pastefromclipboard();
	    }
	});

	addSeparator();

	modeGroup = new ButtonGroup();
	modeProblem = makeModeButton("Problem", PROBLEM_MODE);
	modeBuild = makeModeButton("Build", BUILD_MODE);
	modeAnalyze = makeModeButton("Analyze", ANALYZE_MODE);
	modeJustify = makeModeButton("Justify", JUSTIFY_MODE);
    }



    /**
    Creates the toggles for the enabled view items of the View menu.
    */

    protected void makeViewButtons () {
	viewGroup = new ButtonGroup();
	viewAll = makeViewButton("All Maps", "hand.gif", null, VIEWALL);
	viewSituation = makeViewButton("Objects & Describers", "describe-off.jpg", "describe-on.jpg", DESCRIBE);
	viewCausal = makeViewButton("Causes", "explain-off.jpg", "explain-on.jpg", EXPLAIN);
    }



    protected JButton makeButton (String label, String image) {
	JButton button = new JButton(label, gui.getImage(image));
	button.setActionCommand(label);
	button.setToolTipText(label);
	add(button);
	return button;
    }

    protected JToggleButton makeModeButton (String label, final int mode) {
	JToggleButton button = new JToggleButton(label);
	button.setActionCommand(label);
	button.setToolTipText(label);
	button.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.mode(mode);
	    }
	});
	modeGroup.add(button);
	add(button);
	return button;
    }

    protected JToggleButton makeViewButton (String label, String image, String selectedimage, final int view) {
	JToggleButton button = new JToggleButton(label, gui.getImage(image));
	if (selectedimage != null) button.setSelectedIcon(gui.getImage(selectedimage));
	button.setActionCommand(label);
	button.setToolTipText(label);
	button.addActionListener(new java.awt.event.ActionListener () {
	    public void actionPerformed(ActionEvent event) {
		gui.selectedFrame.view(view);
	    }
	});
	viewGroup.add(button);
	add(button);
	return button;
    }



    /**
    Shows or hides the text of every button; the icons stay.  A button
    without an icon keeps its text, so it can still be found.
    */

    public void showLabels (boolean flag) {
	AbstractButton button = null;

	for (int i = 0; i < getComponentCount(); i++) {
	    if (getComponent(i) instanceof AbstractButton) {
		button = (AbstractButton) getComponent(i);
		if (button.getIcon() != null) button.setText(flag ? button.getActionCommand() : null);
	    }
	}
    }

}
