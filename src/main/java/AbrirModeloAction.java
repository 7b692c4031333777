/*
 * Action holding a label and icon that hands the open-model request to the frame's
 * testaAntesAbrirModelo when fired.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class AbrirModeloAction extends AbstractAction {
  private final JLinkitFrame frame;
  
  AbrirModeloAction(JLinkitFrame frame, String text, Icon icon) {
    super(text, icon);
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.testaAntesAbrirModelo();
  }
}
