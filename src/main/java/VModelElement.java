/*
 * Holds a tree of tagged nodes, each with an ordered list of name/value attributes and an ordered
 * list of child nodes, and reads and writes that tree in a simple XML-like text form. Loading runs
 * from loadFile or loadElement into readElement, which recurses once per nested tag and calls
 * readAttributes for each opening tag. readElement also picks a node subclass from the tag name
 * and reports the node it built through the shared static lastElementRead. Name lookups ignore
 * case and search descendants depth-first, the typed getters build on get, and toString writes the
 * tree back out with indentation.
 */
import java.awt.Color;
import java.io.FileInputStream;
import java.util.Vector;

public class VModelElement implements VModelConstants
{
  public VModel system = null;
  public String tag = "";
  public Vector attributes = null;
  public Vector elements = null;
  /**
   * Static and shared by every instance: readElement clears it on entry and sets it just before
   * returning. After a top-level call it holds the root node that was read, or null if the stream
   * held no opening tag. Nested calls overwrite it, so it must be read right after the call
   * returns.
   */
  public static VModelElement lastElementRead = null;
  public VModelElement ontologicalType = null;
  public VModelElement parent = null;

  public VModelElement(VModel system)
  {
    this.system = system;
    attributes = new Vector();
    elements = new Vector();
  }

  /**
   * Appends the new node to root's children when root is given, so nodes built by readElement's
   * fallback branch join the tree as they are parsed.
   */
  public VModelElement(VModel system, VModelElement root, String tag)
  {
    this(tag);

    this.system = system;
    if (root != null)
      root.add(this);
  }

  public VModelElement(VModel system, String tag)
  {
    this(tag);

    this.system = system;
  }

  /**
   * Leaves system null; set(nodename, tname, target) creates its missing nodes this way.
   */
  public VModelElement(String tag)
  {
    this.tag = tag;
    attributes = new Vector();
    elements = new Vector();
  }

  public VModelElement add(VModelElement c)
  {
    return addElement(c);
  }

  /**
   * Creates the child list if it is null and appends without checking for duplicates, so the same
   * node can be added twice; returns the added node.
   */
  public VModelElement addElement(VModelElement c)
  {
    if (elements == null)
      elements = new Vector();
    elements.addElement(c);
    return c;
  }

  public Vector attributes()
  {
    return attributes;
  }

  /** Copies all attributes from argument. **/
  public void copyAttributes(VModelElement parent)
  {
    // Each attribute goes through set, so names already present (compared ignoring case) take the
    // source value and new names are appended.
    for (int i = 0; i < parent.attributes().size(); i++)
    {
      VModelAttribute a = (VModelAttribute) parent.attributes().elementAt(i);
      set(a.tag(), a.value());
    }
  }

  /** Copies all nodes from argument. **/
  public void copyElements(VModelElement parent)
  {
    VModelElement source = null;
    VModelElement child = null;

    // For each direct child of the source, findElement(tag, TYPE) looks for a match anywhere among
    // this node's descendants, not only its direct children. A child with no match is not cloned:
    // the source child object itself is appended, so it then belongs to both trees and edits
    // through either tree show in both.
    for (int i = 0; i < parent.elements.size(); i++)
    {
      source = (VModelElement) parent.elements.elementAt(i);
      // getString turns a missing TYPE into an empty string, which matches only a node whose TYPE
      // attribute is present and empty.
      child = findElement(source.tag, source.getString("TYPE"));
      if (child == null)
      {
        add(source);
        child = source;
      }
      // Merges recursively: the source child's attributes overwrite those of the match, and its
      // own children are merged the same way.
      child.copyAttributes(source);
      child.copyElements(source);
    }
  }

  public Vector elements()
  {
    return elements;
  }

  public VModelAttribute findAttribute(String name)
  {
    VModelAttribute result = null;

    if (attributes != null)
    {
      for (int i = 0; i < attributes.size(); i++)
      {
        VModelAttribute a = (VModelAttribute) attributes.elementAt(i);
        // The first attribute whose name matches, ignoring case, wins; setting i to the size ends
        // the loop. Returns null when there are no attributes or no match.
        if (name.equalsIgnoreCase(a.tag()))
        {
          result = a;
          i = attributes.size();
        }
      }
    }

    return result;
  }

  public VModelAttribute findAttribute(String nodename, String name)
  {
    VModelAttribute result = null;

    // Like the other two-argument getters, nodename is matched against any descendant through
    // findElement(String), and a missing node gives the same default as a missing attribute.
    VModelElement element = findElement(nodename);
    if (element != null)
      result = element.findAttribute(name);

    return result;
  }

  /** Searches all descendants depth-first. **/
  public VModelElement findElement(VModelElement target)
  {
    VModelElement result = null;
    VModelElement found = null;

    // Compares by identity, not by tag. Unlike the tag searches, it does not test elements for
    // null at this level, so it depends on the constructors having created the list.
    for (int i = 0; i < elements.size(); i++)
    {
      VModelElement c = (VModelElement) elements.elementAt(i);
      if (c == target)
      {
        result = c;
        break;
      }
      else if (c.elements() != null)
      {
        found = c.findElement(target);
        if (found != null)
          return found;
      }
    }

    return result;
  }

  /** Searches all descendants depth-first. **/
  public VModelElement findElement(String tag)
  {
    VModelElement result = null;
    VModelElement found = null;

    if (elements != null)
    {
      for (int i = 0; i < elements.size(); i++)
      {
        VModelElement c = (VModelElement) elements.elementAt(i);
        // Pre-order search: a non-matching child is searched completely before the next sibling is
        // tested. For children [A, X] where A has its own child X, findElement("X") returns A's
        // child, not the direct child X.
        if (tag.equalsIgnoreCase(c.tag()))
        {
          result = c;
          i = elements.size();
        }
        else
        {
          found = c.findElement(tag);
          if (found != null)
            return found;
        }
      }
    }

    return result;
  }

  /** Searches all descendants depth-first for a matching tag and TYPE. **/
  public VModelElement findElement(String tag, String ontologicalTag)
  {
    VModelElement result = null;
    String type = "";

    for (int i = 0; i < elements.size(); i++)
    {
      VModelElement c = (VModelElement) elements.elementAt(i);
      if (c.tag().equalsIgnoreCase(tag))
      {
        type = (String) c.get("TYPE");
        // An element without TYPE does not match, but its children are still searched.
        if ((type != null) && type.equalsIgnoreCase(ontologicalTag))
          return c;
        else if (c.elements() != null)
        {
          result = c.findElement(tag, ontologicalTag);
          if (result != null)
            return result;
        }
      }
      else if (c.elements() != null)
      {
        result = c.findElement(tag, ontologicalTag);
        if (result != null)
          return result;
      }
    }

    return result;
  }

  /**
   * Returns the stored value object itself, or null when no attribute of that name exists.
   */
  public Object get(String tag)
  {
    Object result = null;
    VModelAttribute attribute = null;

    attribute = findAttribute(tag);
    if (attribute != null)
      result = attribute.value();

    return result;
  }

  public Object get(String nodename, String attributename)
  {
    Object result = null;
    VModelElement element = null;

    element = findElement(nodename);
    if (element != null)
      result = element.get(attributename);

    return result;
  }

  public boolean getBoolean(String tag)
  {
    String value = "";
    boolean result = false;

    // getString yields an empty string for a missing attribute, so only a trimmed value equal to
    // TRUE in any case gives true; " True " is true and "yes" is false.
    value = getString(tag);
    if (value != null)
      result = value.trim().equalsIgnoreCase("TRUE");

    return result;
  }

  public boolean getBoolean(String nodename, String tname)
  {
    VModelElement element = null;
    boolean result = false;

    element = findElement(nodename);
    if (element != null)
      result = element.getBoolean(tname);

    return result;
  }

  public int getColor(String tag)
  {
    int result = 0;
    String value = "";

    // The value is cast to String, so this and the other typed getters expect attributes holding
    // strings, as readAttributes stores them.
    value = (String) get(tag);
    if (value != null)
    {
      value = value.trim();
      if ((value == null) || (value.equals("")))
        result = 0;
      else
      {
        try
        {
          // A numeric value is used as the colour directly, e.g. "255" gives 255. Otherwise the
          // text is matched as a name, and any name other than BLUE, BLACK or PINK, such as "red",
          // gives green's RGB value; missing or blank gives 0.
          result = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
          if (value.equalsIgnoreCase("BLUE"))
          {
            result = Color.blue.getRGB();
          }
          else if (value.equalsIgnoreCase("BLACK"))
          {
            result = Color.black.getRGB();
          }
          else if (value.equalsIgnoreCase("PINK"))
          {
            result = Color.pink.getRGB();
          }
          else
            result = Color.green.getRGB();
        }
      }

    }

    return result;
  }

  public double getDouble(String tag)
  {
    double result = 0;
    String value = "";

    value = (String) get(tag);
    // Unlike getInt, a blank value is not turned into 0: Double.valueOf throws
    // NumberFormatException on an empty or non-numeric string.
    if (value != null)
      result = Double.valueOf(value.trim()).doubleValue();

    return result;
  }

  public double getDouble(String nodename, String tname)
  {
    double result = 0;
    VModelElement element = null;

    element = findElement(nodename);
    if (element != null)
      result = element.getDouble(tname);

    return result;
  }

  public int getInt(String tag)
  {
    int result = 0;
    String value = "";

    value = (String) get(tag);
    if (value != null)
    {
      value = value.trim();
      // Missing or blank gives 0, but a non-numeric value such as "4.5" makes Integer.parseInt
      // throw NumberFormatException.
      if ((value == null) || (value.equals("")))
        result = 0;
      else
        result = Integer.parseInt(value);
    }

    return result;
  }

  public int getInt(String nodename, String tag)
  {
    int result = 0;
    VModelElement element = null;

    element = findElement(nodename);
    if (element != null)
      result = element.getInt(tag);

    return result;
  }

  public String getString(String tag)
  {
    String result = "";
    String value = "";

    value = (String) get(tag);
    // A missing attribute gives an empty string rather than null; present values are trimmed
    // before VModelUtils.replaceEscapeChars is applied.
    if (value != null)
      result = VModelUtils.replaceEscapeChars(value.trim());

    return result;
  }

  public String getString(String nodename, String tag)
  {
    String result = "";
    VModelElement element = null;

    element = findElement(nodename);
    if (element != null)
      result = element.getString(tag);

    return result;
  }

  public static int gobbleUntilTag(FileInputStream in) throws Exception
  {
    int ch = 0;

    // ch starts at 0, so at least one byte is read. Returns '<' with the stream positioned just
    // after it, or -1 at end of stream.
    while ((ch != -1) && (ch != '<'))
      ch = in.read();

    return ch;
  }

  public static int gobbleWhiteSpace(FileInputStream in) throws Exception
  {
    int ch = 0;

    // Skips space, tab, newline, carriage return and the byte values 160 and 141, and returns the
    // first other byte or -1. That byte is already consumed, so callers act on the returned value
    // rather than reading again.
    for (ch = in.read(); ((ch != -1) &&
      ((ch == ' ') || (ch == 160) || (ch == 13) ||
      (ch == 141) || (ch == '\t') || (ch == '\n'))); ch = in.read())
      ;

    return ch;
  }

  public boolean isMode(String target)
  {
    boolean result = false;
    String modes = "";

    modes = (String) get("MODE");
    // Case-sensitive substring test on MODE: with MODE "EDIT VIEW", both "VIEW" and "VI" match,
    // and "view" does not.
    if ((modes != null) && (modes.indexOf(target) >= 0))
      result = true;

    return result;
  }

  public boolean isTypeOf(String target)
  {
    String type = "";
    boolean result = false;

    type = (String) get("INHERITANCECHAIN");
    // Without an INHERITANCECHAIN attribute the result is false even when TYPE equals target.
    // Otherwise TYPE is compared ignoring case and the chain is searched as an upper-cased
    // substring, so target "car" matches a chain containing "SPORTSCAR".
    if (type != null)
    {
      type = type.toUpperCase();
      if (target.equalsIgnoreCase((String) get("TYPE")) ||
        (type.indexOf(target.toUpperCase()) >= 0))
        result = true;
    }
    return result;
  }

  public static boolean legalFirstChar(int tchar)
  {
    // Accepts ASCII letters, underscore and the control code 2. Digits and bytes such as '!' or
    // '?' are rejected, so readElement skips tags that start with them.
    return (((tchar >= 'A') && (tchar <= 'Z')) ||
      ((tchar >= 'a') && (tchar <= 'z')) ||
      ((tchar == '_') || (tchar == 2)));
  }

  public static VModelElement loadElement(VModel system,
    FileInputStream in) throws Exception
  {
    VModelElement result = null;

    // Reads one element from the stream's current position and leaves the stream open. The result
    // comes from lastElementRead; readElement's return value is only the last byte it read.
    VModelElement.readElement(in, null, system);
    result = lastElementRead;

    return result;
  }

  public static VModelElement loadFile(VModel system,
    String filename) throws Exception
  {
    VModelElement result = null;
    FileInputStream in = null;

    // Any failure is printed to standard output and rethrown unchanged. On success the file is
    // closed once the root element is read, so content after the root's closing tag is ignored.
    try
    {
      in = new FileInputStream(filename);
      VModelElement.readElement(in, null, system);
      result = lastElementRead;
      in.close();
    }
    catch (Exception e)
    {
      System.out.println("VModelElement loadfile Error: \n" + e);
      throw e;

    }

    return result;
  }

  public VModelElement parent()
  {
    return parent;
  }

  /** Argument 'element' expected to be NEW. **/
  public static int readAttributes(FileInputStream in,
    VModelElement element) throws Exception
  {
    String value, tag = "";
    int ch = 0;

    // Reads name="value" pairs until the opening tag ends and returns the byte that stopped it.
    // That is '>' when child content follows, '/' for an empty element, -1 at end of stream, or an
    // unexpected byte, after which readElement scans on to the next '<'. For ` ID="7">` the name
    // ID gets value 7, then the next pass reads '>' with an empty name and returns it.
    while ((ch != -1) && (ch != '/'))
    {
      tag = value = "";
      ch = gobbleWhiteSpace(in);
      // Attribute names may contain letters, '_' and '-', unlike tag names; a digit ends the name.
      while (((ch >= 'A') && (ch <= 'Z')) ||
        ((ch >= 'a') && (ch <= 'z')) ||
        ((ch == '_') || (ch == '-')))
      {
        tag = tag + (char) ch;
        ch = in.read();
      }
      if ((ch == '>') || (ch == -1) || (ch == '/'))
        return ch;
      if ((ch != -1) && (ch != '='))
        ch = gobbleWhiteSpace(in);
      if (ch != '=')
        return ch;
      else
      {
        ch = gobbleWhiteSpace(in);
        if (ch != '"')
          return ch;
        // The value is taken verbatim up to the next double quote with no escape handling, so it
        // cannot contain a quote. If the quote is never closed, the rest of the stream becomes the
        // value and the loop ends at -1.
        while (((ch = in.read()) != -1) && (ch != '"'))
          value = value + (char) ch;
        // set replaces an earlier attribute of the same name, so a repeated name keeps its last
        // value.
        element.set(tag, value);
      }
    }

    return ch;
  }

  public static int readElement(FileInputStream in, VModelElement root,
    VModel system) throws Exception
  {
    int ch = 0;
    String tag = "";
    boolean containertag = false;
    VModelElement element = null;

    lastElementRead = null;

    // Skip ahead to the next tag whose name starts with a legal character
    while ((ch != -1) && (!containertag) && (ch != 2))
    {
      ch = gobbleUntilTag(in);
      if (ch != -1)
      {
        // A byte that cannot start a name leaves containertag false, and the scan moves on to the
        // next '<'. '/' means this '<' opens a closing tag: the method returns '/' at once with no
        // node built, which ends the caller's child loop. The closing tag's name is never read or
        // checked; its remaining bytes are skipped by the next gobbleUntilTag.
        ch = in.read();
        containertag = legalFirstChar(ch);
        if (ch == '/')
          return ch;
      }
    }
    if ((ch != '/') && (ch != -1))
    {
      tag = "";
      // Tag names may hold letters and '_' only; the byte that ends the name stays in ch.
      while ((((ch >= 'A') && (ch <= 'Z')) ||
        ((ch >= 'a') && (ch <= 'z')) || (ch == '_')))
      {
        tag = tag + (char) ch;
        ch = in.read();
      }
      // Chooses the node class by tag name, ignoring case. Only some branches pass root to the
      // constructor; the fallback branch appends the new node to root, while USER, HISTORY and
      // MODEL nodes are built from system alone.
      if (tag.equalsIgnoreCase("USER"))
        element = new VModelStudent(system);
      else if (tag.equalsIgnoreCase("PREFERENCES"))
        element = new VModelPreferences(system, root, tag);
      else if (tag.equalsIgnoreCase("HISTORY"))
        element = new VModelHistorian(system);
      else if (tag.equalsIgnoreCase("SESSION"))
        element = new VModelHistorySession(root);
      else if (tag.equalsIgnoreCase("ACTION"))
        element = new VModelHistoryAction(root);
      else if (tag.equalsIgnoreCase("MODEL"))
        element = new VModelEntityModel(system);
      else if (tag.equalsIgnoreCase("ENTITY"))
        element = new VModelEntity(system, root, tag);
      else if (tag.equalsIgnoreCase("OBJECT") ||
        tag.equalsIgnoreCase("BLOCK"))
      {
        tag = "OBJECT";
        element = new VModelEntityObject(system, root);
      }
      else if (tag.equalsIgnoreCase("RELATIONSHIP") ||
        tag.equalsIgnoreCase("LINK"))
      {
        tag = "RELATIONSHIP";
        element = new VModelEntityRelationship(system, root);
      }
      else if (tag.equalsIgnoreCase("GROUP"))
      {
        element = new VModelEntityGroup(system, root);
      }
      else
        element = new VModelElement(system, root, tag);

      // The character that ended the tag name is already consumed. '>' means there are no
      // attributes, and '/' an empty element with none. Anything else, such as a space, hands
      // over to readAttributes.
      if ((ch != '>') && (ch != '/'))
        ch = readAttributes(in, element);

      // Reads children until one of them reports a closing tag ('/') or the stream ends. Each
      // nested call returns ' ' after finishing a complete child, so the loop continues.
      while ((ch != -1) && (ch != '/'))
      {
        ch = readElement(in, element, system);
      }
    }

    // Turns this node's end marker into ' ' so that '/' stops only the loop of the node whose
    // closing tag was seen. Trace for <A><B/></A>: B's name ends at '/', so B reads no attributes
    // or children and returns ' '. A's loop calls again, finds '</' and gets '/', ending A's loop;
    // A then returns ' ' with lastElementRead set to A.
    if (ch == '/')
      ch = ' ';
    lastElementRead = element;

    return ch;
  }

  /**
   * Removes only the first occurrence, compared with equals; descendants are not searched.
   */
  public void remove(VModelElement element)
  {
    if (elements != null)
      elements.removeElement(element);
  }

  /**
   * Only visits children; subclasses override it to store derived attributes before the tree is
   * written out. An override that does not call this version stops the walk at that node.
   */
  public void savePrep()
  {
    for (int i = 0; i < elements.size(); i++)
    {
      ((VModelElement) elements.elementAt(i)).savePrep();
    }
  }

  /** If attribute found... it's value changed to 'target'... else added. **/
  public Object set(String tag, Object target)
  {
    Object result = null;
    VModelAttribute attribute = null;

    attribute = findAttribute(tag);
    if (attribute != null)
      result = attribute.value(target);
    else
    {
      if (attributes == null)
        attributes = new Vector();
      attribute = new VModelAttribute(tag, target);
      // New attributes are appended, so toString writes them in the order they were first set.
      attributes.addElement(attribute);
      result = attribute.value();
    }

    return result;
  }

  /** If element found... argument set on it... else added. **/
  public Object set(String nodename, String tname, Object target)
  {
    VModelElement element = null;

    // nodename is searched among all descendants, but a missing node is created as a direct child
    // of this node.
    element = findElement(nodename);
    if (element == null)
    {
      if (elements == null)
        elements = new Vector();
      element = new VModelElement(nodename);
      elements.addElement(element);
    }

    return element.set(tname, target);
  }

  public String stringifyAttributes(int offs)
  {
    String result = "";
    VModelAttribute a = null;

    if (attributes != null)
    {
      for (int i = 0; i < attributes.size(); i++)
      {
        // The first attribute follows the tag name after one space; each later one goes on its own
        // line, indented with VModelUtils.space(offs).
        if (i > 0)
          result = result + "\r\n" + VModelUtils.space(offs);
        else
          result = result + " ";
        a = (VModelAttribute) attributes.elementAt(i);
        result = result + a;
      }
    }

    return result;
  }

  public String stringifyElements(int offs)
  {
    String result = "";
    VModelElement c = null;

    // A null child is reported through system.debug and skipped, which needs system to be set; a
    // null child list is replaced by an empty one, so writing a node out also initialises it.
    if (elements != null)
    {
      for (int i = 0; i < elements.size(); i++)
      {
        c = (VModelElement) elements.elementAt(i);
        if (c != null)
          result = result + c.toString(offs);
        else
          system.debug("VModelElement", "stringifyElements foo=null");
      }
    }
    else
      elements = new Vector();

    return result;
  }

  public String tag()
  {
    return tag;
  }

  public String toString()
  {
    return toString(0);
  }

  public String toString(int offs)
  {
    String result = "";

    result = result + VModelUtils.space(offs);
    // The opening tag is upper-cased but the closing tag keeps tag's own case; readElement never
    // reads closing tag names, so reloading is unaffected.
    result = result + "<" + tag.toUpperCase();

    // The width passed is the length of the indented opening tag plus one. At offs 3 with tag
    // ENTITY the prefix "   <ENTITY" is 10 characters, giving 11, the column where the first
    // attribute starts after its space.
    result = result + stringifyAttributes(result.length() + 1);
    result = result + ">\r\n";
    // Children are indented three more columns. A node with no children is still written with a
    // separate closing tag, never as <X/>.
    result = result + stringifyElements(offs + 3);
    result = result + VModelUtils.space(offs);
    result = result + "</" + tag + ">\r\n";
    return result;
  }
}
