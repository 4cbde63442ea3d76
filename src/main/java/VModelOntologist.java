/*
 * Reads an ontology file element by element and sends each top-level element to one of five fields
 * by its TYPE attribute, then builds the mode ontology by merging the build and model ontologies.
 * loadDefaultOntology replaces the five fields, while loadOntology merges each new element into
 * whatever the field already holds. Both read through the static VModelElement.lastElementRead,
 * which readElement sets after each call and the read loops poll. Saving stamps each non-null
 * ontology with FILENAME and writes them after an XML header and doctype in a fixed order:
 * problem, build, analyze, justify, model.
 */
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * holds the ontologies read from the ontology files, one for each type
 * (PROBLEM, BUILD, ANALYZE, JUSTIFY, MODEL), and the mode ontology which
 * is merged at runtime from the build and model ontologies
 */
public class VModelOntologist {
	public VModel system;

	public String filepath = "";

	public Vector describeElements = null;
	public Vector explainElements = null;
	public Vector justifyElements = null;
	public Vector modelElements = null;

	public VModelOntology problemOntology = null;
	public VModelOntology buildOntology = null;
	public VModelOntology analyzeOntology = null;
	public VModelOntology justifyOntology = null;
	public VModelOntology modelOntology = null;

	public VModelOntology modeOntology = null;

	public VModelOntologyEntity currentEntity = null;

	public VModelOntologist(VModel system) {
		super();
		this.system = system;

		describeElements = new Vector();
		explainElements = new Vector();
		justifyElements = new Vector();
		modelElements = new Vector();
		// The constructor loads the default file at once, so by the time it returns the five
		// fields are set or left null, and modeOntology has been built.
		loadDefaultOntology(system, defaultFilepath());
	}

	public String defaultFilepath() {
		return system.utils.getPath("vmodel.ont");
	}

	public void loadDefaultOntology(VModel system, String filepath) {
		// VModel ontologies from file
		FileInputStream istr = null;
		VModelElement.lastElementRead = null;
		String type = "";
		try {
			istr = new FileInputStream(filepath);
			VModelOntology.readElement(istr, null, system);
			// The loop ends once readElement leaves lastElementRead null, which happens at end of
			// input or at a closing tag at top level.
			while (VModelElement.lastElementRead != null) {
				type = VModelElement.lastElementRead.getString("TYPE");
				System.out.println("type1=" + type);
				// Elements without a TYPE are skipped silently, and a later element of the same
				// type replaces an earlier one here.
				if (type != null) {
					VModelElement.lastElementRead.set("FILENAME", filepath);
					if (type.equalsIgnoreCase("PROBLEM"))
						problemOntology = (VModelOntology) (VModelElement.lastElementRead);
					else if (type.equalsIgnoreCase("BUILD"))
						buildOntology = (VModelOntology) (VModelElement.lastElementRead);
					else if (type.equalsIgnoreCase("ANALYZE"))
						analyzeOntology = (VModelOntology) (VModelElement.lastElementRead);
					else if (type.equalsIgnoreCase("JUSTIFY"))
						justifyOntology = (VModelOntology) (VModelElement.lastElementRead);
					else if (type.equalsIgnoreCase("MODEL"))
						modelOntology = (VModelOntology) (VModelElement.lastElementRead);
					else
						system.debug("ONTOLOGIST", "Invalid Element In File: " + filepath + " type:=" + type);
				}
				// Reads the next top-level sibling, which refreshes lastElementRead for the loop
				// test.
				VModelOntology.readElement(istr, null, system);
			}

			// The stored filepath changes only when the whole file is read without an exception,
			// unlike loadOntology, which stores it in every case.
			this.filepath = filepath;
		} catch (Exception ex) {
			// Read errors are logged, not thrown, and ontologies assigned before the failure stay
			// in place.
			system.debug("ONTOLOGY", "Error: \n" + ex);
		}
		if (istr != null) {
			try {
				istr.close();
			} catch (Exception ex1) {
			}
		}
		// The mode ontology is rebuilt even after a failed read, and merge accepts null inputs, so
		// this still yields an ontology when both sources are null.
		setModeOntology("BUILD");
		return;
	}

	public void loadOntology(VModel system, String filepath) {
		// VModel ontologies from file
		FileInputStream istr = null;
		VModelElement.lastElementRead = null;
		String type = "";
		try {
			istr = new FileInputStream(filepath);
			VModelOntology.readElement(istr, null, system);
			while (VModelElement.lastElementRead != null) {
				type = VModelElement.lastElementRead.getString("TYPE");
				System.out.println("type=" + type);
				if (type != null) {
					VModelElement.lastElementRead.set("FILENAME", filepath);
					// Each element is merged onto the current field, so two BUILD elements in one
					// file combine, and content loaded earlier is kept.
					if (type.equalsIgnoreCase("PROBLEM"))
						problemOntology = merge(problemOntology, (VModelOntology) (VModelElement.lastElementRead));
					else if (type.equalsIgnoreCase("BUILD"))
						buildOntology = merge(buildOntology, (VModelOntology) (VModelElement.lastElementRead));
					else if (type.equalsIgnoreCase("ANALYZE"))
						analyzeOntology = merge(analyzeOntology, (VModelOntology) (VModelElement.lastElementRead));
					else if (type.equalsIgnoreCase("JUSTIFY"))
						justifyOntology = merge(justifyOntology, (VModelOntology) (VModelElement.lastElementRead));
					else if (type.equalsIgnoreCase("MODEL"))
						modelOntology = merge(modelOntology, (VModelOntology) (VModelElement.lastElementRead));
					else
						system.debug("ONTOLOGIST", "Invalid Element In File: " + filepath + " type:=" + type);
				}
				// The printed value is the last character readElement consumed; the loop itself
				// still depends only on lastElementRead.
				System.out.println("readElement=" + VModelOntology.readElement(istr, null, system));
			}
		} catch (Exception ex) {
			system.debug("ONTOLOGY", "Error: \n" + ex);
		}
		if (istr != null) {
			try {
				istr.close();
			} catch (Exception ex1) {
			}
		}
		// Unlike loadDefaultOntology, this runs even when reading failed.
		this.filepath = filepath;
		setModeOntology("BUILD");
		// merge always returns a new ontology, so modeOntology is non-null at this point.
		modeOntology.set("FILENAME", filepath);
		return;
	}

	// combines the attributes and elements of both ontologies into a new one
	public VModelOntology merge(VModelOntology base, VModelOntology add) {
		// A fresh ontology is always returned: base is copied first and add after it, and
		// merge(null, null) gives an empty ontology.
		VModelOntology result = new VModelOntology(system);
		if (base != null) {
			result.copyAttributes(base);
			result.copyElements(base);
		}
		if (add != null) {
			result.copyAttributes(add);
			result.copyElements(add);
		}
		return result;
	}

	public VModelOntology modeOntology() {
		return modeOntology;
	}

	public VModelOntology modeOntology(VModelOntology ontology) {
		modeOntology = ontology;
		return ontology;
	}

	public void save() {
		// savePrep runs here and again inside save(String), once before the path is stamped and
		// once before writing.
		savePrep();
		save(filepath);
		System.out.println("ontology filepath:=" + filepath);
	}

	public void save(String filepath) {
		OutputStreamWriter ostr = null;
		PrintWriter pstr = null;
		String doctype = "<!DOCTYPE ONTOLOGY SYSTEM \"vmodel.dtd\">\r\n";

		// FILENAME is stamped before writing, so the text written carries the new path.
		if (problemOntology != null)
			problemOntology.set("FILENAME", filepath);
		if (buildOntology != null)
			buildOntology.set("FILENAME", filepath);
		if (analyzeOntology != null)
			analyzeOntology.set("FILENAME", filepath);
		if (justifyOntology != null)
			justifyOntology.set("FILENAME", filepath);
		if (modelOntology != null)
			modelOntology.set("FILENAME", filepath);

		try {
			ostr = new FileWriter(filepath);
			pstr = new PrintWriter(ostr);

			savePrep();
			pstr.println("<?xml version = \"1.0\" encoding =\"UTF-8\" standalone = \"no\"?>\r\n" + doctype);

			// Null ontologies are skipped, and the others are written in a fixed order using their
			// string form.
			if (problemOntology != null)
				pstr.println(problemOntology);
			if (buildOntology != null)
				pstr.println(buildOntology);
			if (analyzeOntology != null)
				pstr.println(analyzeOntology);
			if (justifyOntology != null)
				pstr.println(justifyOntology);
			if (modelOntology != null)
				pstr.println(modelOntology);
		} catch (Exception ex) {
			// Errors are only logged; the writers are still closed below.
			system.debug("Ontologist", " Save Error: \n" + ex);
		}
		// Closing the PrintWriter flushes its buffered text to the file.
		if (pstr != null) {
			try {
				pstr.close();
			} catch (Exception ex1) {
			}
		}

		if (ostr != null) {
			try {
				ostr.close();
			} catch (Exception ex1) {
			}
		}
	}

	public void savePrep() {
		if (problemOntology != null)
			problemOntology.savePrep();
		if (buildOntology != null)
			buildOntology.savePrep();
		if (analyzeOntology != null)
			analyzeOntology.savePrep();
		if (justifyOntology != null)
			justifyOntology.savePrep();
		if (modelOntology != null)
			modelOntology.savePrep();
	}

	public void setModeOntology(String mode) {
		// The build ontology is the base and the model ontology is merged onto it.
		modeOntology(merge(buildOntology, modelOntology));
	}
}
