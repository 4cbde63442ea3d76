/*
 * Creates ACTION elements stamped with the local date, written month.day.year, and the time at
 * construction. One constructor also attaches the action to a parent, and another records a TYPE.
 */
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VModelHistoryAction extends VModelElement
{	
	public VModelHistoryAction()
	{	super("ACTION");
	
		String date=null;
		String time=null;
		DateFormat dateformatter=null;
		DateFormat timeformatter=null;
		Date today=null;
		
		dateformatter= new SimpleDateFormat("MM.dd.yyyy");
		// HH gives the 24-hour value, so morning and afternoon differ.
		timeformatter= new SimpleDateFormat("HH:mm:ss");
		today = new Date();
		date = dateformatter.format(today);	
		time = timeformatter.format(today);	

		set("DATE",date);		
		set("TIME",time);		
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
	 * Stamps DATE and TIME the same way as the no-argument constructor and adds TYPE.
	 */
	public VModelHistoryAction(String actiontype)
	{	super("ACTION");
	
		String date=null;
		String time=null;
		DateFormat dateformatter=null;
		DateFormat timeformatter=null;
		Date today=null;
		
		dateformatter= new SimpleDateFormat("MM.dd.yyyy");
		timeformatter= new SimpleDateFormat("HH:mm:ss");
		today = new Date();
		date = dateformatter.format(today);	
		time = timeformatter.format(today);	

		set("TYPE",actiontype);		
		set("DATE",date);		
		set("TIME",time);		
	}
}
