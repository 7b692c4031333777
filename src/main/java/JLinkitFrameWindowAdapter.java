/*
 * Window listener whose close event ends the process with status zero, while restore and
 * activation events do nothing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JLinkitFrameWindowAdapter extends WindowAdapter {
  private final JLinkitFrame frame;
  
  JLinkitFrameWindowAdapter(JLinkitFrame frame) {
    this.frame = frame;
  }
  public void windowClosing(WindowEvent e) {
    System.exit(0);
  }
  public void windowDeiconified(WindowEvent e) { }
  public void windowActivated(WindowEvent e)   { }
}
