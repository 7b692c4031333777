import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Opens the main window for each test and drives its canvas the way Swing does: mouse events go to
 * PainelModelos, and each is followed by a paint, where the canvas advances its state.
 */
abstract class TelaTeste {
  JLinkitFrame frame;
  PainelModelos p;

  JLinkitFrame novoFrame() {
    return new JLinkitFrame();
  }

  @Before
  public void abre() throws Throwable {
    naEDT(() -> {
      JLinkitFrame.nomeArq = "SemNome";
      JLinkitFrame.metodoCalc = "Euler";
      JLinkitFrame.bLGradeGrafico = JLinkitFrame.bLGradeGAnt = true;
    });
    mostra();
  }

  /** Opens a new main window as a fresh start does and makes its canvas the one driven. */
  void mostra() throws Throwable {
    naEDT(() -> {
      frame = novoFrame();
      frame.setVisible(true);
      p = frame.pModelo;
      pinta();
    });
    // The first paint places the divider; the canvas gets its size when the frame is laid out.
    naEDT(() -> {
      frame.validate();
      pinta();
    });
  }

  @After
  public void fecha() throws Throwable {
    naEDT(() -> {
      p.timer.stop();
      for (Window w : Window.getWindows()) w.dispose();
      JLinkitFrame.comentAbertos.clear();
    });
  }

  static void naEDT(Runnable r) throws Throwable {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  void pinta() {
    p.paintImmediately(0, 0, p.getWidth(), p.getHeight());
  }

  MouseEvent ev(int id, int x, int y, int cliques, int botao) {
    return new MouseEvent(p, id, 0, 0, x, y, cliques, false, botao);
  }

  void clica(int x, int y) {
    clica(x, y, 1, MouseEvent.BUTTON1);
  }

  void clica(int x, int y, int cliques, int botao) {
    p.mousePressed(ev(MouseEvent.MOUSE_PRESSED, x, y, cliques, botao));
    pinta();
    p.mouseReleased(ev(MouseEvent.MOUSE_RELEASED, x, y, cliques, botao));
    pinta();
    p.mouseClicked(ev(MouseEvent.MOUSE_CLICKED, x, y, cliques, botao));
    pinta();
  }

  void duploClique(int x, int y) {
    clica(x, y);
    clica(x, y, 2, MouseEvent.BUTTON1);
  }

  void arrasta(int x0, int y0, int x1, int y1) {
    p.mousePressed(ev(MouseEvent.MOUSE_PRESSED, x0, y0, 1, MouseEvent.BUTTON1));
    pinta();
    p.mouseDragged(ev(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, 1, MouseEvent.BUTTON1));
    pinta();
    p.mouseDragged(ev(MouseEvent.MOUSE_DRAGGED, x1, y1, 1, MouseEvent.BUTTON1));
    pinta();
    p.mouseReleased(ev(MouseEvent.MOUSE_RELEASED, x1, y1, 1, MouseEvent.BUTTON1));
    pinta();
  }

  /** Places a variable with the given tool (1 continuous, 2 on/off) as a user does. */
  Var coloca(int ferramenta, int x, int y) {
    (ferramenta == 1 ? JLinkitFrame.bVarContinua : JLinkitFrame.bVarLigaDesliga).doClick();
    clica(x, y);
    return (Var) p.alVarCont.get(p.alVarCont.size() - 1);
  }

  /** Links two placed variables with the rate (3) or proportion (4) tool. */
  Rel liga(int ferramenta, Var a, Var b) {
    (ferramenta == 3 ? JLinkitFrame.bRelTaxa : JLinkitFrame.bRelProporcao).doClick();
    clica(a.x, a.y);
    clica(b.x, b.y);
    return (Rel) p.alRelac.get(p.alRelac.size() - 1);
  }

  AbstractButton botao(String texto) {
    for (Component c : frame.getContentPane().getComponents()) {
      if (!(c instanceof JToolBar)) continue;
      for (Component b : ((JToolBar) c).getComponents()) {
        if (b instanceof AbstractButton && texto.equals(((AbstractButton) b).getText())) return (AbstractButton) b;
      }
    }
    throw new AssertionError("no tool bar button " + texto);
  }

  JMenuItem item(String texto) {
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      JMenu m = frame.getJMenuBar().getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++) {
        if (m.getItem(j) != null && texto.equals(m.getItem(j).getText())) return m.getItem(j);
      }
    }
    throw new AssertionError("no menu item " + texto);
  }
}
