/*
 * Builds an "about" window with an image, a bold title, a version label and two credit headings,
 * each heading followed by a name. These sit in a four-row grid above an OK button. Pressing the
 * button or closing the window disposes the frame.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Sobre extends JFrame implements ActionListener
  {
  public Sobre(String title)
    {
    super(title);

    setBackground(Color.lightGray);
    addWindowListener(
      new WindowAdapter()
        {
        // This handler does nothing; disposal on close comes from the second listener registered
        // at the end of the constructor.
        public void windowClosing(WindowEvent e)
          {
          }
        }
      );

    ImageIcon imageIcon = null;
    // If criarImagem returns null, the label gets a null icon and shows no image.
    Image img = JLinkitFrame.criarImagem("image1.jpg");
    if (img != null) imageIcon = new ImageIcon(img);

    JLabel labelImagem = new JLabel(imageIcon);
    JLabel labelLinkit = new JLabel("Linkit",JLabel.CENTER);
    Font fonte = new Font("Helvetica",Font.BOLD,16);
    labelLinkit.setFont(fonte);
    JLabel labelVersao = new JLabel("versão 2.0",JLabel.CENTER);
    JLabel labelConc= new JLabel("Concepção e Modelagem:");
    fonte = new Font("Helvetica",Font.BOLD,14);
    labelConc.setFont(fonte);
    JLabel labelAutor = new JLabel("Ana Exemplo Lima");
    JLabel labelIp = new JLabel("Implementação:");
    fonte = new Font("Helvetica",Font.BOLD,14);
    labelIp.setFont(fonte);
    JLabel labelImplementador = new JLabel("Carlos Exemplo Rocha");
    JButton buttonOk = new JButton("OK");
    buttonOk.setActionCommand("OK");
    buttonOk.addActionListener(this);

    //Organizando o painel superior a esquerda.
    JPanel pLivre = new JPanel();
    pLivre.setLayout(new FlowLayout(FlowLayout.LEFT,3,2));
    pLivre.add(labelImagem);
    pLivre.add(labelLinkit);

    JPanel p0 = new JPanel();
    p0.setLayout(new GridLayout(1,1,6,3));
    p0.add(labelVersao);

    JPanel pAlinhar = new JPanel();
    pAlinhar.setLayout(new GridLayout(2,1,6,3));
    pAlinhar.add(pLivre);
    pAlinhar.add(p0);

    JPanel pConc = new JPanel();
    pConc.setLayout(new GridLayout(2,1,6,3));
    pConc.add(labelConc);
    pConc.add(labelAutor);

    JPanel pIp = new JPanel();
    pIp.setLayout(new GridLayout(2,1,6,3));
    pIp.add(labelIp);
    pIp.add(labelImplementador);

    JPanel pBotao = new JPanel();
    pBotao.setLayout(new FlowLayout());
    pBotao.add(buttonOk);

    JPanel principal = new JPanel();
    // Four rows of equal height with a 10-pixel vertical gap: the title block, the two credit
    // blocks and the button row.
    principal.setLayout(new GridLayout(4,1,6,10));
    principal.add(pAlinhar);
    principal.add(pConc);
    principal.add(pIp);
    principal.add(pBotao);

    // A FlowLayout on the content pane keeps the grid panel at its preferred size instead of
    // stretching it to the frame.
    getContentPane().setLayout(new FlowLayout());
    getContentPane().add(principal);

    //fechando janela
    addWindowListener(
      new WindowAdapter()
        {
        public void windowClosing(WindowEvent e){dispose();}
        }
      );
    }


  /**
   * Both branches dispose, so any action event closes the window.
   */
  public  void actionPerformed(ActionEvent e)
    {
    if (e.getActionCommand().equals("OK"))
      {
      dispose();
      }
    else
      {
      dispose();
      }
    }

  }
