/*
 * About action: each use builds a new Sobre from the text Linkit, replaces the frame's stored
 * reference, sizes it and shows it.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SobreAction extends AbstractAction {
  private final JLinkitFrame frame;
  
  SobreAction(JLinkitFrame frame, String text) {
    super(text);
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent e) {
    frame.sobre = new Sobre("Linkit");
    frame.sobre.setSize(new Dimension(243,230));
    frame.sobre.pack();
    frame.sobre.setVisible(true);
  }
}
