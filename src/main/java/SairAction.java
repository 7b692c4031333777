/*
 * Exit action that quits at once for an unmodified model, otherwise asking whether to save first.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SairAction extends AbstractAction {
  private final JLinkitFrame frame;
  
  SairAction(JLinkitFrame frame, String text) {
    super(text);
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    if (frame.pModelo.bModificado) {      
      int n = frame.dialogoSalvaModelo();
      // Answer 0 saves, and a model still named SemNome first needs a target file.
      if (n == 0) {
        if (JLinkitFrame.nomeArq.equals("SemNome")) {
          frame.repaint();
          // Cancelling the chooser returns without saving or exiting.
          if(JLinkitFrame.m_chooser.showSaveDialog(frame)!= JFileChooser.APPROVE_OPTION) return;
          frame.fChoosen= JLinkitFrame.m_chooser.getSelectedFile();
          JLinkitFrame.nomeArq = JLinkitFrame.m_chooser.getSelectedFile().getName();
        }
        frame.eventoGravar();
      }
      // Other answers keep the application running.
      if (n==0 || n==1) {
        System.exit(0);
      }
    } else {
      System.exit(0);
    }
  }
}
