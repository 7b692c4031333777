/*
 * Shows one variable's comment as HTML in a frame. The frame is either editable, with controls for
 * turning selected words into links, or read-only for browsing. The constructor builds the layout,
 * loads the stored comment through montarString, and wires the listeners. Clicking a non-http link
 * opens a read-only frame for the named variable. OK, Cancel and Criar Hiperlinks go through
 * actionPerformed to atualizaComentario, naoAtualizaComentario and criaHiperlink. Read-only frames
 * share the static JLinkitFrame.comentAbertos list of open variable names, which blocks a second
 * viewer for the same variable and keeps the model panel unfocusable while any viewer is open.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Implements ActionListener so the three buttons, registered with this, share one actionPerformed
 * that dispatches on their action commands.
 */
public class ComentarioF extends JFrame implements ActionListener {

   /**
    * The variable whose comment is shown; the same object as varti, read for the frame position
    * and written by atualizaComentario.
    */
   Var varo;
   /**
    * Scratch reference reused by the constructor loop and the link listener while scanning
    * alVarCont.
    */
   Var vara;
   PainelModelos pModelof;
   VariavelF varFf;
	/**
	 * Variables offered as link targets; their order fixes the combo entries after index 0.
	 */
	ArrayList alVarCont;
	/**
	 * Starts empty and is handed to each VariavelF built when a link is followed.
	 */
	ArrayList alRelac;
	Font msSans8Negrito;
	Font msSans8Normal;
	Font arial10Normal;
   JPanel painel;
	JPanel pBotao;

   //Botoes
   JButton botaoOk;
   JButton botaoCanc;
	JButton botaoHiper;

	protected JEditorPane edPane;
	/**
	 * Saved selection bounds, -1 until the editor first loses focus; focusLost stores them, and
	 * focusGained and setAttributeSet reuse them.
	 */
	protected int m_xStart = -1;
	protected int m_xFinish = -1;
	protected StyleSheet m_context;
	protected HTMLDocument m_doc;
	protected HTMLEditorKit m_kit;
	/**
	 * When true, setAttributeSet returns without changing the document.
	 */
	protected boolean m_skipUpdate;
	boolean vSelecao;
	String nVarSel;
	JScrollPane scroll;
	/**
	 * "VariavelF" gives an editable frame with link controls, and any other value gives a
	 * read-only viewer; atualizaComentario and naoAtualizaComentario also branch on it.
	 */
	String telaOrigemf;
	/**
	 * HTML snapshot taken after loading and refreshed by each ehHiperlink call.
	 */
	String texto_orig;
	String doc1;

	/**
	 * One constraints object reused for every add; montaGridLayout overwrites its cell, span,
	 * weight and fill fields before each add, while insets and anchor keep the values set in the
	 * constructor.
	 */
	GridBagConstraints c;

	/**
	 * Combo entries: "Nenhuma" at index 0, then the variable names, so combo index i maps to
	 * alVarCont entry i-1.
	 */
	Vector nVar = new Vector();
	protected JComboBox comboVar;
	protected JTextField tEnder;
	boolean bFocoModelo;
	/**
	 * The viewer most recently opened from a link.
	 */
	ComentarioF cVar;
   public VariavelF framePai;
	public boolean isAberta;
	public Var varti;

   public ComentarioF(Var varti, PainelModelos pModelof, VariavelF varFf, String telaOrigemf, ArrayList alVarCont, VariavelF framePai) {


      super("Comentários de " + varti.nome);
		this.varti = varti;
		this.framePai = framePai;

      varo = varti;
      this.pModelof = pModelof;
      this.varFf = varFf;
		this.telaOrigemf = telaOrigemf;
		this.alVarCont = alVarCont;
		alRelac = new ArrayList();

		vSelecao = true;
      requestFocus();

      setBackground(Color.gray);
      // Places the frame 50 pixels right of the variable's stored x, at its stored y.
      setLocation(varo.x + 50, varo.y);

      // FONTE
      msSans8Negrito = new Font("Ms Sans Serif", Font.BOLD, 11);
      msSans8Normal = new Font("Ms Sans Serif", Font.PLAIN, 10);
      arial10Normal = new Font("Arial", Font.PLAIN, 13);
      setFont(msSans8Negrito);

		// Vai armazenar as variaveis usadas nas formulas do modelo
		nVar = new Vector(0);
		int indice = 0;
		// Index 0 is the "no variable" choice that the combo listener and criaHiperlink test for.
		nVar.addElement("Nenhuma");
		while (indice < this.alVarCont.size()) {
			vara = (Var) this.alVarCont.get(indice);
			nVar.addElement(vara.nome);
			indice++;
		}

      painel = new JPanel(new BorderLayout());
      // GridBagLayout replaces the BorderLayout given in the line above.
      painel.setLayout(new GridBagLayout());
      painel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
      getContentPane().add("Center", painel);

		c = new GridBagConstraints();

		// Text Pane
		Dimension dim = new Dimension(240, 80);

		JLabel lab = new JLabel("Comentários");
		EmptyBorder border = new EmptyBorder(new Insets(0,0,0,10));
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		lab.setBorder(border);

		// Row 0, column 0 holds the caption; the editor goes in column 1.
		montaGridLayout(0, 0, 0.0, 0.0, 1, 1, GridBagConstraints.NONE);
		painel.add(lab, c);

		// Add text pane at top of frame
		edPane = new JEditorPane();
		edPane.setEditorKit(m_kit);
		edPane.setBorder(BorderFactory.createLineBorder(Color.yellow));
		// Setting the content type installs the HTML kit, so setText below parses the comment as
		// HTML and getText returns markup.
		edPane.setContentType("text/html");

		if (this.telaOrigemf.equals("VariavelF")) {
			edPane.setEditable(true);
		}
		else {
			// In a read-only viewer the variable name is recorded, so the link listener won't open
			// a second viewer for it, and the model panel stays unfocusable until the last viewer
			// closes.
			JLinkitFrame.comentAbertos.add(varti.nome);
			edPane.setEditable(false);
			PainelModelos.pn.setFocusable(false);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Removes one occurrence of the name; focus returns to the model panel only
					// when the list becomes empty.
					JLinkitFrame.comentAbertos.remove(ComentarioF.this.varti.nome);
					if (JLinkitFrame.comentAbertos.size() == 0) {
						PainelModelos.pn.setFocusable(true);
					}
				}
			});
		}
		edPane.setText(montarString());

		scroll = new JScrollPane(edPane);
		scroll.setPreferredSize(dim);

		HyperlinkListener ouvinteLink = new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent evt) {
            // Only clicks act; entered and exited events pass through.
            if(evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
					Var varDestino = null;
					String s;
					if (!((evt.getURL().toString()).substring(0, 4).equals("http"))) {
						s = (evt.getURL().toString()).substring(7, (evt.getURL().toString()).length());
						// Nothing happens when a viewer for that variable is already open.
						if (!JLinkitFrame.comentAbertos.contains(s)) {
							// The loop does not stop at a match, so with duplicate names the last
							// one in alVarCont wins.
							for (int i=0; i<alVarCont.size(); i++) {
								vara = (Var) alVarCont.get(i);
								// If no name matches, varDestino stays null and no frame opens.
								if (s.equals(vara.nome)) {
									varDestino = vara;
								}
							}
							if (varDestino == null) return;
							String s1 = "ComentarioF";
							// A fresh VariavelF for the target is passed as both varFf and
							// framePai; the origin "ComentarioF" makes the new frame read-only and
							// registers it in comentAbertos.
							VariavelF f = new VariavelF(varDestino, alRelac, alVarCont, pModelof);
							cVar = new
								ComentarioF(varDestino, pModelof, f, s1, alVarCont, f);
							cVar.pack();
							// The size is forced to 250x200 after pack.
							cVar.setSize(new Dimension(250, 200));
							cVar.setVisible(true);
							cVar.requestFocus();
							bFocoModelo = false;
						}
					}
				}
			}
		};
		edPane.addHyperlinkListener(ouvinteLink);

		FocusListener ouvinteFoco = new FocusListener() {
			public void focusGained(FocusEvent e){
				// Restores the saved selection when focus returns. If the caret sits at the saved
				// start, it is put at the end and moved back, so the range is reselected with the
				// caret kept at the start. Otherwise select makes a forward range; for example,
				// saved 4..9 with the caret at 9 selects 4..9.
				if (m_xStart >= 0 && m_xFinish >= 0) {
					if (vSelecao) {
						if(edPane.getCaretPosition() == m_xStart) {
							edPane.setCaretPosition(m_xFinish);
							edPane.moveCaretPosition(m_xStart);
						}
						else {
							edPane.select(m_xStart, m_xFinish);
						}
					}
				}
			}

			public void focusLost(FocusEvent e) {
				if (e.getSource().equals(edPane)) {
				}
				// Saved on every focus loss; with nothing selected, start equals end.
				m_xStart = edPane.getSelectionStart();
				m_xFinish = edPane.getSelectionEnd();
			}
		};
		edPane.addFocusListener(ouvinteFoco);

		Document doc = edPane.getDocument();
		doc.getStartPosition();
		doc.getEndPosition();
		doc.getDefaultRootElement();
		doc.getLength();

		texto_orig = edPane.getText();

		// Column 1, spanning rows 0-1, weighted 1.0 both ways so the editor takes all spare space.
		montaGridLayout(1, 0, 1.0, 1.0, 1, 2, GridBagConstraints.BOTH);
		painel.add(scroll, c);

		// Link controls and buttons are built only for the editable frame; in read-only frames
		// comboVar, tEnder and the buttons stay null.
		if (telaOrigemf.equals("VariavelF")) {

			// Texto
			JLabel lab1 = new JLabel("Variáveis do modelo:");
			lab1.setBorder(border);

			montaGridLayout(0, 2, 0.0, 0.0, 1, 1, GridBagConstraints.NONE);
			painel.add(lab1, c);

			// Caixa de Selecao
			comboVar = new JComboBox(nVar);
			ActionListener ouvinteCombo = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					nVarSel = (String) comboVar.getSelectedItem();
					if (!(comboVar.getSelectedIndex() == 0)) {
						tEnder.setText("http://");
					}
				}
			};
			comboVar.addActionListener(ouvinteCombo);
			// Index 0 leaves the address untouched.
			comboVar.setSelectedItem("Nenhuma");

			montaGridLayout(1, 2, 0.0, 0.0, 1, 1, GridBagConstraints.HORIZONTAL);
			painel.add(comboVar, c);

			//Texto
			JLabel lab2 = new JLabel("Endereço:");
			lab2.setBorder(border);

			montaGridLayout(0, 3, 0.0, 0.0, 1, 1, GridBagConstraints.NONE);
			painel.add(lab2, c);

			// Text Field
			tEnder = new JTextField(30);
			tEnder.setText("http://");
			KeyListener ouvinteTecla = new KeyListener() {
				public void actionPerformed(ActionEvent e) {
				}

				// Typing in the address drops the combo back to "Nenhuma", so the typed address
				// becomes the target; the combo and the address are kept mutually exclusive.
				public void keyTyped(KeyEvent e) {
						comboVar.setSelectedIndex(0);
				}

				public void keyPressed(KeyEvent e) {
				}

				public void keyReleased(KeyEvent e) {
				}
			};
			tEnder.addKeyListener(ouvinteTecla);

			montaGridLayout(1, 3, 0.0, 0.0, 1, 1, GridBagConstraints.HORIZONTAL);
			painel.add(tEnder, c);

			// BOTAO OK
			botaoOk = new JButton("OK",
				createAppletImageIcon("bOK.gif"));
			botaoOk.setPreferredSize(new Dimension(100,27));
			botaoOk.setIconTextGap(20);

			botaoOk.setBorder(new BevelBorder(BevelBorder.RAISED));
			botaoOk.setFont(msSans8Negrito);

			// BOTAO CANCEL
			botaoCanc = new JButton("Cancelar",
				createAppletImageIcon("bCancelar.gif"));
			botaoCanc.setPreferredSize(new Dimension(100,27));
			botaoCanc.setBorder(new BevelBorder(BevelBorder.RAISED));
			botaoCanc.setFont(msSans8Negrito);
			botaoCanc.setFocusPainted(true);

			// BOTAO HIPERLINK
			botaoHiper = new JButton("Criar Hiperlinks");
			botaoHiper.setPreferredSize(new Dimension(100,27));
			botaoHiper.setBorder(new BevelBorder(BevelBorder.RAISED));
			botaoHiper.setFont(msSans8Negrito);
			botaoHiper.setFocusPainted(true);

			// actionPerformed dispatches on these command strings.
			botaoOk.setActionCommand("OK");
			botaoCanc.setActionCommand("CANCEL");
			botaoHiper.setActionCommand("HIPER");

			botaoOk.addActionListener(this);
			botaoCanc.addActionListener(this);
			botaoHiper.addActionListener(this);

			pBotao = new JPanel(new FlowLayout());
			pBotao.add(botaoOk);
			pBotao.add(botaoCanc);
			pBotao.add(botaoHiper);
			// The button row spans both columns on row 4.
			montaGridLayout(0, 4, 0.0, 0.0, 2, 1, GridBagConstraints.HORIZONTAL);
			painel.add(pBotao, c);
		}

      getContentPane().add(painel);

      // Closing through the window frame discards edits, like Cancel.
      addWindowListener(
         new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
               naoAtualizaComentario();
            }
         }
      );

   }

   /**
    * Loads a classpath image found relative to JLinkitFrame. One read of at most 1024 bytes is
    * made, and only the bytes that read fills go to createImage.
    */
   protected static ImageIcon createAppletImageIcon(String nomeArq) {
		int tamanho = 1024;
		int lidos = 0;

		BufferedInputStream stream = new BufferedInputStream (JLinkitFrame.class.getResourceAsStream(nomeArq));

		if (stream != null) {
			byte[] dados = new byte[tamanho];
			try {
				lidos = stream.read(dados);
			} catch (IOException e) {
				System.err.println("Couldn't read stream from file: " + nomeArq);
			}
				try {
					stream.close();
				} catch (IOException e) {
					System.err.println("Can't close file " + nomeArq);
				}
				// A failed read leaves lidos at 0, so an empty resource and a read error both
				// return null.
				if (lidos <= 0) {
					System.err.println("Empty file: " + nomeArq);
					return null;
				}
			else {
				return new ImageIcon(Toolkit.getDefaultToolkit().createImage(dados));
			}
		} else {
			System.err.println("Couldn't find file: " + nomeArq);
			return null;
		}
   }

   public void actionPerformed(ActionEvent evt) {

      // The three tests are independent, and each command string matches only one of them.
      if (evt.getActionCommand().equals("OK")) {
			atualizaComentario();
      }

      if (evt.getActionCommand().equals("CANCEL")) {
         naoAtualizaComentario();
      }

		if (evt.getActionCommand().equals("HIPER")) {
			criaHiperlink();
		}
   }

	/**
	 * Scans the current HTML for each "<a href=" and reads two two-digit numbers at fixed offsets
	 * after it: characters 9-10 as the start and 12-13 as the end. An href beginning "12-20 gives
	 * the range 12..20. Returns true once posicao falls in a range, inclusive at both ends.
	 */
	public boolean ehHiperlink(int posicao) {
		texto_orig = edPane.getText();
		boolean encontrou = false;
		// The bound i < length-8 keeps substring(i, i+8) within the text.
		for (int i=0; i < (texto_orig.length() - 8) && !encontrou; i++) {
			String s = texto_orig.substring(i,(i+8));
			if (s.equals("<a href=")) {
				int ini = Integer.parseInt(texto_orig.substring(i+9, i+11));
				int fim = Integer.parseInt(texto_orig.substring(i+12, i+14));
				if ((posicao>=ini) && (posicao<=fim)) {
					encontrou = true;
				}
			}
		}
		return encontrou;
	}

   /**
    * Commits the edited HTML to the variable, then notifies the opener: the model panel gets its
    * focus flag back and repaints, or the VariavelF's comment checkbox is cleared. Any other
    * origin only disposes the frame.
    */
   public void atualizaComentario() {

      varo.comentario = edPane.getText();
      // lComentario must stay in step with comentario, since montarString treats length 0 as no
      // comment.
      varo.lComentario = varo.comentario.length();

			if (telaOrigemf.equals("PainelModelos")) {
				pModelof.bFocoModelo = true;
				pModelof.repaint();
			}

			if (telaOrigemf.equals("VariavelF")) {
				varFf.chkComentario.setSelected(false);
			}
			dispose();
	}

   /**
    * Closes without saving. Unlike atualizaComentario, every origin other than PainelModelos
    * clears the varFf checkbox, including read-only viewers opened from links.
    */
   public void naoAtualizaComentario() {
		if (telaOrigemf.equals("PainelModelos")) {
			pModelof.bFocoModelo = true;
		}
		else {
			varFf.chkComentario.setSelected(false);
		}
      dispose();

   }

	public int criaHiperlink() {
		if (!((comboVar.getSelectedIndex() == 0)&&(tEnder.getText().equalsIgnoreCase("http://")))) {

			if (edPane.getSelectedText() != null) {
				String s = edPane.getText();
				// filtro turns numeric references back into characters, so a selected accented
				// word can match the markup; Pattern.quote makes the selection literal, and the \b
				// anchors require word boundaries on both sides.
				s = filtro(s);
				// Words inside tags, entities and existing links are left alone.
				String palavra = "(?<!&#?)\\b"+Pattern.quote(edPane.getSelectedText())+"\\b(?![^<]*>)(?![^<]*</a>)";
				// With no variable chosen, the typed address goes into href after a leading space,
				// and the word is padded with spaces inside the link; quoteReplacement keeps $ and
				// backslashes literal.
				if (comboVar.getSelectedIndex() == 0) {
					String s1 = tEnder.getText();
					String s2 = s.replaceAll(palavra,
						Matcher.quoteReplacement("<a href=\" "+s1+"\"> "+edPane.getSelectedText()+" </a> &nbsp;"));
					edPane.setText(s2);
				}
				else {
					String s1 = s.replaceAll(palavra,
						Matcher.quoteReplacement("<a href=\"file://"+comboVar.getSelectedItem().toString()+
						"\">"+edPane.getSelectedText()+"</a> &nbsp;"));
					edPane.setText(s1);
				}
			}
		}
		return 0;
	}

	/**
	 * Applies attributes to the selection, or to the saved m_xStart..m_xFinish range when the
	 * editor lacks focus. Paragraph attributes apply even to an empty range. Character attributes
	 * need a non-empty range; without one they join the kit's input attributes and affect the text
	 * typed next.
	 */
	protected void setAttributeSet(AttributeSet attr, boolean setParagraphAttributes) {
		if(m_skipUpdate)return;
		int p0 = edPane.getSelectionStart();
		int p1 = edPane.getSelectionEnd();
		if (!edPane.hasFocus()) {
			p0 = m_xStart;
			p1 = m_xFinish;
		}
		if (setParagraphAttributes) {
			m_doc.setParagraphAttributes(p0, p1 - p0, attr, false);
		}
		else if (p0 != p1) {
			m_doc.setCharacterAttributes(p0, p1 - p0, attr, false);
		}
		else {
			MutableAttributeSet inputAttributes = m_kit.getInputAttributes();
			inputAttributes.addAttributes(attr);
		}
	}

	/**
	 * Sets only cell, span, weight and fill on the shared constraints c; call it right before each
	 * painel.add.
	 */
	public void montaGridLayout(int x, int y, double dx, double dy,
		int w, int h, int tx) {

		c.gridx = x;
		c.gridy = y;
		c.weightx = dx;
		c.weighty = dy;
		c.gridwidth = w;
		c.gridheight = h;
		c.fill = tx;
	}

   /**
    * Returns the stored comment, or an empty string whenever lComentario is 0, whatever comentario
    * holds.
    */
   public String montarString() {
      String s;
      if (varo.lComentario == 0) {
         s = "";
      }
      else {
         s = varo.comentario;
      }
      return s;
   }

  	/**
  	 * Concatenates the contents of every <p>...</p> block, dropping leading spaces after each <p>
  	 * and anything outside paragraphs; blocks join with no separator. For example, "x<p>
  	 * ab</p><p> c</p>" gives "abc". A final paragraph without </p> is copied to the end of the
  	 * text.
  	 */
  	public String converteDoc(String s_orig) {
		int pos = 0;
		int inicio;
		int achou;
		int achou2;
		int inicio_lin;
		int dentro = 1;

		StringBuffer sb = new StringBuffer();

		inicio = 0;
		while (pos < s_orig.length()) {
			// nao achou o inicio do paragrafo "<p>"
			achou = 0;
			// Procura o paragrafo
			while ((pos < s_orig.length()) && (achou == 0)) {
				// The bound keeps substring(pos, pos+3) inside the string; near the end, pos just
				// advances until the loop stops.
				if ((pos < s_orig.length()-2) && (s_orig.substring(pos, pos+3).equals("<p>"))) {
					achou = 1;
				}
				else {
					pos = pos + 1;
				}
			}
			// Achei o paragrafo
			if (achou != 0) {
				// nao achou o final do paragrafo ("</p>")
				achou2 = 0;
				pos = pos + 3;
				inicio_lin = 1;
				while ((pos < s_orig.length()) && (achou2 == 0)) {
					if ((pos < s_orig.length()-3) &&
						(s_orig.substring(pos, pos+4).equals("</p>"))) {
						achou2 = 1;
						pos = pos + 4;
					}
					else {
						// trata de remover espacos
						if ((inicio_lin != 0) &&
							(!(s_orig.substring(pos, pos+1).equals(" ")))) {
							inicio_lin = 0;
						}
						// Only spaces are trimmed; a leading tab or newline ends the trimming and
						// is kept.
						if (inicio_lin == 0) {
							sb.append(s_orig.substring(pos, pos+1));
						}
						pos = pos + 1;
					}
				}
			}
		}
		return (sb.toString());
	}

	/**
	 * Counts leading carriage returns, line feeds and spaces, stopping at the first other
	 * character, which is not counted. For example, "\r\n  x" gives 4, an empty string gives 0,
	 * and all-blank input gives its length.
	 */
	public int numSomado(String numeros) {
      int i = 0;
      int resultado = 0;
      int achou = 0;

      for (i = 0; i < numeros.length() && (achou == 0); i++) {
         char a = numeros.charAt(i);

         // Conta espacos e quebras de linha iniciais
         if (((a == '\r') | (a == '\n') | (a == ' '))) {
				resultado = resultado + 1;
         }
			else {
            achou = 1;
         }
      }
		return (resultado);
	}

	/**
	 * Replaces the decimal character references &#161; to &#255; with the Latin-1 characters they
	 * denote, one replaceAll per code. None of the patterns holds a regex metacharacter, so each
	 * matches literally, and references outside that range, such as &#160; or &amp;, are left
	 * unchanged.
	 */
	public String filtro(String s) {

		String s1 = s.replaceAll("&#161;", "¡");
		s1 = s1.replaceAll("&#164;", "¤");
		s1 = s1.replaceAll("&#162;", "¢");
		s1 = s1.replaceAll("&#163;", "£");
		s1 = s1.replaceAll("&#165;", "¥");
		s1 = s1.replaceAll("&#166;", "¦");
		s1 = s1.replaceAll("&#167;", "§");
		s1 = s1.replaceAll("&#168;", "¨");
		s1 = s1.replaceAll("&#169;", "©");
		s1 = s1.replaceAll("&#170;", "ª");
		s1 = s1.replaceAll("&#171;", "«");
		s1 = s1.replaceAll("&#172;", "¬");
		s1 = s1.replaceAll("&#173;", "\u00ad");
		s1 = s1.replaceAll("&#174;", "®");
		s1 = s1.replaceAll("&#175;", "¯");
		s1 = s1.replaceAll("&#176;", "°");
		s1 = s1.replaceAll("&#177;", "±");
		s1 = s1.replaceAll("&#178;", "²");
		s1 = s1.replaceAll("&#179;", "³");
		s1 = s1.replaceAll("&#180;", "´");
		s1 = s1.replaceAll("&#181;", "µ");
		s1 = s1.replaceAll("&#182;", "¶");
		s1 = s1.replaceAll("&#183;", "·");
		s1 = s1.replaceAll("&#184;", "¸");
		s1 = s1.replaceAll("&#185;", "¹");
		s1 = s1.replaceAll("&#186;", "º");
		s1 = s1.replaceAll("&#187;", "»");
		s1 = s1.replaceAll("&#188;", "¼");
		s1 = s1.replaceAll("&#189;", "½");
		s1 = s1.replaceAll("&#190;", "¾");
		s1 = s1.replaceAll("&#191;", "¿");
		s1 = s1.replaceAll("&#215;", "×");
		s1 = s1.replaceAll("&#247;", "÷");
		s1 = s1.replaceAll("&#192;", "À");
		s1 = s1.replaceAll("&#193;", "Á");
		s1 = s1.replaceAll("&#194;", "Â");
		s1 = s1.replaceAll("&#195;", "Ã");
		s1 = s1.replaceAll("&#196;", "Ä");
		s1 = s1.replaceAll("&#197;", "Å");
		s1 = s1.replaceAll("&#198;", "Æ");
		s1 = s1.replaceAll("&#199;", "Ç");
		s1 = s1.replaceAll("&#200;", "È");
		s1 = s1.replaceAll("&#201;", "É");
		s1 = s1.replaceAll("&#202;", "Ê");
		s1 = s1.replaceAll("&#203;", "Ë");
		s1 = s1.replaceAll("&#204;", "Ì");
		s1 = s1.replaceAll("&#205;", "Í");
		s1 = s1.replaceAll("&#206;", "Î");
		s1 = s1.replaceAll("&#207;", "Ï");
		s1 = s1.replaceAll("&#208;", "Ð");
		s1 = s1.replaceAll("&#209;", "Ñ");
		s1 = s1.replaceAll("&#210;", "Ò");
		s1 = s1.replaceAll("&#211;", "Ó");
		s1 = s1.replaceAll("&#212;", "Ô");
		s1 = s1.replaceAll("&#213;", "Õ");
		s1 = s1.replaceAll("&#214;", "Ö");
		s1 = s1.replaceAll("&#216;", "Ø");
		s1 = s1.replaceAll("&#217;", "Ù");
		s1 = s1.replaceAll("&#218;", "Ú");
		s1 = s1.replaceAll("&#219;", "Û");
		s1 = s1.replaceAll("&#220;", "Ü");
		s1 = s1.replaceAll("&#221;", "Ý");
		s1 = s1.replaceAll("&#222;", "Þ");
		s1 = s1.replaceAll("&#223;", "ß");
		s1 = s1.replaceAll("&#224;", "à");
		s1 = s1.replaceAll("&#225;", "á");
		s1 = s1.replaceAll("&#226;", "â");
		s1 = s1.replaceAll("&#227;", "ã");
		s1 = s1.replaceAll("&#228;", "ä");
		s1 = s1.replaceAll("&#229;", "å");
		s1 = s1.replaceAll("&#230;", "æ");
		s1 = s1.replaceAll("&#231;", "ç");
		s1 = s1.replaceAll("&#232;", "è");
		s1 = s1.replaceAll("&#233;", "é");
		s1 = s1.replaceAll("&#234;", "ê");
		s1 = s1.replaceAll("&#235;", "ë");
		s1 = s1.replaceAll("&#236;", "ì");
		s1 = s1.replaceAll("&#237;", "í");
		s1 = s1.replaceAll("&#238;", "î");
		s1 = s1.replaceAll("&#239;", "ï");
		s1 = s1.replaceAll("&#240;", "ð");
		s1 = s1.replaceAll("&#241;", "ñ");
		s1 = s1.replaceAll("&#242;", "ò");
		s1 = s1.replaceAll("&#243;", "ó");
		s1 = s1.replaceAll("&#244;", "ô");
		s1 = s1.replaceAll("&#245;", "õ");
		s1 = s1.replaceAll("&#246;", "ö");
		s1 = s1.replaceAll("&#248;", "ø");
		s1 = s1.replaceAll("&#249;", "ù");
		s1 = s1.replaceAll("&#250;", "ú");
		s1 = s1.replaceAll("&#251;", "û");
		s1 = s1.replaceAll("&#252;", "ü");
		s1 = s1.replaceAll("&#253;", "ý");
		s1 = s1.replaceAll("&#254;", "þ");
		s1 = s1.replaceAll("&#255;", "ÿ");

		return (s1);
	}

}
