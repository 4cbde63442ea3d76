/*
 * Keeps the program's action history as an element tree. Construction creates one session, logs a
 * startup action in it and names a log file after the start time. addAction appends to that
 * session, and save writes the whole tree as XML.
 */
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VModelHistorian extends VModelElement
{	public interface Delegate
	{	public boolean register(VModelHistorian.Delegate historian);	
  	}

	public VModel system=null;	
	public VModelHistorySession globalsession=null;
	public String logfile="";

	public VModelHistorian(VModel system)
	{	super("HISTORY");
	
		String timestamp=null;
		DateFormat formatter=null;
		Date today=null;
	
		this.system=system;
		
		// The log name is the 14-digit stamp plus ".log", taken once. HH is a 24-hour field.
		formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		today = new Date();
		timestamp = formatter.format(today);	
		logfile=timestamp+".log";
		
     	globalsession=new VModelHistorySession();
     	globalsession.add(new VModelHistoryAction("System Startup"));     	
     	add(globalsession);
	}

	public void addAction(VModelHistoryAction action)
	{
		globalsession.add(action);
	}

	public void save()
	{
		save(logfile);
	}
	
    /**
     * Writes the XML declaration and the doctype, then this element's string form. Any exception
     * is reported through s.debug and then ends the whole program with exit status -1.
     */
    public void save(VModel s, String f, String doctype)
    {   
        OutputStreamWriter file = null;
        PrintWriter printout = null;
        
        try
        {    file = new FileWriter(f);
             printout = new PrintWriter(file);

             printout.println("<?xml version = \"1.0\" encoding =\"UTF-8\" standalone = \"no\"?>\r\n"+doctype);
             printout.print(this);
             	
	        printout.close();
	        file.close();
        }
        catch( Exception ex )
        {	s.debug("HISTORIAN","Error: \n" + ex );
			System.exit(-1);
        }    
    }
     
	/**
	 * Uses the log name fixed at construction, so repeated saves overwrite the same file.
	 */
	public void save(String filename)
	{
		save(system, filename,"<!DOCTYPE HISTORY SYSTEM \"vmodel.dtd\">\r\n");
	}

}
