/*
 * Ontology root element plus the recursive reader for the tag-based ontology file format.
 * readElement reads one element's name, attributes and children, picks the entity subclass from
 * the tag name, publishes the result through the static lastElementRead, and returns the last
 * character it consumed. Saving writes an XML header, the doctype and this element's string form,
 * and savePrep cascades to every child. setDefaults copies the attributes of a matching ontology
 * entity onto a model entity.
 */
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * holds entities that represent criteria
 * for an evaluation
 *
 * The ontology contains entities that represent each and every thing
 * that the system might know about.
 */
public class VModelOntology extends VModelOntologyEntity {
	String filename = "";

	public VModelOntology(VModel system) {
		super(system, "ONTOLOGY");
	}

	/**
	 * Returns null on any failure, including a root element that is not an ONTOLOGY, because the
	 * cast then throws.
	 */
	public static VModelElement loadFile(VModel system, String filename) {
		FileInputStream istr = null;
		VModelOntology result = null;
		try {
			istr = new FileInputStream(filename);
			VModelOntology.readElement(istr, null, system);
			result = (VModelOntology) (VModelElement.lastElementRead);
			istr.close();
			result.filename = filename;
		} catch (Exception ex) {
			system.debug("ONTOLOGY", "Error: \n" + ex);
			try {
				if (istr != null)
					istr.close();
			} catch (Exception ex1) {
			}
		}
		return result;
	}

	public VModelOntology merge(VModelOntology ontology) {
		// Returns its argument unchanged; this ontology is not touched.
		return ontology;
	}

	public static int readElement(FileInputStream istr, VModelElement parent, VModel system) throws Exception {
		int ch = 0;
		String key = "";
		boolean stop = false;
		VModelElement element = null;

		// Cleared first, so that an early return on a closing tag leaves null, which tells callers
		// no element was read.
		VModelElement.lastElementRead = null;
		// skip to the next tag whose first character may start a name
		while ((ch != -1) && !stop && (ch != 2)) {
			ch = VModelElement.gobbleUntilTag(istr);
			if (ch != -1) {
				ch = istr.read();
				stop = VModelElement.legalFirstChar(ch);
				// A '/' right after '<' is a closing tag, and returning it stops the parent's
				// child loop.
				if (ch == '/')
					return ch;
			}
		}

		if ((ch != '/') && (ch != -1)) {
			key = "";
			// Names are letters and underscores only; for "<ENTITY NAME=...>", key becomes
			// "ENTITY" and ch is left at the space.
			while (((ch >= 'A' ) && (ch <= 'Z' )) || ((ch >= 'a' ) && (ch <= 'z' )) || (ch == '_' )) {
				key += (char) ch;
				ch = istr.read();
			}
			// Matching ignores case, and unknown tags become plain VModelElements.
			if (key.equalsIgnoreCase("ONTOLOGY"))
				element = new VModelOntology(system);
			else if (key.equalsIgnoreCase("MODEL"))
				element = new VModelOntologyModel(system, parent);
			else if (key.equalsIgnoreCase("ENTITY"))
				element = new VModelOntologyEntity(system, parent);
			else if (key.equalsIgnoreCase("OBJECT"))
				element = new VModelOntologyObject(system, parent);
			else if (key.equalsIgnoreCase("RELATIONSHIP"))
				element = new VModelOntologyRelationship(system, parent);
			else if (key.equalsIgnoreCase("GROUP"))
				element = new VModelOntologyGroup(system, parent);
			else
				element = new VModelElement(key);
			element.set("GENERATED", "false");
			element.set("SYSTEM", "true");
			// A '/' right after the name closes an empty element without attributes.
			if ((ch != '>') && (ch != '/'))
				ch = VModelElement.readAttributes(istr, element);

			// Children are read recursively until one returns '/', meaning this element's closing
			// tag was reached, or input ends.
			while ((ch != -1) && (ch != '/'))
				ch = readElement(istr, element, system);
		}
		// After an element consumes its own close, ' ' is returned in place of '/', so its parent
		// keeps reading further children rather than stopping.
		if (ch == '/') {
			ch = ' ';
		}

		VModelElement.lastElementRead = element;
		return ch;
	}

	public VModelOntology save() {
		set("FILENAME", filename);
		return save(filename);
	}

	/**
	 * Returns this ontology once it is written, or null when the save failed.
	 */
	public VModelOntology save(VModel system, String filepath, String doctype) {
		OutputStreamWriter ostr = null;
		PrintWriter pstr = null;
		VModelOntology result = null;

		try {
			ostr = new FileWriter(filepath);
			pstr = new PrintWriter(ostr);

			savePrep();

			pstr.println("<?xml version = \"1.0\" encoding =\"UTF-8\" standalone = \"no\"?>\r\n" + doctype);

			pstr.print(this);
			pstr.close();
			ostr.close();
			result = this;
		} catch (Exception ex) {
			system.debug("Ontology", " Save Error: \n" + ex);
			if (pstr != null)
				pstr.close();
		}
		// result stays null unless every write and close succeeds.
		return result;
	}

	public VModelOntology save(String name) {
		String doctype = "<!DOCTYPE ONTOLOGY SYSTEM \"vmodel.dtd\">\r\n";

		return save(system, name, doctype);
	}

	public void savePrep() {
		super.savePrep();

		// Each child must be a VModelOntologyEntity, or the cast throws.
		for (int i = 0; i < elements.size(); i++)
			((VModelOntologyEntity) (elements.elementAt(i))).savePrep();
	}

	public void setDefaults(VModelEntity entity, String key) {
		// The default entity is looked up by the entity's tag together with the given key.
		VModelOntologyEntity defaultentity = (VModelOntologyEntity) (findElement(entity.tag(), key));
		VModelAttribute attribute = null;
		Vector attributes = null;

		if (defaultentity != null) {
			entity.ontology(defaultentity);
			attributes = defaultentity.attributes();
			if (attributes != null) {
				for (int i = 0; i < attributes.size(); i++) {
					attribute = (VModelAttribute) (attributes.elementAt(i));
					// Every attribute of the default entity is copied onto the entity, overwriting
					// values set under the same tag.
					entity.set(attribute.tag(), attribute.value());
				}
			}
		}
	}
}
