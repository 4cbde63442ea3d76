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
   * Shared by every parse. loadElement and loadFile read it right after readElement returns.
   */
  public static VModelElement lastElementRead = null;
  public VModelElement onotologicalType = null;
  public VModelElement parent = null;

  public VModelElement(VModel system)
  {
    this.system = system;
    attributes = new Vector();
    elements = new Vector();
  }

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
    for (int i = 0; i < parent.attributes().size(); i++)
    {
      VModelAttribute a = (VModelAttribute) parent.attributes().elementAt(i);
      set(a.tag(), a.value());
    }
  }

  /** Copies all nodes from argument. **/
  public void copyElements(VModelElement parent)
  {
    VModelElement bro = null;
    VModelElement child = null;

    for (int i = 0; i < parent.elements.size(); i++)
    {
      bro = (VModelElement) parent.elements.elementAt(i);
      // Matching uses tag and TYPE anywhere in this subtree. When there is no match, the source
      // child object itself is added, so both trees then hold the same instance.
      child = findElement(bro.tag, bro.getString("TYPE"));
      if (child == null)
      {
        add(bro);
        child = bro;
      }
      child.copyAttributes(bro);
      child.copyElements(bro);
    }
  }

  public Vector elements()
  {
    return elements;
  }

  public VModelAttribute findAttribute(String name)
  {
    VModelAttribute foo = null;

    if (attributes != null)
    {
      foo = null;
      for (int i = 0; i < attributes.size(); i++)
      {
        VModelAttribute a = (VModelAttribute) attributes.elementAt(i);
        // Names match case-insensitively, and the first match wins. Setting i ends the loop.
        if (name.equalsIgnoreCase(a.tag()))
        {
          foo = a;
          i = attributes.size();
        }
      }
    }

    return foo;
  }

  public VModelAttribute findAttribute(String nodename, String name)
  {
    VModelAttribute foo = null;

    foo = null;

    VModelElement element = findElement(nodename);
    if (element != null)
      foo = element.findAttribute(name);

    return foo;
  }

  /** Searches all descendants depth-first. **/
  public VModelElement findElement(VModelElement target)
  {
    VModelElement foo = null;
    VModelElement q = null;

    q = null;
    String z = "";
    for (int i = 0; i < elements.size(); i++)
    {
      VModelElement c = (VModelElement) elements.elementAt(i);
      if (c == target)
      {
        foo = c;
        break;
      }
      else if (c.elements() != null)
      {
        q = c.findElement(target);
        if (q != null)
          return q;
      }
    }

    return foo;
  }

  /** Searches all descendants depth-first. **/
  public VModelElement findElement(String tag)
  {
    VModelElement foo = null;
    VModelElement q = null;

    if (elements != null)
    {
      foo = null;
      for (int i = 0; i < elements.size(); i++)
      {
        VModelElement c = (VModelElement) elements.elementAt(i);
        // Pre-order search: a child's whole subtree is searched before its later siblings.
        if (tag.equalsIgnoreCase(c.tag()))
        {
          foo = c;
          i = elements.size();
        }
        else
        {
          q = c.findElement(tag);
          if (q != null)
            return q;
        }
      }
    }

    return foo;
  }

  /** Searches all descendants depth-first for a matching tag and TYPE. **/
  public VModelElement findElement(String tag, String ontologicalTag)
  {
    VModelElement foo = null;
    String qt = "";

    for (int i = 0; i < elements.size(); i++)
    {
      VModelElement c = (VModelElement) elements.elementAt(i);
      if (c.tag().equalsIgnoreCase(tag))
      {
        qt = (String) c.get("TYPE");
        // An element without TYPE does not match, but its children are still searched.
        if ((qt != null) && qt.equalsIgnoreCase(ontologicalTag))
          return c;
        else if (c.elements() != null)
        {
          foo = c.findElement(tag, ontologicalTag);
          if (foo != null)
            return foo;
        }
      }
      else if (c.elements() != null)
      {
        foo = c.findElement(tag, ontologicalTag);
        if (foo != null)
          return foo;
      }
    }

    return foo;
  }

  public Object get(String tag)
  {
    Object foo = null;
    VModelAttribute y = null;

    foo = null;
    y = findAttribute(tag);
    if (y != null)
      foo = y.value();

    return foo;
  }

  public Object get(String nodename, String attributename)
  {
    Object foo = null;
    VModelElement y = null;

    foo = null;
    y = findElement(nodename);
    if (y != null)
      foo = y.get(attributename);

    return foo;
  }

  /**
   * Only "TRUE", in any case and after trimming, counts as true. A missing attribute is false.
   */
  public boolean getBoolean(String tag)
  {
    String y = "";
    boolean t = false;

    y = getString(tag);
    if (y != null)
      t = y.trim().equalsIgnoreCase("TRUE");

    return t;
  }

  public boolean getBoolean(String nodename, String tname)
  {
    VModelElement foo = null;
    boolean t = false;

    foo = findElement(nodename);
    if (foo != null)
      t = foo.getBoolean(tname);

    return t;
  }

  /**
   * A missing or blank value gives 0 and a decimal integer is returned as-is. BLUE, BLACK and PINK
   * give that AWT colour's RGB, and any other word gives green's RGB. For example, "255" gives
   * 255.
   */
  public int getColor(String tag)
  {
    int foo = 0;
    String y = "";

    y = (String) get(tag);
    if (y != null)
    {
      y = y.trim();
      if ((y == null) || (y.equals("")))
        foo = 0;
      else
      {
        try
        {
          foo = Integer.parseInt(y);
        }
        catch (NumberFormatException e)
        {
          if (y.equalsIgnoreCase("BLUE"))
          {
            foo = Color.blue.getRGB();
          }
          else if (y.equalsIgnoreCase("BLACK"))
          {
            foo = Color.black.getRGB();
          }
          else if (y.equalsIgnoreCase("PINK"))
          {
            foo = Color.pink.getRGB();
          }
          else
            foo = Color.green.getRGB();
        }
      }

    }

    return foo;
  }

  /**
   * A missing value gives 0. Non-numeric text throws NumberFormatException.
   */
  public double getDouble(String tag)
  {
    double foo = 0;
    String y = "";

    y = (String) get(tag);
    if (y != null)
      foo = Double.valueOf(y.trim()).doubleValue();

    return foo;
  }

  public double getDouble(String nodename, String tname)
  {
    double foo = 0;
    VModelElement y = null;

    foo = 0;
    y = findElement(nodename);
    if (y != null)
      foo = y.getDouble(tname);

    return foo;
  }

  /**
   * A missing or blank value gives 0. Non-numeric text throws NumberFormatException.
   */
  public int getInt(String tag)
  {
    int foo = 0;
    String y = "";

    y = (String) get(tag);
    if (y != null)
    {
      y = y.trim();
      if ((y == null) || (y.equals("")))
        foo = 0;
      else
        foo = Integer.parseInt(y);
    }

    return foo;
  }

  public int getInt(String nodename, String tag)
  {
    int foo = 0;
    VModelElement y = null;

    foo = 0;
    y = findElement(nodename);
    if (y != null)
      foo = y.getInt(tag);

    return foo;
  }

  /**
   * Never returns null: a missing attribute gives "".
   */
  public String getString(String tag)
  {
    String foo = "";
    String y = "";

    y = (String) get(tag);
    if (y != null)
      foo = VModelUtils.replaceEscapeChars(y.trim());

    return foo;
  }

  public String getString(String nodename, String tag)
  {
    String foo = "";
    VModelElement y = null;

    foo = "";
    y = findElement(nodename);
    if (y != null)
      foo = y.getString(tag);

    return foo;
  }

  /**
   * Returns '<', already consumed, or -1 at end of input.
   */
  public static int gobbleUntilTag(FileInputStream in) throws Exception
  {
    int okay = 0;

    while ((okay != -1) && (okay != '<'))
      okay = in.read();

    return okay;
  }

  /**
   * Skips space, tab, CR, LF and bytes 160 and 141. Returns the first other byte, already
   * consumed, or -1.
   */
  public static int gobbleWhiteSpace(FileInputStream in) throws Exception
  {
    int okay = 0;

    for (okay = in.read(); ((okay != -1) &&
      ((okay == ' ') || (okay == 160) || (okay == 13) ||
      (okay == 141) || (okay == '\t') || (okay == '\n'))); okay = in.read())
      ;

    return okay;
  }

  /**
   * This is a case-sensitive substring test against MODE. For example, target "ED" matches MODE
   * "EDIT".
   */
  public boolean isMode(String target)
  {
    boolean t = false;
    String modes = "";

    t = false;
    modes = (String) get("MODE");
    if ((modes != null) && (modes.indexOf(target) >= 0))
      t = true;

    return t;
  }

  /**
   * Without INHERITANCECHAIN this is false even when TYPE equals target. The chain test is a
   * case-insensitive substring match.
   */
  public boolean isTypeOf(String target)
  {
    String type = "";
    boolean t = false;

    t = false;
    type = (String) get("INHERITANCECHAIN");
    if (type != null)
    {
      type = type.toUpperCase();
      if (target.equalsIgnoreCase((String) get("TYPE")) ||
        (type.indexOf(target.toUpperCase()) >= 0))
        t = true;
    }
    return t;
  }

  public static boolean legalFirstChar(int tchar)
  {
    return (((tchar >= 'A') && (tchar <= 'Z')) ||
      ((tchar >= 'a') && (tchar <= 'z')) ||
      ((tchar == '_') || (tchar == 2)));
  }

  public static VModelElement loadElement(VModel system,
    FileInputStream in) throws Exception
  {
    VModelElement foo = null;

    foo = null;
    VModelElement.readElement(in, null, system);
    foo = lastElementRead;

    return foo;
  }

  public static VModelElement loadFile(VModel system,
    String filename) throws Exception
  {
    VModelElement foo = null;
    FileInputStream in = null;

    foo = null;
    try
    {
      in = new FileInputStream(filename);
      VModelElement.readElement(in, null, system);
      foo = lastElementRead;
      in.close();
    }
    catch (Exception e)
    {
      System.out.println("VModelElement loadfile Error: \n" + e);
      throw e;

    }

    return foo;
  }

  public VModelElement parent()
  {
    return parent;
  }

  /** Argument 'foo' expected to be NEW. **/
  public static int readAttributes(FileInputStream in,
    VModelElement foo) throws Exception
  {
    // Parses name="value" pairs. Names are letters, '_' and '-'. Values run raw up to the next
    // '"'. It returns '>' at the end of an open tag, '/' for a self-closing or stray slash, -1 at
    // end of input, or the first unexpected character.
    String value, tag = "";
    int okay = 0;

    okay = 0;
    tag = "";
    value = "";
    while ((okay != -1) && (okay != '/'))
    {
      tag = value = "";
      okay = gobbleWhiteSpace(in);
      while (((okay >= 'A') && (okay <= 'Z')) ||
        ((okay >= 'a') && (okay <= 'z')) ||
        ((okay == '_') || (okay == '-')))
      {
        tag = tag + (char) okay;
        okay = in.read();
      }
      if ((okay == '>') || (okay == -1) || (okay == '/'))
        return okay;
      if ((okay != -1) && (okay != '='))
        okay = gobbleWhiteSpace(in);
      if (okay != '=')
        return okay;
      else
      {
        okay = gobbleWhiteSpace(in);
        if (okay != '"')
          return okay;
        while (((okay = in.read()) != -1) && (okay != '"'))
          value = value + (char) okay;
        foo.set(tag, value);
      }
    }

    return okay;
  }

  /**
   * Reads one element and its children. It returns '/' only when it meets a closing "</" while
   * looking for its own start tag, which tells the caller's child loop to stop. A finished element
   * returns ' ' instead, so the parent keeps reading siblings.
   */
  public static int readElement(FileInputStream in, VModelElement root,
    VModel system) throws Exception
  {
    int okay = 0;
    String tag = "";
    boolean containertag = false;
    VModelElement foo = null;

    okay = 0;
    tag = "";
    containertag = false;
    lastElementRead = null;

    // Skip ahead to the next tag whose name starts with a legal character
    while ((okay != -1) && (!containertag) && (okay != 2))
    {
      okay = gobbleUntilTag(in);
      if (okay != -1)
      {
        okay = in.read();
        containertag = legalFirstChar(okay);
        if (okay == '/')
          return okay;
      }
    }
    if ((okay != '/') && (okay != -1))
    {
      tag = "";
      while ((((okay >= 'A') && (okay <= 'Z')) ||
        ((okay >= 'a') && (okay <= 'z')) || (okay == '_')))
      {
        tag = tag + (char) okay;
        okay = in.read();
      }
      if (tag.equalsIgnoreCase("USER"))
        foo = new VModelStudent(system);
      else if (tag.equalsIgnoreCase("PREFERENCES"))
        foo = new VModelPreferences(system, root, tag);
      else if (tag.equalsIgnoreCase("HISTORY"))
        foo = new VModelHistorian(system);
      else if (tag.equalsIgnoreCase("SESSION"))
        foo = new VModelHistorySession(root);
      else if (tag.equalsIgnoreCase("ACTION"))
        foo = new VModelHistoryAction(root);
      else if (tag.equalsIgnoreCase("MODEL"))
        foo = new VModelEntityModel(system);
      else if (tag.equalsIgnoreCase("ENTITY"))
        foo = new VModelEntity(system, root, tag);
      else if (tag.equalsIgnoreCase("OBJECT") ||
        tag.equalsIgnoreCase("BLOCK"))
      {
        tag = "OBJECT";
        foo = new VModelEntityObject(system, root);
      }
      else if (tag.equalsIgnoreCase("RELATIONSHIP") ||
        tag.equalsIgnoreCase("LINK"))
      {
        tag = "RELATIONSHIP";
        foo = new VModelEntityRelationship(system, root);
      }
      else if (tag.equalsIgnoreCase("GROUP"))
      {
        foo = new VModelEntityGroup(system, root);
      }
      else
        foo = new VModelElement(system, root, tag);

      // The character that ended the tag name is already consumed. '>' means there are no
      // attributes, and '/' an empty element with none. Anything else, such as a space, hands
      // over to readAttributes.
      if ((okay != '>') && (okay != '/'))
        okay = readAttributes(in, foo);

      // Children are read until a closing "</" or end of input. The rest of that closing tag is
      // skipped by the next gobbleUntilTag, so its name is never checked against the opening tag.
      while ((okay != -1) && (okay != '/'))
      {
        okay = readElement(in, foo, system);
      }
    }

    if (okay == '/')
      okay = ' ';
    // This is set after the children are read, so it overwrites what they set. After the outermost
    // call it holds the top element, or null if the input had no tag.
    lastElementRead = foo;

    return okay;
  }

  public void remove(VModelElement y)
  {
    if (elements != null)
      elements.removeElement(y);
  }

  /**
   * Subclasses turn object links into ID attributes here before writing.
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
    Object foo = null;
    VModelAttribute c = null;

    foo = null;
    c = findAttribute(tag);
    if (c != null)
      foo = c.value(target);
    else
    {
      if (attributes == null)
        attributes = new Vector();
      c = new VModelAttribute(tag, target);
      attributes.addElement(c);
      foo = c.value();
    }

    return foo;
  }

  /** If element found... argument set on it... else added. **/
  public Object set(String nodename, String tname, Object target)
  {
    Object foo = null;
    VModelElement y = null;

    foo = null;
    y = findElement(nodename);
    if (y == null)
    {
      if (elements == null)
        elements = new Vector();
      y = new VModelElement(nodename);
      elements.addElement(y);
    }

    return y.set(tname, target);
  }

  /**
   * The first attribute follows one space on the tag line. Each later attribute goes on its own
   * line, offset by offs.
   */
  public String stringifyAttributes(int offs)
  {
    String foo = "";
    VModelAttribute a = null;
    int offset = 0;

    foo = "";
    offset = 0;
    if (attributes != null)
    {
      for (int i = 0; i < attributes.size(); i++)
      {
        if (i > 0)
          foo = foo + "\r\n" + VModelUtils.space(offs);
        else
          foo = foo + " ";
        a = (VModelAttribute) attributes.elementAt(i);
        foo = foo + a;
      }
    }

    return foo;
  }

  public String stringifyElements(int offs)
  {
    String foo = "";
    VModelElement c = null;

    foo = "";
    c = null;
    if (elements != null)
    {
      for (int i = 0; i < elements.size(); i++)
      {
        c = (VModelElement) elements.elementAt(i);
        if (c != null)
          foo = foo + c.toString(offs);
        else
          system.debug("VModelElement", "stringifyElements foo=null");
      }
    }
    else
      elements = new Vector();

    return foo;
  }

  public String tag()
  {
    return tag;
  }

  public String toString()
  {
    return toString(0);
  }

  /**
   * The opening tag is upper-cased but the closing tag keeps the stored case. An element is never
   * written self-closing, and each child level is offset by 3 more.
   */
  public String toString(int offs)
  {
    String foo = "";
    String bro = "";
    int offs2 = 0;

    foo = "";
    bro = "";
    offs2 = offs;
    foo = foo + VModelUtils.space(offs2);
    foo = foo + "<" + tag.toUpperCase();

    // For "<NODE" at offs 0, the offset passed is 5+1=6.
    foo = foo + stringifyAttributes(foo.length() + 1);;
    foo = foo + ">\r\n";
    foo = foo + stringifyElements(offs2 + 3);
    foo = foo + VModelUtils.space(offs2);
    foo = foo + "</" + tag + ">\r\n";
    return foo;
  }
}
