/*
 * Checks the program's element file reader by writing text to a temporary file and loading it
 * back. It covers three cases: a round trip of preferences, older tag names with self-closing
 * tags, and lookup in an ontology. Every parse starts from a real file on disk made by write.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's own file format, which preferences, profiles, ontologies and models are read with.
 */
public class VModelElementTest {

	/**
	 * A fresh temporary folder for each test, so a file written by one test never reaches another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the text unchanged to a new file in the temporary folder and returns that file's path
	 * for the loader.
	 */
	String write(String text) throws Exception {
		File file = folder.newFile();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file.getPath();
	}

	/**
	 * Loads with no owning system. The class of the returned element follows the tags in the text,
	 * which the instanceof checks below rely on.
	 */
	VModelElement read(String text) throws Exception {
		return VModelElement.loadFile(null, write(text));
	}

	@Test
	public void writtenElementsReadBackWithTheirAttributesAndChildren() throws Exception {
		// Three settings in two sections, GUI and STUDENT, which come back as two child elements.
		// The comma in the title checks that attribute values keep their punctuation.
		VModelPreferences preferences = new VModelPreferences(null, "PREFERENCES");
		preferences.set("GUI", "TREEWIDTH", "220");
		preferences.set("GUI", "TITLE", "A model, of things");
		preferences.set("STUDENT", "FORCELOGIN", "FALSE");

		// The preferences' string form is their XML text. With the heading in front it makes a
		// whole file.
		VModelElement read = read(VModelConstants.XML_HEADING + preferences);

		assertTrue(read instanceof VModelPreferences);
		assertEquals(2, read.elements.size());
		assertEquals(220, read.getInt("GUI", "TREEWIDTH"));
		assertEquals("A model, of things", read.get("GUI", "TITLE"));
		assertEquals(false, read.getBoolean("STUDENT", "FORCELOGIN"));
	}

	@Test
	public void oldTagNamesAndSelfClosingElementsAreRead() throws Exception {
		// BLOCK and LINK are older tag names. The first reads back as an object element tagged
		// OBJECT, the second as a relationship that keeps its TYPE. The empty STUDENT and GUI
		// still count as elements, four in all.
		VModelElement read = read("<?xml version = \"1.0\"?>\r\n<!DOCTYPE PREFERENCES SYSTEM \"vmodel.dtd\">\r\n"
			+ "<PREFERENCES>\r\n  <BLOCK TYPE = \"THING\"/>\r\n  <LINK TYPE = \"CAUSES\">\r\n  </LINK>\r\n"
			+ "  <STUDENT/>\r\n  <GUI X = \"5\"></GUI>\r\n</PREFERENCES>\r\n");

		assertEquals(4, read.elements.size());
		assertTrue(read.elements.elementAt(0) instanceof VModelEntityObject);
		assertEquals("OBJECT", ((VModelElement) read.elements.elementAt(0)).tag());
		assertTrue(read.elements.elementAt(1) instanceof VModelEntityRelationship);
		assertEquals("CAUSES", ((VModelElement) read.elements.elementAt(1)).get("TYPE"));
		assertEquals(5, read.getInt("GUI", "X"));
	}

	@Test
	public void ontologiesReadEmptyEntriesAndSearchPastUntypedOnes() throws Exception {
		// A bare GROUP, an OBJECT with no TYPE and a typed OBJECT are all kept. The lookup for
		// thing, given in lower case, must pass over the untyped entry to reach THING.
		VModelOntology read = (VModelOntology) VModelOntology.loadFile(null, write("<ONTOLOGY TYPE = \"BUILD\">\r\n"
			+ "  <GROUP/>\r\n  <OBJECT LABEL = \"Untyped\">\r\n  </OBJECT>\r\n  <OBJECT TYPE = \"THING\">\r\n  </OBJECT>\r\n</ONTOLOGY>\r\n"));

		assertEquals(3, read.elements.size());
		assertEquals("THING", read.findElement("OBJECT", "thing").get("TYPE"));
	}
}
