/*
 * Creates SESSION elements whose ID is the creation time to the second, so two sessions made
 * within one second share an ID. The parent constructor also attaches the session.
 */
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VModelHistorySession extends VModelElement
{	protected VModel system=null;

	public VModelHistorySession()
	{	super("SESSION");

		DateFormat formatter=null;
		Date today=null;
		String timestamp="";
	
		formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		today = new Date();
		timestamp = formatter.format(today);

		set("ID",timestamp);
	}
	
	public VModelHistorySession(VModelElement parent)
	{	this();	
	
		if(parent!=null)
			parent.add(this);
	}
}
