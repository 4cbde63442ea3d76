/*
 * Makes a group entity that keeps its members both as child elements and in components, and
 * records itself in each member's groups list; savePrep stores the members' IDs as COMPONENTS.
 */
import java.util.Vector;

public class VModelEntityGroup extends VModelEntity implements VModelConstants
{

  protected VModel system = null;
  public Vector components = null;

  public VModelEntityGroup(VModel system)
  {
    super(system, "GROUP");
    this.system = system;
    components = new Vector();
  }

  public VModelEntityGroup(VModel system, VModelElement root)
  {
    super(system, root, "GROUP");
    components = new Vector();
  }

  public VModelEntityGroup(VModel system, String tag)
  {
    super(system, tag);
    this.system = system;
    components = new Vector();
  }

  /**
   * Overloads add(VModelElement) rather than overriding it, so calls whose argument is typed
   * VModelElement, such as the constructors attaching to a root, skip components. components may
   * hold duplicates; groups does not.
   */
  public void add(VModelEntity entity)
  {
    super.add(entity);
    components.addElement(entity);
    if (!entity.groups.contains(this))
      entity.groups.addElement(this);
  }

  public void savePrep()
  {
    String groupcomponentstring = "";
    for (int i = 0; i < components.size(); i++)
    {
      groupcomponentstring = groupcomponentstring + " " + ((VModelEntity) components.elementAt(i)).get("ID");
    }
    set("COMPONENTS", groupcomponentstring);
  }
}
