import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ACTION element stamped with DATE and TIME when it is created.
 */
public class VModelHistoryAction extends VModelElement
{	
	public VModelHistoryAction()
	{	super("ACTION");
	
		String today0=null;
		String today1=null;
		DateFormat formatter=null;
		DateFormat formatter2=null;
		Date today=null;
		
		formatter= new SimpleDateFormat("MM.dd.yyyy");
		// HH gives the 24-hour value, so morning and afternoon differ.
		formatter2= new SimpleDateFormat("HH:mm:ss");
		today = new Date();
		today0 = formatter.format(today);	
		today1 = formatter2.format(today);	

		set("DATE",today0);		
		set("TIME",today1);		
	}
	
	/**
	 * A null parent leaves the action unattached.
	 */
	public VModelHistoryAction(VModelElement parent)
	{	this();
	
		if(parent!=null)
		{	parent.add(this);
		}
	}

	/**
	 * Repeats the stamping without calling this(), so both constructors must be kept in step.
	 */
	public VModelHistoryAction(String actiontype)
	{	super("ACTION");
	
		String today0=null;
		String today1=null;
		DateFormat formatter=null;
		DateFormat formatter2=null;
		Date today=null;
		
		formatter= new SimpleDateFormat("MM.dd.yyyy");
		formatter2= new SimpleDateFormat("HH:mm:ss");
		today = new Date();
		today0 = formatter.format(today);	
		today1 = formatter2.format(today);	

		set("TYPE",actiontype);		
		set("DATE",today0);		
		set("TIME",today1);		
	}
}
