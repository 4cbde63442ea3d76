/*
 * Drives one running program through whole user jobs on models. These are switching modes,
 * matching toolbar enabling against the menus, placing, dragging and linking boxes, copy and
 * paste, saving and reopening, export, preview and print, views, window layout, About and closing.
 * The program is started once for the class and shared by every test. So each test opens its own
 * new model from the toolbar and works on the frame that became selected, not on what earlier
 * tests left behind. Swing state is read and changed inside edt lambdas, whose results come back
 * to the test, and dialog answers are set up with reply before an action and confirmed with done
 * after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs done on a model in one started program, each on a new model.
 */
public class VModelModelTest extends VModelTestSupport {

	/**
	 * Shared by all tests, so the model frames and the clipboard carry over from one test to the
	 * next.
	 */
	static VModel system = null;
	static VModelGUI gui = null;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A student profile is written before the start, so the login finds it rather than asking to
	 * create one.
	 */
	@BeforeClass
	public static void startProgram() throws Exception {
		writeStudent("novice", "Tester");
		system = start();
		gui = system.gui;
	}

	/**
	 * Ends the shared program once every test of the class has run.
	 */
	@AfterClass
	public static void stopProgram() throws Exception {
		stop(system);
	}

	/** A new model from the toolbar, in build mode unless asked otherwise. */
	VModelGUIModel newModel(boolean build) throws Exception {
		// New and the mode buttons are on the system toolbar, toolbar2. The frame returned is the
		// one the new model made selected.
		press(gui.toolbar2, "New");
		if (build)
			press(gui.toolbar2, "Build");
		return gui.selectedFrame;
	}

	/**
	 * Lists every component of the frame's drawing area in component order, links included, since
	 * they are entities too. It is read on the event thread, where the pane is changed.
	 */
	List<VModelGUIEntity> boxes(VModelGUIModel frame) throws Exception {
		return edt(() -> {
			List<VModelGUIEntity> all = new ArrayList<VModelGUIEntity>();
			for (int i = 0; i < frame.componentpane.getComponentCount(); i++)
				all.add((VModelGUIEntity) frame.componentpane.getComponent(i));
			return all;
		});
	}

	@Test
	public void buildShowsTheDrawingAreaAndProblemBringsTheStatementBack() throws Exception {
		// A new model starts in problem mode, 100, with the drawing area detached and the library
		// tree disabled.
		VModelGUIModel frame = newModel(false);
		assertEquals(100, frame.mode());
		assertNull(frame.scrollpanel.getParent());
		assertFalse(gui.tree.isEnabled());

		// Build mode, 101, puts the drawing area into the main pane beside the problem statement
		// and enables the tree; Problem undoes both.
		press(gui.toolbar2, "Build");

		assertEquals(101, frame.mode());
		assertSame(frame.mainpane, frame.scrollpanel.getParent());
		assertSame(frame.mainpane, frame.problempane.getParent());
		assertTrue(gui.tree.isEnabled());

		press(gui.toolbar2, "Problem");

		assertEquals(100, frame.mode());
		assertNull(frame.scrollpanel.getParent());
		assertFalse(gui.tree.isEnabled());
	}

	@Test
	public void toolbarButtonsFollowTheMenuRules() throws Exception {
		// The toolbar is compared with the menus in four states: problem mode, build mode with
		// nothing selected, one new box selected, and after a copy with nothing selected.
		VModelGUIModel frame = newModel(false);
		checkToolbarAgainstMenus();
		press(gui.toolbar2, "Build");
		edt(() -> frame.deselectAll());
		checkToolbarAgainstMenus();
		// Placing selects the new box, so Cut and Copy must now be enabled just as their menu
		// items are.
		place(gui, "THING", 40, 40);
		checkToolbarAgainstMenus();
		press(gui.toolbar2, "Copy");
		// a click on the empty page refreshes the buttons, as it does the menus
		edt(() -> frame.deselectAll());
		checkToolbarAgainstMenus();
		// After the copy the clipboard holds the box, so Paste is enabled, and build mode enables
		// the Causes view.
		assertTrue(findButton(gui.toolbar2, "Paste").isEnabled());
		assertTrue(findButton(gui.toolbar, "Causes").isEnabled());
	}

	/**
	 * Each button must match its menu command. For Edit and View, a command counts as enabled only
	 * when both its menu and its item are. Causes lives on the model toolbar, the rest on the
	 * system toolbar. Build stays enabled here because a frame is always selected.
	 */
	void checkToolbarAgainstMenus() throws Exception {
		VModelGUIMenuBar menus = gui.menubar;
		assertEquals(menus.menuFileSave.isEnabled(), findButton(gui.toolbar2, "Save").isEnabled());
		assertEquals(menus.menuFilePrint.isEnabled(), findButton(gui.toolbar2, "Print").isEnabled());
		assertEquals(menus.menuFilePrintPreview.isEnabled(), findButton(gui.toolbar2, "Preview").isEnabled());
		assertEquals(menus.menuEdit.isEnabled() && menus.menuEditCut.isEnabled(), findButton(gui.toolbar2, "Cut").isEnabled());
		assertEquals(menus.menuEdit.isEnabled() && menus.menuEditCopy.isEnabled(), findButton(gui.toolbar2, "Copy").isEnabled());
		assertEquals(menus.menuEdit.isEnabled() && menus.menuEditPaste.isEnabled(), findButton(gui.toolbar2, "Paste").isEnabled());
		assertEquals(menus.menuView.isEnabled() && menus.menuViewCausal.isEnabled(), findButton(gui.toolbar, "Causes").isEnabled());
		assertTrue(findButton(gui.toolbar2, "Build").isEnabled());
	}

	@Test
	public void placedBoxShowsItsLabelAndTypeAndKeepsADescription() throws Exception {
		VModelGUIModel frame = newModel(true);

		// The box lands at the given point, shows the type's name Thing over the type bar THING,
		// and is selected.
		VModelGUIEntity box = place(gui, "THING", 60, 30);

		assertEquals(60, box.getX());
		assertEquals(30, box.getY());
		assertEquals("Thing", box.top.getText());
		assertEquals("THING", box.bottom.getText());
		assertTrue(box.selected());
		// the label takes the keystroke that was just typed into its field
		edt(() -> {
			// The caret goes to the end first so that the typed s is appended, turning Thing into
			// Things. Pressed, typed and released are sent in the order a real keystroke sends
			// them.
			box.top.setCaretPosition(box.top.getText().length());
			box.top.dispatchEvent(new KeyEvent(box.top, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_S, 's'));
			box.top.dispatchEvent(new KeyEvent(box.top, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 's'));
			box.top.dispatchEvent(new KeyEvent(box.top, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_S, 's'));
		});
		// The label typed into the field is written at once to the entity's LABEL attribute.
		assertEquals("Things", box.entity.get("LABEL"));
		// The description dialog is answered with the text and then OK, and the text is stored as
		// DESCRIPTION.
		Replies replies = reply("A lake in the hills=>OK");
		edt(() -> box.popupmenuDescription.doClick());
		replies.done();
		assertEquals("A lake in the hills", box.entity.get("DESCRIPTION"));
		// Editing added nothing: the frame still holds the single box.
		assertEquals(1, boxes(frame).size());
	}

	@Test
	public void dragMovesTheWholeSelection() throws Exception {
		VModelGUIModel frame = newModel(true);
		VModelGUIEntity left = place(gui, "THING", 40, 40);
		VModelGUIEntity right = place(gui, "QUANTITY", 240, 40);
		VModelGUIEntity other = place(gui, "EVIDENCE", 40, 200);

		// select right, shift-add left, then drag left by 30, 20
		edt(() -> right.selectOne());
		// A shift-press on left adds it to the selection that already holds right. Pressing at
		// (5,5) and dragging to (35,25) is a move of 30 across and 20 down.
		edt(() -> left.dispatchEvent(new MouseEvent(left, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
		mouse(left, MouseEvent.MOUSE_DRAGGED, 35, 25);
		mouse(left, MouseEvent.MOUSE_RELEASED, 35, 25);

		// Both selected boxes moved by the same amount: left from (40,40) to (70,60), right from
		// (240,40) to (270,60). The unselected box stays where it was.
		assertEquals(70, left.getX());
		assertEquals(60, left.getY());
		assertEquals(270, right.getX());
		assertEquals(60, right.getY());
		assertEquals(40, other.getX());
		assertEquals(200, other.getY());
	}

	@Test
	public void linkJoinsTwoBoxesAndTurns() throws Exception {
		VModelGUIModel frame = newModel(true);
		VModelGUIEntity thing = place(gui, "THING", 40, 40);
		VModelGUIEntity evidence = place(gui, "EVIDENCE", 300, 40);

		// Linking with DESCRIBES gives a link that starts at thing and ends at evidence. It is
		// listed in thing's connections, and its entity is in thing's outputs and in evidence's
		// inputs.
		VModelGUIEntityRelationshp link = link(gui, "DESCRIBES", thing, evidence);

		assertSame(thing, link.start);
		assertSame(evidence, link.end);
		assertTrue(thing.connections.contains(link));
		assertTrue(thing.entity.outputs.contains(link.entity));
		assertTrue(evidence.entity.inputs.contains(link.entity));
		assertEquals("describes", link.typelabel.getText());
		// The link is a component of the drawing area too, so the frame now holds three.
		assertEquals(3, boxes(frame).size());

		// One counter-clockwise turn gives NORTH, and a half turn from there gives SOUTH.
		edt(() -> link.popupmenuRotateCounterClockwise.doClick());
		assertEquals("NORTH", link.orientation());
		edt(() -> link.popupmenuRotate180.doClick());
		assertEquals("SOUTH", link.orientation());
	}

	@Test
	public void copyThenPasteAddsLinkedCopiesLowerRight() throws Exception {
		VModelGUIModel frame = newModel(true);
		VModelGUIEntity thing = place(gui, "THING", 40, 40);
		VModelGUIEntity evidence = place(gui, "EVIDENCE", 300, 40);
		link(gui, "DESCRIBES", thing, evidence);
		// Selecting all takes both boxes and the link, so the copy keeps them joined.
		edt(() -> frame.selectAll());

		press(gui.toolbar2, "Copy");
		edt(() -> frame.deselectAll());
		press(gui.toolbar2, "Paste");

		List<VModelGUIEntity> all = boxes(frame);
		// Paste doubles the three components to six. The pasted ones end up selected, since the
		// originals were deselected before pasting.
		assertEquals(6, all.size());
		VModelGUIEntityRelationshp copy = null;
		for (VModelGUIEntity box : all)
			if (box.selected() && box instanceof VModelGUIEntityRelationshp)
				copy = (VModelGUIEntityRelationshp) box;
		assertNotNull(copy);
		// The copied link joins the copies, not the originals. The copies sit 10 to the right and
		// down: (40,40) becomes (50,50), and 300 becomes 310.
		assertTrue(copy.start != thing && copy.start.selected());
		assertTrue(copy.end != evidence && copy.end.selected());
		assertEquals(50, copy.start.getX());
		assertEquals(50, copy.start.getY());
		assertEquals(310, copy.end.getX());
		// A pasted copy gets an ID of its own.
		assertTrue(copy.start.entity.getInt("ID") != thing.entity.getInt("ID"));

		// the pasted boxes are selected; a copy of them pastes with IDs of its own
		press(gui.toolbar2, "Copy");
		edt(() -> frame.deselectAll());
		press(gui.toolbar2, "Paste");
		Set<Integer> ids = new HashSet<Integer>();
		for (VModelGUIEntity box : boxes(frame))
			ids.add(box.entity.getInt("ID"));
		// Three originals, three first copies and three copies of those make nine distinct IDs, so
		// a second paste reuses none.
		assertEquals(9, ids.size());
	}

	@Test
	public void savedModelOpensAgainFromItsLibraryEntry() throws Exception {
		VModelGUIModel frame = newModel(false);
		edt(() -> frame.problempane.problemtext.setText("Why is the lake rising?"));
		// Save As gets its folder and its name, lake, from this chooser instead of from a person.
		gui.filedialog = new ChosenFile(gui, folder.getRoot(), "lake");

		edt(() -> gui.menubar.menuFileSaveAs.doClick());

		// The .vmf extension is added to the name. The model enters the MODEL branch of the
		// library with its folder, ending in the separator, as PATH.
		assertTrue(new File(folder.getRoot(), "lake.vmf").isFile());
		VModelGUIOntologyEntity entry = find(gui.findOntology("MODEL"), "lake.vmf");
		assertEquals(folder.getRoot().getPath() + File.separator, entry.entity.get("PATH"));

		int frames = gui.modelframes.size();
		// Build mode enables the library. Choosing the saved entry and answering Yes opens the
		// model as one more frame, holding the problem text it was saved with.
		press(gui.toolbar2, "Build");
		Replies replies = reply("Yes");
		choose(gui, "lake.vmf");
		replies.done();

		assertEquals(frames + 1, gui.modelframes.size());
		assertEquals("Why is the lake rising?", gui.selectedFrame.problempane.getText());
		assertTrue(gui.selectedFrame != frame);
	}

	@Test
	public void changeElementTypeRefitsABoxOfAnOpenedModel() throws Exception {
		newModel(true);
		place(gui, "THING", 40, 40);
		gui.filedialog = new ChosenFile(gui, folder.getRoot(), "types.vmf");
		press(gui.toolbar2, "Save");
		// Reopening from the file gives a box built from saved data, which is the case whose type
		// is then changed.
		edt(() -> gui.load(folder.getRoot().getPath() + File.separator, "types.vmf"));
		VModelGUIEntity box = boxes(gui.selectedFrame).get(0);
		assertEquals("THING", box.type);

		// The type is typed with a space and stored with a hyphen, so Water Lake becomes
		// Water-Lake in the box, its type bar and its entity.
		Replies replies = reply("Water Lake=>OK");
		edt(() -> box.popupmenuSubType.doClick());
		replies.done();

		assertEquals("Water-Lake", box.type);
		assertEquals("Water-Lake", box.bottom.getText());
		assertEquals("Water-Lake", box.entity.get("TYPE"));
		// The box is resized to fit the longer type name.
		assertEquals(box.getPreferredSize().width, box.getWidth());
		// The new type is also added to the library under its root.
		assertNotNull(find((VModelGUIOntologyEntity) gui.ontology.elementAt(0), "Water-Lake"));
	}

	@Test
	public void exportToHtmlWritesThePageAndItsPicture() throws Exception {
		VModelGUIModel frame = newModel(true);
		VModelGUIEntity box = place(gui, "THING", 40, 40);
		gui.filedialog = new ChosenFile(gui, folder.getRoot(), "lake.html");

		// Export writes the page and, beside it, a JPEG named after it with .jpg appended, the
		// same size as the drawing area.
		edt(() -> gui.menubar.menuFileExportHTML.doClick());

		assertTrue(new File(folder.getRoot(), "lake.html").isFile());
		BufferedImage picture = ImageIO.read(new File(folder.getRoot(), "lake.html.jpg"));
		assertEquals(frame.componentpane.getWidth(), picture.getWidth());
		assertEquals(frame.componentpane.getHeight(), picture.getHeight());
		// the box's black type bar is in the picture, the empty page is white
		assertTrue((picture.getRGB(box.getX() + 4, box.getY() + box.getHeight() - 6) & 0xffffff) < 0x404040);
		assertTrue((picture.getRGB(400, 300) & 0xffffff) > 0xf0f0f0);

		// a folder that cannot be written is reported, and the program goes on
		gui.filedialog = new ChosenFile(gui, new File(folder.getRoot(), "missing"), "lake.html");
		// The error is answered with OK; its message names the failed export, and the frame stays
		// open.
		Replies replies = reply("OK");
		edt(() -> gui.menubar.menuFileExportHTML.doClick());
		replies.done();
		assertTrue(replies.messages.get(0).contains("Unable To Export HTML"));
		assertTrue(gui.modelframes.contains(frame));
	}

	@Test
	public void printPreviewPagesAndPrintReachTheSystem() throws Exception {
		VModelGUIModel frame = newModel(true);
		place(gui, "THING", 40, 40);

		// Preview opens a dialog, which is then found among the showing windows.
		press(gui.toolbar2, "Preview");

		VModelGUIPrintPreviewDialog preview = null;
		for (Window window : Window.getWindows())
			if (window instanceof VModelGUIPrintPreviewDialog && window.isShowing())
				preview = (VModelGUIPrintPreviewDialog) window;
		assertNotNull(preview);
		// the canvas itself draws the white page and the model's page on it
		PrintPreviewCanvas canvas = null;
		for (Component c : components(preview))
			if (c instanceof PrintPreviewCanvas)
				canvas = (PrintPreviewCanvas) c;
		// Painting into an ARGB image, whose pixels start fully transparent, lets opaque drawing
		// be told apart from untouched pixels.
		BufferedImage shot = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
		PrintPreviewCanvas painted = canvas;
		edt(() -> painted.paint(shot.createGraphics()));
		// The centre of the canvas is opaque white page.
		assertEquals(0xffffffff, shot.getRGB(shot.getWidth() / 2, shot.getHeight() / 2));
		// Along the middle row, the first and last opaque white pixels mark the page's left and
		// right edges.
		int left = shot.getWidth(), right = 0, dark = 0;
		for (int x = 0; x < shot.getWidth(); x++)
			if (shot.getRGB(x, shot.getHeight() / 2) == 0xffffffff) {
				left = Math.min(left, x);
				right = Math.max(right, x);
			}
		// within the page's outline: the crop marks and the box
		for (int x = left + 3; x < right - 3; x++)
			for (int y = 3; y < shot.getHeight() - 3; y++)
				if ((shot.getRGB(x, y) >>> 24) == 0xff && (shot.getRGB(x, y) & 0xffffff) < 0x404040)
					dark++;
		// At least one opaque dark pixel, 3 pixels inside the page's edges, shows that something
		// was drawn on the page.
		assertTrue(dark > 0);
		AbstractButton close = findButton(preview, "Close");
		// Next is found beside Close in the same panel and pressed. Close must then hide the
		// dialog.
		edt(() -> findButton(close.getParent(), "Next").doClick());
		edt(() -> close.doClick());
		assertFalse(preview.isShowing());

		// without a printer the system answers with its message, else with its print dialog
		Replies replies = reply("OK|Cancel");
		// Two answers are prepared because the outcome depends on the machine: the system's
		// message, or its print dialog, which is cancelled.
		press(gui.toolbar2, "Print");
		replies.done();
		// The expected text follows from whether Java's print services list any printer.
		String answer = PrinterJob.lookupPrintServices().length == 0 ? "No print service found." : "Job Name:";
		assertTrue(replies.messages.get(0), replies.messages.get(0).contains(answer));
		// The print progress window is gone once printing ends or is cancelled.
		assertFalse(gui.printprogress.isShowing());
	}

	@Test
	public void printedPagesStepByTheirImageableArea() throws Exception {
		VModelGUIModel frame = newModel(true);
		// At x 480 the box lies past the 451 points one page can print across, so it reaches the
		// second page.
		VModelGUIEntity box = place(gui, "THING", 480, 40);
		VModelGUIPrintImage image = edt(() -> (VModelGUIPrintImage) frame.makeModelImage());
		// A4 upright with inch margins is 451 points across, so the model needs two pages across
		Paper a4 = new Paper();
		// A4 in points is 595 by 842, and one-inch margins of 72 leave 451 by 698 to print on.
		a4.setSize(595, 842);
		a4.setImageableArea(72, 72, 451, 698);
		PageFormat format = new PageFormat();
		format.setPaper(a4);
		BufferedImage page = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 595, 842);

		// Page index 1 is the second page, the one to the right of the first.
		image.print(g, format, 1);

		// the second page starts where the first page's imageable width ends
		int x = 72 + 2 + box.getX() + 4 - 451;
		int y = 72 + 2 + box.getY() + box.getHeight() - 6;
		assertTrue((page.getRGB(x, y) & 0xffffff) < 0x404040);
	}

	@Test
	public void viewsHighlightTheirMapsAndHideTheStatement() throws Exception {
		VModelGUIModel frame = newModel(true);
		VModelGUIEntity thing = place(gui, "THING", 40, 40);
		VModelGUIEntity quantity = place(gui, "QUANTITY", 240, 40);

		// The causal view activates quantities and not things. The objects view does the opposite,
		// and All Maps activates both.
		edt(() -> gui.menubar.menuViewCausal.doClick());
		assertFalse(thing.active());
		assertTrue(quantity.active());
		press(gui.toolbar, "Objects & Describers");
		assertTrue(thing.active());
		assertFalse(quantity.active());
		press(gui.toolbar, "All Maps");
		assertTrue(thing.active() && quantity.active());

		// The problem view toggles: one click takes the statement out of the main pane, and the
		// next puts it back.
		edt(() -> gui.menubar.problemView.doClick());
		assertNull(frame.problempane.getParent());
		edt(() -> gui.menubar.problemView.doClick());
		assertSame(frame.mainpane, frame.problempane.getParent());
	}

	@Test
	public void windowMenuTilesCascadesAndHidesTheLibrary() throws Exception {
		VModelGUIModel first = newModel(false);
		VModelGUIModel second = newModel(false);

		// Tiling places the two frames apart without overlap; cascading then makes them overlap.
		edt(() -> gui.menubar.menuWindowTile.doClick());
		assertTrue(first.getX() != second.getX() || first.getY() != second.getY());
		assertFalse(first.getBounds().intersects(second.getBounds()));
		edt(() -> gui.menubar.menuWindowCascade.doClick());
		assertTrue(first.getBounds().intersects(second.getBounds()));

		// The Window menu's tree item is static on the menu bar class. It collapses the library
		// pane to at most one pixel and then restores it, and validate lays out the new widths.
		edt(() -> VModelGUIMenuBar.menuWindowTree.doClick());
		edt(() -> gui.validate());
		assertTrue(gui.treepane.getWidth() <= 1);
		edt(() -> VModelGUIMenuBar.menuWindowTree.doClick());
		edt(() -> gui.validate());
		assertTrue(gui.treepane.getWidth() > 50);

		// resizing the desktop refits the frames, passing over an iconified one
		edt(() -> {
			// Returning null makes this a value-returning lambda, which may throw setIcon's
			// checked veto exception.
			first.setIcon(true);
			return null;
		});
		// The resize has to pass over the iconified frame without failing. The test checks only
		// that it runs through.
		edt(() -> gui.desktop.dispatchEvent(new ComponentEvent(gui.desktop, ComponentEvent.COMPONENT_RESIZED)));
		edt(() -> {
			first.setIcon(false);
			return null;
		});
	}

	@Test
	public void aboutShowsTheCreditsFromThePreferences() throws Exception {
		// The About box shows the INFO setting of the ABOUT section of the preferences, and its
		// timer is running.
		edt(() -> gui.menubar.menuHelpAbout.doClick());

		VModelGUIAboutBox about = null;
		for (Window window : Window.getWindows())
			if (window instanceof VModelGUIAboutBox && window.isShowing())
				about = (VModelGUIAboutBox) window;
		assertNotNull(about);
		assertTrue(about.panel.getText().contains(system.preferences.getString("ABOUT", "INFO")));
		assertTrue(about.timer.isRunning());
		VModelGUIAboutBox box = about;
		// Disposed on the event thread, so the box is not left showing for later tests.
		edt(() -> box.dispose());
	}

	@Test
	public void closeAsksToSaveAnUnsavedModel() throws Exception {
		VModelGUIModel frame = newModel(false);
		// A new model counts as unsaved from the start.
		assertTrue(frame.dirty());

		// Answering No to the save question closes the frame without saving it.
		Replies replies = reply("No");
		edt(() -> gui.menubar.menuFileClose.doClick());
		replies.done();

		assertTrue(replies.messages.get(0).contains("has not been saved"));
		assertFalse(gui.modelframes.contains(frame));
	}
}
