/**
  * Attributes for elements.
  */

public class VModelAttribute implements VModelConstants {

	// Instance data
	public String tag = "";
	public Object value = null;

	/**
	 * Constructor
	 */

	public VModelAttribute(String tag, Object value) {
		this.tag = tag;
		this.value = value;
	}

	/**
	 * Get CML tag
	 */

	public String tag() {
		return tag;
	}

	/**
	 * Get CML tag for serialization
	 */

	public String toString() {
		// The tag is upper-cased and the value quoted. Tag "name" with value 3 gives NAME = "3",
		// and a null value prints as "null".
		return tag.toUpperCase() + " = \"" + value + "\"";
	}

	/**
	 * Get value.
	 */

	public Object value() {
		return value;
	}

	/**
	 * Set value.
	 */

	public Object value(Object o) {
		// The new value is also returned.
		return (value = o);
	}

}
// EOF
