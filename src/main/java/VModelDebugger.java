import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
  * Debugger, based on the delegation interface defined herein.
  */

public class VModelDebugger implements VModelConstants {

	// Subsystem references
	public VModel system = null;

	// Instance data
	public String debugfile = "";
	public boolean debugflag = false;
	public FileWriter fw = null;
	public PrintWriter pw = null;
	public SimpleDateFormat dateformatter = null;
	public Date currentTime = null;

	/**
	  * Constructor
	  * @param system the VModel system
	  * @param flag development mode
	  */

	public VModelDebugger(VModel system, boolean flag) {
		this.system = system;
		// HH is a 24-hour field. The trailing space separates the stamp from the label.
		dateformatter = new SimpleDateFormat("MM.dd.yyyy HH:mm:ss ");
		debug(flag);
	}

	/**
	  * Query debugging status
	  */

	public boolean debug() {
		return debugflag;
	}

	/**
	  * Print debugging info.
	  * Typically these calls will be masked behind "if (system.debug() == true) {...}" statements.
	  */

	public boolean debug(String label, Object text) {
		// Any failure exits the process with -1, including pw being null while the debugger is
		// disabled. Call this only while enabled.
		try {
			currentTime = new Date();
			String datestamp = dateformatter.format(currentTime);
			System.out.println(datestamp + label + " " + text);
			pw.println(datestamp + label + " " + text);
			pw.flush();
		} catch (Exception e) {
			System.out.println("DEBUGGER Error: \n" + e);
			System.exit(-1);
		}
		return true;
	}

	/** 
	  * Enable/disable/toggle debugger
	  */

	public boolean debug(boolean flag) {
		if (flag) {
			// Enabling again while a file is open keeps the same file.
			if ((fw == null) && (pw == null)) {
				currentTime = new Date();
				DateFormat datestamp = new SimpleDateFormat("yyyyMMddHHmmss");
				// Named yyyyMMddHHmmss.debug in the working directory.
				debugfile = datestamp.format(currentTime) + ".debug";
				try {
					fw = new FileWriter(debugfile);
					pw = new PrintWriter(fw);
				} catch (Exception e) {
					System.out.println("DEBUGGER Error: \n" + e);
					System.exit(-1);
				}
			}
		} else {
			// Disabling when already disabled does nothing.
			if (debugflag) {
				try {
					pw.close();
					fw.close();
					pw = null;
					fw = null;
				} catch (Exception e) {
					System.out.println("DEBUGGER Error: \n" + e);
					System.exit(-1);
				}
			}
		}
		// Returns the new state.
		return (debugflag = flag);
	}

	/**
	  * Master debugger delegation interface
	  */

	public interface Delegate {
		/**
		 * Mirrors the three debug overloads.
		 */
		public boolean debug(String s, Object o);
		public boolean debug();
		public boolean debug(boolean b);
	}

}
// EOF
