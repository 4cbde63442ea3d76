/**
 * holds the detail for the grading criteria
 * for an evaluation
 *
 * Entities are the major elements in an ontology.
 */
public class VModelOntologyEntity extends VModelElement {
	public VModelOntology ontology = null;

	/**
	 * ENTITY is the default tag. Subclasses pass their own tag through the constructors that take
	 * a tag.
	 */
	public VModelOntologyEntity(VModel system) {
		super(system, "ENTITY");
	}

	public VModelOntologyEntity(VModel system, VModelElement parent) {
		super(system, parent, "ENTITY");
	}

	public VModelOntologyEntity(VModel system, VModelElement parent, String tag) {
		super(system, parent, tag);
	}

	public VModelOntologyEntity(VModel system, String tag) {
		super(system, tag);
	}

	public void savePrep() {
		super.savePrep();
	}
}
