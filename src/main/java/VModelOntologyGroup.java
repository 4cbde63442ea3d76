/**
 * ontology entity that is a container
 * for sub entities
 */
public class VModelOntologyGroup extends VModelOntologyEntity {
	/**
	 * The tag is fixed to GROUP, the tag readElement maps here.
	 */
	public VModelOntologyGroup(VModel system) {
		super(system, "GROUP");
	}

	public VModelOntologyGroup(VModel system, VModelElement parent) {
		super(system, parent, "GROUP");
	}
}
