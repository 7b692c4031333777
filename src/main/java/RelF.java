/*
 * Shows a dialog that edits one Rel: the constructor copies the Rel's type, direction,
 * awake/asleep state and strength into four radio-button groups, and atualizarRelac writes the
 * chosen buttons back into it. Pressing OK, or Enter while a radio button has focus, stores the
 * choices, sets the model panel's bFocoModelo flag, repaints that panel and disposes the frame.
 * Cancelar, Escape and closing the window only set that flag and dispose, leaving the Rel
 * unchanged. The Rel, the panel and the list given to the constructor are kept in fields and
 * changed in place.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class RelF extends JFrame implements ActionListener
{
  PainelModelos pModelof;
  /**
   * Not read by this class itself; it is handed to setTipoRelacionamento on the destination
   * variable whenever the relationship type is stored.
   */
  ArrayList alRelac;
  Rel rel;

  Font msSans8Negrito, msSans8Normal;

  JRadioButton bRelTaxa,bRelProp;
  ButtonGroup gTipoR;
  JPanel pTipoR;

  JRadioButton bMesma,bOposta;
  ButtonGroup gDirecao;
  JPanel pDirecao;

  JRadioButton bAcord,bDorme;
  ButtonGroup gSituacao;
  JPanel pSituacao;

  JRadioButton bNormal, bFraco, bForte;
  ButtonGroup gEfeito;
  JPanel pEfeito;

  JButton botaoOk,botaoCanc;
  JPanel pFinalBotao, pBotao,pLinha1,pMeio,painel;
  JLabel label1,label2;

  public RelF(Rel r, PainelModelos pMod,ArrayList al)
    {
    super("Relacionamento");
    rel = r;
    pModelof = pMod;
    alRelac = al;
    requestFocus();
    setBackground(Color.darkGray);
    setForeground(Color.black);
    this.setLocation(270,188);

    msSans8Negrito = new Font("Ms Sans Serif",Font.BOLD,11);
    msSans8Normal = new Font("Ms Sans Serif",Font.PLAIN,11);
    this.setFont(msSans8Negrito);

    // Enter confirma, Esc cancela
    KeyListener keyListener = new KeyListener()
      {
      // Only the radio buttons register this listener, so Enter and Escape work only while one of
      // them has focus; Enter does the same as the OK button.
      public void keyPressed(KeyEvent e)
        {
        int nKeyCode = e.getKeyCode();
        if (nKeyCode == KeyEvent.VK_ENTER)
          {
          atualizarRelac(rel);
          pModelof.bFocoModelo = true;
          pModelof.repaint();
          dispose();
          }
        if (nKeyCode == KeyEvent.VK_ESCAPE)
          {
          pModelof.bFocoModelo = true;
          dispose();
          }
        }

      public void keyTyped(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {}
      };


    //TELA
    //RELACIONAMENTO

    // nomes longos sao abreviados
    String aux1 = rel.varo.nome;
    String auxo = "";
    // Names longer than nine characters are cut to their first five plus "...", so an 11-character
    // name such as "temperatura" shows as "tempe...", while a name of exactly nine characters is
    // shown whole.
    if(aux1.length() > 9)
      {
      aux1 = aux1.substring(0,5);
      auxo = aux1 + "...";
      }
    else auxo = aux1;

    aux1 = rel.vard.nome;
    String auxd = "";
    if(aux1.length() > 9)
      {
      aux1 = aux1.substring(0,5);
      auxd = aux1 + "...";
      }
    else auxd = aux1;

    //INICIALIZANDO
    bRelTaxa = new JRadioButton("'"+auxo+"'"+" determina quanto ");
    bRelProp = new JRadioButton("'"+auxo+"'"+" determina o valor de ");

    bRelTaxa.setFont(msSans8Normal);
    bRelProp.setFont(msSans8Normal);

    // Any tipoRel other than relacionamentoTaxa shows the second option, so confirming the dialog
    // then stores relacionamentoProp.
    if (rel.tipoRel == Var.relacionamentoTaxa) bRelTaxa.setSelected(true);
    else bRelProp.setSelected(true);

    bRelTaxa.addKeyListener(keyListener);
    bRelProp.addKeyListener(keyListener);


    gTipoR = new ButtonGroup();
    gTipoR.add(bRelTaxa);
    gTipoR.add(bRelProp);

    pTipoR = new JPanel();
    // Four rows alternate button and label, so each option reads over two lines and the second
    // line names the destination variable.
    pTipoR.setLayout(new GridLayout(4,1));
    pTipoR.add(bRelTaxa);
    label1 = new JLabel("    '"+auxd+"'"+" vai mudar.",SwingConstants.LEFT);

    label1.setFont(msSans8Normal);

    pTipoR.add(label1);
    pTipoR.add(bRelProp);
    label2 = new JLabel("    '"+auxd+"'"+".",SwingConstants.LEFT);

    label2.setFont(msSans8Normal);

    pTipoR.add(label2);
    pTipoR.setBorder(BorderFactory.createTitledBorder("Tipo de Relacionamento"));
    pTipoR.setPreferredSize(new Dimension(210,87));


    //DIRECAO
    bMesma = new JRadioButton("Mesma");
    bOposta = new JRadioButton("Oposta");
    bMesma.setFont(msSans8Normal);
    bOposta.setFont(msSans8Normal);

    // Exactly one button in each group is preselected here, so the direction and situation groups
    // never start empty.
    if (rel.bDirecaoMesma == true) bMesma.setSelected(true);
    else bOposta.setSelected(true);

    bMesma.addKeyListener(keyListener);
    bOposta.addKeyListener(keyListener);

    gDirecao = new ButtonGroup();
    gDirecao.add(bMesma);
    gDirecao.add(bOposta);

    pDirecao = new JPanel();
    pDirecao.setLayout(new GridLayout(2,1));
    pDirecao.add(bMesma);
    pDirecao.add(bOposta);

    pDirecao.setBorder(BorderFactory.createTitledBorder("Direção"));
    pDirecao.setPreferredSize(new Dimension(120,55));


    //SITUACAO
    bAcord = new JRadioButton("Acordado");
    bDorme = new JRadioButton("Dormindo");

    bAcord.setFont(msSans8Normal);
    bDorme.setFont(msSans8Normal);

    if (rel.bAcordado) bAcord.setSelected(true);
    else bDorme.setSelected(true);

    bAcord.addKeyListener(keyListener);
    bDorme.addKeyListener(keyListener);

    gSituacao = new ButtonGroup();
    gSituacao.add(bAcord);
    gSituacao.add(bDorme);

    pSituacao = new JPanel();
    pSituacao.setLayout(new GridLayout(2,1));
    pSituacao.add(bAcord);
    pSituacao.add(bDorme);

    pSituacao.setBorder(BorderFactory.createTitledBorder("Situação"));
    pSituacao.setPreferredSize(new Dimension(120,55));


    //EFEITO
    bFraco = new JRadioButton("Fraco");
    bNormal = new JRadioButton("Normal");
    bForte = new JRadioButton("Forte");

    bFraco.setFont(msSans8Normal);
    bNormal.setFont(msSans8Normal);
    bForte.setFont(msSans8Normal);

    // These are exact double comparisons. If forca is anything other than 0.5, 1.0 or 2.0, no
    // strength button is selected, and atualizarRelac then leaves forca unchanged because none of
    // its three checks match.
    if (rel.forca == 0.5) bFraco.setSelected(true);
    if (rel.forca == 1.0) bNormal.setSelected(true);
    if (rel.forca == 2.0) bForte.setSelected(true);

    bFraco.addKeyListener(keyListener);
    bNormal.addKeyListener(keyListener);
    bForte.addKeyListener(keyListener);

    gEfeito = new ButtonGroup();
    gEfeito.add(bFraco);
    gEfeito.add(bNormal);
    gEfeito.add(bForte);

    pEfeito = new JPanel();
    pEfeito.setLayout(new GridLayout(3,1));
    pEfeito.add(bFraco);
    pEfeito.add(bNormal);
    pEfeito.add(bForte);

    pEfeito.setBorder(BorderFactory.createTitledBorder("Efeito"));
    pEfeito.setPreferredSize(new Dimension(83,74));


    //BOTOES
    botaoOk = new JButton("OK" , createAppletImageIcon("bOK.gif"));

    botaoOk.setPreferredSize(new Dimension(100,27));
    botaoOk.setIconTextGap(20);
    botaoOk.setBorder(new BevelBorder(BevelBorder.RAISED));
    botaoOk.setFont(msSans8Negrito);

    botaoCanc = new JButton("Cancelar", createAppletImageIcon("bCancelar.gif"));

    botaoCanc.setPreferredSize(new Dimension(100,27));
    botaoCanc.setBorder(new BevelBorder(BevelBorder.RAISED));
    botaoCanc.setFont(msSans8Negrito);
    botaoCanc.setFocusPainted(true);

    // actionPerformed tells the buttons apart by these commands and treats anything other than
    // "OK" as cancel.
    botaoOk.setActionCommand("OK");
    botaoCanc.setActionCommand("CANCEL");

    botaoOk.addActionListener(this);
    botaoCanc.addActionListener(this);

    pFinalBotao = new JPanel(new FlowLayout());
    pFinalBotao.add(botaoOk);
    pFinalBotao.add(botaoCanc);
    pBotao = new JPanel(new FlowLayout());
    pBotao.add(pFinalBotao);

    //PAINEIS
    pLinha1 = new JPanel(new FlowLayout());
    pLinha1.add(pDirecao);
    pLinha1.add(pEfeito);
    pMeio = new JPanel(new BorderLayout());
    // With BorderLayout, the direction/strength row sits above the situation panel.
    pMeio.add(pLinha1,"North");
    pMeio.add(pSituacao,"South");

    //PRINCIPAL
    painel = new JPanel(new BorderLayout());
    painel.add(pTipoR,"North");
    painel.add(pMeio,"Center");
    painel.add(pBotao,"South");


    getContentPane().add(painel);

    //fechando janela
    addWindowListener(
      new WindowAdapter()
        {
        // Closing the window is handled like Cancelar: the flag is set and nothing is written to
        // the Rel.
        public void windowClosing(WindowEvent e){pModelof.bFocoModelo = true;dispose();}
        }
      );

    }


  /**
   * Reads the resource with a single read call into a fixed 1024-byte buffer and builds the image
   * from the whole buffer, including any unused trailing bytes. Returns null when the read yields
   * no bytes.
   */
  protected static ImageIcon createAppletImageIcon(String path)
    {
    int MAX_IMAGE_SIZE = 1024;
    int count = 0;

    // Icons are loaded as resources relative to JLinkitFrame.
    BufferedInputStream imgStream = new BufferedInputStream(
      JLinkitFrame.class.getResourceAsStream(path));

    if (imgStream != null)
      {
      byte buf[] = new byte[MAX_IMAGE_SIZE];
      try { count = imgStream.read(buf); }
      catch (IOException ieo) { System.err.println("Couldn't read stream from file: " + path); }
      try
        {
        imgStream.close();
        }

      catch (IOException ieo) { System.err.println("Can't close file " + path); };

      // count stays 0 if read threw an exception, and read returns -1 on an empty stream; both
      // cases take this branch.
      if (count <= 0)
        {
        System.err.println("Empty file: " + path);
        return null;
        }

      return new javax.swing.ImageIcon(Toolkit.getDefaultToolkit().createImage(buf));

      }

    else
      {
      System.err.println("Couldn't find file: " + path);
      return null;
      }

    }


  /**
   * The type is stored before setTipoRelacionamento is called, so the destination variable
   * receives the value just chosen along with the relationship list. The parameter shadows the
   * field, and both callers in this class pass the field.
   */
  public void atualizarRelac(Rel rel)
    {
    if (bRelTaxa.isSelected()) rel.tipoRel = Var.relacionamentoTaxa;
    else rel.tipoRel = Var.relacionamentoProp;

    rel.vard.setTipoRelacionamento(rel.tipoRel,alRelac);

    if (bMesma.isSelected()) rel.bDirecaoMesma = true;
    else rel.bDirecaoMesma = false;

    // Besides the flag, the drawing colour changes: black when awake, light grey (200,200,200)
    // when asleep.
    if (bAcord.isSelected())
      {
      rel.bAcordado = true;
      rel.corGraf = Color.black;
      }
    else
      {
      rel.bAcordado=false;
      rel.corGraf = new Color(200,200,200);
      }

    // The buttons share a ButtonGroup, so at most one of these three assignments applies.
    if (bNormal.isSelected()) rel.forca = 1.0;
    if (bFraco.isSelected()) rel.forca = 0.5;
    if (bForte.isSelected()) rel.forca = 2.0;
    }


  /**
   * Any command other than "OK" discards the edits, but the panel's focus flag is still restored.
   */
  public void actionPerformed(ActionEvent e)
    {
    if (e.getActionCommand().equals("OK"))
      {
      atualizarRelac(rel);
      pModelof.bFocoModelo = true;
      pModelof.repaint();
      dispose();
      }
    else
      {
      pModelof.bFocoModelo = true;
      dispose();
      }
    }
}
