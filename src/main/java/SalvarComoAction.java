/*
 * Save-as action: the user picks a file, whose object and name go to the frame before it saves.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SalvarComoAction extends AbstractAction {
  private final JLinkitFrame frame;
  
  SalvarComoAction(JLinkitFrame frame, String text) {
    super(text);
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.repaint();
    // A cancelled dialog returns before the frame's file or name changes.
    if(JLinkitFrame.m_chooser.showSaveDialog(frame)!= JFileChooser.APPROVE_OPTION) return;
    frame.fChoosen= JLinkitFrame.m_chooser.getSelectedFile();
    JLinkitFrame.nomeArq = JLinkitFrame.m_chooser.getSelectedFile().getName();
    frame.eventoGravar();
  }
}
