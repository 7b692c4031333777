/*
 * Shows a small window that lets the user pick the animation speed of a PainelModelos on a 0 to
 * 100 slider. The constructor turns the model's current delay into a slider position.
 * SliderListener keeps posicao in step with the slider. On OK, actionPerformed turns posicao back
 * into a delay and applies it to the model and its timer. Every way of leaving (OK, Cancel or
 * closing the window) sets bFocoModelo on the model and disposes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.JSlider;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Velocidade extends JFrame implements ActionListener{
    JLabel sliderLabel;
    JSlider velocAnimacao;

    /**
     * Last settled slider value, from 0 to 100. It is read only when OK is pressed.
     */
    int posicao;
    double varD;

    JButton botaoOk, botaoCanc;
    JPanel pLabel, pSlider, pBotao;
    Font msSans8Negrito;
    PainelModelos pModelof;

    public Velocidade(PainelModelos pModeloT){
        super("Velocity of simulation");
        addWindowListener(
            new WindowAdapter(){
                public void windowClosing(WindowEvent e){
                }
            }
        );

        //inicia membros
        pModelof = pModeloT;
        requestFocus();
        msSans8Negrito = new Font("Ms Sans Serif", Font.BOLD, 11);
        sliderLabel = new JLabel("How fast is the animation", JLabel.CENTER);
        sliderLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

        //Garante coerencia
        varD = (1000 - pModelof.delay)/9.99;
        // Inverse of the mapping used on OK. For example, a delay of 500 gives 50.05, which rounds
        // to 50. The delay must keep this value within 0..100, which holds for delays from 0 to
        // 1000, or the JSlider constructor rejects it.
        posicao = (int)Math.round(varD);
        velocAnimacao = new JSlider(JSlider.HORIZONTAL, 0, 100, posicao);

        //associa listener ao slider
        SliderListener slListener = new SliderListener();
        velocAnimacao.addChangeListener(slListener);

        //cria tick marks
        velocAnimacao.setMajorTickSpacing(50);
        velocAnimacao.setMinorTickSpacing(10);
        velocAnimacao.setPaintTicks(true);
        velocAnimacao.setPaintLabels(true);



        //cria e configura botoes
        ImageIcon imagem = null;
        // If no image comes back, imagem stays null and the button shows only its text.
        Image img = JLinkitFrame.criarImagem("bOK.gif");
        if(img != null){
            imagem = new ImageIcon(img);
        }
        botaoOk = new JButton("OK", imagem);
        botaoOk.setPreferredSize(new Dimension(100,27));
        botaoOk.setIconTextGap(20);
        botaoOk.setBorder(new BevelBorder(BevelBorder.RAISED));
        botaoOk.setFont(msSans8Negrito);

        imagem = null;
        img = JLinkitFrame.criarImagem("bCancelar.gif");
        if(img != null){
            imagem = new ImageIcon(img);
        }
        botaoCanc = new JButton("Cancel", imagem);
        botaoCanc.setPreferredSize(new Dimension(100,27));
        botaoCanc.setBorder(new BevelBorder(BevelBorder.RAISED));
        botaoCanc.setFont(msSans8Negrito);

        //grafite o boatao
        botaoCanc.setFocusPainted(true);

        //reconhece ao se clicar
        botaoOk.setActionCommand("OK");
        botaoCanc.setActionCommand("CANCEL");
        botaoOk.addActionListener(this);
        botaoCanc.addActionListener(this);

        //criar paineis

        //painel contendo a descricao
        pLabel = new JPanel();
        pLabel.add(sliderLabel);

        //painel contendo slider
        pSlider = new JPanel();
        pSlider.add(velocAnimacao);
        //painel botao
        pBotao = new JPanel();
        pBotao.setLayout(new GridLayout(1,2,6,6));
        pBotao.add(botaoOk);
        pBotao.add(botaoCanc);

        //layout brodelayout painel
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pLabel, BorderLayout.NORTH);
        getContentPane().add(pSlider, BorderLayout.CENTER);
        getContentPane().add(pBotao, BorderLayout.SOUTH);

        // Closing the window acts like Cancel: the model gets focus back and the delay is left as
        // it was.
        addWindowListener(
            new WindowAdapter(){
                public void windowClosing(WindowEvent e){
                    Velocidade.this.pModelof.bFocoModelo = true;
                    dispose();
                }
            }
        );
    }

    /**
     * Any command other than OK is handled as Cancel.
     */
    public void actionPerformed(ActionEvent evento){
        if(evento.getActionCommand().equals("OK")){

            // Higher slider values give shorter delays. Position 0 gives 1000, position 100 gives
            // 1000 - 999 = 1, and position 50 gives 500.5, which rounds to 501.
            varD = 1000.0 - posicao*9.99;
            pModelof.delay = (int)Math.round(varD);
            // The timer needs the new delay set on it directly, because the change in the field
            // alone would not affect it.
            pModelof.timer.setDelay(pModelof.delay);
            pModelof.bFocoModelo = true;
            pModelof.repaint();
            dispose();
        }
        else{
            pModelof.bFocoModelo = true;
            dispose();
        }
    }



    class SliderListener implements ChangeListener{
        public void stateChanged(ChangeEvent evento){
            JSlider fonte = (JSlider)evento.getSource();
            // While the user is still dragging, the value is ignored, so posicao changes only when
            // the slider settles. This happens on mouse release or on each keyboard step.
            if(!fonte.getValueIsAdjusting()){
                posicao = fonte.getValue();
            }
        }
    }
}
