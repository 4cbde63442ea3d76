/*
 * Student profile stored as a preferences element. Login prompts through dialogs, maps a userid to
 * users/<userid>/<userid>.ini, and offers to create the folder and profile when it is missing. It
 * then loads the student together with the ontology file in the same folder and adds the system's
 * GUI preferences when the profile lacks them. Saving writes the student followed by its history.
 */
import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JOptionPane;

/**
 * holds the details for the student
 * who is currently working. The student
 * extends the preference structure so that
 * preferences can be saved as part of the
 * students profile
 */
public class VModelStudent extends VModelPreferences {
	public Vector history = null;
	public VModelHistorySession currentHistorySession = null;
	public VModelPreferences preferences = null;
	public VModelOntology ontology = null;

	public VModelStudent(VModel system) {
		super(system, "USER");
		// Sets tag again to USER after the superclass constructor.
		tag = "USER";
	}

	public VModelStudent(VModel system, String userid) {
		this(system);
		set("USERID", userid);
	}

	public VModelHistoryAction addAction(VModelHistoryAction action) {
		return null;
	}

	public VModelHistorySession getCurrentHistorySession() {
		return currentHistorySession;
	}

	public Vector getHistory() {
		return history;
	}

	public static VModelStudent loadStudent(VModel system, String fullPath, String filename, String path) {
		VModelStudent result = null;

		try {
			VModelElement element = VModelElement.loadFile(system, fullPath);
			// The student's ontology file is loaded before the cast, so it is merged into the
			// ontologist even when the cast then fails.
			system.ontologist.loadOntology(system, filename);
			result = (VModelStudent) element;
		} catch (Exception ex) {
			system.debug("DEBUG", "VModelStudent.loadStudent(system," + fullPath + ") Error:" + ex);
			// On failure the fallback student has USERID and NAME set to "STUDENT".
			result = new VModelStudent(system, "STUDENT");
			result.set("NAME", "STUDENT");
		}
		// FULLPATH is set on both the loaded and the fallback student.
		result.set("FULLPATH", fullPath);
		return result;
	}

	/**
	 * prompts for a userid until a student is logged in and returns it
	 */
	public static VModelStudent login(VModel system) {
		String userid = "";
		VModelStudent result = null;
		String password = null;
		boolean stop = false;

		while (!stop) {
			userid = JOptionPane.showInputDialog("Enter UserID:");
			// Cancelling ends the program with status 0 when FORCELOGIN is set, and else asks
			// again.
			if ((userid == null) && system.preferences.getBoolean("STUDENT", "FORCELOGIN"))
				System.exit(0);

			// The userid is trimmed and its spaces become hyphens, so " jo smith " becomes
			// "jo-smith".
			userid = (userid == null) ? "" : userid.trim();
			userid = userid.replace(' ', '-');
			// The DEVELOPER userid needs a second dialog, and cancelling it or giving a wrong
			// password exits with status -1.
			if (userid.equalsIgnoreCase("DEVELOPER")) {
				password = JOptionPane.showInputDialog("Enter Password:");
				if ((password == null) || !password.equalsIgnoreCase("PASSWORD_PLACEHOLDER"))
					System.exit(-1);
			}
			if (!(userid.equals("")))
				result = login(system, userid);
			// An empty userid or a failed login leaves result null, so the prompt repeats.
			if (result != null)
				stop = true;
		}
		return result;
	}

	public static VModelStudent login(VModel system, String userid) {
		String fullPath;
		String path = "";
		String filename = "";
		VModelStudent result = null;
		VModelElement preferences = null;
		File file = null;

		if (userid == null) {
			if (system.preferences.getBoolean("STUDENT", "FORCELOGIN"))
				System.exit(0);
		} else
			userid = userid.trim();
		userid = userid.replace(' ', '-');

		if (!(userid.equals(""))) {

			// String.valueOf turns a null path into the text "null" in place of throwing.
			String usersPath = String.valueOf(system.utils.getPath("users"));
			path = usersPath + "/" + userid + "/";
			// Userids that resolve outside the users folder, such as "../x", are refused with
			// null.
			if (!isWithin(usersPath, path))
				return null;
			filename = userid + ".ini";
			fullPath = system.utils.getPath(path + filename);

			if (fullPath == null)
				fullPath = path + filename;

			file = new File(fullPath);

			String name = "";
			String age = "";
			String email = "";
			int color = 0;

			// If the user declines creation, nothing is written and loadStudent below still runs
			// on the same path.
			if (file != null && !file.exists()) {

				if (JOptionPane.showConfirmDialog(null, "The userid, " + userid + " was not found. Would you like to create it?", "UserID not found.",
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					name = JOptionPane.showInputDialog("What is your name?");
					age = JOptionPane.showInputDialog("How old are you?");
					email = JOptionPane.showInputDialog("What is your email address?");
					// A cancelled colour chooser returns null, which leaves color at 0.
					Color favorite = javax.swing.JColorChooser.showDialog(null, "What is your favorite color?", Color.white);
					if (favorite != null)
						color = favorite.getRGB();

					try {
						// Creates the user folder and its models subfolder before the empty
						// profile file.
						new File(file.getParent()).mkdirs();
						new File(file.getParent() + "/models/").mkdirs();
						file.createNewFile();

					} catch (Exception exc) {
						JOptionPane.showMessageDialog(null, "Unable To Create New User", "alert", JOptionPane.ERROR_MESSAGE);
						return null;
					}

					result = new VModelStudent(system, userid);
					result.set("NAME", name);
					result.set("USERID", userid);
					result.set("EMAIL", email);
					result.set("AGE", String.valueOf(age));
					result.set("COLOR", String.valueOf(color));
					result.set("FULLPATH", fullPath);
					result.set("PATH", path);
					result.set("FILENAME", filename);

					result.set("MODELSPATH", path + "models/");
					result.set("ONTOLOGYPATH", path);

					// The profile is written before the GUI preferences are added, so the file
					// written here lacks them.
					result.save(fullPath);

					//add in preferences
					preferences = system.preferences.findElement("GUI");
					if (preferences != null) {
						result.add(preferences);
					}
				}
			}

			// result is replaced by whatever loadStudent returns, for new and existing users
			// alike.
			result = loadStudent(system, fullPath, path + userid + ".ont", path);

			//merge in preferences
			if (result != null && result.findElement("GUI") == null) {
				preferences = system.preferences.findElement("GUI");
				if (preferences != null)
					result.add(preferences);
			}
		}

		return result;
	}

	private static boolean isWithin(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String childPath = new File(path).getCanonicalPath();
			// A separator is appended so a base of "users" does not match "users2/x".
			return childPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean register(VModelHistorian.Delegate delegate) {
		return true;
	}

	/**
	 * saves the student to the file named by its FULLPATH
	 */
	public void save() {
		String fullPath = getString("FULLPATH");

		save(fullPath);
	}

	/**
	 * writes the student and its history to the disk
	 */
	public void save(VModel system, String fullPath, String doctype) {
		OutputStreamWriter ostr = null;
		PrintWriter pstr = null;

		try {
			ostr = new FileWriter(fullPath);
			pstr = new PrintWriter(ostr);

			pstr.println("<?xml version = \"1.0\" encoding =\"UTF-8\" standalone = \"no\"?>\r\n" + doctype);

			pstr.println(this);
			// A null history is printed as "null".
			pstr.println(history);
			pstr.close();
			ostr.close();
		} catch (Exception ex) {
			system.debug("STUDENT", " Error: \n" + ex);
			// A write failure ends the program with status -1.
			System.exit(-1);
		}
	}

	public void save(String name) {
		String doctype = "<!DOCTYPE STUDENT SYSTEM \"vmodel.dtd\">\r\n";

		save(system, name, doctype);
	}

	public VModelHistorySession setCurrentHistorySession(VModelHistorySession session) {
		currentHistorySession = session;
		return session;
	}
}
