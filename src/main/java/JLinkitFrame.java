/*
 * Builds the full-screen main window and routes its menus, tool bar and buttons to the canvas
 * (PainelModelos) and to the chart (Grafico), which works over the canvas's list of variables.
 * Opening a file loads its lines into linhaMod and walks them with the ilMod cursor. Saving goes
 * through eventoGravar, which writes every variable record before any relationship record, so a
 * reader meets both ends of a relationship before the relationship itself. Before New or Open, a
 * modified model raises dialogoSalvaModelo, and the reply decides whether to save, discard or
 * stop.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Main window: menus, tool bar, and the split with the canvas (pModelo) on top and the chart
 * below. The statics are read by the canvas, the chart and the dialogs; the tool group decides what
 * the next click on the canvas does.
 */
public class JLinkitFrame extends JFrame implements ActionListener {
  /**
   * Window title and file name. The value "SemNome" marks a model with no file yet, and
   * testaAntesSalvarModelo asks for a file only while it holds that value.
   */
  static String      nomeArq = "SemNome";
  /**
   * A single chooser, starting in the working directory, serves both open and save. Because it is
   * static, it can be replaced as a whole, which the tests do.
   */
  static JFileChooser m_chooser = new JFileChooser(".");
  /**
   * Lines of the file being opened, read in order by leProximo.
   */
  static ArrayList   linhaMod = new ArrayList();
  /**
   * Index of the next line leProximo returns; it is reset to 0 before each load.
   */
  static int         ilMod = 0;
  static ArrayList   comentAbertos = new ArrayList();
  static Image       imgFundo;
  /**
   * Set by TrataFerramentas: botaoVar is true while a variable tool is selected, botaoRel while a
   * relationship tool is.
   */
  static boolean     botaoVar, botaoRel;
  /**
   * Counts the canvas clicks made toward the current tool; selecting any tool resets it to 0.
   */
  static int         clickVarel = 0;
  static JToggleButton bVarContinua, bVarLigaDesliga, bRelTaxa, bRelProporcao, bSelecao;
  /**
   * The five tool buttons, in the order selecionaUM numbers them, starting at 1.
   */
  static JToggleButton[] ferramentas;
  static JLabel      lTempo;
  /**
   * Holds the text of the chosen method item, so it is either "Euler" or "Runge Kutta"; the
   * default matches the preselected Euler item.
   */
  static String      metodoCalc = "Euler";
  static boolean     bLGradeGrafico = true, bLGradeGAnt = true;
  static JPanel      painel;
  static JSplitPane  splitter;
  static boolean     mantemDivider;
  static int         oldWPainel, posAntDivider;
  /**
   * All three are taken from the screen size in the constructor.
   */
  static int         resolLarg, largFr, altFr;
  PainelModelos pModelo;
  Grafico       grafico;
  /**
   * File the model is saved to. It is null for a new model and is set by opening a file or by the
   * save dialog.
   */
  File          fChoosen;
  Sobre         sobre;
  Velocidade    veloc;

  public JLinkitFrame() {
    super(nomeArq);
    // The frame takes the whole screen.
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    resolLarg = d.width;
    largFr    = d.width;
    altFr     = d.height;
    setSize(largFr, altFr);
    mantemDivider = false;
    // criarImagem returns null when fundo.gif is not on the class path, so imgFundo may be null.
    imgFundo = criarImagem("fundo.gif");
    addWindowListener(new JLinkitFrameWindowAdapter(this));

    pModelo = new PainelModelos();
    // The chart gets the canvas's variable list, and the canvas is then handed the chart, so each
    // can reach the other.
    grafico = new Grafico(pModelo.alVarCont);
    pModelo.atribuiGrafico(grafico);
    splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pModelo, grafico);
    painel = new JPanel(new BorderLayout());
    painel.add(splitter, BorderLayout.CENTER);

    // The same three action objects feed both the File menu and the tool bar, so the menu item and
    // the button run the same code.
    NovoAction novo = new NovoAction(this, "Novo", null);
    AbrirModeloAction abrir = new AbrirModeloAction(this, "Abrir", null);
    SalvarModeloAction salvar = new SalvarModeloAction(this, "Salvar", null);

    JMenu mArquivo = new JMenu("Arquivo");
    mArquivo.add(novo);
    mArquivo.add(abrir);
    mArquivo.add(salvar);
    mArquivo.add(new SalvarComoAction(this, "Salvar como"));
    mArquivo.addSeparator();
    mArquivo.add(new SairAction(this, "Sair"));

    JMenu mSimulacao = new JMenu("Simulação");
    mSimulacao.add(new VelocidadeAction(this, "Velocidade"));
    mSimulacao.addSeparator();
    // The radio items share a group, so only one method stays selected. Each item's action command
    // is its text, which actionPerformed copies into metodoCalc.
    ButtonGroup gMetodo = new ButtonGroup();
    JRadioButtonMenuItem iEuler = new JRadioButtonMenuItem("Euler", true);
    JRadioButtonMenuItem iRunge = new JRadioButtonMenuItem("Runge Kutta");
    gMetodo.add(iEuler);
    gMetodo.add(iRunge);
    mSimulacao.add(iEuler);
    mSimulacao.add(iRunge);
    mSimulacao.addSeparator();
    JCheckBoxMenuItem iGrade = new JCheckBoxMenuItem("Grade do gráfico", bLGradeGrafico);
    mSimulacao.add(iGrade);

    JMenu mAjuda = new JMenu("Ajuda");
    mAjuda.add(new PlaceholderAction(this, "Tópicos de ajuda", null));
    mAjuda.add(new SobreAction(this, "Sobre"));

    JMenuBar menu = new JMenuBar();
    menu.add(mArquivo);
    menu.add(mSimulacao);
    menu.add(mAjuda);
    setJMenuBar(menu);

    // Ferramentas: 1 continua, 2 liga-desliga, 3 taxa, 4 proporcao, 5 selecao.
    bVarContinua    = new JToggleButton("Contínua");
    bVarLigaDesliga = new JToggleButton("Liga-Desliga");
    bRelTaxa        = new JToggleButton("Taxa");
    bRelProporcao   = new JToggleButton("Proporção");
    // Seleção starts selected, which matches botaoVar and botaoRel both being false.
    bSelecao        = new JToggleButton("Seleção", true);
    botaoVar = false;
    botaoRel = false;
    clickVarel = 0;
    // Inside one group, selecting a tool deselects the previous one. TrataFerramentas ignores the
    // deselect event, so each switch is handled once.
    ButtonGroup gFerramentas = new ButtonGroup();
    JToolBar barra = new JToolBar();
    barra.add(novo);
    barra.add(abrir);
    barra.add(salvar);
    barra.addSeparator();
    ferramentas = new JToggleButton[] {bVarContinua, bVarLigaDesliga, bRelTaxa, bRelProporcao, bSelecao};
    TrataFerramentas trata = new TrataFerramentas();
    for(int j=0;j<ferramentas.length;j++){
      ferramentas[j].addItemListener(trata);
      gFerramentas.add(ferramentas[j]);
      barra.add(ferramentas[j]);
    }
    barra.addSeparator();
    // A JButton's action command defaults to its label, which is what actionPerformed compares
    // against.
    String[] comandos = {"Play", "Pause", "Zerar", "Restaurar"};
    for(int j=0;j<comandos.length;j++){
      JButton b = new JButton(comandos[j]);
      b.addActionListener(this);
      barra.add(b);
    }
    barra.addSeparator();
    lTempo = new JLabel(" 0");
    barra.add(lTempo);
    iEuler.addActionListener(this);
    iRunge.addActionListener(this);
    iGrade.addActionListener(this);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(barra, BorderLayout.NORTH);
    getContentPane().add(painel, BorderLayout.CENTER);
  }
  public static void main(String[] args) {
    EventQueue.invokeLater(new Runnable() {
      public void run() { new JLinkitFrame().setVisible(true); }
    });
  }
  /**
   * Choosing a variable tool arms the next click on the canvas to place that kind of variable; a
   * relationship tool arms the next two clicks on variables; the selection tool clears both.
   */
  class TrataFerramentas implements ItemListener{
    public void itemStateChanged(ItemEvent e) {
      if(e.getStateChange()!=ItemEvent.SELECTED) return;
      Object b = e.getSource();
      botaoVar   = (b==bVarContinua)||(b==bVarLigaDesliga);
      botaoRel   = (b==bRelTaxa)||(b==bRelProporcao);
      clickVarel = 0;
    }
  }
  /**
   * Selects tool n, counted from 1 as in ferramentas. If the button changes state,
   * TrataFerramentas is fired and the flags follow. An n outside 1 to 5 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static void selecionaUM(int n) {
    ferramentas[n-1].setSelected(true);
  }
  /**
   * One listener serves the tool-bar buttons and the Simulação menu items, told apart by action
   * command. The checks are separate ifs, but no command matches more than one of them.
   */
  public void actionPerformed(ActionEvent e) {
    String c = e.getActionCommand();
    if(c.equals("Play")){
      // eventoPlay works each value out from its bar, so the values are stored after it.
      pModelo.eventoPlay();
      pModelo.armazenarValoresAntesDoPlay();
      pModelo.timer.start();
    }
    if(c.equals("Pause")) bPauseClick();
    if(c.equals("Zerar")) pModelo.eventoZerar();
    if(c.equals("Restaurar")) pModelo.setValoresAntesdoPlay();
    if(c.equals("Euler")||c.equals("Runge Kutta")) metodoCalc = c;
    if(c.equals("Grade do gráfico")){
      // The check box is read from the event source after it has toggled, so this is its new
      // state.
      bLGradeGrafico = ((JCheckBoxMenuItem)e.getSource()).isSelected();
      grafico.repaint();
    }
  }
  public void bPauseClick() {
    pModelo.eventoPause();
  }
  /** The named resource as an Image, or null when it is missing or unreadable. */
  public static Image criarImagem(String nome) {
    URL url = JLinkitFrame.class.getResource(nome);
    if(url == null) return null;
    try {
      return ImageIO.read(url);
    } catch(IOException e) {
      return null;
    }
  }
  /**
   * Returns the current line and advances the cursor. Past the end, get throws
   * IndexOutOfBoundsException, so the load loop compares ilMod with linhaMod.size() before each
   * call.
   */
  public static String leProximo() {
    return (String)linhaMod.get(ilMod++);
  }
  /** 0 saves, 1 discards, anything else cancels. */
  public int dialogoSalvaModelo() {
    // YES, NO and CANCEL come back as 0, 1 and 2. Closing the dialog gives -1, which the callers
    // also treat as a cancel.
    return JOptionPane.showConfirmDialog(this, "Salvar as alterações em " + nomeArq + "?",
        nomeArq, JOptionPane.YES_NO_CANCEL_OPTION);
  }
  /**
   * Example: reply 0 followed by a cancelled save dialog leaves bModificado true, so the return is
   * taken. Reply 1 skips saving and clears the model even though it is still modified.
   */
  public void testaAntesAbrirNovo() {
    if(pModelo.bModificado){
      int n = dialogoSalvaModelo();
      if(n==0) testaAntesSalvarModelo();
      // A cancelled save leaves the model modified, so it also cancels.
      if(n!=1 && pModelo.bModificado) return;
    }
    pModelo.novoModelo();
    nomeArq  = "SemNome";
    fChoosen = null;
    setTitle(nomeArq);
    // Re-initialises the chart with the canvas's variable list as it stands after novoModelo.
    grafico.inicializarGrafico(pModelo.alVarCont);
    repaint();
  }
  public void testaAntesAbrirModelo() {
    if(pModelo.bModificado){
      int n = dialogoSalvaModelo();
      if(n==0) testaAntesSalvarModelo();
      if(n!=1 && pModelo.bModificado) return;
    }
    // A cancelled chooser, and a read failure below, both return before novoModelo, so the current
    // model survives.
    if(m_chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
    File f = m_chooser.getSelectedFile();
    try {
      // The whole file is read as UTF-8, the same charset eventoGravar writes. An empty file
      // yields no lines and opens as an empty model.
      linhaMod = new ArrayList(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
    } catch(IOException e) {
      JOptionPane.showMessageDialog(this, "Não foi possível abrir " + f.getName());
      return;
    }
    ilMod = 0;
    pModelo.novoModelo();
    // Variables come first in the file, so a relationship finds its ends when it is read.
    while(ilMod < linhaMod.size()){
      // Lines that are neither header are skipped here. leProximo is public and static, so
      // incluiVar and incluiRel can take the rest of their record from the same cursor, and the
      // loop resumes wherever they leave it.
      String k = leProximo();
      if(k.startsWith("VARIAVEL")) pModelo.incluiVar(k);
      if(k.equals("RELACIONAMENTO")) pModelo.incluiRel(k);
    }
    fChoosen = f;
    nomeArq  = f.getName();
    setTitle(nomeArq);
    grafico.inicializarGrafico(pModelo.alVarCont);
    repaint();
  }
  /**
   * A cancelled dialog returns before eventoGravar, so bModificado stays set. The callers
   * testaAntesAbrirNovo and testaAntesAbrirModelo read that as a cancel.
   */
  public void testaAntesSalvarModelo() {
    if(nomeArq.equals("SemNome")){
      if(m_chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
      fChoosen = m_chooser.getSelectedFile();
      nomeArq  = fChoosen.getName();
    }
    eventoGravar();
  }
  /**
   * One value a line, in the slots that Var.setaAtributos and Rel.setaAtributos read; each record
   * ends with a line holding a single space.
   */
  public void eventoGravar() {
    // This PrintWriter constructor creates or truncates the file, and try-with-resources closes it
    // on both paths. If writing fails, bModificado stays set.
    try (PrintWriter w = new PrintWriter(fChoosen, "UTF-8")) {
      for(int j=0;j<pModelo.alVarCont.size();j++){
        Var v = (Var)pModelo.alVarCont.get(j);
        // Example: a continuous variable whose tipoVarContinua is "QualquerValor" is written
        // "VARIAVEL CONTINUA QUALQUER VALOR". That still starts with VARIAVEL, which is what the
        // loader tests for.
        String tipo = v.tipo.equals("VarContinua") ? "VARIAVEL CONTINUA" : "VARIAVEL LIGA-DESLIGA";
        if(v.tipoVarContinua.equals("QualquerValor")||v.tipoLigaDesliga.equals("QualquerValor"))
          tipo = tipo + " QUALQUER VALOR";
        w.println(tipo);
        w.println(v.nome);
        w.println(v.x);
        w.println(v.y);
        w.println(v.posBarra);
        w.println(v.corBarra.getRed());
        w.println(v.corBarra.getGreen());
        w.println(v.corBarra.getBlue());
        w.println(v.bGrafico ? "TRACAR GRAFICO" : "NAO TRACAR GRAFICO");
        w.println(v.tipoRel);
        w.println(v.bAcordada ? "ACORDADA" : "DORMINDO");
        w.println(v.bAutoMudancaDiminui ? "AUTOMUDANCA: DIMINUI" : "AUTOMUDANCA: AUMENTA");
        w.println(v.valorAutoMudanca);
        String[] comb = {"SOMA", "MULTIPLICACAO", "MEDIA ARITIMETICA"};
        // tipoCombinacao counts from 1, so 3 indexes comb[2], "MEDIA ARITIMETICA".
        w.println("COMBINACAO DE RELACIONAMENTOS: " + comb[v.tipoCombinacao-1]);
        w.println(v.corGraf.getRed());
        w.println(v.corGraf.getGreen());
        w.println(v.corGraf.getBlue());
        // The comment is written as its count of lines, then those lines.
        String[] linhas = v.lComentario == 0 ? new String[0] : v.comentario.split("\n");
        w.println(linhas.length);
        for(int i=0;i<linhas.length;i++) w.println(linhas[i]);
        // Only on/off variables carry these three lines, so the length of a record depends on the
        // variable's type.
        if(v.tipo.equals("VarLigaDesliga")){
          w.println(v.posControle);
          w.println(v.bLigarAbaixo ? "LIGAR ABAIXO" : "LIGAR ACIMA");
          String[] efeito = {"IGUAL A", "FRACO", "FORTE"};
          // tipoEfeito also counts from 1: 1 is IGUAL A, 2 FRACO, 3 FORTE.
          w.println("QUANDO LIGADA: " + efeito[v.tipoEfeito-1]);
        }
        w.println(" ");
      }
      for(int j=0;j<pModelo.alRelac.size();j++){
        Rel r = (Rel)pModelo.alRelac.get(j);
        w.println("RELACIONAMENTO");
        w.println(r.x);
        w.println(r.y);
        // These are the coordinates stored by atualizarRelOrig and atualizarRelDest when the ends
        // were last set, not positions read live from varo and vard.
        w.println(r.xOrigemOrig);
        w.println(r.yOrigemOrig);
        w.println(r.xDestinoOrig);
        w.println(r.yDestinoOrig);
        w.println(r.tipoRel);
        w.println(r.bDirecaoMesma ? "DIRECAO: MESMA" : "DIRECAO: OPOSTA");
        w.println(r.bAcordado ? "ACORDADO" : "DORMINDO");
        w.println(r.forca);
        w.println(" ");
      }
    } catch(IOException e) {
      JOptionPane.showMessageDialog(this, "Não foi possível gravar " + nomeArq);
      return;
    }
    // Only a completed write clears the modified flag and retitles the window, possibly with a
    // newly chosen name.
    pModelo.bModificado = false;
    setTitle(nomeArq);
  }
}
