/*
 * Action built with a label and icon; firing it leaves the frame and every other state unchanged.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class PlaceholderAction extends AbstractAction {
  @SuppressWarnings("unused")
  private final JLinkitFrame frame;
  
  PlaceholderAction(JLinkitFrame frame, String text, Icon icon) {
    super(text, icon);
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
  }
}
