/*
 * Builds and runs the main application window: a desktop of internal model frames beside an
 * ontology tree, with a menu bar, two toolbars and a status bar around them. Geometry, colors and
 * toolbar placement come from preferences, which are read from the student's settings first and
 * then from the system preferences, and updatePreferences writes them back. The tree is built
 * recursively from the ontologist's mode ontology, and each node is also sorted into per-mode,
 * per-view, group and model lists. Open model frames are kept in modelframes, and selectedFrame is
 * the one that clipboard, mode and keyboard actions work on. A mode change is passed on to the
 * toolbars, the selected frame, the tree and the menus.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreePath;

/**
 * Listens to its own key events so that Ctrl+X, Ctrl+C, Ctrl+V and Delete act on the selected
 * model frame through the clipboard methods.
 */
public class VModelGUI extends JFrame implements VModelConstants, KeyListener {
    /**
     * Shared back end used throughout: student and preferences for settings, modeler for loading
     * and removing models, ontologist for the tree, and utils for locating resource paths.
     */
    public VModel system;
    public String title = "";

    public Toolkit toolkit = null;

    public Dimension screensize = null;

    /**
     * Cache of VModelAttribute pairs, each a resource path tag with its ImageIcon value. findImage
     * searches it without regard to case, and loadImage adds or refreshes its entries.
     */
    public Vector images = null;
    public Image icon = null;

    /**
     * The arrow and link icons are filled once by loadImages. One stays null if its resource is
     * absent and nothing is cached under that path.
     */
    public ImageIcon blueleftarrow = null;
    public ImageIcon bluerightarrow = null;
    public ImageIcon bluedownarrow = null;
    public ImageIcon blueuparrow = null;
    public ImageIcon blackleftarrow = null;
    public ImageIcon blackrightarrow = null;
    public ImageIcon blackdownarrow = null;
    public ImageIcon blackuparrow = null;
    public ImageIcon pinkleftarrow = null;
    public ImageIcon pinkrightarrow = null;
    public ImageIcon pinkdownarrow = null;
    public ImageIcon pinkuparrow = null;
    public ImageIcon describelink = null;
    public ImageIcon explainlink = null;
    public ImageIcon justifylink = null;
    public ImageIcon attributelink = null;
    public ImageIcon comparatorlink = null;

    public ImageIcon wizardimage = null;

    public JLayeredPane layeredpane = null;
    public JDesktopPane desktop = null;
    public JRootPane rootpane = null;
    public Component glasspane = null;

    public JSplitPane splitpane = null;
    public JScrollPane treepane = null;

    public JPanel middlepane = null;
    public JPanel middlepane2 = null;

    VModelGUIBorderLayout middlepaneborderlayout = null;
    VModelGUIBorderLayout middlepane2borderlayout = null;

    public VModelGUIMenuBar menubar = null;

    public VModelGUIToolBar toolbar = null;
    public VModelGUIToolBar toolbar2 = null;

    public JTree tree = null;

    public JLabel statusbar = null;
    public Container container = null;

    /**
     * Model frames in the order they were added. close and closeModels walk it from the end, and
     * remove reselects its last element.
     */
    public Vector modelframes = null;

    /**
     * Frame that clipboard, mode and key actions use. remove sets it to null when the last frame
     * goes, and keyReleased returns early in that state.
     */
    public VModelGUIModel selectedFrame = null;

    /**
     * One of the *_MODE constants from VModelConstants. mode(int) turns a requested 0 into
     * PROBLEM_MODE before storing it.
     */
    public int mode = 0;

    public int view = 0;

    /**
     * In the shown code only makeOntology() appends to this list, and it adds just the root GUI
     * entity, which is null when there is no mode ontology.
     */
    public Vector ontology = null;
    public Vector describeontology = null;
    public Vector explainontology = null;
    public Vector justifyontology = null;

    /**
     * Filled by makeOntology(entity, parent) from each ontology entity's MODE attribute. A single
     * entity can appear in several of these lists.
     */
    public Vector problemModeOntology = null;
    public Vector buildModeOntology = null;
    public Vector analyzeModeOntology = null;
    public Vector justifyModeOntology = null;

    public Vector groupontology = null;
    public Vector modelontology = null;

    /**
     * Directory shown by the open dialog. It starts as defaultpathname and load(dir, file)
     * replaces it with the last directory used.
     */
    public String openpath = "";
    public String binpathname = "";
    public String rootpathname = "";
    public String defaultpathname = "";

    public VModelGUIFileFilter modelfilefilter = null;
    public VModelGUIFileFilter jpgfilefilter = null;
    public VModelGUIFileFilter htmlfilefilter = null;
    public VModelGUIFileFilter cmlfilefilter = null;
    public FileDialog filedialog = null;

    /**
     * Detached entity copies made by copytoclipboard. It is null until the first copy, and
     * pastefromclipboard does nothing while it is null.
     */
    public Vector clipboard = null;
    public VModelPrintProgressDialog printprogress = null;

    /**
     * True only while mode(int, boolean) delegates to mode(int). toolbar2.forceMode receives it so
     * it can tell a forwarded change apart from a direct one.
     */
    boolean recursiveModeChange = false;

    /**
     * Setup order matters here. Preferences give the window bounds, images are loaded before the
     * icon is set, and the ontology lists exist before makeOntology fills them and creates the
     * tree. The tree exists before its scroll pane is made, and the toolbars are placed last. The
     * window is shown before an optional initial model is created.
     */
    public VModelGUI(VModel system) {
        super();

        this.system = system;

        addKeyListener(this);

        addWindowListener(new WindowEventHandler(this, this));

        // Closing is routed through WindowEventHandler to close(), which can stop partway when a
        // model refuses to close. The window therefore must not close by itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        title = (String) get("GUI", "TITLE");

        // With no TITLE preference, the title is built from the version constant and the logged-in
        // student's NAME.
        if (title == null) {
            title = "VModel " + version + ", Logged In: " + system.student.getString("NAME");
        }

        setTitle(title);

        toolkit = Toolkit.getDefaultToolkit();

        screensize = toolkit.getScreenSize();

        int x = getInt("GUI", "X");
        int y = getInt("GUI", "Y");
        int width = getInt("GUI", "WIDTH");
        int height = getInt("GUI", "HEIGHT");

        // Saved bounds are clamped to the current screen. On a 1024x768 screen, X=1100 becomes 0.
        // A WIDTH of 2000 at x=0, or any width of 50 or less, becomes 1024-0=1024. Height is
        // handled the same way against the screen height.
        if ((x < 0) || (x > screensize.width)) {
            x = 0;
        }
        if ((y < 0) || (y > screensize.height)) {
            y = 0;
        }

        if ((width <= 50) || (x + width > screensize.width)) {
            width = screensize.width - x;
        }

        if ((height <= 50) || (y + height > screensize.height)) {
            height = screensize.height - y;
        }

        setLocation(x, y);
        setSize(width, height);

        // VModel.class and vmodel.bat must be found as resources next to this class; their
        // directories become binpathname and rootpathname.
        binpathname = new File(system.utils.getPath("VModel.class")).getParent();
        rootpathname = new File(system.utils.getPath("vmodel.bat")).getParent();
        // The student's MODELSPATH, passed through File to normalise the path text, is the default
        // folder for new and opened models. Without it, the folder that holds vmodel.bat is used.
        defaultpathname = (system.student.get("MODELSPATH") == null) ? null : String.valueOf(new File((String) system.student.get("MODELSPATH")));

        if (defaultpathname == null) {
            defaultpathname = rootpathname;
        }

        openpath = defaultpathname;

        // A single FileDialog is created once and reused by every load() call.
        filedialog = new FileDialog(this);

        modelfilefilter = new VModelGUIFileFilter("vmf", "VModel File");
        jpgfilefilter = new VModelGUIFileFilter("jpg", "JPEG File");
        htmlfilefilter = new VModelGUIFileFilter("html", "HTML File");
        cmlfilefilter = new VModelGUIFileFilter("cml", "Compositional Modeling Language File");

        // Created hidden and non-modal. Its show() also starts printing of whatever image has been
        // attached.
        printprogress = new VModelPrintProgressDialog(this, this, "Printing...", false);

        modelframes = new Vector();

        images = new Vector();

        // Needs toolkit and the images cache set first, and it must run before setIconImage so
        // that icon is loaded.
        loadImages();

        setIconImage(icon);

        ontology = new Vector();
        modelontology = new Vector();
        groupontology = new Vector();

        describeontology = new Vector();
        explainontology = new Vector();
        justifyontology = new Vector();

        problemModeOntology = new Vector();
        buildModeOntology = new Vector();
        analyzeModeOntology = new Vector();
        justifyModeOntology = new Vector();

        // Must run before the tree scroll pane is built, because the first ontology node it
        // processes creates tree.
        makeOntology();

        container = getContentPane();

        layeredpane = getLayeredPane();

        rootpane = getRootPane();

        glasspane = getGlassPane();

        desktop = new JDesktopPane();

        // DESKTOPCOLOR holds a packed RGB int, as saved by updatePreferences. Blue is used when
        // the setting is absent.
        if (get("GUI", "DESKTOPCOLOR") == null) {
            desktop.setBackground(Color.blue);
        } else {
            desktop.setBackground(new Color(getInt("GUI", "DESKTOPCOLOR")));
        }

        desktop.setForeground(Color.white);

        // Each resize of the desktop calls shifter() on every model frame in it.
        desktop.addComponentListener(new ComponentEventHandler(this));

        menubar = new VModelGUIMenuBar(this);
        menubar.setBorderPainted(true);

        container.add(menubar, BorderLayout.NORTH);

        statusbar = new JLabel("VModel v0.4 copyright 2001 Example University, Alex Sample");
        statusbar.setBorder(new LineBorder(Color.gray));

        container.add(statusbar, BorderLayout.SOUTH);

        middlepaneborderlayout = new VModelGUIBorderLayout();
        middlepane2borderlayout = new VModelGUIBorderLayout();

        middlepane = new JPanel(middlepaneborderlayout, true);
        middlepane2 = new JPanel(middlepane2borderlayout, true);

        // Nested panes: middlepane sits in the centre of middlepane2. toolbar goes on an edge of
        // middlepane and toolbar2 on an edge of middlepane2, so the system toolbar is the outer
        // one.
        middlepane2.add(middlepane, BorderLayout.CENTER);

        container.add(middlepane2, BorderLayout.CENTER);

        // tree is still null here if the ontologist had no mode ontology, and the scroll pane then
        // starts without a view.
        treepane = new JScrollPane(tree);

        splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treepane, desktop);

        splitpane.setOneTouchExpandable(true);
        splitpane.setDividerSize(10);

        // TREEWIDTH is the divider's pixel position, as saved by updatePreferences.
        splitpane.setDividerLocation(getInt("GUI", "TREEWIDTH"));

        middlepane.add(splitpane);

        expandTree(tree);

        String toolbarlocation = (String) get("GUI", "TOOLBARLOCATION");
        int toolbarorientation = SwingConstants.HORIZONTAL;

        String systemtoolbarlocation = (String) get("GUI", "SYSTEMTOOLBARLOCATION");
        int systemtoolbarorientation = SwingConstants.HORIZONTAL;

        toolbar = new VModelGUIToolBar(this);
        toolbar.initToolbar(2);
        toolbar2 = new VModelGUIToolBar(this);
        toolbar2.initToolbar(1);

        // A location preference maps to a BorderLayout edge and a matching orientation. For
        // example, "WEST" gives VERTICAL and "West", while null or any unknown value gives
        // HORIZONTAL and "North".
        toolbarorientation = toolbarOrientation(toolbarlocation);
        toolbarlocation = toolbarLocation(toolbarlocation);

        systemtoolbarorientation = toolbarOrientation(systemtoolbarlocation);
        systemtoolbarlocation = toolbarLocation(systemtoolbarlocation);

        toolbar.showLabels(getBoolean("GUI", "TOOLBARLABELS"));
        toolbar2.showLabels(getBoolean("GUI", "TOOLBARLABELS"));

        toolbar.setOrientation(toolbarorientation);
        toolbar2.setOrientation(systemtoolbarorientation);

        middlepane.add(toolbar, toolbarlocation);
        middlepane2.add(toolbar2, systemtoolbarlocation);

        // Model buttons stay disabled until add() registers a model frame.
        toolbar.enableButtons(false);

        middlepane.validate();
        middlepane2.validate();

        validate();

        show();

        // An empty model frame is opened at start-up only when OPENINITIALMODEL is set.
        if (getBoolean("GUI", "OPENINITIALMODEL")) {
            makeModel();
        }
    }

    /**
     * Registers a model frame and turns on the model toolbar buttons.
     */
    public void add(VModelGUIModel model) {
        modelframes.addElement(model);

        toolbar.enableButtons(true);
    }

    /**
     * Appends "." plus the extension unless the name already ends with the extension text. With
     * "vmf", "model" becomes "model.vmf", "model.vmf" stays as it is, and "a.txt" becomes
     * "a.txt.vmf".
     */
    public String addExtension(String file, String extension) {
        if (file.endsWith(extension)) {
            return file;
        }

        String name = "";

        if (file.indexOf('.') == -1) {
            name = file + "." + extension;
        } else {
            name = file + "." + extension;
        }

        return name;
    }

    /**
     * Lays out non-iconified frames diagonally, from the last one in getAllFrames to the first.
     * Each frame is un-maximised and sized to half the desktop, and each next position steps 20
     * pixels right and down. On an 800x600 desktop the frames are 400x300 at (10,10), (30,30) and
     * so on. When x passes 400 it wraps back, so 410 becomes 10. A frame that throws is logged and
     * skipped.
     */
    public void cascadeWindows() {
        int offset = 20;
        int nextFrameX = 10;
        int nextFrameY = 10;
        int maxX = 0;
        int maxY = 0;
        JInternalFrame[] frames = desktop.getAllFrames();
        int count = ((frames != null) ? frames.length : 0);

        maxX = desktop.getWidth() / 2;
        maxY = desktop.getHeight() / 2;

        for (int i = count - 1; i >= 0; i--) {
            if (!frames[i].isIcon()) {
                try {
                    frames[i].setMaximum(false);

                    frames[i].reshape(nextFrameX, nextFrameY, maxX, maxY);

                    nextFrameX += offset;
                    nextFrameY += offset;
                    if (nextFrameX > maxX) {
                        nextFrameX -= maxX;
                    }
                    if (nextFrameY > maxY) {
                        nextFrameY -= maxY;
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes frames from last to first, making each one the active frame before it is asked to
     * close. A result of -1 from any frame ends the loop and cancels the quit, while frames
     * already closed stay closed. The application exits only once every frame has closed.
     */
    public void close() {
        for (int i = modelframes.size() - 1; i >= 0; i--) {
            VModelGUIModel model = (VModelGUIModel) modelframes.elementAt(i);

            try {
                model.setSelected(true);
            } catch (Exception exception) {
            }

            if (model.close() == -1) {
                return;
            }

            modelframes.removeElement(model);
            system.modeler.remove(model.model);

            model.dispose();
        }

        system.quit(0);
    }

    /**
     * Same walk as close(), but it uses close_aux for the clean-up and leaves the application
     * running. A -1 from any frame stops the loop.
     */
    public void closeModels() {
        for (int i = modelframes.size() - 1; i >= 0; i--) {
            VModelGUIModel model = (VModelGUIModel) modelframes.elementAt(i);

            try {
                model.setSelected(true);
            } catch (Exception exception) {
            }

            if (model.close() == -1) {
                return;
            }

            model.close_aux();
        }
    }

    /**
     * Every component in the selected frame's pane must be a VModelGUIEntity, or the casts fail.
     * Negating every ID before clipcopy and negating again afterwards makes the copies hold the
     * negatives of the original IDs, while the originals get their IDs back. For example, 7 is 7
     * on the original and -7 in its copy.
     */
    public void copytoclipboard() {
        int id = 0;

        VModelGUIEntity component = null;

        clipboard = new Vector();

        // IDs are negated while the selected components are copied, then restored
        for (int i = 0; i < selectedFrame.componentpane.getComponentCount(); i++) {
            component = (VModelGUIEntity) selectedFrame.componentpane.getComponent(i);

            id = component.entity.getInt("ID");
            component.entity.set("ID", String.valueOf(-id));
        }

        for (int i = 0; i < selectedFrame.componentpane.getComponentCount(); i++) {
            component = (VModelGUIEntity) selectedFrame.componentpane.getComponent(i);

            if (component.selected) {
                clipboard.addElement(component.clipcopy());
            }
        }

        for (int i = 0; i < selectedFrame.componentpane.getComponentCount(); i++) {
            component = (VModelGUIEntity) selectedFrame.componentpane.getComponent(i);

            id = component.entity.getInt("ID");

            system.debug("ID", String.valueOf(id));

            component.entity.set("ID", String.valueOf(-id));
        }
    }

    /**
     * copytoclipboard replaces the empty clipboard created here. Selected components are gathered
     * into a separate list first, because deleting them while walking the pane would shift its
     * indices and skip entries. Each one is then deleted, removed from the visible group, and the
     * frame is marked as changed.
     */
    public void cuttoclipboard() {
        VModelGUIEntity component = null;

        clipboard = new Vector();

        Vector cutcomponents = new Vector();

        copytoclipboard();

        for (int i = 0; i < selectedFrame.componentpane.getComponentCount(); i++) {
            component = (VModelGUIEntity) selectedFrame.componentpane.getComponent(i);

            if (component.selected()) {
                cutcomponents.addElement(component);
            }
        }

        for (int i = 0; i < cutcomponents.size(); i++) {
            component = (VModelGUIEntity) cutcomponents.elementAt(i);

            component.delete();

            selectedFrame.visiblegroup.removeGroup(component);
        }

        selectedFrame.dirty(true);
    }

    /**
     * Expanding a row adds its children as new rows, so the outer loop repeats over just the rows
     * that appeared, until a pass adds none. For example, 1 row expands to 4, the next pass
     * expands rows 1 to 3, and so on. A null tree is ignored.
     */
    public void expandTree(JTree tree) {
        int i = 0;

        if (tree != null) {
            int rowCount = tree.getRowCount();

            while (i < rowCount) {
                for (int row = i; row < rowCount; row++) {
                    tree.expandRow(row);
                }

                i = rowCount;
                rowCount = tree.getRowCount();
            }

            return;
        }
    }

    /**
     * Returns the cached entry whose tag matches the key without regard to case, or null when none
     * matches.
     */
    public VModelAttribute findImage(String key) {
        VModelAttribute attribute = null;

        for (int i = 0; i < images.size(); i++) {
            attribute = (VModelAttribute) images.elementAt(i);

            if (attribute.tag().equalsIgnoreCase(key)) {
                break;
            } else {
                attribute = null;
            }
        }

        return attribute;
    }

    /**
     * Matches by reference on the wrapped ontology entity, not by equality.
     */
    public VModelGUIOntologyEntity findOntology(VModelOntologyEntity entity) {
        VModelGUIOntologyEntity guientity = null;

        for (int i = 0; i < ontology.size(); i++) {
            guientity = (VModelGUIOntologyEntity) ontology.elementAt(i);

            if (guientity.entity == entity) {
                break;
            }
        }

        return guientity;
    }

    /**
     * Labels are compared without regard to case, and null is returned when no label matches.
     */
    public VModelGUIOntologyEntity findOntology(String key) {
        VModelGUIOntologyEntity guientity = null;

        // The MODEL key is looked up in modelontology, so that list bounds the loop.
        for (int i = 0; i < (key.equalsIgnoreCase("MODEL") ? modelontology : ontology).size(); i++) {
            if (key.equalsIgnoreCase("MODEL")) {
                guientity = (VModelGUIOntologyEntity) modelontology.elementAt(i);
            } else {
                guientity = (VModelGUIOntologyEntity) ontology.elementAt(i);
            }

            if (guientity.label.equalsIgnoreCase(key)) {
                break;
            } else {
                guientity = null;
            }
        }

        return guientity;
    }

    /**
     * A value set in the student's settings wins over the system preferences for the same category
     * and name.
     */
    public Object get(String category, String preference) {
        Object value = null;

        value = system.student.get(category, preference);

        if (value == null) {
            value = system.preferences.get(category, preference);
        }

        return value;
    }

    /**
     * A boolean cannot show that it is absent, so presence is checked through get before falling
     * back to the system preferences. getInt below does the same.
     */
    public boolean getBoolean(String category, String preference) {
        boolean value = false;

        value = system.student.getBoolean(category, preference);

        if (system.student.get(category, preference) == null) {
            value = system.preferences.getBoolean(category, preference);
        }

        return value;
    }

    /**
     * Takes the icon from the cache when it is there, and otherwise loads it, which also caches it
     * when the resource exists.
     */
    public ImageIcon getImage(String path) {
        VModelAttribute attribute = null;
        ImageIcon icon = null;

        attribute = findImage(path);

        if (attribute == null) {
            icon = loadImage(path);
        } else {
            icon = (ImageIcon) attribute.value();
        }

        return icon;
    }

    public int getInt(String category, String preference) {
        int value = 0;

        value = system.student.getInt(category, preference);

        if (system.student.get(category, preference) == null) {
            value = system.preferences.getInt(category, preference);
        }

        return value;
    }

    /**
     * A divider at 0 collapses the tree side. showSplitPane passes -1 so that JSplitPane resets
     * the divider from the tree pane's preferred size.
     */
    public void hideSplitPane() {
        splitpane.setDividerLocation(0);
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
        // With an empty desktop there is no model to cut, copy or paste.
        if (selectedFrame == null) {
            return;
        }

        // Only Ctrl without Shift or Alt triggers cut, copy and paste. Delete in any other
        // modifier state acts as cut, so deleted items can still be pasted.
        if (!event.isShiftDown() &&
            !event.isAltDown() &&
            event.isControlDown()) {
            if (event.getKeyCode() == KeyEvent.VK_X) {
                cuttoclipboard();
            } else if (event.getKeyCode() == KeyEvent.VK_C) {
                copytoclipboard();
            } else if (event.getKeyCode() == KeyEvent.VK_V) {
                pastefromclipboard();
            }
        } else if (event.getKeyCode() == KeyEvent.VK_DELETE) {
            cuttoclipboard();
        }
    }

    public void keyTyped(KeyEvent event) {
    }

    /**
     * A null file name from the dialog means the user cancelled, and then nothing is loaded.
     */
    public void load() {
        FileDialog fd = filedialog;
        String dir = "", file = null;

        fd.setTitle("Open VModel File");

        fd.setFilenameFilter(modelfilefilter);
        fd.setFile("*.vmf");

        fd.setDirectory(openpath);
        fd.setFilenameFilter(modelfilefilter);

        fd.setMode(FileDialog.LOAD);

        fd.show();

        file = fd.getFile();
        dir = fd.getDirectory();

        if (file != null) {
            load(dir, file);
        }
    }

    /**
     * dir is joined to the file name with no separator, so it must already end with one, as a
     * FileDialog directory does. An unreadable file gives a warning dialog, read errors are only
     * logged, and a null model is logged instead of opened.
     */
    public void load(String dir, String file) {
        VModelEntityModel model = null;

        file = addExtension(file, "vmf");
        openpath = dir;

        File filename = new File(new StringBuffer(dir).append(file).toString());

        try {
            if (filename.canRead()) {
                model = system.modeler.loadModel(filename.toString());
            } else {
                Object choices[] = {"OK"};

                JOptionPane.showOptionDialog(this, "Unable to read from " + filename + ".\r\nClick OK to continue", "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, choices, choices[0]);
            }
        } catch (Exception exception) {
            system.debug("DEBUG", "VMODELGUI.load() trapped file error:" + exception);
        }

        if (model != null) {
            makeModel(model);
        } else {
            system.debug("DEBUG", "VModelGUI.load() model==null");
        }
    }

    /**
     * Resources are looked up next to this class. When found, the new icon replaces the cached one
     * or is added to the cache. When not found, any cached icon for the path is returned, and
     * otherwise null.
     */
    public ImageIcon loadImage(String path) {
        ImageIcon icon = null;
        VModelAttribute attribute = null;

        URL url = getClass().getResource(path);

        attribute = findImage(path);

        icon = null;

        if (url != null) {
            icon = new ImageIcon(getClass().getResource(path));
        }

        if (icon != null) {
            if (attribute == null) {
                images.addElement(new VModelAttribute(path, icon));
            } else {
                attribute.value(icon);
            }
        } else {
            if (attribute != null) {
                icon = (ImageIcon) attribute.value();
            }
        }

        return icon;
    }

    /**
     * The window icon is a plain AWT Image from the toolkit, while the rest become cached
     * ImageIcons. Several link icons share one file, and each repeat call refreshes the same cache
     * entry. The toolbar and view images loaded without being assigned are there for later
     * getImage calls.
     */
    public void loadImages() {
        icon = toolkit.getImage(getClass().getResource("vmodel.gif"));

        blueleftarrow = loadImage("blue-left-arrow.gif");
        bluerightarrow = loadImage("blue-right-arrow.gif");
        bluedownarrow = loadImage("blue-down-arrow.gif");
        blueuparrow = loadImage("blue-up-arrow.gif");
        blackleftarrow = loadImage("black-left-arrow.gif");
        blackrightarrow = loadImage("black-right-arrow.gif");
        blackdownarrow = loadImage("black-down-arrow.gif");
        blackuparrow = loadImage("black-up-arrow.gif");
        pinkleftarrow = loadImage("pink-left-arrow.gif");
        pinkrightarrow = loadImage("pink-right-arrow.gif");
        pinkdownarrow = loadImage("pink-down-arrow.gif");
        pinkuparrow = loadImage("pink-up-arrow.gif");

        wizardimage = loadImage("wizard.gif");

        describelink = loadImage("little-black-arrow.gif");
        explainlink = loadImage("little-blue-arrow.gif");
        justifylink = loadImage("little-pink-arrow.gif");
        attributelink = loadImage("little-black-arrow.gif");
        comparatorlink = loadImage("little-black-arrow.gif");

        loadImage("new.gif");
        loadImage("open.gif");
        loadImage("save.gif");
        loadImage("print.gif");
        loadImage("preview.gif");
        loadImage("hand.gif");
        loadImage("cut.gif");
        loadImage("icons/copy.gif");
        loadImage("paste.gif");

        loadImage("explain-on.jpg");
        loadImage("explain-off.jpg");
        loadImage("exp-arrow.jpg");
        loadImage("dynamicbox-off.jpg");
        loadImage("describe-on.jpg");
        loadImage("describe-off.jpg");
        loadImage("des-arrow.jpg");
        loadImage("situationbox-off.jpg");
        loadImage("justify-on.jpg");
        loadImage("justify-off.jpg");
        loadImage("just-arrow.jpg");
        loadImage("evidentiarybox-off.jpg");

        loadImage("vmodel.gif");
    }

    /**
     * Creates an empty model whose PATH is the default folder and whose FILE is its LABEL. The
     * frame is maximised if MAXIMIZENEWMODELS is set, and a refused maximise is ignored. The GUI
     * mode is then synchronised to the new frame's mode, and both toolbars are refreshed.
     */
    public void makeModel() {
        VModelEntityModel m = new VModelEntityModel(system);

        m.set("PATH", defaultpathname);
        m.set("FILE", m.get("LABEL"));

        VModelGUIModel gui = new VModelGUIModel(this, m);

        try {
            gui.setMaximum(getBoolean("GUI", "MAXIMIZENEWMODELS"));
        } catch (Exception exc) {
        }

        gui.reshapeshifter();

        mode(gui.mode(), false);

        toolbar.enableButtons(mode());
        toolbar2.enableButtons(mode());
    }

    /**
     * Opens a frame for an already loaded model and enables both toolbars. A null model is only
     * logged.
     */
    public void makeModel(VModelEntityModel m) {
        VModelGUIModel gui = null;

        if (m != null) {
            gui = new VModelGUIModel(this, m);

            toolbar.setEnabled(true);
            toolbar.enableButtons(true);
            toolbar2.enableButtons(true);
        } else {
            system.debug("DEBUG", "VModelGUI.makeModel(model == null)");
        }
    }

    /**
     * The root is added to ontology even when it is null because no mode ontology exists.
     */
    public VModelGUIOntologyEntity makeOntology() {
        VModelGUIOntologyEntity entity = null;

        if (system.ontologist.modeOntology != null) {
            entity = makeOntology(system.ontologist.modeOntology, null);
        }

        ontology.addElement(entity);

        return entity;
    }

    /**
     * Wraps the entity, files it into lists and recurses depth-first into its children, so parents
     * are attached before their children. MODE and VIEW are matched by substring, so MODE
     * "BUILD,ANALYZE" lands in both the build and the analyze lists. The first node processed
     * becomes the root of the tree and gets its TreePath, and every later node is added under its
     * parent.
     */
    public VModelGUIOntologyEntity makeOntology(VModelOntologyEntity entity, VModelGUIOntologyEntity parent) {
        VModelGUIOntologyEntity guientity = new VModelGUIOntologyEntity(entity);
        VModelOntologyEntity childentity = null;

        String viewroles = (String) entity.get("VIEW");
        String moderoles = (String) entity.get("MODE");

        if (moderoles != null) {
            if (moderoles.indexOf("PROBLEM") != -1) {
                problemModeOntology.addElement(guientity);
            }

            if (moderoles.indexOf("BUILD") != -1) {
                buildModeOntology.addElement(guientity);
            }

            if (moderoles.indexOf("ANALYZE") != -1) {
                analyzeModeOntology.addElement(guientity);
            }

            if (moderoles.indexOf("JUSTIFY") != -1) {
                justifyModeOntology.addElement(guientity);
            }
        }

        if (viewroles != null) {
            if (viewroles.indexOf("DESCRIBE") != -1) {
                describeontology.addElement(guientity);
            }

            if (viewroles.indexOf("EXPLAIN") != -1) {
                explainontology.addElement(guientity);
            }

            if (viewroles.indexOf("JUSTIFY") != -1) {
                justifyontology.addElement(guientity);
            }
        }

        if (entity.tag.equalsIgnoreCase("GROUP")) {
            groupontology.addElement(guientity);
        }

        if (entity.tag.equalsIgnoreCase("MODEL")) {
            modelontology.addElement(guientity);
        }

        if (tree == null) {
            tree = new VModelGUITree(this, guientity.treenode);
        }

        if (parent == null) {
            guientity.treepath = new TreePath(guientity.treenode);
        } else {
            parent.add(guientity);
        }

        for (int i = 0; i < entity.elements.size(); i++) {
            childentity = (VModelOntologyEntity) entity.elements.elementAt(i);

            makeOntology(childentity, guientity);
        }

        return guientity;
    }

    public int mode() {
        return mode;
    }

    /**
     * Needs selectedFrame and tree to be non-null. The tree is disabled only in problem mode. It
     * returns the mode that was actually stored, for example PROBLEM_MODE when 0 is passed.
     */
    public int mode(int mode) {
        int newmode = 0;

        if (mode == 0) {
            mode = PROBLEM_MODE;
        }

        this.mode = mode;

        newmode = mode;

        toolbar2.forceMode(mode, recursiveModeChange);

        selectedFrame.mode(mode);

        tree.setEnabled(mode != PROBLEM_MODE);

        menubar.enableMenus(mode);

        toolbar.enableButtons(mode());
        toolbar2.enableButtons(mode());

        return newmode;
    }

    /**
     * With force true nothing changes and the current mode is returned. Otherwise the flag is
     * raised around the call, and the mode that mode(int) stored is returned.
     */
    public int mode(int mode, boolean force) {
        int oldmode = mode();

        if (!force) {
            recursiveModeChange = true;

            oldmode = mode(mode);

            recursiveModeChange = false;
        }

        return oldmode;
    }

    /**
     * Substrings are checked in the order BUILD, ANALYZE, JUSTIFY, so "BUILD_ANALYZE" gives
     * BUILD_MODE. Null or unmatched text gives PROBLEM_MODE, and the result is applied before it
     * is returned.
     */
    public int mode(String location) {
        int mode = 0;

        if (location == null) {
            location = "PROBLEM";
        }

        if (location.indexOf("BUILD") != -1) {
            mode = BUILD_MODE;
        } else if (location.indexOf("ANALYZE") != -1) {
            mode = ANALYZE_MODE;
        } else if (location.indexOf("JUSTIFY") != -1) {
            mode = JUSTIFY_MODE;
        } else {
            mode = PROBLEM_MODE;
        }

        mode(mode);

        return mode;
    }

    /**
     * Each clipboard entry gets a fresh model entity whose new ID is saved as ORIGINALID. Copying
     * the attributes then sets ID to the clipboard copy's ID, which is the one the pasted
     * relationships' INPUT and OUTPUT are matched against while the GUI objects are built. Objects
     * are built before relationships so that both ends can be found, and the last pass restores
     * each fresh ID from ORIGINALID.
     */
    public void pastefromclipboard() {
        Vector pastedentities = new Vector();
        Vector pastedguientities = new Vector();
        VModelEntity entity = null;
        VModelElement pastedentity = null;
        VModelGUIEntity guientity = null;
        VModelGUIEntity input = null;
        VModelGUIEntity output = null;
        VModelAttribute attr = null;

        if (clipboard != null) {
            selectedFrame.deselectAll();

            for (int i = 0; i < clipboard.size(); i++) {
                entity = (VModelEntity) clipboard.elementAt(i);

                pastedentity = selectedFrame.model.makeEntity(entity.ontology);

                pastedentity.set("ORIGINALID", String.valueOf(pastedentity.get("ID")));

                for (int j = 0; j < entity.attributes().size(); j++) {
                    attr = (VModelAttribute) entity.attributes().elementAt(j);

                    if ((attr.tag() != null) && attr.tag().equalsIgnoreCase("XOFFSET")) {
                        // This changes the clipboard entity's own attribute, so each repeated
                        // paste lands 10 pixels further: an XOFFSET of "100" pastes at 110, then
                        // 120. The value must parse as an int.
                        attr.value = String.valueOf(Integer.parseInt((String) attr.value) + 10);
                    }

                    if ((attr.tag() != null) && attr.tag().equalsIgnoreCase("YOFFSET")) {
                        attr.value = String.valueOf(Integer.parseInt((String) attr.value) + 10);
                    }

                    // A copy of an earlier paste carries that paste's ORIGINALID, which must not
                    // replace the fresh one.
                    if (!"ORIGINALID".equalsIgnoreCase(attr.tag())) {
                        pastedentity.set(attr.tag(), attr.value());
                    }
                }

                system.debug("ID", pastedentity.get("ID"));

                pastedentities.addElement(pastedentity);
            }

            entity = null;

            for (int i = 0; i < pastedentities.size(); i++) {
                entity = (VModelEntity) pastedentities.elementAt(i);

                if (entity instanceof VModelEntityObject) {
                    pastedguientities.addElement(selectedFrame.makeGUIEntity(entity));
                }
            }

            entity = null;

            for (int i = 0; i < pastedentities.size(); i++) {
                entity = (VModelEntity) pastedentities.elementAt(i);

                if (entity instanceof VModelEntityRelationship) {
                    system.debug("PASTE", String.valueOf(entity));

                    input = selectedFrame.findGUIEntity(entity.getInt("INPUT"));
                    output = selectedFrame.findGUIEntity(entity.getInt("OUTPUT"));

                    if ((input != null) && (output != null)) {
                        pastedguientities.addElement(selectedFrame.makeGUIRelationship(entity, input, output));
                    } else {
                        system.debug("PASTE", "GUIRelationship not created for \r\n" + entity);
                    }
                }
            }

            for (int i = 0; i < pastedentities.size(); i++) {
                pastedentity = (VModelEntity) pastedentities.elementAt(i);
                pastedentity.set("ID", String.valueOf(pastedentity.get("ORIGINALID")));
            }

            for (int i = 0; i < pastedguientities.size(); i++) {
                guientity = (VModelGUIEntity) pastedguientities.elementAt(i);

                guientity.selected(true);
            }
        }
    }

    /**
     * When the last frame goes, the selection is cleared, menus and toolbars are refreshed, and a
     * blank model is opened unless ALLOWEMPTYDESKTOP is set. Otherwise the most recently added
     * remaining frame is selected, and a refused selection is ignored.
     */
    public void remove(VModelGUIModel model) {
        modelframes.removeElement(model);
        system.modeler.remove(model.model);
        model.dispose();

        if (modelframes.size() == 0) {
            selectedFrame = null;

            menubar.enableMenus(mode());

            toolbar.enableButtons(mode());
            toolbar2.enableButtons(mode());

            if (!getBoolean("GUI", "ALLOWEMPTYDESKTOP")) {
                makeModel();
            }
        } else {
            try {
                ((JInternalFrame) modelframes.elementAt(modelframes.size() - 1)).setSelected(true);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Cuts the name at its first dot, so "a.b.txt" with "jpg" becomes "a.jpg", and "model" becomes
     * "model.jpg". A name already ending in the extension is returned as it is.
     */
    public String replaceExtension(String file, String extension) {
        String name = "";

        if (file.endsWith(extension)) {
            return file;
        }

        int i = file.indexOf('.');

        if (i == -1) {
            name = file + "." + extension;
        } else {
            name = file.substring(0, i) + "." + extension;
        }

        return name;
    }

    /**
     * Writes to the student's element for the category when one exists, and only otherwise to the
     * system preferences.
     */
    public void set(String category, String attribute, Object value) {
        VModelElement element = null;

        element = system.student.findElement(category);

        if (element != null) {
            element.set(attribute, value);
        } else {
            system.preferences.set(category, attribute, value);
        }
    }

    public void showSplitPane() {
        splitpane.setDividerLocation(-1);
    }

    /**
     * Arranges the non-iconified frames in about sqrt(n) rows, filled column by column. For 5
     * frames: nrows=2, ncols=2, extra=1, and each frame is half the desktop wide. Column 0 takes 2
     * frames at half height. Reaching column 1, which equals ncols-extra, raises nrows to 3, so
     * column 1 takes 3 frames at a third of the height.
     */
    public void tileWindows() {
        JInternalFrame[] frames = desktop.getAllFrames();
        int count = ((frames != null) ? frames.length : 0);
        int nframes = 0;

        for (int i = 0; i < count; i++) {
            if (!frames[i].isIcon()) {
                nframes++;
            }
        }

        if (nframes == 0) {
            return;
        }

        int nrows = (int) Math.sqrt(nframes);
        int ncols = nframes / nrows;
        int extra = nframes % nrows;
        int frameWidth = desktop.getWidth() / ncols;
        int frameHeight = desktop.getHeight() / nrows;
        int r = 0, c = 0;

        for (int i = count - 1; i >= 0; i--) {
            if (!frames[i].isIcon()) {
                try {
                    frames[i].setMaximum(false);
                    frames[i].reshape(c * frameWidth, r * frameHeight, frameWidth, frameHeight);

                    if (++r == nrows) {
                        r = 0;
                        c++;

                        // the last columns take one extra row for the leftover frames
                        if (c == (ncols - extra)) {
                            nrows++;
                            frameHeight = desktop.getHeight() / nrows;
                        }
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns BorderLayout constraint names. EAST, WEST and SOUTH match without regard to case,
     * and anything else, including null, gives North.
     */
    public String toolbarLocation(String orientation) {
        String location = "";

        if (orientation == null) {
            location = "North";
        } else if (orientation.equalsIgnoreCase("EAST")) {
            location = "East";
        } else if (orientation.equalsIgnoreCase("WEST")) {
            location = "West";
        } else if (orientation.equalsIgnoreCase("SOUTH")) {
            location = "South";
        } else {
            location = "North";
        }

        return location;
    }

    /**
     * Only EAST and WEST give a vertical toolbar, so that it fits a side edge.
     */
    public int toolbarOrientation(String orientation) {
        int vectororientation = 0;

        if (orientation == null) {
            vectororientation = SwingConstants.HORIZONTAL;
        } else if ((orientation.equalsIgnoreCase("EAST")) || (orientation.equalsIgnoreCase("WEST"))) {
            vectororientation = SwingConstants.VERTICAL;
        } else {
            vectororientation = SwingConstants.HORIZONTAL;
        }

        return vectororientation;
    }

    /**
     * Saves the current bounds, divider position, toolbar edges and desktop color as strings the
     * constructor can read back. The two boolean settings are saved again from their current
     * merged values.
     */
    public void updatePreferences() {
        set("GUI", "X", String.valueOf(getLocation().x));
        set("GUI", "Y", String.valueOf(getLocation().y));
        set("GUI", "WIDTH", String.valueOf(getSize().width));
        set("GUI", "HEIGHT", String.valueOf(getSize().height));
        set("GUI", "TREEWIDTH", String.valueOf(splitpane.getDividerLocation()));
        set("GUI", "SYSTEMTOOLBARLOCATION", toolbar2.borderlocation().toString().toUpperCase());
        set("GUI", "TOOLBARLOCATION", toolbar.borderlocation().toString().toUpperCase());
        set("GUI", "TOOLBARLABELS", String.valueOf(getBoolean("GUI", "TOOLBARLABELS")));
        set("GUI", "MAXIMIZENEWMODELS", String.valueOf(getBoolean("GUI", "MAXIMIZENEWMODELS")));
        set("GUI", "DESKTOPCOLOR", String.valueOf(desktop.getBackground().getRGB()));
    }

    /**
     * Non-modal print status window. update() reports the page being printed, Okay only hides the
     * window, and Cancel also tells the attached print image to stop.
     */
    public static class VModelPrintProgressDialog extends JDialog {
        private final VModelGUI outer;
        Frame owner = null;

        JProgressBar progress = null;
        JLabel label = null;
        JButton okay = null;
        JButton cancel = null;
        VModelGUIPrintImage image = null;

        public VModelPrintProgressDialog(VModelGUI outer, Frame owner, String title, boolean modal) {
            super(owner, title, modal);

            this.outer = outer;

            Container c = getContentPane();
            Container panel = null;

            c.setLayout(new FlowLayout());

            this.owner = owner;

            setSize(200, 100);
            setLocation(VModelUtils.centerFrame(owner, 200, 100));
            setResizable(false);

            label = new JLabel("This is a test.");

            c.add(label);

            // Its maximum is replaced by the page count on every update().
            progress = new JProgressBar(0, 2);

            c.add(progress);

            panel = new JPanel(new FlowLayout());

            okay = new JButton("Okay");

            panel.add(okay);

            okay.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    hide();
                }
            });

            cancel = new JButton("Cancel");

            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    image.cancelPrint();
                    hide();
                }
            });

            panel.add(cancel);

            c.add(panel);
        }

        public VModelGUIPrintImage image() {
            return image;
        }

        public VModelGUIPrintImage image(VModelGUIPrintImage image) {
            this.image = image;
            return image;
        }

        /**
         * The centring point is shifted by the owner's screen position. Printing of the attached
         * image starts after the window is shown, which returns at once because the dialog is
         * non-modal.
         */
        public void show() {
            Point point = VModelUtils.centerFrame(owner, getSize().width, getSize().height);

            setLocation(point.x + owner.getLocation().x,
                        point.y + owner.getLocation().y);

            super.show();

            if (image != null) {
                image.print();
            }
        }

        /**
         * pagenumber is zero-based. Page 0 of 3 shows "Page 1 of 3" with the bar at 0 of 3.
         */
        public void update(String title, int pagenumber, int pages) {
            label.setText("Printing " + title + ". Page " + (pagenumber + 1) + " of " + pages);
            label.setSize(label.getPreferredSize());
            progress.setMaximum(pages);
            progress.setValue(pagenumber);
            validate();
        }
    }

    public static class ComponentEventHandler extends ComponentAdapter {
        private final VModelGUI outer;

        public ComponentEventHandler(VModelGUI outer) {
            super();
            this.outer = outer;
        }

        /**
         * Calls shifter() on every model frame on the resized desktop and skips any other
         * component.
         */
        public void componentResized(ComponentEvent event) {
            Container container = (Container) event.getSource();

            VModelGUIModel model = null;

            for (int i = 0; i < container.getComponentCount(); i++) {
                // An iconified model frame is represented by its desktop icon, which is skipped.
                if (!(container.getComponent(i) instanceof VModelGUIModel)) {
                    continue;
                }

                model = (VModelGUIModel) container.getComponent(i);

                model.shifter();
            }
        }
    }

    protected static class WindowEventHandler extends WindowAdapter {
        private final VModelGUI outer;
        VModel system = null;
        VModelGUI gui = null;

        public WindowEventHandler(VModelGUI outer, VModelGUI gui) {
            super();
            this.outer = outer;
            this.gui = gui;
        }

        /**
         * Delegates to close(), which may return without quitting if a model refuses to close.
         */
        public void windowClosing(WindowEvent event) {
            gui.close();
        }
    }
}
