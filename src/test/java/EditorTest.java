/*
 * Drives the canvas editor with synthetic clicks, drags, keys and dialog buttons, all run on the
 * event thread through TelaTeste's helpers, and then checks the lists and objects the canvas
 * builds. The tests cover the startup layout, placing both kinds of variable, making and
 * cancelling relationships, dragging, deleting, the property dialogs, and comments with links
 * between variables.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

public class EditorTest extends TelaTeste {

  /**
   * Sends the key straight to the canvas's first key listener, then calls pinta so drawn state is
   * current before the next check.
   */
  void tecla(int codigo) {
    p.getKeyListeners()[0].keyPressed(new KeyEvent(p, KeyEvent.KEY_PRESSED, 0, 0, codigo, KeyEvent.CHAR_UNDEFINED));
    pinta();
  }

  @Test
  public void iniciaComTelaGraficoMenusEBarra() throws Throwable {
    // main only queues the frame's creation. The search below picks the showing JLinkitFrame that
    // is not the fixture's own.
    JLinkitFrame.main(new String[0]);
    naEDT(() -> {
      JLinkitFrame f = null;
      for (Frame w : Frame.getFrames()) if (w instanceof JLinkitFrame && w != frame && w.isShowing()) f = (JLinkitFrame) w;
      assertNotNull(f);
      assertEquals("SemNome", f.getTitle());
      assertSame(f.pModelo, JLinkitFrame.splitter.getTopComponent());
      assertTrue(JLinkitFrame.splitter.getBottomComponent() instanceof Grafico);
      assertEquals(3, f.getJMenuBar().getMenuCount());
      // Pointing frame at the new window lets botao search that window's tool bar.
      frame = f;
      assertTrue(botao("Play").isShowing());
      assertTrue(JLinkitFrame.bSelecao.isSelected());
    });
  }

  @Test
  public void colocaVariavelContinuaELigaDesliga() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var b = coloca(2, 250, 120);
      assertEquals(2, p.alVarCont.size());
      assertEquals("VarContinua", a.tipo);
      assertEquals("VarLigaDesliga", b.tipo);
      assertEquals(250, b.x);
      // After each placement the selection tool is back.
      assertTrue(JLinkitFrame.bSelecao.isSelected());
      assertFalse(JLinkitFrame.botaoVar);
      // With the selection tool back in place, a click on empty canvas adds no variable.
      clica(400, 300);
      assertEquals(2, p.alVarCont.size());
    });
  }

  @Test
  public void criaRelacionamentosECancelaAFerramenta() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var b = coloca(1, 300, 120);
      // Tool 3 (Taxa) gives tipoRel 1 and tool 4 (Proporção) gives tipoRel 2.
      Rel taxa = liga(3, a, b);
      assertEquals(1, taxa.tipoRel);
      assertSame(a, taxa.varo);
      assertSame(b, taxa.vard);
      Rel prop = liga(4, b, a);
      assertEquals(2, prop.tipoRel);
      assertEquals(2, p.alRelac.size());
      assertTrue(JLinkitFrame.bSelecao.isSelected());
      // A second click on the same variable cancels the tool.
      JLinkitFrame.bRelTaxa.doClick();
      clica(a.x, a.y - 10);
      clica(a.x, a.y - 10);
      assertFalse(JLinkitFrame.botaoRel);
      // So does a click outside any variable.
      JLinkitFrame.bRelTaxa.doClick();
      clica(a.x, a.y - 10);
      clica(600, 400);
      assertFalse(JLinkitFrame.botaoRel);
      assertEquals(2, p.alRelac.size());
    });
  }

  @Test
  public void arrastaCaixaBarraControleENo() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var b = coloca(2, 300, 120);
      Rel r = liga(4, a, b);
      // Dragging from b's centre moves the relationship's node, not b, so the node lies on the
      // destination after liga.
      arrasta(300, 120, 500, 200);
      assertEquals(500, r.x);
      assertEquals(200, r.y);
      // The box follows the grab point and the relationship follows the box.
      arrasta(100, 110, 150, 310);
      assertEquals(150, a.x);
      assertEquals(320, a.y);
      assertEquals(150, r.xOrigemOrig);
      assertEquals(320, r.yOrigemOrig);
      // Dragging the bar from the screen point for value 0 up to the box centre sets posBarra to
      // about 0.5.
      arrasta(a.x, a.getTelaDadoReal(0), a.x, a.y);
      assertEquals(0.5, a.posBarra, 0.03);
      // The control is grabbed just inside the box's left edge; dragging it 24 pixels above the
      // centre brings posControle to about 1.
      int xControle = b.x - b.xMeioTam + 3;
      arrasta(xControle, b.getTelaDadoReal(0), xControle, b.y - 24);
      assertEquals(1.0, b.posControle, 0.03);
      assertTrue(p.bModificado);
    });
  }

  @Test
  public void deleteApagaRelacionamentoOuVariavelSoEmPausa() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var b = coloca(1, 300, 120);
      Var c = coloca(1, 500, 120);
      Rel ab = liga(3, a, b);
      // Each node is moved off its destination so that it does not cover the variable at that
      // point.
      arrasta(300, 120, 200, 250);
      liga(3, b, c);
      arrasta(500, 120, 400, 250);
      // Deleting ab leaves the b-to-c link, and c keeps tipoRel 1. Once b is deleted, its link
      // goes with it and c's tipoRel reads 2.
      clica(200, 250);
      tecla(KeyEvent.VK_DELETE);
      assertFalse(p.alRelac.contains(ab));
      assertEquals(1, c.tipoRel);
      // Nothing is deleted while the simulation runs.
      clica(300, 100);
      // The state is set directly, without starting the timer.
      p.estadoSimulacao = "ePlay";
      tecla(KeyEvent.VK_DELETE);
      assertEquals(3, p.alVarCont.size());
      p.estadoSimulacao = "ePause";
      clica(300, 100);
      tecla(KeyEvent.VK_DELETE);
      assertEquals(2, p.alVarCont.size());
      assertFalse(p.alVarCont.contains(b));
      assertEquals(0, p.alRelac.size());
      assertEquals(2, c.tipoRel);
    });
  }

  @Test
  public void duploCliqueAbreDialogosQueGravamAsMudancas() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var b = coloca(1, 300, 120);
      Rel r = liga(3, a, b);
      arrasta(300, 120, 200, 250);
      // (200, 250) is where the node was dropped, so this double click opens the relationship
      // dialog.
      duploClique(200, 250);
      assertTrue(p.fRel.isShowing());
      // Opposite, strong and sleeping become bDirecaoMesma false, forca 2.0 and bAcordado false.
      p.fRel.bOposta.setSelected(true);
      p.fRel.bForte.setSelected(true);
      p.fRel.bDorme.setSelected(true);
      p.fRel.botaoOk.doClick();
      assertFalse(r.bDirecaoMesma);
      assertEquals(2.0, r.forca, 0);
      assertFalse(r.bAcordado);
      duploClique(100, 120);
      assertTrue(p.fVar.isShowing());
      p.fVar.nomeV.setText("Chuva");
      p.fVar.bVermelhoClaro.setSelected(true);
      p.fVar.botaoOk.doClick();
      assertEquals("Chuva", a.nome);
      assertEquals(java.awt.Color.red, a.corBarra);
      // A change of type replaces the variable, in the list and in its relationships.
      duploClique(300, 120);
      p.fVar.bLigaDesliga.setSelected(true);
      p.fVar.bQuaVal.setSelected(true);
      p.fVar.botaoOk.doClick();
      // The replacement variable takes the same index, 1, in the list.
      Var novo = (Var) p.alVarCont.get(1);
      assertNotSame(b, novo);
      assertEquals("VarLigaDesliga", novo.tipo);
      assertEquals("QualquerValor", novo.tipoLigaDesliga);
      assertSame(novo, r.vard);
    });
  }

  @Test
  public void comentariosEHiperlinks() throws Throwable {
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      Var b = coloca(1, 300, 120);
      a.setNome("A");
      b.setNome("B");
      duploClique(100, 120);
      p.fVar.chkComentario.doClick();
      ComentarioF ed = p.fVar.cVar;
      assertTrue(ed.edPane.isEditable());
      ed.edPane.setText("veja B");
      // The selected word becomes the link text, and the combo names the variable the link points
      // to.
      seleciona(ed, "B");
      ed.comboVar.setSelectedItem("B");
      ed.botaoHiper.doClick();
      ed.botaoOk.doClick();
      assertTrue(a.comentario.contains("href=\"file://B\""));
      assertFalse(p.fVar.chkComentario.isSelected());
      // A right click opens the read-only comment; its link opens B's.
      clica(100, 120, 1, MouseEvent.BUTTON3);
      ComentarioF leitura = p.cVar;
      assertFalse(leitura.edPane.isEditable());
      assertTrue(JLinkitFrame.comentAbertos.contains("A"));
      try {
        // Firing ACTIVATED by hand follows the link the same way a click would.
        leitura.edPane.fireHyperlinkUpdate(new HyperlinkEvent(leitura.edPane,
            HyperlinkEvent.EventType.ACTIVATED, new URL("file://B")));
      } catch (java.net.MalformedURLException e) {
        throw new AssertionError(e);
      }
      assertSame(b, leitura.cVar.varo);
      assertTrue(leitura.cVar.isShowing());
      assertTrue(JLinkitFrame.comentAbertos.contains("B"));
    });
  }

  @Test
  public void hiperlinkDeixaMarcasEntidadesELinks() throws Throwable {
    naEDT(() -> {
      coloca(1, 100, 120);
      duploClique(100, 120);
      p.fVar.chkComentario.doClick();
      ComentarioF ed = p.fVar.cVar;
      // "body" is also a tag of the markup, and each link leaves a &#160; in it.
      ed.edPane.setText("body of rain 160");
      seleciona(ed, "body");
      ed.tEnder.setText("http://x.org");
      ed.botaoHiper.doClick();
      assertEquals("body of rain 160", texto(ed).replaceAll("[\\s\u00a0]+", " ").trim());
      ed.comboVar.setSelectedIndex(1);
      seleciona(ed, "rain");
      ed.botaoHiper.doClick();
      String antes = texto(ed);
      // A word that is already a link is not linked again.
      seleciona(ed, "rain");
      ed.botaoHiper.doClick();
      assertEquals(antes, texto(ed));
      seleciona(ed, "160");
      ed.botaoHiper.doClick();
      assertEquals("body of rain 160", texto(ed).replaceAll("[\\s\u00a0]+", " ").trim());
      // Three links in total: body, rain once, and 160. split returns one more piece than there
      // are "<a " markers.
      assertEquals(3, ed.edPane.getText().split("<a ").length - 1);
    });
  }

  String texto(ComentarioF ed) {
    try {
      return ed.edPane.getDocument().getText(0, ed.edPane.getDocument().getLength());
    } catch (javax.swing.text.BadLocationException e) {
      throw new AssertionError(e);
    }
  }

  void seleciona(ComentarioF ed, String palavra) {
    // Searches the plain document text, which contains no markup, so the offsets match the
    // editor's selection positions.
    int i = texto(ed).indexOf(palavra);
    ed.edPane.select(i, i + palavra.length());
  }

  @Test
  public void sobreAbreAJanela() throws Throwable {
    naEDT(() -> {
      item("Sobre").doClick();
      assertTrue(frame.sobre.isShowing());
    });
  }
}
