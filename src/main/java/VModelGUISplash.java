/*
 * Shows a borderless 308 by 208 window holding VModelSplash.gif, loaded from the same place as
 * this class. It is positioned from the screen size and becomes visible as soon as it is
 * constructed.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class VModelGUISplash extends JWindow
{    public VModel system=null;

     public ImageIcon image=null;
     public JLabel label=null;
     public Toolkit toolkit=null;

     public VModelGUISplash(VModel s)
     {    int width=308;
          int height=208;

          system=s;

          Dimension screenSize;
          toolkit = Toolkit.getDefaultToolkit();
          screenSize = toolkit.getScreenSize();

          image = new ImageIcon(getClass().getResource("VModelSplash.gif"));
          label = new JLabel(image);
          getContentPane().setLayout(new GridLayout(1,1));
          getContentPane().add(label);      

          // X centres the window. Y is (screenHeight/2 - height)/2, so on a 1080-pixel screen the
          // top sits at (540-208)/2 = 166.
          setLocation((screenSize.getSize().width - width )/2, (screenSize.getSize().height/2 - height)/2 );
          setSize(width,height);
          show();
     }
}
