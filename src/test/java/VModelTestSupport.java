import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * Starts the program as main does and drives it as a user would: profiles in the users folder
 * that the test classpath resolves first, dialogs answered from a second thread, and a file
 * dialog that returns a chosen file instead of asking.
 */
public class VModelTestSupport {

	/** The users folder of the test classpath, which the program finds before the build's. */
	public static File usersFolder() throws Exception {
		File classes = new File(VModelTestSupport.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File users = new File(classes, "users");
		users.mkdirs();
		return users;
	}

	/** Removes the student's folder, so the next start finds no profile. */
	public static File forgetStudent(String userid) throws Exception {
		File folder = new File(usersFolder(), userid);
		delete(folder);
		return folder;
	}

	/** Writes a profile for the student, so that the start asks nothing. */
	public static File writeStudent(String userid, String name) throws Exception {
		File folder = forgetStudent(userid);
		new File(folder, "models").mkdirs();
		FileWriter out = new FileWriter(new File(folder, userid + ".ini"));
		out.write("<USER USERID = \"" + userid + "\" NAME = \"" + name + "\" COLOR = \"-1\"\r\n"
			+ "      MODELSPATH = \"" + folder + "/models/\">\r\n</USER>\r\n");
		out.close();
		return folder;
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (int i = 0; i < children.length; i++)
				delete(children[i]);
		file.delete();
	}

	public static VModel start() {
		return new VModel();
	}

	public static void stop(VModel system) throws Exception {
		if (system == null || system.gui == null)
			return;
		edt(() -> {
			Window[] windows = Window.getWindows();
			// the owner of dialogs without a parent stays for the next start
			for (int i = 0; i < windows.length; i++)
				if (!windows[i].getClass().getName().endsWith("SharedOwnerFrame"))
					windows[i].dispose();
		});
	}

	public static void edt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	public static <T> T edt(Callable<T> callable) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = callable.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return (T) result[0];
	}

	/**
	 * Answers the next dialogs in turn from a second thread. Each step names the button to press;
	 * "text=>OK" first types text into the dialog's field; "OK|Cancel" presses whichever of them
	 * the dialog has. Only modal dialogs are answered. The messages seen are kept in order.
	 */
	public static Replies reply(String... steps) {
		Replies replies = new Replies(steps);
		replies.setDaemon(true);
		replies.start();
		return replies;
	}

	public static class Replies extends Thread {
		String[] steps;
		public List<String> messages = new ArrayList<String>();
		public volatile int answered = 0;

		Replies(String[] steps) {
			this.steps = steps;
		}

		public void run() {
			try {
				for (int i = 0; i < steps.length; i++) {
					String text = null;
					String button = steps[i];
					if (button.indexOf("=>") >= 0) {
						text = button.substring(0, button.indexOf("=>"));
						button = button.substring(button.indexOf("=>") + 2);
					}
					final JDialog dialog = waitForDialog(button);
					final AbstractButton target = findButton(dialog, button);
					final String typed = text;
					messages.add(texts(dialog));
					// JOptionPane clears its answer when the shown event arrives, so let it arrive
					Thread.sleep(300);
					SwingUtilities.invokeAndWait(() -> {});
					SwingUtilities.invokeAndWait(() -> {
						if (typed != null)
							findField(dialog).setText(typed);
						target.doClick();
					});
					while (dialog.isShowing())
						Thread.sleep(20);
					answered++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/** Waits until every step has been answered. */
		public Replies done() throws Exception {
			join(20000);
			if (answered != steps.length)
				throw new AssertionError("dialogs answered " + answered + " of " + steps.length + ": " + messages);
			return this;
		}
	}

	static JDialog waitForDialog(String button) throws Exception {
		for (int tries = 0; tries < 1000; tries++) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				if (windows[i] instanceof JDialog && ((JDialog) windows[i]).isModal() && windows[i].isShowing() && findButton((JDialog) windows[i], button) != null)
					return (JDialog) windows[i];
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog with " + button);
	}

	static AbstractButton findButton(Container container, String labels) {
		for (String label : labels.split("\\|"))
			for (Component c : components(container))
				if (c instanceof AbstractButton && label.equalsIgnoreCase(((AbstractButton) c).getText()))
					return (AbstractButton) c;
		return null;
	}

	static JTextComponent findField(Container container) {
		for (Component c : components(container))
			if (c instanceof JTextComponent && ((JTextComponent) c).isEditable())
				return (JTextComponent) c;
		return null;
	}

	static String texts(Container container) {
		StringBuffer text = new StringBuffer();
		for (Component c : components(container))
			if (c instanceof javax.swing.JLabel && ((javax.swing.JLabel) c).getText() != null)
				text.append(((javax.swing.JLabel) c).getText()).append(' ');
		return text.toString();
	}

	static List<Component> components(Container container) {
		List<Component> all = new ArrayList<Component>();
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			all.add(children[i]);
			if (children[i] instanceof Container)
				all.addAll(components((Container) children[i]));
		}
		return all;
	}

	/** A file dialog that returns the chosen folder and name without asking. */
	public static class ChosenFile extends FileDialog {
		String folder;
		String name;

		public ChosenFile(VModelGUI gui, File folder, String name) {
			super(gui);
			this.folder = folder.getPath() + File.separator;
			this.name = name;
		}

		public void show() {
		}

		public String getDirectory() {
			return folder;
		}

		public String getFile() {
			return name;
		}
	}

	/** Selects the library entry with that label, as a click in the tree does. */
	public static VModelGUIOntologyEntity choose(VModelGUI gui, String label) throws Exception {
		VModelGUIOntologyEntity entry = find((VModelGUIOntologyEntity) gui.ontology.elementAt(0), label);
		edt(() -> gui.tree.setSelectionPath(new TreePath(entry.treenode.getPath())));
		return entry;
	}

	public static VModelGUIOntologyEntity find(VModelGUIOntologyEntity entry, String label) {
		if (label.equals(entry.label))
			return entry;
		for (int i = 0; i < entry.children.size(); i++) {
			VModelGUIOntologyEntity found = find((VModelGUIOntologyEntity) entry.children.elementAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Chooses the type in the tree and clicks the drawing area; returns the new box. */
	public static VModelGUIEntity place(VModelGUI gui, String type, int x, int y) throws Exception {
		choose(gui, type);
		VModelGUIModel frame = gui.selectedFrame;
		mouse(frame.componentpane, MouseEvent.MOUSE_CLICKED, x, y);
		return edt(() -> (VModelGUIEntity) frame.componentpane.getComponent(0));
	}

	public static void mouse(Component component, int id, int x, int y) throws Exception {
		edt(() -> component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** Chooses the relationship type and clicks the link icons of both boxes. */
	public static VModelGUIEntityRelationshp link(VModelGUI gui, String type, VModelGUIEntity from, VModelGUIEntity to) throws Exception {
		choose(gui, type);
		mouse(from.left, MouseEvent.MOUSE_PRESSED, 2, 2);
		mouse(to.left, MouseEvent.MOUSE_PRESSED, 2, 2);
		return edt(() -> (VModelGUIEntityRelationshp) gui.selectedFrame.componentpane.getComponent(0));
	}

	/** Presses the button with that label on the toolbar. */
	public static void press(VModelGUIToolBar toolbar, String label) throws Exception {
		AbstractButton button = findButton(toolbar, label);
		edt(() -> button.doClick());
	}
}
