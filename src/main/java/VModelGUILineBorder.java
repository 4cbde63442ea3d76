/*
 * Paints the border of a model entity: a red outline when selected, a double cyan outline when it
 * is a link point, then a body in the line colour, or GREY when the entity is inactive. The
 * component must be a VModelGUIEntity, or the casts fail. The drawn shape depends on the entity:
 * raised 3D rectangles for groups, a three-pixel line through the centre for relationships, and
 * filled rectangles otherwise. Rounded borders are always filled with rounded corners.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

//////////////////////////////////////////////////////////////////////////////////////////
//
//
//  VModelGUILineBorder
//
//
//////////////////////////////////////////////////////////////////////////////////////////

public class VModelGUILineBorder extends LineBorder
{
  public static Border blackLine = null;
  public static Border grayLine  = null;
  public int     thickness;
  public Color   lineColor   = null;
  public boolean roundedCorners = false;


  /**
   * The stored thickness is the requested one plus 4, so a request of 1 gives 5.
   */
  public VModelGUILineBorder (Color color, int thickness, boolean isRounded)
  {
    super (color, thickness + 4);
    this.thickness = thickness + 4;
    this.lineColor = color;
    this.roundedCorners = isRounded;
  }

  public void paintBorder (Component component, Graphics graphics, int x, int y, int width, int height)
  {
    Color c = graphics.getColor();
    if (((VModelGUIEntity) component).selected ()) {
        graphics.setColor (Color.red);
        graphics.drawRect (x, y, width - 1, height - 1);
    }

    if (((VModelGUIEntity) component).linkpoint ()) {
        graphics.setColor (Color.cyan);
        graphics.drawRect (x, y, width - 1, height - 1);
        graphics.drawRect (x + 1, y + 1, width - 3, height - 3);
    }

    if (((VModelGUIEntity) component).active) {
        graphics.setColor (lineColor);
    } else {
        graphics.setColor (VModelConstants.GREY);
    }

    // Passes run from 2 up to thickness minus 1, each inset by i on every side. With thickness 5
    // that is i = 2, 3 and 4: three passes, the last one inset by 4. For relationships each pass
    // redraws the same centre line.
    int borderChunk = 2;
    for (int i = borderChunk; i < thickness; i++) {
      if ( !roundedCorners ) {
        if (((VModelGUIEntity) component).isGroup) {
          // Drawn in 3D
          graphics.draw3DRect (x + i, y + i, width - i - i - 1, height - i - i - 1, true);
        } else if (component instanceof VModelGUIEntityRelationshp) {
          String orientation = ((VModelGUIEntityRelationshp) component).orientation();
          // NORTH and SOUTH boxes get a vertical line, and every other orientation gets a
          // horizontal one.
          if (orientation.equalsIgnoreCase("NORTH") || orientation.equalsIgnoreCase("SOUTH")) {
            graphics.drawLine (x + width/2 - 1, y, x + width/2 - 1, y + height);
            graphics.drawLine (x + width/2    , y, x + width/2 , y + height);
            graphics.drawLine (x + width/2 + 1, y, x + width/2 + 1, y + height);
          } else {
            graphics.drawLine (x, y + height/2 - 1, x + width, y + height/2 - 1);
            graphics.drawLine (x, y + height/2, x + width, y + height/2);
            graphics.drawLine (x, y + height/2 + 1, x + width, y + height/2 + 1);
          }
        } else {
          graphics.fillRect (x + i, y + i, width - i - i - 1, height - i - i - 1);
        }
      } else { // Rounded corners
        graphics.fillRoundRect (x + i,y + i,width - i - i - 1, height - i - i - 1, 4 + thickness, 4 + thickness);
      }
    }

    // Restores the caller's colour so later painting is unaffected.
    graphics.setColor (c);
  }
}
