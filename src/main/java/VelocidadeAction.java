/*
 * Speed action that shows a new Velocidade for the frame's model, pausing a playing simulation
 * first.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VelocidadeAction extends AbstractAction {
  private final JLinkitFrame frame;
  
  VelocidadeAction(JLinkitFrame frame, String text) {
    super(text);
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    
    // Only the ePlay state causes a pause.
    if (frame.pModelo.estadoSimulacao.equals("ePlay")) {
      frame.bPauseClick();
    }
    
    frame.veloc = new Velocidade(frame.pModelo);
    frame.veloc.setSize(new Dimension(177,117));
    frame.veloc.pack();
    frame.veloc.setVisible(true);
    frame.veloc.requestFocus();
    // Clears the model's focus flag after Velocidade requests focus.
    frame.pModelo.bFocoModelo = false;
  }
}
