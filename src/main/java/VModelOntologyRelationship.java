/**
 * an entity that represents a relationship
 * between entities
 */
public class VModelOntologyRelationship extends VModelOntologyEntity {

	/**
	 * The tag is fixed to RELATIONSHIP, the tag readElement maps here.
	 */
	public VModelOntologyRelationship(VModel system) {
		super(system, "RELATIONSHIP");
	}

	public VModelOntologyRelationship(VModel system, VModelElement parent) {
		super(system, parent, "RELATIONSHIP");
	}

	public void savePrep() {
		super.savePrep();
	}
}
