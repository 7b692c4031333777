/*
 * Save action that repaints the frame, then lets its testaAntesSalvarModelo handle saving the
 * model.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SalvarModeloAction extends AbstractAction {
  private final JLinkitFrame frame;
  SalvarModeloAction(JLinkitFrame frame, String text, Icon icon) {
    super(text, icon);
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.repaint();
    frame.testaAntesSalvarModelo();
  }
}
