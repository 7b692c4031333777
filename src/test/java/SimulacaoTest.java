/*
 * Checks the running simulation through the main window, with variables and links placed on the
 * canvas by the helpers inherited from TelaTeste. Each test presses Play, then stops the timer so
 * that each tick comes only from tique, which calls the canvas's timer handler directly. The tests
 * then read bar positions, values, the time label, the calculation method and the chart image
 * after a known number of ticks.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SimulacaoTest extends TelaTeste {
  /**
   * Value that the assertions expect from a continuous variable whose bar sits at 0.5.
   */
  static final double LN3 = Math.log(3.0);

  /**
   * Adds the variable straight to the canvas list rather than through a tool; the first test
   * expects its bar to go to -0.5 under an inverted link.
   */
  Var qualquerValor(int x, int y) {
    Var v = new Var("VarContinua", "QualquerValor", "", x, y);
    p.alVarCont.add(v);
    return v;
  }

  /** Play as the tool bar starts it, with the timer's ticks run here one by one. */
  void play() {
    botao("Play").doClick();
    // Without this stop the real timer could add ticks between steps, and every tick count
    // asserted below would drift.
    p.timer.stop();
  }

  void tique(int n) {
    // Each call runs one simulation step; the event argument is passed as null.
    for (int i = 0; i < n; i++) p.actionPerformed(null);
  }

  @Test
  public void proporcaoSegueNaMesmaDirecaoEInverteNaOposta() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var b = qualquerValor(300, 140);
      a.posBarra = 0.5;
      Rel r = liga(4, a, b);
      play();
      tique(1);
      // A proportion link in the same direction copies the origin's bar (0.5), and flipping the
      // direction gives -0.5 on the next tick.
      assertEquals(0.5, b.posBarra, 1e-9);
      r.bDirecaoMesma = false;
      tique(1);
      assertEquals(-0.5, b.posBarra, 1e-9);
    });
  }

  @Test
  public void taxaFazBCrescerMaisDevagarQuandoFraca() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var fraca = coloca(1, 300, 120);
      Var forte = coloca(1, 500, 120);
      a.posBarra = 0.5;
      liga(3, a, fraca).forca = 0.5;
      liga(3, a, forte).forca = 2.0;
      play();
      tique(1);
      double umTique = fraca.valor;
      // The origin stays fixed, so a rate link adds the same step each tick: 100 * deltaT * 0.5 *
      // LN3 after one tick, and twice that after two.
      assertEquals(100 * Var.deltaT * 0.5 * LN3, umTique, 1e-9);
      assertTrue(forte.valor > umTique);
      tique(1);
      assertEquals(2 * umTique, fraca.valor, 1e-9);
    });
  }

  @Test
  public void relacionamentoDormindoEOrigemDesligadaNaoMudamB() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var b = coloca(1, 300, 120);
      Var chave = coloca(2, 100, 300);
      Var d = coloca(1, 300, 300);
      a.posBarra = chave.posBarra = 0.5;
      chave.posControle = 0.8;
      liga(4, a, b).bAcordado = false;
      liga(4, chave, d);
      play();
      tique(3);
      // After three ticks the link with bAcordado false has moved nothing, and neither has the
      // on/off origin whose bar (0.5) is below its control (0.8).
      assertEquals(0.0, b.valor, 0);
      assertEquals(0.0, d.valor, 0);
      // Once the bar passes the control the on/off origin is on and counts.
      chave.posControle = 0.2;
      tique(1);
      assertEquals(LN3, d.valor, 1e-9);
    });
  }

  @Test
  public void combinaDoisRelacionamentosPorSomaProdutoEMedia() throws Throwable {
    naEDT(() -> {
      Var a1 = coloca(1, 100, 120);
      Var a2 = coloca(1, 100, 300);
      Var b = qualquerValor(400, 200);
      a1.posBarra = 0.5;
      a2.posBarra = 0.2;
      liga(4, a1, b);
      liga(4, a2, b);
      play();
      // Origin values are read before the first tick; type 1 is the default and sums them, 2
      // multiplies them and 3 averages them.
      double v1 = a1.valor, v2 = a2.valor;
      tique(1);
      assertEquals(v1 + v2, b.valor, 1e-9);
      b.tipoCombinacao = 2;
      tique(1);
      assertEquals(v1 * v2, b.valor, 1e-9);
      b.tipoCombinacao = 3;
      tique(1);
      assertEquals((v1 + v2) / 2, b.valor, 1e-9);
    });
  }

  @Test
  public void autoMudancaDiminuiPorEulerEPorRungeKutta() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      a.posBarra = 0.5;
      a.valorAutoMudanca = 0.01;
      play();
      tique(1);
      double euler = a.valor;
      assertTrue(euler < LN3);
      // Choosing the menu item sets the static metodoCalc, so the last step resets it to Euler.
      item("Runge Kutta").doClick();
      assertEquals("Runge Kutta", JLinkitFrame.metodoCalc);
      assertTrue(item("Runge Kutta").isSelected());
      tique(1);
      assertTrue(a.valor < euler);
      item("Euler").doClick();
      assertEquals("Euler", JLinkitFrame.metodoCalc);
    });
  }

  @Test
  public void pausaParaORelogioRestaurarEZerarMovemAsBarras() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var b = coloca(1, 300, 120);
      a.posBarra = 0.5;
      liga(3, a, b);
      play();
      tique(2);
      // The time label shows the tick count with a leading space; while paused, further ticks
      // change neither the label nor b.
      assertEquals(" 2", JLinkitFrame.lTempo.getText());
      assertTrue(b.posBarra > 0);
      botao("Pause").doClick();
      double pausado = b.valor;
      tique(1);
      assertEquals(" 2", JLinkitFrame.lTempo.getText());
      assertEquals(pausado, b.valor, 0);
      // Restaurar puts b back to its start while a keeps its 0.5, and Zerar then moves a's bar to
      // 0.
      botao("Restaurar").doClick();
      assertEquals(0.0, b.posBarra, 1e-9);
      assertEquals(0.5, a.posBarra, 1e-9);
      botao("Zerar").doClick();
      assertEquals(0.0, a.posBarra, 0);
    });
  }

  @Test
  public void velocidadeOkMudaOAtrasoECancelarNao() throws Throwable {
    naEDT(() -> {
      item("Velocidade").doClick();
      frame.veloc.velocAnimacao.setValue(50);
      frame.veloc.botaoOk.doClick();
      // With the slider at 50 the delay becomes 501; Cancel keeps that delay even though the
      // slider was moved.
      assertEquals(501, p.timer.getDelay());
      item("Velocidade").doClick();
      frame.veloc.velocAnimacao.setValue(0);
      frame.veloc.botaoCanc.doClick();
      assertEquals(501, p.timer.getDelay());
    });
  }

  @Test
  public void graficoTracaAVariavelEAGradeLigaEDesliga() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      a.posBarra = 0.5;
      a.bGrafico = true;
      a.corBarra = Color.red;
      Grafico g = frame.grafico;
      g.paintImmediately(0, 0, g.getWidth(), g.getHeight());
      // Point near the right edge, one sixth of the way down, where a grid line is grey while the
      // grid is on and white once it is toggled off.
      int xGrade = g.getWidth() - 5, yGrade = g.getHeight() / 6;
      assertEquals(new Color(200, 200, 200).getRGB(), Grafico.bi.getRGB(xGrade, yGrade));
      play();
      boolean vermelho = false;
      for (int i = 0; i < 3; i++) {
        tique(1);
        g.paintImmediately(0, 0, g.getWidth(), g.getHeight());
      }
      // The trace is looked for in the leftmost five columns, in any row.
      for (int x = 0; x < 5; x++)
        for (int y = 0; y < g.getHeight(); y++) vermelho |= Grafico.bi.getRGB(x, y) == Color.red.getRGB();
      assertTrue(vermelho);
      item("Grade do gráfico").doClick();
      g.paintImmediately(0, 0, g.getWidth(), g.getHeight());
      assertEquals(Color.white.getRGB(), Grafico.bi.getRGB(xGrade, yGrade));
    });
  }

  @Test
  public void graficoCobreAJanelaAumentada() throws Throwable {
    naEDT(() -> {
      // Taller than the screen, so taller than any chart painted before.
      frame.setSize(JLinkitFrame.largFr, 2 * JLinkitFrame.altFr);
      frame.validate();
      Grafico g = frame.grafico;
      // The chart paints into a fresh image of its new size, and the grid is checked near the
      // bottom: a height of 1000 gives row 166 * 6 = 996.
      BufferedImage tela = new BufferedImage(g.getWidth(), g.getHeight(), BufferedImage.TYPE_INT_RGB);
      g.paint(tela.getGraphics());
      assertEquals(new Color(200, 200, 200).getRGB(), tela.getRGB(5, g.getHeight() / 6 * 6));
    });
  }
}
