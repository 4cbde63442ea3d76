/**
 * an entity that represents a specific
 * type of solution
 */
public class VModelOntologyModel extends VModelOntologyEntity {
	/**
	 * The tag is fixed to MODEL, the tag readElement maps here.
	 */
	public VModelOntologyModel(VModel system) {
		super(system, "MODEL");
	}

	public VModelOntologyModel(VModel system, VModelElement parent) {
		super(system, parent, "MODEL");
	}
}
