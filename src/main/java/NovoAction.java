/*
 * Action holding a label and icon that passes the new-model request to the frame's
 * testaAntesAbrirNovo when fired.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class NovoAction extends AbstractAction {
  private final JLinkitFrame frame;
  
  NovoAction(JLinkitFrame frame, String text, Icon icon) {
    super(text, icon);
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.testaAntesAbrirNovo();
  }
}
