/*
 * BorderLayout that also tells each added VModelGUIToolBar which border constraint it was placed
 * under.
 */
import java.awt.BorderLayout;
import java.awt.Component;

public class VModelGUIBorderLayout extends BorderLayout {

  public void addLayoutComponent(Component c, Object o)
  {
    super.addLayoutComponent(c,o);
    if (c instanceof VModelGUIToolBar)
      ((VModelGUIToolBar) c).borderlocation(o);
  }

}
