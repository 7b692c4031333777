/*
 * Exercises Save, Save As, New, Open and Exit through the real menu items and buttons of the frame
 * that TelaTeste supplies. No dialog appears: novoFrame overrides dialogoSalvaModelo to count the
 * questions asked and return resposta, and escolhe swaps the static chooser for one that approves
 * a given file or cancels. The round-trip test builds a text fingerprint of every saved field and
 * checks that it is unchanged after saving and reopening.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArquivoTest extends TelaTeste {
  @Rule
  public TemporaryFolder pasta = new TemporaryFolder();
  /**
   * Defaults to 2, the cancel reply. perguntas counts how many times the save question was asked.
   */
  int resposta = 2;
  int perguntas = 0;

  /** The save question answers as the test sets it. */
  JLinkitFrame novoFrame() {
    return new JLinkitFrame() {
      public int dialogoSalvaModelo() {
        perguntas++;
        return resposta;
      }
    };
  }

  /** The file chooser picks the given file, or is cancelled when it is null. */
  void escolhe(File arquivo) {
    // The chooser field is static, so this replacement serves every later open and save until
    // escolhe is called again.
    JLinkitFrame.m_chooser = new JFileChooser() {
      public int showOpenDialog(Component c) {
        return arquivo == null ? CANCEL_OPTION : APPROVE_OPTION;
      }
      public int showSaveDialog(Component c) {
        // Save behaves exactly like open: it approves when a file is given and cancels otherwise.
        return showOpenDialog(c);
      }
      public File getSelectedFile() {
        return arquivo;
      }
    };
  }

  /**
   * Joins every field that eventoGravar writes, so a field lost or altered on the round trip
   * changes the string.
   */
  String descreve(Var v) {
    return v.tipo + v.tipoVarContinua + v.tipoLigaDesliga + "|" + v.nome + "|" + v.x + "," + v.y + "|" + v.posBarra
        + "|" + v.corBarra + v.bGrafico + v.tipoRel + v.bAcordada + v.bAutoMudancaDiminui + v.valorAutoMudanca
        + v.tipoCombinacao + v.corGraf + "|" + v.lComentario + v.comentario + "|" + v.posControle + v.bLigarAbaixo
        + v.tipoEfeito;
  }

  String descreve(Rel r) {
    // The ends are compared by name, because after reopening the relationship points at the
    // reloaded variables.
    return r.varo.nome + ">" + r.vard.nome + "|" + r.x + "," + r.y + "|" + r.tipoRel + r.bDirecaoMesma + r.bAcordado
        + r.corGraf + r.forca;
  }

  @Test
  public void salvaEAbreOMesmoModelo() throws Throwable {
    File f = pasta.newFile("modelo.txt");
    naEDT(() -> {
      // The values are chosen to reach each branch of eventoGravar: an on/off variable with a
      // four-line comment ending in a newline, combination 3 and effect 3, then a sleeping
      // continuous QualquerValor variable.
      Var a = coloca(2, 100, 120);
      a.setNome("Chuva");
      a.posBarra = 0.25;
      a.corBarra = Color.red.darker();
      a.bGrafico = true;
      a.bAutoMudancaDiminui = false;
      a.valorAutoMudanca = 0.35;
      a.tipoCombinacao = 3;
      a.comentario = "linha 1\n  linha 2\n\nlinha 4\n";
      a.lComentario = 4;
      a.posControle = 0.6;
      a.bLigarAbaixo = true;
      a.tipoEfeito = 3;
      Var b = new Var("VarContinua", "QualquerValor", "", 300, 160);
      p.alVarCont.add(b);
      b.setNome("Rio");
      b.posBarra = -0.4;
      b.bAcordada = false;
      b.corGraf = new Color(200, 200, 200);
      b.tipoCombinacao = 2;
      Rel r1 = liga(3, a, b);
      r1.bDirecaoMesma = false;
      r1.forca = 0.5;
      arrasta(300, 160, 200, 300);
      Rel r2 = liga(4, b, a);
      r2.bAcordado = false;
      r2.corGraf = new Color(200, 200, 200);
      r2.forca = 2.0;
      // The fingerprint is taken before saving, so any field that saving or reloading changes
      // shows up in the final comparison.
      String antes = descreve(a) + descreve(b) + descreve(r1) + descreve(r2);
      escolhe(f);
      botao("Salvar").doClick();
      botao("Novo").doClick();
      assertEquals(0, p.alVarCont.size());
      botao("Abrir").doClick();
      assertEquals("modelo.txt", frame.getTitle());
      assertEquals(2, p.alVarCont.size());
      assertEquals(2, p.alRelac.size());
      String depois = descreve((Var) p.alVarCont.get(0)) + descreve((Var) p.alVarCont.get(1))
          + descreve((Rel) p.alRelac.get(0)) + descreve((Rel) p.alRelac.get(1));
      assertEquals(antes, depois);
      // No question was asked, because Novo ran right after a successful save had cleared the
      // modified flag.
      assertEquals(0, perguntas);
    });
    // In a fresh start no variable has been clicked yet; the first drag is a relationship's node.
    mostra();
    naEDT(() -> {
      botao("Abrir").doClick();
      Rel r1 = (Rel) p.alRelac.get(0);
      arrasta(r1.x, r1.y, 250, 340);
      assertEquals(250, r1.x);
      assertEquals(340, r1.y);
    });
  }

  @Test
  public void salvarSemNomePedeArquivoESalvarComoMudaONome() throws Throwable {
    File f = pasta.newFile("um.txt");
    File g = new File(pasta.getRoot(), "dois.txt");
    naEDT(() -> {
      coloca(1, 100, 120);
      // Cancelling the save dialog leaves the name and the modified flag as they were.
      escolhe(null);
      item("Salvar").doClick();
      assertEquals("SemNome", JLinkitFrame.nomeArq);
      assertTrue(p.bModificado);
      escolhe(f);
      item("Salvar").doClick();
      assertEquals("um.txt", frame.getTitle());
      assertFalse(p.bModificado);
      escolhe(g);
      // Salvar como asks for a file even though a name is already set, and it retargets fChoosen.
      item("Salvar como").doClick();
      assertEquals("dois.txt", JLinkitFrame.nomeArq);
      assertSame(g, frame.fChoosen);
    });
    assertTrue(Files.readAllLines(g.toPath()).contains("VARIAVEL CONTINUA"));
    assertTrue(f.length() > 0);
  }

  @Test
  public void novoEAbrirPerguntamECancelarMantemOModelo() throws Throwable {
    File f = pasta.newFile("vazio.txt");
    naEDT(() -> {
      Var a = coloca(1, 100, 120);
      escolhe(f);
      // With resposta at 2, both Novo and Abrir stop after asking, so the model and the title stay
      // as they were.
      item("Novo").doClick();
      item("Abrir").doClick();
      assertEquals(2, perguntas);
      assertSame(a, p.alVarCont.get(0));
      assertEquals("SemNome", frame.getTitle());
      // Answering 'don't save' goes on; an empty file opens as an empty model.
      resposta = 1;
      item("Abrir").doClick();
      assertEquals(0, p.alVarCont.size());
      assertEquals("vazio.txt", JLinkitFrame.nomeArq);
    });
  }

  @Test
  public void sairPerguntaSalvaETermina() throws Throwable {
    File f = pasta.newFile("sair.txt");
    naEDT(() -> {
      coloca(1, 100, 120);
      JLinkitFrame.nomeArq = "sair.txt";
      frame.fChoosen = f;
      resposta = 0;
    });
    // This security manager allows everything except exit, which turns System.exit into an
    // exception the test can catch. The previous manager is restored in finally.
    SecurityManager antes = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission perm) {
      }
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      naEDT(() -> item("Sair").doClick());
      fail("Sair did not end the program");
    } catch (SecurityException e) {
      assertEquals("exit 0", e.getMessage());
    } finally {
      System.setSecurityManager(antes);
    }
    // The question was asked once, answered with save, and the file now starts with the variable's
    // header line.
    assertEquals(1, perguntas);
    assertEquals("VARIAVEL CONTINUA", Files.readAllLines(f.toPath()).get(0));
  }
}
