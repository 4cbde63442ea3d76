/**
  * Coaching facility.
  */

public class VModelCoach implements VModelConstants {

	// Subsystem references
	public VModel system = null;

	/**
	  * Constructor
	  */

	public VModelCoach(VModel system) {
		// Holds only the back-reference to the system. It is built after the student login.
		this.system = system;
	}
}
// EOF
