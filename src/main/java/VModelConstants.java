/*
 * Shared constants: names, file suffixes and names, a font, colours, mode codes, tab indices,
 * printer settings and XML header strings. Classes that implement this interface can use these
 * names without a prefix.
 */
import java.awt.Color;
import java.awt.Font;

/**
  * Global definitions.
  * The master class for constants used in this application.
  */

public interface VModelConstants {

	// Project name
	String project = "VModel";
	double version = 0.4;
	int copyright = 2001;
	String copyrightAttribution = "Example Institute, Jane Doe";

	// File names
	String VMODEL_SUFFIX = "vmf";
	String JPEG_SUFFIX = "jpg";
	String GIF_SUFFIX = "gif";
	String HTML_SUFFIX = "html";
	String CML_SUFFIX = "cml";

	/**
	 * This is read from the system property once, when the interface is initialized.
	 */
	String SEPARATOR = System.getProperty("file.separator");
	String inifile = "vmodel.ini";
	String ontfile = "vmodel.ont";
	String CLASSFILE = "vmodel.class";
	String BATFILE = "vmodel.bat";

	// System fonts
	Font FONT = new Font("Serif", Font.PLAIN, 10);

	// Colors
	Color GREY = new Color(200, 200, 200);
	Color DARKRED = new Color(153, 0, 0);

	// Interface modes
	int PROBLEM_MODE = 100;
	int BUILD_MODE = 101;
	int ANALYZE_MODE = 102;
	int JUSTIFY_MODE = 103;

	// Tab order
	int DESCRIBE = 0;
	/**
	 * Each pair of names shares one tab index, so both names in a pair refer to the same tab.
	 */
	int SITUATION = 0;
	int EXPLAIN = 1;
	int CAUSAL = 1;
	int JUSTIFY = 2;
	int EVIDENCE = 2;

	// Printer settings
	int LANDSCAPE = 16;
	int PORTRAIT = 17;
	int PAGE_HEIGHT = 468;
	int PAGE_WIDTH = 648;

	// Formatting
	String URI_PREFIX = "file:///";
	/**
	 * Each header line ends with a lone carriage return, not "\r\n".
	 */
	String XML_HEADING = "<?xml version = \"1.0\" encoding =\"UTF-8\" standalone = \"no\"?>" + "\r";
	String MODEL_DOCTYPE = "<!DOCTYPE Model SYSTEM \"vmodel.dtd\">" + "\r";
	String ONTOLOGY_DOCTYPE = "<!DOCTYPE Ontology SYSTEM \"vmodel.dtd\">" + "\r";
	int VIEWALL = -1;
	int BLOCKINCREMENT = 1;

}
// EOF
