import javax.swing.UIManager;

/**
  * Main application; boots and holds the subsystems.
  */

public class VModel implements VModelConstants {

	// Subsystem references
	public VModelDebugger debugger = null;
	public VModelUtils utils = null; 
	public VModelPreferences preferences = null;
	public VModelHistorian historian = null;
	public VModelOntologist ontologist = null;
	public VModelModeler modeler = null;
	public VModelStudent student = null;
	public VModelCoach coach = null;
	public VModelGUI gui = null;
	public VModelGUISplash splashscreen = null;

	// Flags
	public boolean superuser = false;
	/**
	 * True opens a debug log file during boot.
	 */
	public boolean testrun = true;

	/**
	 * Constructor
	 */

	public VModel() {

		// Put up splashscreen
		splashscreen = new VModelGUISplash(this);

		// Boot subsystems
		debugger = new VModelDebugger(this, testrun);
		utils = new VModelUtils(this);
		// Preferences must load before the student login below, which reads STUDENT/FORCELOGIN.
		// Utils must exist first to resolve the ini path.
		preferences = VModelPreferences.loadPreferences(this, utils.getPath(inifile));
		historian = new VModelHistorian(this);
		ontologist = new VModelOntologist(this);
		modeler = new VModelModeler(this);

		// Log in student
		if (superuser) {
			// Superuser takes precedence over FORCELOGIN.
			student = VModelStudent.login(this, "developer");
		} else if (preferences.getBoolean("STUDENT", "FORCELOGIN")) {
			student = VModelStudent.login(this);
		} else {
			student = VModelStudent.login(this, "novice");
		}

		// Boot coaching system
		coach = new VModelCoach(this);

		// Boot GUI
		gui = new VModelGUI(this);

		// Dispose of splashscreen after 2 seconds
		splashscreen.dispose();
		// The splash is shown again and the constructor blocks for 2 seconds, so main continues
		// only after this pause.
		splashscreen = new VModelGUISplash(this);
		try {
			// An interrupted sleep is ignored and the splash is disposed early.
			Thread.sleep(2000);
		} catch (Exception e) {}
		splashscreen.dispose();
	}

	/**
	  * Query debugging status
	  */

	public boolean debug() {
		// Valid only after the debugger is built, which is the first subsystem booted.
		return debugger.debug();
	}

	/** 
	  * Print debugging info
	  */

	public boolean debug(String label, Object value) {
		return debugger.debug(label, value);
	}

	/**
	  * Enable/disable debugger
	  */

	public boolean debug(boolean flag) {
		return debugger.debug(flag);
	}

	/**
	  * Get app preference
	  */

	public Object get(String section, String key) {
		return preferences.get(section, key);
	}

	/**
	  * Get app preference
	  */

	public int getInt(String section, String key) {
		return preferences.getInt(section, key);
	}

	/**
	  * Main method
	  */

	public static void main(String[] args) {

		// Force system look & feel
		try {
			// A failure here is only printed, and startup continues with the default look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception evt) {
			evt.printStackTrace();
		}

		// Start your engines!
		new VModel();
		System.out.println("#Args:" + args.length);
	}

	/**
	  * Quit
	  */

	public void quit(int status) {
		// Saving must precede debug(false). After the log is closed, any debug(label, value) call
		// makes the debugger exit with -1.
		save();
		debug(false);
		System.out.println("Be seeing you!");
		System.exit(status);
	}

	/**
	  * Save
	  */

	public void save() {

		// Update preferences from GUI state
		updatePreferences();

		// Write the new ontology
		ontologist.save();

		// Write the student model
		historian.save();
	
		// Store the student object
		student.save();

	}

	/**
	  * Update user preferences via GUI flags
	  */

	public void updatePreferences() {
		gui.updatePreferences();
	}

}
// EOF
