/*
 * A Swing dialog that edits one model variable (a Var) and writes the choices back when the user
 * confirms. The constructor copies the variable's name, kind, value range, awake state,
 * combination mode, auto-change direction and amount, bar colour and graph flag into controls, and
 * then montarPainel lays them out in three rows. OK or Enter runs atualizarVariavel, which copies
 * the controls back through atualizar. If the kind or range changed, it builds a replacement Var
 * and repoints every relationship and list entry found at the old variable's coordinates. Cancel,
 * Escape and closing the window only set the model panel's focus flag and dispose.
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
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VariavelF extends JFrame implements ActionListener {

	String nome;
	Var varo;
	Var varn;
	Var vart;
	Rel rel;
	ComentarioF cVar;
	/**
	 * Two-digit code of the kind and range chosen when the dialog opened. The tens digit is 1 for
	 * continuous and 2 for on-off; the units digit is 1 for positive values only and 2 for any
	 * value.
	 */
	int tipoOriginal;
	/**
	 * Same encoding as tipoOriginal, recomputed from the current selection by calcularTipoAtual
	 * just before values are written back.
	 */
	int tipoAtual;
	/**
	 * Auto-change slider position in the 0..100 range, kept by SliderListener and converted back
	 * to a fraction in atualizar.
	 */
	int npos;
	PainelModelos pModelof;
	ArrayList alRelac; //Lista de ponteiros para a lista de relacionamentos
	ArrayList alVarCont; //Lista de ponteiros para a lista de variáveis contínuas
	Font msSans8Negrito;
	Font msSans8Normal;
	Font arial10Normal;
	JPanel pLigar;
	JPanel pEfeito;

	JLabel lNome;
	JTextField nomeV;
	JPanel pNome;

	JRadioButton bContinua;
	JRadioButton bLigaDesliga;
	ButtonGroup gTipoV;
	JPanel pTipoV;

	JRadioButton bValPos;
	JRadioButton bQuaVal;
	ButtonGroup gFaixa;
	JPanel pFaixa;

	JRadioButton bValAc;
	JRadioButton bValAb;
	ButtonGroup gLigar;
	JRadioButton bAcord;
	JRadioButton bDorme;
	ButtonGroup gSituacao;
	JPanel pSituacao;

	JRadioButton bIgual;
	JRadioButton bFraco;
	JRadioButton bForte;
	ButtonGroup gEfeito;

	JRadioButton bDiminui;
	JRadioButton bAumenta;
	ButtonGroup gAutoM;
	JSlider slAutoM;
	JPanel pAutoM;

	JRadioButton bSoma;
	JRadioButton bMultiplica;
	JRadioButton bMedia;
	ButtonGroup gComb;
	JPanel pComb;

	JToggleButton bPreto;
	JToggleButton bVermelhoEscuro;
	JToggleButton bAmareloEscuro;
	JToggleButton bVerdeEscuro;
	JToggleButton bCianoEscuro;
	JToggleButton bAzulEscuro;
	JToggleButton bMagentaEscuro;
	JToggleButton bCinza;
	JToggleButton bVermelhoClaro;
	JToggleButton bAmareloClaro;
	JToggleButton bVerdeClaro;
	JToggleButton bCianoClaro;
	JToggleButton bAzulClaro;
	JToggleButton bMagentaClaro;
	ButtonGroup gCor;
	JPanel pCor;

	JCheckBox chkGrafico;
	JCheckBox chkComentario;
	JPanel pGrafico;
	JPanel pComentario;
	JPanel pGrafComent;

	JButton botaoOk;
	JButton botaoCanc;
	JPanel pFinalBotao;
	JPanel pBotao;

	JPanel pLinha1;
	JPanel pLinha2;
	JPanel pLinha3;
	JPanel pMeio;
	JPanel painel;
	/**
	 * Holds the frame itself so the comment listener can pass this dialog to ComentarioF from
	 * inside an anonymous class.
	 */
	VariavelF euVariavel = this;

	public VariavelF(Var varo, ArrayList alRelac, ArrayList alVarCont, PainelModelos pModelof) {
		super("Variável");
		addWindowListener(new WindowAdapter() { 
			public void windowClosing(WindowEvent e) { 
				} });
		this.varo = varo;
		this.pModelof = pModelof;
		this.alRelac = alRelac; //Lista de ponteiros para a lista de relacionamentos
		this.alVarCont = alVarCont; //Lista de ponteiros para a lista de variáveis contínuas
		this.requestFocus();
		this.setBackground(Color.gray);
		this.setLocation(154,159);
		msSans8Negrito = new Font("Ms Sans Serif", Font.BOLD, 11);
		msSans8Normal = new Font("Ms Sans Serif", Font.PLAIN, 10);
		arial10Normal = new Font("Arial", Font.PLAIN, 13);
		this.setFont(msSans8Negrito);

		nome = new String();
		lNome = new JLabel("Nome",JLabel.LEFT );
		lNome.setPreferredSize(new Dimension(33,13));
		nomeV = new JTextField(24);
		nomeV.setPreferredSize(new Dimension(235,24));
		nomeV.setFont(arial10Normal);
		nomeV.setText(this.varo.nome);
		// Shared keyboard handler attached to almost every control, so Enter acts like OK and
		// Escape like Cancel wherever the focus is. The pModelof.bFocoModelo flag is set on both
		// paths so the model panel takes the focus back.
		KeyListener tecla = new KeyListener() {
			public void keyPressed(KeyEvent e) {
				int c = e.getKeyCode();
				if (c == e.VK_ENTER) {
					atualizarVariavel(VariavelF.this.varo);
					VariavelF.this.pModelof.bFocoModelo = true;
					VariavelF.this.pModelof.repaint();
					dispose();
				}
				//Para fechar a janela de diálogo aberta ao pressionar a tecla ESC
				if (c == e.VK_ESCAPE){
					VariavelF.this.pModelof.bFocoModelo = true;
					dispose();
				}
			}
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}			
		};
		RadioListener listener = new RadioListener();
		nomeV.addKeyListener(tecla);
		pNome = new JPanel();
		pNome.setLayout(new FlowLayout());
		pNome.add(lNome);
		pNome.add(nomeV);

		bContinua = new JRadioButton("Continua");
		bLigaDesliga = new JRadioButton("Liga-Desliga");
		bContinua.setFont(msSans8Normal);
		bLigaDesliga.setFont(msSans8Normal);
		bLigaDesliga.addActionListener(listener);
		bContinua.addActionListener(listener);
		// Continuous is preselected only when the variable's tipo is "VarContinua"; any other
		// value selects on-off.
		if(this.varo.tipo=="VarContinua")
			bContinua.setSelected(true);
		else
			bLigaDesliga.setSelected(true);
		bContinua.addKeyListener(tecla);
		bLigaDesliga.addKeyListener(tecla);
		gTipoV = new ButtonGroup();
		gTipoV.add(bContinua);
		gTipoV.add(bLigaDesliga);
		pTipoV = new JPanel(new GridLayout(2,1));
		pTipoV.add(bContinua);
		pTipoV.add(bLigaDesliga);
		pTipoV.setBorder(BorderFactory.createTitledBorder("Tipo de Variável"));
		pTipoV.setPreferredSize(new Dimension(145,55));

		bValPos = new JRadioButton("Valores Positivos");
		bQuaVal = new JRadioButton("Qualquer Valor");
		bValPos.setFont(msSans8Normal);
		bQuaVal.setFont(msSans8Normal);
		// Qualquer Valor is preselected when either of the two sub-type fields holds
		// "QualquerValor"; otherwise Valores Positivos is.
		if(this.varo.tipoVarContinua!="QualquerValor" && this.varo.tipoLigaDesliga!="QualquerValor")
			bValPos.setSelected(true);
		else
			bQuaVal.setSelected(true);
		bValPos.addKeyListener(tecla);
		bQuaVal.addKeyListener(tecla);
		gFaixa = new ButtonGroup();
		gFaixa.add(bValPos);
		gFaixa.add(bQuaVal);
		pFaixa = new JPanel(new GridLayout(2,1));
		pFaixa.add(bValPos);
		pFaixa.add(bQuaVal);
		pFaixa.setBorder(BorderFactory.createTitledBorder("Faixa de variação"));
		pFaixa.setPreferredSize(new Dimension(120,55));

		// The Ligar and Efeito panels exist only for non-continuous variables. For a continuous
		// variable bValAc, bValAb, bIgual, bFraco and bForte stay null, so code that reads them
		// must be guarded as atualizar is.
		if(this.varo.tipo!="VarContinua")
		adLigar();

		bAcord= new JRadioButton("Acordada");
		bDorme = new JRadioButton("Dormindo");
		bAcord.setFont(msSans8Normal);
		bDorme.setFont(msSans8Normal);
		if(this.varo.bAcordada)
			bAcord.setSelected(true);
		else
			bDorme.setSelected(true);
		bAcord.addKeyListener(tecla);
		bDorme.addKeyListener(tecla);
		gSituacao = new ButtonGroup();
		gSituacao.add(bAcord);
		gSituacao.add(bDorme);
		pSituacao = new JPanel(new GridLayout(2,1));
		pSituacao.add(bAcord);
		pSituacao.add(bDorme);
		pSituacao.setBorder(BorderFactory.createTitledBorder("Situação"));
		pSituacao.setPreferredSize(new Dimension(120,55));

		if(this.varo.tipo!="VarContinua")
		adEfeito();

		bDiminui = new JRadioButton("Diminui");
		bAumenta = new JRadioButton("Aumenta");
		bDiminui.setFont(msSans8Normal);
		bAumenta.setFont(msSans8Normal);
		if(this.varo.bAutoMudancaDiminui)
			bDiminui.setSelected(true);
		else
			bAumenta.setSelected(true);
		bDiminui.addKeyListener(tecla);
		bAumenta.addKeyListener(tecla);
		gAutoM = new ButtonGroup();
		gAutoM.add(bDiminui);
		gAutoM.add(bAumenta);
		// The stored fraction becomes a slider position by truncation. For example, 0.375 times
		// 100 is 37.5, which becomes 37.
		int posInicial = (int)(this.varo.valorAutoMudanca*100);
		npos = posInicial;
		// Range 0..100 matches the factor of 100 used to convert the fraction.
		slAutoM = new JSlider(JSlider.HORIZONTAL, 0,100,posInicial);
		slAutoM.setPreferredSize(new Dimension(108,17));
		slAutoM.addChangeListener(new SliderListener());
		pAutoM = new JPanel(new GridLayout(3,1));
		pAutoM.add(bDiminui);
		pAutoM.add(bAumenta);
		pAutoM.add(slAutoM);
		pAutoM.setBorder(BorderFactory.createTitledBorder("Auto-mudança"));
		pAutoM.setPreferredSize(new Dimension(121,76));

		bSoma= new JRadioButton("Soma");
		bMultiplica= new JRadioButton("Multiplicação");
		bMedia= new JRadioButton("Média aritmética");
		bSoma.setFont(msSans8Normal);
		bMultiplica.setFont(msSans8Normal);
		bMedia.setFont(msSans8Normal);
		// A tipoCombinacao other than 1, 2 or 3 leaves all three buttons unselected, and atualizar
		// then keeps the stored value.
		if(this.varo.tipoCombinacao==1)
			bSoma.setSelected(true);
		if(this.varo.tipoCombinacao==2)
			bMultiplica.setSelected(true);
		if(this.varo.tipoCombinacao==3)
			bMedia.setSelected(true);
		bSoma.addKeyListener(tecla);
		bMultiplica.addKeyListener(tecla);
		bMedia.addKeyListener(tecla);
		gComb = new ButtonGroup();
		gComb.add(bSoma);
		gComb.add(bMultiplica);
		gComb.add(bMedia);
		pComb = new JPanel(new GridLayout(3,1));
		pComb.add(bSoma);
		pComb.add(bMultiplica);
		pComb.add(bMedia);
		pComb.setBorder(BorderFactory.createTitledBorder("Combinar relacionamentos"));
		pComb.setPreferredSize(new Dimension(165,71));

		bPreto = new JToggleButton(createAppletImageIcon("bPreto.gif"));
		bVermelhoEscuro = new JToggleButton(createAppletImageIcon("bVermelhoEscuro.gif"));
		bAmareloEscuro = new JToggleButton(createAppletImageIcon("bAmareloEscuro.gif"));
		bVerdeEscuro = new JToggleButton(createAppletImageIcon("bVerdeEscuro.gif"));
		bCianoEscuro = new JToggleButton(createAppletImageIcon("bCianoEscuro.gif"));
		bAzulEscuro = new JToggleButton(createAppletImageIcon("bAzulEscuro.gif"));
		bMagentaEscuro = new JToggleButton(createAppletImageIcon("bMagentaEscuro.gif"));
		bCinza = new JToggleButton(createAppletImageIcon("bCinza.gif"));
		bVermelhoClaro = new JToggleButton(createAppletImageIcon("bVermelhoClaro.gif"));
		bAmareloClaro = new JToggleButton(createAppletImageIcon("bAmareloClaro.gif"));
		bVerdeClaro = new JToggleButton(createAppletImageIcon("bVerdeClaro.gif"));
		bCianoClaro = new JToggleButton(createAppletImageIcon("bCianoClaro.gif"));
		bAzulClaro = new JToggleButton(createAppletImageIcon("bAzulClaro.gif"));
		bMagentaClaro = new JToggleButton(createAppletImageIcon("bMagentaClaro.gif"));
		bPreto.setPreferredSize(new Dimension(16,16));
		bVermelhoEscuro.setPreferredSize(new Dimension(16,16));
		bAmareloEscuro.setPreferredSize(new Dimension(16,16));
		bVerdeEscuro.setPreferredSize(new Dimension(16,16));
		bCianoEscuro.setPreferredSize(new Dimension(16,16));
		bAzulEscuro.setPreferredSize(new Dimension(16,16));
		bMagentaEscuro.setPreferredSize(new Dimension(16,16));
		bCinza.setPreferredSize(new Dimension(16,16));
		bVermelhoClaro.setPreferredSize(new Dimension(16,16));
		bAmareloClaro.setPreferredSize(new Dimension(16,16));
		bVerdeClaro.setPreferredSize(new Dimension(16,16));
		bCianoClaro.setPreferredSize(new Dimension(16,16));
		bAzulClaro.setPreferredSize(new Dimension(16,16));
		bMagentaClaro.setPreferredSize(new Dimension(16,16));

		// Each of the 14 swatches matches one exact Color, using darker() for the dark row. A
		// corBarra that matches none leaves no swatch selected, and atualizar then leaves corBarra
		// unchanged.
		if(this.varo.corBarra.equals(Color.black))
			bPreto.setSelected(true);
		if(this.varo.corBarra.equals(Color.red.darker()))
			bVermelhoEscuro.setSelected(true);
		if(this.varo.corBarra.equals(Color.yellow.darker()))
			bAmareloEscuro.setSelected(true);
		if(this.varo.corBarra.equals(Color.green.darker()))
			bVerdeEscuro.setSelected(true);
		if(this.varo.corBarra.equals(Color.cyan.darker()))
			bCianoEscuro.setSelected(true);
		if(this.varo.corBarra.equals(Color.blue.darker()))
			bAzulEscuro.setSelected(true);
		if(this.varo.corBarra.equals(Color.magenta.darker()))
			bMagentaEscuro.setSelected(true);
		if(this.varo.corBarra.equals(Color.gray))
			bCinza.setSelected(true);
		if(this.varo.corBarra.equals(Color.red))
			bVermelhoClaro.setSelected(true);
		if(this.varo.corBarra.equals(Color.yellow))
			bAmareloClaro.setSelected(true);
		if(this.varo.corBarra.equals(Color.green))
			bVerdeClaro.setSelected(true);
		if(this.varo.corBarra.equals(Color.cyan))
			bCianoClaro.setSelected(true);
		if(this.varo.corBarra.equals(Color.blue))
			bAzulClaro.setSelected(true);
		if(this.varo.corBarra.equals(Color.magenta))
			bMagentaClaro.setSelected(true);

		bPreto.addKeyListener(tecla);
		bVermelhoEscuro.addKeyListener(tecla);
		bAmareloEscuro.addKeyListener(tecla);
		bVerdeEscuro.addKeyListener(tecla);
		bCianoEscuro.addKeyListener(tecla);
		bAzulEscuro.addKeyListener(tecla);
		bMagentaEscuro.addKeyListener(tecla);
		bCinza.addKeyListener(tecla);
		bVermelhoClaro.addKeyListener(tecla);
		bAmareloClaro.addKeyListener(tecla);
		bVerdeClaro.addKeyListener(tecla);
		bCianoClaro.addKeyListener(tecla);
		bAzulClaro.addKeyListener(tecla);
		bMagentaClaro.addKeyListener(tecla);
		gCor = new ButtonGroup();
		gCor.add(bPreto);
		gCor.add(bVermelhoEscuro);
		gCor.add(bAmareloEscuro);
		gCor.add(bVerdeEscuro);
		gCor.add(bCianoEscuro);
		gCor.add(bAzulEscuro);
		gCor.add(bMagentaEscuro);
		gCor.add(bCinza);
		gCor.add(bVermelhoClaro);
		gCor.add(bAmareloClaro);
		gCor.add(bVerdeClaro);
		gCor.add(bCianoClaro);
		gCor.add(bAzulClaro);
		gCor.add(bMagentaClaro);
		// Two rows of seven: the dark or neutral swatches first, then the light ones, in the same
		// order as the equality checks above.
		pCor = new JPanel(new GridLayout(2,7,1,1));
		pCor.add(bPreto);
		pCor.add(bVermelhoEscuro);
		pCor.add(bAmareloEscuro);
		pCor.add(bVerdeEscuro);
		pCor.add(bCianoEscuro);
		pCor.add(bAzulEscuro);
		pCor.add(bMagentaEscuro);
		pCor.add(bCinza);
		pCor.add(bVermelhoClaro);
		pCor.add(bAmareloClaro);
		pCor.add(bVerdeClaro);
		pCor.add(bCianoClaro);
		pCor.add(bAzulClaro);
		pCor.add(bMagentaClaro);
		pCor.setBorder(BorderFactory.createTitledBorder("Cor"));
		pCor.setPreferredSize(new Dimension(165,65));

		// Opens a new ComentarioF each time the Alterar box is ticked. Unticking does nothing, and
		// ticking again opens another window.
		ActionListener comentario = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(chkComentario.isSelected()){
					cVar = new ComentarioF(VariavelF.this.varo, VariavelF.this.pModelof, euVariavel, "VariavelF", VariavelF.this.alVarCont, euVariavel);
					cVar.pack();
					cVar.setSize( new Dimension(350,300) );
					cVar.setVisible(true);
					cVar.requestFocus();
					repaint();
				}
			}
		};
		chkGrafico = new JCheckBox("Desenhar");
		chkGrafico.setFont(msSans8Normal);
		chkGrafico.setSelected(varo.bGrafico);
		chkGrafico.addKeyListener(tecla);
		pGrafico = new JPanel(new BorderLayout());
		pGrafico.add(chkGrafico, BorderLayout.CENTER);
		pGrafico.setBorder(BorderFactory.createTitledBorder("Gráfico"));
		pGrafico.setPreferredSize(new Dimension(165,40));
		chkComentario = new JCheckBox("Alterar");
		chkComentario.setFont(msSans8Normal);
		// Always starts unticked, whatever the variable holds, because the box only triggers the
		// comment editor.
		chkComentario.setSelected(false);
		chkComentario.addKeyListener(tecla);
		chkComentario.addActionListener(comentario);
		pComentario = new JPanel(new BorderLayout());
		pComentario.add(chkComentario, BorderLayout.CENTER);
		pComentario.setBorder(BorderFactory.createTitledBorder("Comentários"));
		pComentario.setPreferredSize(new Dimension(165,40));
		pGrafComent = new JPanel(new GridLayout(2,1));
		pGrafComent.add(pGrafico);
		pGrafComent.add(pComentario);

		botaoOk = new JButton("OK",createAppletImageIcon("bOK.gif"));
		botaoOk.setPreferredSize(new Dimension(100,27));
		botaoOk.setIconTextGap(20);
		botaoOk.setBorder(new BevelBorder(BevelBorder.RAISED));
		botaoOk.setFont(msSans8Negrito);
		botaoCanc = new JButton("Cancelar",createAppletImageIcon("bCancelar.gif"));
		botaoCanc.setPreferredSize(new Dimension(100,27));
		botaoCanc.setBorder(new BevelBorder(BevelBorder.RAISED));
		botaoCanc.setFont(msSans8Negrito);
		botaoCanc.setFocusPainted(true);
		// The action commands drive actionPerformed: "OK" applies the changes, and any other
		// command cancels.
		botaoOk.setActionCommand("OK");
		botaoCanc.setActionCommand("CANCEL");
		botaoOk.addActionListener(this);
		botaoCanc.addActionListener(this);
		pFinalBotao = new JPanel(new FlowLayout());
		pFinalBotao.add(botaoOk);
		pFinalBotao.add(botaoCanc);
		pBotao = new JPanel(new FlowLayout());
		pBotao.add(pFinalBotao);

		montarPainel();

		// Closing through the window frame behaves like Cancel: no values are written, and focus
		// returns to the model panel.
		addWindowListener(
			new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				VariavelF.this.pModelof.bFocoModelo = true;//Para dar foco ao Painel Modelos
				dispose();
				}
			}
		);
		// Computed after every radio button has its initial selection, so the code records the
		// state as loaded. For example, on-off with Qualquer Valor gives 20 + 2 = 22.
		tipoOriginal = 0;
		if(bContinua.isSelected())
			tipoOriginal += 10;
		else
			tipoOriginal += 20;
		if(bValPos.isSelected())
			tipoOriginal += 1;
		else
			tipoOriginal += 2;
	}//fim do construtor

	/**
	 * Loads a GIF from the classpath, resolved against JLinkitFrame, and returns null if the
	 * resource is missing or nothing could be read. A single read call fills a buffer of at most
	 * 1024 bytes, and only the bytes in that buffer are handed to the Toolkit.
	 */
	protected static ImageIcon createAppletImageIcon(String path) {
		int MAX_IMAGE_SIZE = 1024;
		int count = 0;
		BufferedInputStream imgStream = new BufferedInputStream(
		JLinkitFrame.class.getResourceAsStream(path));

		if (imgStream != null) {
			byte buf[] = new byte[MAX_IMAGE_SIZE];
			try {
			count = imgStream.read(buf);
			} catch (IOException ioe) {
			System.err.println("Couldn't read stream from file: " + path);
			}
			try {
			imgStream.close();
			} catch (IOException ioe) {
			System.err.println("Can't close file "+path);
			}
			// A count of zero or -1 (end of stream), or an IOException that left count at 0, all
			// lead to null. JButton and JToggleButton accept a null icon.
			if (count <= 0) {
				System.err.println("Empty file: " + path);
				return null;
			}
			return new ImageIcon(
			Toolkit.getDefaultToolkit().createImage( buf));
		}
		else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	/**
	 * Writes the dialog's settings into the variable. The settings always go to the original
	 * object first. When the kind or range differs from the loaded one, a fresh Var of the new
	 * kind replaces it, and the model's relationships and continuous-variable list are updated to
	 * point at the replacement.
	 */
	public void atualizarVariavel(Var varo){
		calcularTipoAtual();

		if(tipoAtual==tipoOriginal){
			atualizar(varo);
		}
		else{
			atualizar(varo);

			// The codes map to constructor arguments: 11 continuous positive, 12 continuous any
			// value, 21 on-off positive, 22 on-off any value.
			if(tipoAtual==11)
				varn = new Var("VarContinua","","",varo.x,varo.y);
			if(tipoAtual==12)
				varn = new Var("VarContinua","QualquerValor","",varo.x,varo.y);
			if(tipoAtual==21)
				varn = new Var("VarLigaDesliga","","",varo.x,varo.y);
			if(tipoAtual==22)
				varn = new Var("VarLigaDesliga","","QualquerValor",varo.x,varo.y);
			// Coordinates are copied because they are the key the loops below use to find
			// references to the old variable.
			varn.x = varo.x;
			varn.y = varo.y;
			varn.estado = varo.estado;

			//Nas duas linhas abaixo estão os detalhes importantes! A  nova variável
			varn.setNome("Nome"); //será recriada de acordo com a opção selecionada e, por isso,
			varn.comentario = varo.comentario; //deve possuir todas as características da nova variável.
			varn.lComentario = varo.lComentario;
			// An any-value variable gets the bar position through its QQV setter, and a
			// positive-only one through the plain setter.
			if(varn.tipoVarContinua.equals("QualquerValor")||varn.tipoLigaDesliga.equals("QualquerValor"))
				varn.setPosBarraQQV(varo.posBarra);
			else
				varn.setPosBarra(varo.posBarra);

			varn.tipoRel = varo.tipoRel;

			// Applied to the new object after its structural fields are set. Because tipoAtual
			// differs from tipoOriginal here, atualizar skips the Ligar and Efeito block, so those
			// settings come from the new Var's construction.
			atualizar(varn);
			// The control position carries over only when both the old and the new variable are
			// on-off, because only then does the old value mean the same thing.
			if(varn.tipo=="VarLigaDesliga" && varo.tipo=="VarLigaDesliga"){
				if(varn.tipoLigaDesliga.equals("QualquerValor"))
					varn.setPosControleQQV(varo.posControle);
				else
					varn.setPosControle(varo.posControle);}
			//Para atualizar ponteiros em todos os relacionamentos que saem da variável original ou chegam a ela
			for(int i=0;i<alRelac.size();i++){
				rel =(Rel)alRelac.get(i);
				// Relationships are matched by stored origin and destination coordinates, not by
				// object identity. One relationship that starts and ends at the same point is
				// repointed at both ends.
				if(rel.xOrigemOrig==varo.x & rel.yOrigemOrig==varo.y){
					rel.varo = varn;
					rel.atualizarRelOrig(rel.varo);
				}
				if(rel.xDestinoOrig==varo.x & rel.yDestinoOrig==varo.y){
					rel.vard = varn;
					rel.atualizarRelDest(rel.vard);
				}
			}


			// The replacement is put back at the same index, so the list's order and size stay the
			// same.
			for(int i=0;i<alVarCont.size(); i++){
				vart=(Var)alVarCont.get(i);
				if(vart.x==varo.x & vart.y==varo.y){
					alVarCont.remove(i);
					alVarCont.add(i,varn);
				}
			}
		}//fim do else, isto é, se a Variável foi realmente modificada.
	}//fim do AtualizarVariavel

	/**
	 * Called by both buttons. "OK" applies and repaints the model panel before disposing, and
	 * every other command just gives focus back and disposes.
	 */
	public void actionPerformed(ActionEvent e){
		if(e.getActionCommand().equals("OK")){
			atualizarVariavel(varo);
			pModelof.bFocoModelo = true; //Para dar foco ao Painel Modelos
			pModelof.repaint();
			dispose();
		}
		else{
			pModelof.bFocoModelo = true; //Para dar foco ao Painel Modelos
			dispose();
		}
	}

	/**
	 * Builds the same two-digit code as the constructor does for tipoOriginal, from the current
	 * selection. For example, Continua with Valores Positivos gives 10 + 1 = 11.
	 */
	public void calcularTipoAtual(){
		tipoAtual=0;
		if(bContinua.isSelected())
			tipoAtual += 10;
		else
			tipoAtual += 20;
		if(bValPos.isSelected())
			tipoAtual += 1;
		else
			tipoAtual += 2;
	}

	/**
	 * Copies the generic settings from the controls onto the given Var. atualizarVariavel calls it
	 * for the original and, when the kind changes, again for the replacement. It reads tipoAtual,
	 * so calcularTipoAtual must run first.
	 */
	public void atualizar(Var varo){
		varo.setNome(nomeV.getText());
		// An awake variable draws its graph in black and a sleeping one in light grey
		// (200,200,200).
		if(bAcord.isSelected()){
			varo.bAcordada = true;
			varo.corGraf = Color.black;
		}
		else{
			varo.bAcordada = false;
			varo.corGraf = new Color(200,200,200);
		}
		if(bSoma.isSelected())
			varo.tipoCombinacao = 1;
		if(bMultiplica.isSelected())
			varo.tipoCombinacao = 2;
		if(bMedia.isSelected())
			varo.tipoCombinacao = 3;
		if(bDiminui.isSelected())
			varo.bAutoMudancaDiminui = true;
		else
			varo.bAutoMudancaDiminui = false;
		// The stored fraction is replaced only when the slider moved away from its truncated
		// value. For example, 0.375 loads as 37. If the slider stays at 37, then 0.375 is kept
		// rather than rounded to 0.37, and a move to 50 stores 0.5.
		if(npos!=(int)(varo.valorAutoMudanca*100)){
			// Assigning the int and then dividing in place by 100.0 performs the division in
			// floating point, so 50 becomes 0.5 and not 0.
			varo.valorAutoMudanca = npos;
			varo.valorAutoMudanca /= 100.0;
		}
		// These buttons exist only when the dialog was built for a non-continuous variable. Here
		// they are read only for an on-off variable whose kind and range did not change.
		if(varo.tipo=="VarLigaDesliga" && tipoAtual==tipoOriginal){
			if(bValAb.isSelected())
				varo.bLigarAbaixo = true;
			else
				varo.bLigarAbaixo = false;
			// A tipoEfeito outside 1..3 at load time leaves no button selected, and the stored
			// value then stays as it was.
			if(bIgual.isSelected())
				varo.tipoEfeito = 1;
			if(bFraco.isSelected())
				varo.tipoEfeito = 2;
			if(bForte.isSelected())
				varo.tipoEfeito = 3;
		}
		if(bPreto.isSelected())
			varo.corBarra = Color.black;
		if(bVermelhoEscuro.isSelected())
			varo.corBarra = Color.red.darker();
		if(bAmareloEscuro.isSelected())
			varo.corBarra = Color.yellow.darker();
		if(bVerdeEscuro.isSelected())
			varo.corBarra = Color.green.darker();
		if(bCianoEscuro.isSelected())
			varo.corBarra = Color.cyan.darker();
		if(bAzulEscuro.isSelected())
			varo.corBarra = Color.blue.darker();
		if(bMagentaEscuro.isSelected())
			varo.corBarra = Color.magenta.darker();
		if(bCinza.isSelected())
			varo.corBarra = Color.gray;
		if(bVermelhoClaro.isSelected())
			varo.corBarra = Color.red;
		if(bAmareloClaro.isSelected())
			varo.corBarra = Color.yellow;
		if(bVerdeClaro.isSelected())
			varo.corBarra = Color.green;
		if(bCianoClaro.isSelected())
			varo.corBarra = Color.cyan;
		if(bAzulClaro.isSelected())
			varo.corBarra = Color.blue;
		if(bMagentaClaro.isSelected())
			varo.corBarra = Color.magenta;
		// Read on every save. The Desenhar box is preset from bGrafico, so an untouched box keeps
		// the stored value.
		if(chkGrafico.isSelected())
			varo.bGrafico = true;
		else
			varo.bGrafico = false;
	}//fim do atualizar

	/**
	 * Registered on both kind buttons. Changing the kind has no effect until the dialog is
	 * confirmed, where calcularTipoAtual detects it.
	 */
	class RadioListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			//Para quando mudar de tipo de variável
		}
	}
	/**
	 * Only the final value after a drag ends updates npos, so intermediate positions are ignored.
	 * Keyboard moves on the slider report a non-adjusting state and update npos directly.
	 */
	class SliderListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			JSlider source = (JSlider)e.getSource();

			if (!source.getValueIsAdjusting()) {
				npos = source.getValue();
			}
		}
	}    

	/**
	 * Builds the Ligar panel, which chooses whether the on-off variable switches for values above
	 * or below. Below is preselected when bLigarAbaixo is true. It uses its own Enter and Escape
	 * handler with the same behaviour as the constructor's.
	 */
	public void adLigar(){
		bValAc = new JRadioButton("Para valores acima");
		bValAb= new JRadioButton("Para valores abaixo");
		bValAc.setFont(msSans8Normal);
		bValAb.setFont(msSans8Normal);
		if(varo.bLigarAbaixo)
			bValAb.setSelected(true);
		else
			bValAc.setSelected(true);

		KeyListener tecla = new KeyListener() {
			public void keyPressed(KeyEvent e) {
				int c = e.getKeyCode();
				if (c == e.VK_ENTER) {
					atualizarVariavel(varo);
					pModelof.bFocoModelo = true; //Para dar foco ao Painel Modelos
					pModelof.repaint();
					dispose();
				}
				//Para fechar a janela de diálogo aberta ao pressionar a tecla ESC
				if (c == e.VK_ESCAPE){
					pModelof.bFocoModelo = true; //Para dar foco ao Painel Modelos
					dispose();
				}
			}
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}			
		};
		bValAc.addKeyListener(tecla);
		bValAb.addKeyListener(tecla);
		gLigar = new ButtonGroup();
		gLigar.add(bValAc);
		gLigar.add(bValAb);
		pLigar = new JPanel(new GridLayout(2,1));
		pLigar.add(bValAc);
		pLigar.add(bValAb);
		pLigar.setBorder(BorderFactory.createTitledBorder("Ligar"));
		pLigar.setPreferredSize(new Dimension(143,55));
	}//fim do adLigar

	/**
	 * Builds the Efeito panel with three choices that map to tipoEfeito 1, 2 and 3. It uses its
	 * own Enter and Escape handler.
	 */
	public void adEfeito(){
		bIgual = new JRadioButton("Igual a...");;
		bFraco = new JRadioButton("Fraco");
		bForte = new JRadioButton("Forte");
		bIgual.setFont(msSans8Normal);
		bFraco.setFont(msSans8Normal);
		bForte.setFont(msSans8Normal);
		if(varo.tipoEfeito==1)
			bIgual.setSelected(true);
		if(varo.tipoEfeito==2)
			bFraco.setSelected(true);
		if(varo.tipoEfeito==3)
			bForte.setSelected(true);

		KeyListener tecla = new KeyListener() {
			public void keyPressed(KeyEvent e) {
				int c = e.getKeyCode();
				if (c == e.VK_ENTER) {
					atualizarVariavel(varo);
					pModelof.bFocoModelo = true; //Para dar foco ao Painel Modelos
					pModelof.repaint();
					dispose();
				}
				//Para fechar a janela de diálogo aberta ao pressionar a tecla ESC
				if (c == e.VK_ESCAPE){
					pModelof.bFocoModelo = true;//Para dar foco ao Painel Modelos
					dispose();
				}
			}
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}			
		};
		bIgual.addKeyListener(tecla);
		bFraco.addKeyListener(tecla);
		bForte.addKeyListener(tecla);
		gEfeito = new ButtonGroup();
		gEfeito.add(bIgual);
		gEfeito.add(bFraco);
		gEfeito.add(bForte);
		pEfeito = new JPanel(new GridLayout(3,1));
		pEfeito.add(bIgual);
		pEfeito.add(bFraco);
		pEfeito.add(bForte);
		pEfeito.setBorder(BorderFactory.createTitledBorder("Efeito quando ligada"));
		pEfeito.setPreferredSize(new Dimension(143,76));
	}//fim do adEfeito

	/**
	 * Needs every panel built first. pLigar and pEfeito are added only for non-continuous
	 * variables, the same condition under which adLigar and adEfeito created them, so no null
	 * panel is added.
	 */
	public void montarPainel(){
		pLinha1 = new JPanel(new FlowLayout());
		pLinha1.add(pTipoV);
		pLinha1.add(pFaixa);
		pLinha1.add(pComb);
		pLinha2 = new JPanel(new FlowLayout());
		if(varo.tipo!="VarContinua"){
			pLinha2.add(pLigar);}
		pLinha2.add(pSituacao);
		pLinha2.add(pCor);
		pLinha3 = new JPanel(new FlowLayout());
		if(varo.tipo!="VarContinua"){
			pLinha3.add(pEfeito);}
		pLinha3.add(pAutoM);
		pLinha3.add(pGrafComent);
		// The three rows go into north, centre and south. The name field sits above them and the
		// OK and Cancel row below them in the outer panel, which fills the content pane.
		pMeio = new JPanel(new BorderLayout());
		pMeio.add(pLinha1,BorderLayout.NORTH);
		pMeio.add(pLinha2,BorderLayout.CENTER);
		pMeio.add(pLinha3,BorderLayout.SOUTH);
		painel = new JPanel(new BorderLayout());
		painel.add(pNome,BorderLayout.NORTH);
		painel.add(pMeio,BorderLayout.CENTER);
		painel.add(pBotao,BorderLayout.SOUTH);
		getContentPane().add(painel);
	}//fim do montarPainel

}
