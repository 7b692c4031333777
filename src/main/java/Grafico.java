/*
 * Draws a scrolling strip chart of variables into an offscreen image and copies it onto the panel.
 * Callers set the shared estado and request a repaint: inicializarGrafico asks for the grid and
 * middle line, and desenharGrafico asks for one more column. paintComponent rebuilds the image
 * when the size or the JLinkitFrame grid flag changes, then runs desenhaBuffer for each pending
 * state. Every field is static, so all instances share the buffer, cursor and state.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

// Grafico *******************************************************************************
class Grafico extends JPanel {
  static double graficoEscalaY;
  static int y0Grafico;
  static int xGrafico;
  static int yAnterior;
  static int altGrade;

  // Estados grafico
  static int estado;
  public static final int estadoInicial = 0;
  public static final int estadoDesenharEixoY = 1;
  public static final int estadoDesenhar = 2;

  static Dimension sz;
  static Graphics2D big;
  static ArrayList alVarCont;
  static int cont;

  // Double buffering
  static BufferedImage bi;
  static Dimension dAtual;
  static Dimension dOld;

  public Grafico(ArrayList alVarCont) {
    cont = 0;
    this.alVarCont = alVarCont;
    dOld = new Dimension(0,0);
    dAtual = new Dimension(0,0);
    inicializarGrafico(this.alVarCont);
  }

  public void inicializarGrafico(ArrayList alVarCont) {
    this.alVarCont = alVarCont;
    inicVar();
    repaint();
    estado = estadoDesenharEixoY;
    repaint();
  }

  public void inicVar() {
    sz = getSize();
    y0Grafico = sz.height / 2;
    // Half the height maps to 5.8 units: at height 400, y0Grafico is 200 and the scale is about
    // 34.5 pixels per unit.
    graficoEscalaY = y0Grafico / 5.8;
    xGrafico = 0;
    estado = estadoInicial;
  }

  public void desenharGrafico(ArrayList alVarCont) {
    sz = getSize();
    this.alVarCont = alVarCont;
    estado = estadoDesenhar;
    repaint();
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    int estado = this.estado;

    dAtual = getSize();

    // A new size or a toggled grid flag resets the state and drops the buffer, so the whole chart
    // is redrawn.
    if ((dAtual.width != dOld.width) ||
        (dAtual.height != dOld.height) ||
        JLinkitFrame.bLGradeGAnt != JLinkitFrame.bLGradeGrafico) {
      dOld.width = dAtual.width;
      dOld.height = dAtual.height;
      JLinkitFrame.bLGradeGAnt = JLinkitFrame.bLGradeGrafico;
      inicVar();
      if (bi != null) {
        big.dispose();
        bi = null;
      }
    }

    // The buffer is made at the painted size, and again after each resize.
    if (bi == null) {
      bi = new BufferedImage(dAtual.width, dAtual.height, BufferedImage.TYPE_INT_ARGB);
    }
    big = bi.createGraphics();

    // Normally this runs once for the requested state; after a reset estado is 0, so a request for
    // estadoDesenhar replays clearing, grid and one column.
    while (this.estado <= estado) {
      desenhaBuffer(big);

      // Próximo estado do grafico.
      this.estado++;
    }
    // Restores the requested state so the next repaint repeats it instead of stepping past it.
    this.estado = estado;
    g.drawImage(bi,0,0,null);
    big.dispose();

  }

  // Desenha no buffer.
  public void desenhaBuffer(Graphics2D g) {

    if (estado == estadoInicial || estado == estadoDesenharEixoY) {
      g.setColor(Color.white);
      g.fillRect(0, 0, dAtual.width, dAtual.height);
      y0Grafico = dAtual.height / 2;
      graficoEscalaY = y0Grafico / 5.8;
    }

    if (estado == estadoDesenharEixoY) {
      desenharGrade(g, 0, dAtual.width);
      desenhaLinhaMeio(g, 0, dAtual.width);
      g.setColor(new Color(191, 191, 191));
      g.setStroke(new BasicStroke(2));
    }

    if (estado == estadoDesenhar) {
      g.setStroke(new BasicStroke(1));

      //desenhar traco vertical indicativo do desenho.
      g.setColor(Color.white);
      // Erases the old cursor column and repaints the middle line and grid there, then moves the
      // cursor, wrapping to 0 at the panel width.
      g.drawLine(xGrafico, 0, xGrafico, dAtual.height);
      desenhaLinhaMeio(g, xGrafico, xGrafico);
      desenharGrade(g, xGrafico, xGrafico);
      xGrafico++;

      if (xGrafico == dAtual.width) {
        xGrafico = 0;
      }

      g.setColor(Color.black);
      g.drawLine(xGrafico, 0, xGrafico, dAtual.height);
      g.setStroke(new BasicStroke(2));
      for (int i = 0; i < alVarCont.size(); i++) {
        Var var = (Var) alVarCont.get(i);
        if (var.bGrafico && var.bAcordada) {
          g.setColor(var.corBarra);
          int yValorInicial = (int) Math.round(graficoEscalaY * var.valorInicial);
          int yValor = (int) Math.round(graficoEscalaY * var.valor);
          // Screen y grows downward, so values are subtracted from the middle: at height 400 a
          // value of 2 lands at y 131.
          int yInicial = y0Grafico - yValorInicial;
          int yAtual = y0Grafico - yValor;

          // Limita o grafico para que nao ultrapasse a janela.
          if (yInicial <= 0) {
            yInicial = 1;
          }
          if (yInicial >= dAtual.height) {
            yInicial = dAtual.height - 1;
          }
          if (yAtual <= 0) {
            yAtual = 1;
          }
          if (yAtual >= dAtual.height) {
            yAtual = dAtual.height - 1;
          }
          // Joins the previous column at valorInicial to the cursor column at valor.
          g.drawLine(xGrafico - 1, yInicial, xGrafico, yAtual);
        }
      }
    }
  }

  public void desenharGrade(Graphics2D g, int xInicial, int xFinal) {
    g.setStroke(new BasicStroke(1));
    // With the flag off the lines are drawn in white, which erases them.
    if (JLinkitFrame.bLGradeGrafico) {
      g.setColor(new Color(200, 200, 200));
    } else {
      g.setColor(Color.white);
    }

    // Lines fall every sixth of the height, for example at 50, 100 and so on through 300 for
    // height 300; the altGrade check stops an endless loop when the height is under 6.
    altGrade = dAtual.height / 6;
    yAnterior = altGrade;
    while (altGrade > 0 && yAnterior <= dAtual.height) {
      g.drawLine(xInicial, yAnterior, xFinal, yAnterior);
      yAnterior += altGrade;
    }
  }

  public static void desenhaLinhaMeio(Graphics2D g, int xInicial, int xFinal) {
    g.setStroke(new BasicStroke(2));
    g.setColor(new Color(191, 191, 191));
    g.drawLine(xInicial, y0Grafico, xFinal, y0Grafico);
  }

}
