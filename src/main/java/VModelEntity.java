/*
 * Makes an element a node in a graph of entities. inputs and outputs hold the linked entities in
 * each direction, groups holds the groups it belongs to, and model or group records a matching
 * parent passed at construction. delete unlinks the entity from its neighbours and cascades to
 * attached relationships. savePrep flattens these links into ID-list attributes before the tree is
 * written out.
 */
import java.util.Vector;

public class VModelEntity extends VModelElement implements VModelConstants
{
  public VModelOntologyEntity ontology = null;
  public VModelEntityModel model = null;
  public VModelEntityGroup group = null;
  public Vector inputs = null;
  public Vector outputs = null;
  public Vector groups = null;

  public VModelEntity(VModel system, VModelElement root, String tag)
  {
    super(system, root, tag);

    // root is recorded here and, through the superclass constructor, also receives this entity as
    // a child; any other root type leaves model and group null.
    if (root instanceof VModelEntityModel)
      this.model = (VModelEntityModel) root;
    if (root instanceof VModelEntityGroup)
      this.group = (VModelEntityGroup) root;
    inputs = new Vector();
    outputs = new Vector();
    groups = new Vector();
    // Every entity starts with VARIABLE stored as the string "false".
    variable(false);
  }

  public VModelEntity(VModel system, String tag)
  {
    super(system, tag);

    inputs = new Vector();
    outputs = new Vector();
    groups = new Vector();
    variable(false);
  }

  public void delete()
  {
    VModelEntity e = null;

    // Each neighbour drops this entity from its opposite list, and neighbours that are
    // relationships are deleted in turn, so removing an object also removes its attached links.
    // Only the model's child list is updated at the end, not a group parent.
    for (int i = 0; i < inputs.size(); i++)
    {
      e = (VModelEntity) inputs.elementAt(i);
      e.outputs.removeElement(this);
      if (e instanceof VModelEntityRelationship)
        e.delete();
    }
    for (int i = 0; i < outputs.size(); i++)
    {
      e = (VModelEntity) outputs.elementAt(i);
      e.inputs.removeElement(this);
      if (e instanceof VModelEntityRelationship)
        e.delete();
    }
    if (model != null)
      model.remove(this);
  }

  public boolean isTypeOf(String target)
  {
    String type = "";
    boolean t = false;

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

  public VModelOntologyEntity ontology()
  {
    return ontology;
  }

  public VModelOntologyEntity ontology(VModelOntologyEntity nontology)
  {
    VModelAttribute b = null;

    ontology = nontology;
    // Each ontology attribute is copied through set, overwriting same-named attributes of this
    // entity and adding the rest.
    for (int i = 0; i < nontology.attributes().size(); i++)
    {
      b = (VModelAttribute) nontology.attributes().elementAt(i);
      set(b.tag(), b.value());
    }

    return ontology;
  }

  public void savePrep()
  {
    String inputids = "";
    String groupids = "";
    String outputids = "";

    inputids = "";
    // Each list becomes the neighbours' IDs, each preceded by a space: inputs with IDs 4 and 9
    // give " 4 9". An empty list gives an empty string, and a neighbour without ID contributes
    // "null".
    for (int i = 0; i < inputs.size(); i++)
      inputids = inputids + " " + ((VModelEntity) inputs.elementAt(i)).get("ID");
    set("INPUTS", inputids);

    outputids = "";
    for (int i = 0; i < outputs.size(); i++)
      outputids = outputids + " " + ((VModelEntity) outputs.elementAt(i)).get("ID");
    set("OUTPUTS", outputids);

    // The MODEL and MODELID writes after this loop read from model, so this requires model to be
    // non-null.
    groupids = "";
    for (int i = 0; i < groups.size(); i++)
      groupids = groupids + " " + ((VModelEntity) groups.elementAt(i)).get("ID");
    set("GROUPS", groupids);

    set("MODEL", model.get("FILE"));
    set("MODELID", model.get("ID"));
  }

  public boolean variable()
  {
    // Reads back the "true"/"false" text written by variable(boolean).
    return getBoolean("VARIABLE");
  }

  public boolean variable(boolean truth)
  {
    set("VARIABLE", String.valueOf(truth));
    return truth;
  }
}
