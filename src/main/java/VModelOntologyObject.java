/**
 * an entity that represents a class
 * in a solution
 */
public class VModelOntologyObject extends VModelOntologyEntity {
	/**
	 * The tag is fixed to OBJECT, the tag readElement maps here.
	 */
	public VModelOntologyObject(VModel system) {
		super(system, "OBJECT");
	}

	public VModelOntologyObject(VModel system, VModelElement parent) {
		super(system, parent, "OBJECT");
	}
}
