/**
 * Entity tagged RELATIONSHIP that keeps direct start and end references beside its inputs and
 * outputs lists. reverseDirection swaps only start and end and leaves those lists as they were.
 * savePrep writes the endpoints' IDs to INPUT and OUTPUT, so both endpoints need IDs before
 * saving.
 */
public class VModelEntityRelationship extends VModelEntity implements VModelConstants {

  public VModel system = null;

  public VModelEntity start = null;
  public VModelEntity end = null;

  public VModelEntityRelationship(VModel system)
  {
    super(system,"RELATIONSHIP");
    this.system = system;
  }
  public VModelEntityRelationship(VModel system, VModelElement parent)
  {
    super(system,parent,"RELATIONSHIP");
    this.system = system;
  }
  public VModelEntityRelationship(VModel system, VModelElement parent, VModelEntity start, VModelEntity end)
  {
    super(system,parent,"RELATIONSHIP");
    this.system = system;
    this.start = start;
    this.end = end;
  }

  public void reverseDirection()
  {
	VModelEntity e = this.start;
	this.start = end;
	end = e;
  }

  public void savePrep()
  {
	 super.savePrep();
	 if (start != null) set("INPUT",String.valueOf(start.get("ID")));
	 if (end != null) set("OUTPUT",String.valueOf(end.get("ID")));
  }
  
}
