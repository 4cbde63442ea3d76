/**
 * Entity tagged OBJECT, made with or without a parent element; it adds no behavior of its own.
 */
public class VModelEntityObject extends VModelEntity implements VModelConstants {

	public VModelEntityObject(VModel system)
	{
		super(system,"OBJECT");
		this.system = system;
	}
	public VModelEntityObject(VModel system, VModelElement parent)
	{
		super(system,parent,"OBJECT");
	}
	
}
