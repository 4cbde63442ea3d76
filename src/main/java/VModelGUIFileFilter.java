/*
 * Filters file names by a suffix for both Swing file choosers and java.io listings. Names and
 * suffix are lowercased and trimmed before the endsWith test, so ".XML" matches ".xml". In the
 * chooser form directories always pass so they can be browsed.
 */
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/////////////////////////////////////////////////////////////////////////////////////////////
//
//
//  VModelGUIFileFilter
//
//
/////////////////////////////////////////////////////////////////////////////////////////////

public class VModelGUIFileFilter extends FileFilter implements FilenameFilter
{

  String _suffix;
  String _description;

  public VModelGUIFileFilter(String suffix, String description)
  {
    _suffix = suffix.toLowerCase().trim();
    _description = description;
  }

  public boolean accept(File file)
  {
    if(file.isDirectory())
      return true;
    String filename = file.getName().toLowerCase().trim();
    return filename.endsWith(_suffix);
  }

  /**
   * Tests only the name s, and returns false when either argument is null.
   */
  public boolean accept(File f, String s)
  {
System.out.println("accept("+f+", "+s+")");
    boolean ret = false;
    if ((f != null) && (s != null)) {
      ret = s.toLowerCase().trim().endsWith(_suffix);
    }
    return(ret);
  }

  public String getDescription()
  {
    return _description;
  }

}
