/*
 * Preferences element with a static loader, a delegate interface for reading and refreshing
 * values, and save methods. Loading falls back to an empty PREFERENCES element when the file
 * cannot be read, and the path is kept in inifile for later saves.
 */
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class VModelPreferences extends VModelElement {
	public String inifile = "";

	public static interface Delegate {
		Object get(String sectionTag, String attributeTag);
		int getInt(String sectionTag, String attributeTag);
		void updatePreferences();
	};

	public VModelPreferences(VModel system, VModelElement parent, String tag) {
		super(system, parent, tag);
	}

	public VModelPreferences(VModel system, String tag) {
		super(tag);
		this.system = system;
	}

	/**
	 * loads the preference file and keeps its filename around
	 */
	public static VModelPreferences loadPreferences(VModel system, String fullPath) {
		VModelPreferences result = null;

		try {
			// If the root element is not a VModelPreferences, the cast throws and the fallback
			// below is used.
			result = (VModelPreferences) (VModelElement.loadFile(system, fullPath));
		} catch (Exception ex) {
			system.debug("DEBUG", "VModelPreferences.loadPreference(system," + fullPath + ") Error:" + ex);
			result = new VModelPreferences(system, "PREFERENCES");
		}
		// inifile is set on both the success path and the fallback path.
		result.inifile = fullPath;

		return result;
	}

	/**
	 * merges all system preferences into the root node, then saves the
	 * preferences to the disk
	 */
	public void save() {
		// Runs before writing so the file holds current values.
		system.updatePreferences();

		save(inifile);
	}

	public void save(VModel system, String fullPath, String doctype) {
		OutputStreamWriter ostr = null;
		PrintWriter pstr = null;
		try {
			ostr = new FileWriter(fullPath);
			pstr = new PrintWriter(ostr);

			pstr.println("<?xml version = \"1.0\" encoding =\"UTF-8\" standalone = \"no\"?>\r\n" + doctype);

			pstr.print(this);
			pstr.close();
			ostr.close();
		} catch (Exception ex) {
			system.debug("PREFERENCES", " Error: \n" + ex);
			// A write failure ends the program with status -1.
			System.exit(-1);
		}
	}

	public void save(String name) {
		String doctype = "<!DOCTYPE PREFERENCES SYSTEM \"vmodel.dtd\">\r\n";

		save(system, name, doctype);
	}
}
