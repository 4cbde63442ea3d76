/*
 * Backs a GROUP entity with a colour and a Vector of members. Entities and nested groups go into
 * the same vector, so each add and remove pair behaves identically.
 */
import java.awt.Color;
import java.util.Vector;

public class VModelGroup extends VModelEntity
{ 	public Color color=null;
    	public Vector components=null;

     /** Constructor with the default color */
     public VModelGroup(VModel s)
     {    super(s,"GROUP");
          system=s;
          color=Color.green;
          components=new Vector();
     }
     
     /** Constructor */
     public VModelGroup(VModel s, Color c)
     {    super(s,"GROUP");
          color=c;
          components=new Vector();
     }

    public void addEntity(VModelGUIEntity e)
    {    components.addElement(e);
    }

    public void addGroup(VModelGUIEntity e)
    {    components.addElement(e);
    }

    /**
     * removeElement drops only the first equal element, and adding does not check for duplicates,
     * so an entity added twice needs two removals.
     */
    public void removeEntity(VModelGUIEntity e)
    {    components.removeElement(e);
    }

    public void removeGroup(VModelGUIEntity e)
    {    components.removeElement(e);
    }
}
