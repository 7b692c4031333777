/*
 * A simulation variable drawn as a box on a Graphics2D canvas: it holds a numeric value, a bar
 * position that shows it and, for the "VarLigaDesliga" type, a threshold control with an on/off
 * state. Value and bar are linked by value = ln((1+p)/(1-p)) and p = (e^v-1)/(e^v+1), which are
 * inverses of each other. A simulation step goes through inicializarCalcularProximoValor, then
 * calcularValorEuler or calcularValorRungeKutta, which combine the Rel objects whose stored
 * destination coordinates equal this box's x,y, then atualizarValor and atualizarPosBarra to
 * commit the result. Because Rels are matched by coordinates, moving the box goes through
 * setPosicao so those Rels follow it. setaAtributos loads the fields from a positional parameter
 * list.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JLabel;

public class Var {
    /**
     * Half-width of the box in pixels; the box spans x - xMeioTam to x + xMeioTam.
     */
    int xMeioTam;
    /**
     * Half-height of the box; the bar's screen range is derived from it together with bordaC.
     */
    int yMeioTam;
    /**
     * Half the pixel width of nome in arial8Normal, set by setNome and used to center the label
     * and keep it on the canvas.
     */
    int xNome;
    /**
     * Vertical space reserved above the box for the name label.
     */
    int yNome;
    public String nome;
    String comentario;
    int lComentario;      // Indica o tamanho do comentário: n linhas.
    /**
     * Bar position: 0..1 for plain variables, -1..1 for "QualquerValor" variables.
     */
    double posBarra;
    /**
     * When false, the step methods leave proximoValor as set by the initializer, and the bar is
     * drawn in corGraf.
     */
    boolean bAcordada;
    boolean bAutoMudancaDiminui;
    boolean bDesenharGrafico;

    /**
     * Coefficient of the auto-change term, applied to the step's starting value in both
     * integrators.
     */
    double valorAutoMudanca;
    /**
     * How incoming Rel values are combined: 1 sums them, 2 multiplies them, 3 sums them and
     * divides by the summed forca.
     */
    int tipoCombinacao;
    Color corBarra;
    boolean bGrafico;
    /**
     * Inset in pixels between the box edge and the ends of the bar's range.
     */
    int bordaC;
    int x, y;
    boolean arrastar;
    boolean clickTela;
    double valorAntesdoPlay;
    double valor;
    double valorInicial;
    double proximoValor;
    /**
     * Scratch accumulators for the incoming Rel values and their summed forca, reset at the start
     * of each step method.
     */
    double total, pesos;
    /**
     * Time step used when tipoRel is relacionamentoTaxa.
     */
    public static final double deltaT = 0.001;
    /**
     * Holds one of eDesSelecionada (0), eArrastarCaixa (1), eArrastarBarra (2) or
     * eArrastarControle (3); formaBarra reads it to gray the bar while it is being dragged.
     */
    int estado;
    int eDesSelecionada, eArrastarCaixa, eArrastarBarra, eArrastarControle;
    /**
     * valorInfinito clamps values to ±6; valorMinimo is the distance from ±1 at which the log
     * mapping gives ±valorInfinito instead of dividing by zero.
     */
    double valorInfinito, valorMinimo;
    int tipoRel;
    public final static int relacionamentoTaxa = 1;
    public final static int relacionamentoProp = 2;
    String tipo;
    String tipoVarContinua;
    String tipoLigaDesliga;
    public final static Font arial8Normal = new Font("Arial", Font.PLAIN, 11);
    Color corGraf;
    /**
     * Staging for color parameters; both the bar and the graph color sequences in setaAtributos
     * write here before building a Color.
     */
    int red, green, blue;

    boolean bLigarAbaixo;
    int tipoEfeito;
    /**
     * Width in pixels of the control strip at the left edge of an on/off box.
     */
    int xControle;
    double posControle;
    /**
     * The control position mapped into value space, compared against valor in
     * mudouEstadoLigaDesliga.
     */
    double valorControle;
    /**
     * Runge-Kutta storage: slot 0 holds the value at the start of the step and slots 1 to 4 hold
     * each stage's combined total.
     */
    double[] valores;

    /**
     * Sets the default geometry and behaviour; a plain variable gets a 30x50 box, which the type
     * checks below then widen or heighten.
     */
    public Var(String tipo, String tipoVarContinua, String tipoLigaDesliga,
               int x, int y) {
        this.x = x;
        this.y = y;
        xMeioTam = 15;
        yMeioTam = 25;
        xNome = 0;
        yNome = 16;
        nome = "";
        comentario = "";
        lComentario = 0;
        posBarra = 0.0;
        bAcordada = true;
        bAutoMudancaDiminui = true;
        valorAutoMudanca = 0.0;
        tipoCombinacao = 1;
        corBarra = Color.black;
        bGrafico = false;
        bordaC = 1;
        tipoRel = relacionamentoProp;
        this.tipo = tipo;
        this.tipoVarContinua = tipoVarContinua;
        this.tipoLigaDesliga = tipoLigaDesliga;
        red = green = blue = 0;
        // On/off variables are 10 px wider (half-width 20) to make room for the 10 px control
        // strip.
        if (this.tipo.equals("VarLigaDesliga")) {
            xMeioTam += 5;
            bLigarAbaixo = false;
            tipoEfeito = 1;
            xControle = 10;
            posControle = 0.0;
        }
        // The range -1..1 is centered on y, so the half-height doubles from 25 to 50 to keep the
        // same pixels per unit.
        if (this.tipoVarContinua.equals("QualquerValor") ||
            this.tipoLigaDesliga.equals("QualquerValor")) {
            yMeioTam *= 2;
        }
        valores = new double[5];
        eDesSelecionada = 0;
        eArrastarCaixa = 1;
        eArrastarBarra = 2;
        eArrastarControle = 3;
        estado = eDesSelecionada;
        // Clamping at ±6 keeps the bar within the drawable range: (e^6-1)/(e^6+1) is about 0.995.
        valorInfinito = 6.0;
        valorMinimo = 0.0000000000000001;
        arrastar = false;
        corGraf = Color.black;
    }

    public void armazenarValorAntesdoPlay() {
        valorAntesdoPlay = valor;
    }

    /**
     * Converts the bar position into valor, e.g. posBarra 0.5 gives ln(1.5/0.5) = ln 3 ≈ 1.0986. A
     * bar at +1 or -1 would mean a log of infinity or of zero, so those cases use ±valorInfinito
     * instead.
     */
    public void inicializarCalcularProximoValor() {
        //Calcula o valor inicial.
        if (1.0 - posBarra < valorMinimo) {
            valor = valorInfinito;
        } else if (1.0 + posBarra < valorMinimo) {
            valor = -valorInfinito;
        } else {
            valor = Math.log((1.0 + posBarra) / (1.0 - posBarra));
        }
        // The control position goes through the same mapping; the result is then clamped, because
        // ln((1+p)/(1-p)) passes 6 once p exceeds about 0.995.
        if (tipo == "VarLigaDesliga") {
            if (1.0 - posControle < valorMinimo) {
                valorControle = valorInfinito;
            } else if (1.0 + posControle < valorMinimo) {
                valorControle = -valorInfinito;
            } else {
                valorControle = Math.log((1.0 + posControle) /
                                         (1.0 - posControle));
            }
            //Limita o valorControle.
            if (valorControle > valorInfinito) {
                valorControle = valorInfinito;
            }
            if (valorControle < -valorInfinito) {
                valorControle = -valorInfinito;
            }
        }
        // Seeds proximoValor with the current value so that a sleeping variable, or one with no
        // contributing Rels, commits its value unchanged.
        proximoValor = valor;
    }

    /**
     * Explicit Euler step; count is not read here. With tipoRel relacionamentoTaxa, valor 1 and a
     * combined total of 2, proximoValor becomes 1 + 2 * 0.001 = 1.002.
     */
    public void calcularValorEuler(ArrayList rels, int count) {

        // The product starts from 1 and the sum from 0, so that with a single Rel either mode
        // yields that Rel's value.
        if (tipoCombinacao == 2) {
            total = 1.0;
        } else {
            total = 0.0;
        }
        pesos = 0.0;
        //Combina os valores dos relacionamentos que chegam nesta var.
        if (bAcordada) {
            for (int i = 0; i < rels.size(); i++) {
                Rel rel = (Rel) rels.get(i);
                // Only Rels flagged bContribui whose recorded destination is exactly this box's
                // position are combined.
                if (rel.bContribui && rel.xDestinoOrig == x &&
                    rel.yDestinoOrig == y) {
                    if (tipoCombinacao == 2) {
                        total *= rel.valor;
                    } else {
                        total += rel.valor;
                    }
                    pesos += rel.forca;
                }
            }
            // For the average mode, Rel values 2 and 4 with forca 1 each give (2 + 4) / 2 = 3.
            if (tipoCombinacao == 3) {
                total = total / pesos;
            }
            // When the summed forca is zero, proximoValor keeps the value set by
            // inicializarCalcularProximoValor.
            if (pesos > 0.0) {
                if (tipoRel == relacionamentoProp) {
                    proximoValor = total;
                } else {
                    proximoValor = valor + total * deltaT;
                }
            }
            // Auto-mudanca.
            if (bAutoMudancaDiminui) {
                // The auto-change term scales valor, the value at the start of this step.
                proximoValor = proximoValor - valorAutoMudanca * valor;
            } else {
                proximoValor = proximoValor + valorAutoMudanca * valor;
            }
            //Limita o proximoValor.
            if (proximoValor > valorInfinito) {
                proximoValor = valorInfinito;
            }
            if (proximoValor < -valorInfinito) {
                proximoValor = -valorInfinito;
            }
        }
    }

    /**
     * Classic fourth-order Runge-Kutta, meant to be called with count 1, 2, 3 and 4 in turn;
     * valores has only five slots, so count must stay within 0..4. Count 1 records the starting
     * value that every stage measures from.
     */
    public void calcularValorRungeKutta(ArrayList rels, int count) {
        if (count == 1) {
            valores[0] = valor;
        }
        if (tipoCombinacao == 2) {
            total = 1.0;
        } else {
            total = 0.0;
        }
        pesos = 0.0;
        //Combina os valores dos relacionamentos que chegam nesta var.
        if (bAcordada) {
            for (int i = 0; i < rels.size(); i++) {
                Rel rel = (Rel) rels.get(i);
                if (rel.bContribui && rel.xDestinoOrig == x &&
                    rel.yDestinoOrig == y) {
                    if (tipoCombinacao == 2) {
                        total *= rel.valor;
                    } else {
                        total += rel.valor;
                    }
                    pesos += rel.forca;
                }
            }
            if (tipoCombinacao == 3) {
                total = total / pesos;
            }
            if (pesos > 0.0) {
                if (tipoRel == relacionamentoProp) {
                    proximoValor = total;
                } else {
                    // Runge-Kutta
                    valores[count] = total;
                    // Stages 1 and 2 predict half a step ahead and stage 3 a full step, each from
                    // valores[0]; stage 4 combines the four stored totals as (k1 + 2k2 + 2k3 + k4)
                    // / 6. With every total equal to 2 and a start value of 1, the result is 1 +
                    // 12 * 0.001 / 6 = 1.002.
                    switch (count) {
                        case 1:
                            proximoValor = valores[0] + total * deltaT / 2.0;
                            break;
                        case 2:
                            proximoValor = valores[0] + total * deltaT / 2.0;
                            break;
                        case 3:
                            proximoValor = valores[0] + total * deltaT;
                            break;
                        case 4:
                            proximoValor = valores[0] + 
                                ( (valores[1] + 2 * valores[2] + 2 * valores[3] +
                                  valores[4]) * deltaT / 6.0);
                    }
                }
            }
            // Auto-mudanca.
            if (bAutoMudancaDiminui) {
                // The auto-change term uses valores[0], so every stage scales the value at the
                // start of the step rather than an intermediate prediction.
                proximoValor = proximoValor - valorAutoMudanca * valores[0];
            } else {
                proximoValor = proximoValor + valorAutoMudanca * valores[0];
            }
            //Limita o proximoValor.
            if (proximoValor > valorInfinito) {
                proximoValor = valorInfinito;
            }
            if (proximoValor < -valorInfinito) {
                proximoValor = -valorInfinito;
            }
        }
    }

    /**
     * Commits proximoValor; "QualquerValor" variables keep negative values, while the others are
     * floored at 0 by setValor.
     */
    public void atualizarValor() {
        if (tipoVarContinua.equals("QualquerValor") ||
            tipoLigaDesliga.equals("QualquerValor")) {
            setValorQQV(proximoValor);
        } else {
            setValor(proximoValor);
        }
    }

    /**
     * Inverse of the log mapping: valor ln 3 gives (3 - 1) / (3 + 1) = 0.5. For plain variables
     * the result is then clamped into 0..1.
     */
    public void atualizarPosBarra() {
        if (tipoVarContinua.equals("QualquerValor") ||
            tipoLigaDesliga.equals("QualquerValor")) {
            setPosBarraQQV( (Math.exp(valor) - 1.0) /
                           (Math.exp(valor) + 1.0));
        } else {
            setPosBarra( (Math.exp(valor) - 1.0) / (Math.exp(valor) + 1.0));
        }
    }

    public void atualizarValorInicial() {
        valorInicial = valor;
    }

    public void setPosBarra(double valor) {
        //Limita a barra.
        if (valor < 0.0) {
            valor = 0.0;
        }
        if (valor > 1.0) {
            valor = 1.0;
        }
        posBarra = valor;
    }

    /**
     * For an on/off variable whose tipoEfeito is 2 or 3, this overwrites valor with 0.2 or 1
     * before returning it; for tipoEfeito 1, and for other types, the computed valor is returned.
     */
    public double getValor() {
        if (tipo == "VarLigaDesliga" && tipoEfeito == 2) {
            valor = 0.2;
        }
        if (tipo == "VarLigaDesliga" && tipoEfeito == 3) {
            valor = 1;
        }
        return valor;
    }

    public void setValor(double valor) {
        //Limita o valor.
        if (valor < 0.0) {
            valor = 0.0;
        }
        this.valor = valor;
    }

    /**
     * Restores the value saved by armazenarValorAntesdoPlay, then recomputes the bar from the
     * restored value so both stay consistent.
     */
    public void setValorAntesdoPlay() {
        if (tipoVarContinua.equals("QualquerValor") ||
            tipoLigaDesliga.equals("QualquerValor")) {
            setValorQQV(valorAntesdoPlay);
            setPosBarraQQV( (Math.exp(valor) - 1.0) / (Math.exp(valor) + 1.0));
        } else {
            setValor(valorAntesdoPlay);
            setPosBarra( (Math.exp(valor) - 1.0) / (Math.exp(valor) + 1.0));
        }
    }

    //getTelaDadoReal e getRealDadoTela : usados para VarContinua, VarLigaDesliga
    public int getTelaDadoReal(double realYValor) {
        return (int) Math.round(y + yMeioTam - bordaC -
                                realYValor * 2.0 * (yMeioTam - bordaC));
    }

    /**
     * Inverse of getTelaDadoReal, after clamping the pixel into the inner range; with the same
     * numbers, 76 gives 1.0 and a click at 130 is clamped to 124 and gives 0.
     */
    public double getRealDadoTela(int telaYValor) {
        //Limita telaYValor.
        if (telaYValor < y - yMeioTam + bordaC) {
            telaYValor = y - yMeioTam + bordaC;
        }
        if (telaYValor > y + yMeioTam - bordaC) {
            telaYValor = y + yMeioTam - bordaC;
        }
        return ( (double) (y + (yMeioTam - bordaC) - telaYValor)) /
            (2 * (yMeioTam - bordaC));
    }

    /**
     * Hit test for the bar: x must lie inside the box minus 5 px on each side (and right of the
     * control strip for on/off variables), and y within 3 px of the drawn bar. Other types return
     * false.
     */
    public boolean pertenceBarra(int telaXValor, int telaYValor) {
        boolean resposta = false;
        if (tipo == "VarContinua") {
            if (tipoVarContinua.equals("QualquerValor")) {
                resposta = (telaXValor >= x - xMeioTam + 5 &&
                            telaXValor <= x + xMeioTam - 5) &&
                    (telaYValor >= getTelaDadoRealQQV(posBarra) - 3 &&
                     telaYValor <= getTelaDadoRealQQV(posBarra) + 3);
            } else {
                resposta = (telaXValor >= x - xMeioTam + 5 &&
                            telaXValor <= x + xMeioTam - 5) &&
                    (telaYValor >= getTelaDadoReal(posBarra) - 3 &&
                     telaYValor <= getTelaDadoReal(posBarra) + 3);
            }
        }
        if (tipo == "VarLigaDesliga") {
            if (tipoLigaDesliga.equals("QualquerValor")) {
                resposta = (telaXValor >= x - xMeioTam + xControle + 5 &&
                            telaXValor <= x + xMeioTam - 5) &&
                    (telaYValor >= getTelaDadoRealQQV(posBarra) - 3 &&
                     telaYValor <= getTelaDadoRealQQV(posBarra) + 3);
            } else {
                resposta = (telaXValor >= x - xMeioTam + xControle + 5 &&
                            telaXValor <= x + xMeioTam - 5) &&
                    (telaYValor >= getTelaDadoReal(posBarra) - 3 &&
                     telaYValor <= getTelaDadoReal(posBarra) + 3);
            }
        }
        return resposta;
    }

    /**
     * Hit test for the control marker: x within the control strip's columns and y within 3 px of
     * the marker's screen position.
     */
    public boolean pertenceControle(int telaXValor, int telaYValor) {
        if (tipoLigaDesliga.equals("QualquerValor")) {
            return (telaXValor >= x - xMeioTam &&
                    telaXValor <= x - xMeioTam + xControle - 1) &&
                (telaYValor >= getTelaDadoRealQQV(posControle) - 3 &&
                 telaYValor <= getTelaDadoRealQQV(posControle) + 3);
        } else {
            return (telaXValor >= x - xMeioTam &&
                    telaXValor <= x - xMeioTam + xControle - 1) &&
                (telaYValor >= getTelaDadoReal(posControle) - 3 &&
                 telaYValor <= getTelaDadoReal(posControle) + 3);
        }
    }

    public void setPosControle(double valor) {
        //Limita o posControle.
        if (valor < 0.0) {
            valor = 0.0;
        }
        if (valor > 1.0) {
            valor = 1.0;
        }
        posControle = valor;
    }

    /**
     * Measures the name by adding up the width of each character in arial8Normal; a JLabel
     * supplies the FontMetrics. A name 40 px wide gives xNome 20, centering it on x.
     */
    public void setNome(String s) {
        int largura;
        char c[];
        FontMetrics fm;
        nome = s;
        JLabel k = new JLabel(nome);
        k.setFont(Var.arial8Normal);
        largura = 0;
        fm = k.getFontMetrics(k.getFont());
        c = k.getText().toCharArray();
        int i = 0;
        for (i = 0; i < c.length; i++) {
            largura += fm.charWidth(c[i]);
        }
        xNome = largura / 2;
    }

    /**
     * Fills the box white, then outlines it in corGraf; the extra pixel of height matches the bar
     * range. On/off boxes get a vertical divider for the control strip, and "QualquerValor" boxes
     * get short ticks at y, where the value 0 is drawn.
     */
    public void formaCaixa(Graphics2D g) {
        g.setColor(Color.white);
        g.fillRect(x - xMeioTam, y - yMeioTam, xMeioTam * 2, yMeioTam * 2 + 1);
        g.setColor(corGraf);
        g.drawRect(x - xMeioTam, y - yMeioTam, xMeioTam * 2, yMeioTam * 2 + 1);
        if (tipo.equals("VarLigaDesliga")) {
            g.drawLine(x - xMeioTam + xControle, y - yMeioTam,
                       x - xMeioTam + xControle, y + yMeioTam);
        }
        if (tipo.equals("VarContinua") && tipoVarContinua.equals("QualquerValor")) {
            g.drawLine(x - xMeioTam + 1, y, x - xMeioTam + 3, y);
            g.drawLine(x + xMeioTam - 3, y, x + xMeioTam - 1, y);
        }
        if (tipo.equals("VarLigaDesliga") &&
            tipoLigaDesliga.equals("QualquerValor")) {
            g.drawLine(x - xMeioTam + xControle + 1, y,
                       x - xMeioTam + xControle + 3, y);
            g.drawLine(x + xMeioTam - 3, y, x + xMeioTam - 1, y);
        }
    }

    /**
     * The label background is white with no comment lines and light gray when lComentario is
     * non-zero. With yNome 16 the text baseline sits at y - 31, 6 px above the box top at y - 25.
     */
    public void formaNome(Graphics2D g) {
        g.setFont(Var.arial8Normal);
        Color cor;
        if (lComentario == 0) {
            cor = Color.white;
        } else {
            cor = new Color(220, 220, 220);
        }
        g.setColor(cor);
        g.drawRect(x - xNome, y - yMeioTam - yNome - 2, xNome * 2, yNome - 2);
        g.fillRect(x - xNome, y - yMeioTam - yNome - 2, xNome * 2, yNome - 2);
        g.setColor(corGraf);
        int x1, y1;
        x1 = x - xNome;
        y1 = y - yMeioTam - yNome + 10;
        g.drawString(nome, x1, y1);
    }

    /**
     * The bar is 3 px thick, or 2 px at posBarra 1.0. Its color is corBarra when awake and corGraf
     * when asleep, and light gray while it is being dragged, overriding both.
     */
    public void formaBarra(Graphics2D g) {
        int larguraAtual;
        larguraAtual = 3;
        if (posBarra == 1.0) {
            larguraAtual = 2;
        }
        if (bAcordada) {
            g.setColor(corBarra);
        } else {
            g.setColor(corGraf);
        }
        if (estado == eArrastarBarra) {
            g.setColor( (new Color(200, 200, 200)));
        }
        if (tipo == "VarContinua") {
            if (tipoVarContinua.equals("QualquerValor")) {
                g.fillRect(x - xMeioTam + 5, getTelaDadoRealQQV(posBarra),
                           xMeioTam * 2 - 10, larguraAtual);
            } else {
                g.fillRect(x - xMeioTam + 5, getTelaDadoReal(posBarra),
                           xMeioTam * 2 - 10, larguraAtual);

            }
        }
        if (tipo == "VarLigaDesliga") {
            if (tipoLigaDesliga.equals("QualquerValor")) {
                g.fillRect(x - xMeioTam + xControle + 5,
                           getTelaDadoRealQQV(posBarra),
                           xMeioTam * 2 - 10 - xControle, larguraAtual);
            } else {
                g.fillRect(x - xMeioTam + xControle + 5, getTelaDadoReal(posBarra),
                           xMeioTam * 2 - 10 - xControle, larguraAtual);
            }
        }
    }

    /**
     * Shades the control strip darker when bLigada holds, lighter otherwise. The shaded part runs
     * from the marker down to the box bottom when bLigarAbaixo is set, and from the box top down
     * to the marker when it is not.
     */
    public void formaControle(Graphics2D g) {
        Color cor;
        if (bLigada()) {
            cor = new Color(191, 191, 191);
        } else {
            cor = new Color(240, 240, 240);
        }
        g.setColor(cor);
        if (bLigarAbaixo) {
            if (tipoLigaDesliga.equals("QualquerValor")) {
                g.fillRect(x - xMeioTam + 1, getTelaDadoRealQQV(posControle),
                           xControle - 1,
                           (y + yMeioTam + 1) - getTelaDadoRealQQV(posControle));
            } else {
                g.fillRect(x - xMeioTam + 1, getTelaDadoReal(posControle),
                           xControle - 1,
                           (y + yMeioTam + 1) - getTelaDadoReal(posControle));
            }
        } else {
            if (tipoLigaDesliga.equals("QualquerValor")) {
                g.fillRect(x - xMeioTam + 1, y - yMeioTam + 1, xControle - 1,
                           (getTelaDadoRealQQV(posControle) + 2) -
                           (y - yMeioTam + 1));
            } else {
                g.fillRect(x - xMeioTam + 1, y - yMeioTam + 1, xControle - 1,
                           (getTelaDadoReal(posControle) + 2) -
                           (y - yMeioTam + 1));
            }
        }
        // Marcador da posicao do controle:
        if (bAcordada) {
            g.setColor(corBarra);
        } else {
            g.setColor(corGraf);
        }
        // The marker outline is 5 px wide and (t+2)-(t-1) = 3 px tall around the control's screen
        // position t.
        if (tipoLigaDesliga.equals("QualquerValor")) {
            g.drawRect(x - xMeioTam + 3, getTelaDadoRealQQV(posControle) - 1, 5,
                       (getTelaDadoRealQQV(posControle) + 2) -
                       (getTelaDadoRealQQV(posControle) - 1));
        } else {
            g.drawRect(x - xMeioTam + 3, getTelaDadoReal(posControle) - 1, 5,
                       (getTelaDadoReal(posControle) + 2) -
                   (getTelaDadoReal(posControle) - 1));
        }
    }

    /**
     * Rels identify their ends by stored coordinates, so the old position is saved before moving.
     * After corrigePosicao clamps the new position, every Rel whose origin or destination matched
     * the old position is handed this variable to refresh its coordinates.
     */
    public void setPosicao(int x, int y, ArrayList rels, int tTopo, int tBase,
                           int tEsquerda, int tDireita) {
        int xOrigem, yOrigem;
        xOrigem = this.x;
        yOrigem = this.y;
        this.x = x;
        this.y = y;
        corrigePosicao(tTopo, tBase, tEsquerda, tDireita);
        for (int i = 0; i < rels.size(); i++) {
            Rel rel;
            rel = (Rel) rels.get(i);
            if (rel.xOrigemOrig == xOrigem && rel.yOrigemOrig == yOrigem) {
                rel.atualizarRelOrig(this);
            }
            if (rel.xDestinoOrig == xOrigem && rel.yDestinoOrig == yOrigem) {
                rel.atualizarRelDest(this);
            }
        }
    }

    /**
     * Keeps the box, and the name band of yNome + 2 px above it, inside the given bounds. The
     * name-width checks run last, so a name wider than the box wins: with a left bound of 0,
     * xMeioTam 15 and xNome 30, x ends at 30. If both sides overflow, the right-hand check applies
     * last.
     */
    public void corrigePosicao(int ttopo, int tbase, int tesquerda, int tdireita) {
        //Limita x, y.
        if (y - yMeioTam - yNome - 2 < ttopo) {
            y = ttopo + yNome + 2 + yMeioTam;
        }
        if (y + yMeioTam > tbase) {
            y = tbase - yMeioTam - 1;
        }
        if (x - xMeioTam < tesquerda) {
            x = tesquerda + xMeioTam;
        }
        if (x + xMeioTam > tdireita) {
            x = tdireita - xMeioTam;
        }
        if (x - xNome < tesquerda) {
            x = tesquerda + xNome;
        }
        if (x + xNome > tdireita) {
            x = tdireita - xNome;
        }
    }

    /**
     * Sets the relation type of this variable and of every Rel whose recorded destination is this
     * variable's current position.
     */
    public void setTipoRelacionamento(int tipo, ArrayList rels) {
        tipoRel = tipo;
        for (int i = 0; i < rels.size(); i++) {
            Rel rel = (Rel) rels.get(i);
            if (rel.xDestinoOrig == x && rel.yDestinoOrig == y) {
                rel.tipoRel = tipo;
            }
        }
    }

    /**
     * On when the bar is at or below the control with bLigarAbaixo set, or at or above it
     * otherwise; equal positions count as on in both modes.
     */
    public boolean bLigada() {
        return ( (posBarra <= posControle && bLigarAbaixo) ||
                (posBarra >= posControle && !bLigarAbaixo));
    }

    /**
     * Detects a crossing of the threshold between valor and proximoValor, so it is meaningful only
     * after a step has been computed and before atualizarValor commits it. For example, valor 0.5,
     * valorControle 1 and proximoValor 1.2 give true.
     */
    public boolean mudouEstadoLigaDesliga() {
        return ( (proximoValor < valorControle && valor >= valorControle) ||
                (proximoValor > valorControle && valor <= valorControle));
    }

//Funcoes utilizadas no tipo QualquerValor.
    public void setPosBarraQQV(double valor) {
        //Limita o posBarra.
        if (valor < -1.0) {
            valor = -1.0;
        }
        if (valor > 1.0) {
            valor = 1.0;
        }
        posBarra = valor;
    }

    /**
     * Center-based mapping for "QualquerValor": y is 0, the top of the inner range is +1 and the
     * bottom is -1. With y 100, yMeioTam 50 and bordaC 1, pixel 51 gives 1.0.
     */
    public double getRealDadoTelaQQV(int telaYValor) {
        //Limita telaYValor.
        if (telaYValor < y - yMeioTam + bordaC) {
            telaYValor = y - yMeioTam + bordaC;
        }
        if (telaYValor > y + yMeioTam - bordaC) {
            telaYValor = y + yMeioTam - bordaC;
        }
        return ( (double) (y - telaYValor)) / (yMeioTam - bordaC);
    }

    /**
     * Inverse of getRealDadoTelaQQV; with the same numbers, 0.5 gives round(100 - 24.5), which is
     * 76.
     */
    public int getTelaDadoRealQQV(double realYValor) {
        return (int) Math.round(y - realYValor * (yMeioTam - bordaC));
    }

    public void setPosControleQQV(double valor) {
        //Limita o posControle.
        if (valor < -1.0) {
            valor = -1.0;
        }
        if (valor > 1.0) {
            valor = 1.0;
        }
        posControle = valor;
    }

    /**
     * Unlike setValor, this keeps negative values, which "QualquerValor" variables need.
     */
    public void setValorQQV(double valor) {
        this.valor = valor;
    }

//Entrada de parametros externos.
    public void setaAtributos(String parameterValue, int parameterCount) {
        if (parameterCount == 2) {
            setNome(parameterValue);
        }
        if (parameterCount == 3) {
            x = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 4) {
            y = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 5) {
            // The bar position is stored as given, without the clamping done by setPosBarra.
            posBarra = Double.parseDouble(parameterValue);
        }
        if (parameterCount == 6) { //BarR:.
            red = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 7) { //BarG:.
            green = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 8) { //BarB:.
            blue = Integer.parseInt(parameterValue);
            corBarra = new Color(red, green, blue);
        }
        if (parameterCount == 9 && parameterValue.equals("TRACAR GRAFICO")) {
            bGrafico = true;
        }
        if (parameterCount == 9 &&
            parameterValue.equals("NAO TRACAR GRAFICO")) {
            bGrafico = false;
        }
        if (parameterCount == 10) {
            // The integer must be relacionamentoTaxa (1) or relacionamentoProp (2) for the step
            // methods to tell the modes apart; any other value is treated as rate.
            tipoRel = Integer.parseInt(parameterValue);
        }
        //ACORDADA/DORMINDO
        if (parameterCount == 11 && parameterValue.equals("ACORDADA")) {
            bAcordada = true;
        }
        if (parameterCount == 11 && parameterValue.equals("DORMINDO")) {
            bAcordada = false;
        }
        //AutoMudanca: Diminui/Aumenta
        if (parameterCount == 12 &&
            parameterValue.equals("AUTOMUDANCA: DIMINUI")) {
            bAutoMudancaDiminui = true;
        }
        if (parameterCount == 12 &&
            parameterValue.equals("AUTOMUDANCA: AUMENTA")) {
            bAutoMudancaDiminui = false;
        }
        if (parameterCount == 13) {
            valorAutoMudanca = Double.parseDouble(parameterValue);
        }
        if (parameterCount == 14 &&
            parameterValue.equals("COMBINACAO DE RELACIONAMENTOS: SOMA")) {
            tipoCombinacao = 1;
        }
        if (parameterCount == 14 &&
            parameterValue.equals("COMBINACAO DE RELACIONAMENTOS: MULTIPLICACAO")) {
            tipoCombinacao = 2;
        }
        if (parameterCount == 14 &&
            parameterValue.equals("COMBINACAO DE RELACIONAMENTOS: MEDIA ARITIMETICA")) {
            tipoCombinacao = 3;
        }

        if (parameterCount == 15) { //GrafR:.
            red = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 16) { //GrafG:.
            green = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 17) { //GrafB:.
            blue = Integer.parseInt(parameterValue);
            corGraf = new Color(red, green, blue);
        }
        if (parameterCount == 18) {
            lComentario = Integer.parseInt(parameterValue); // l = n de linhas.
        }
        // Comment lines occupy positions 19 to 18 + lComentario, so position 18 must already have
        // set the count; each line is appended with a newline.
        if (parameterCount > 18 && parameterCount <= 18 + lComentario) {
            comentario = comentario + parameterValue + '\n';
        }
        // The on/off fields follow the comment lines: with lComentario 2, the comments are at 19
        // and 20, posControle at 21, the direction at 22 and the effect at 23.
        if (parameterCount == 18 + lComentario + 1 &&
            tipo.equals("VarLigaDesliga")) {
            posControle = Double.parseDouble(parameterValue);
        }
        if (parameterCount == 18 + lComentario + 2 &&
            tipo.equals("VarLigaDesliga") &&
            parameterValue.equals("LIGAR ABAIXO")) {
            bLigarAbaixo = true;
        }
        if (parameterCount == 18 + lComentario + 2 &&
            tipo.equals("VarLigaDesliga") &&
            parameterValue.equals("LIGAR ACIMA")) {
            bLigarAbaixo = false;
        }
        if (parameterCount == 18 + lComentario + 3 &&
            tipo.equals("VarLigaDesliga") &&
            parameterValue.equals("QUANDO LIGADA: IGUAL A")) {
            tipoEfeito = 1;
        }
        if (parameterCount == 18 + lComentario + 3 &&
            tipo.equals("VarLigaDesliga") &&
            parameterValue.equals("QUANDO LIGADA: FRACO")) {
            tipoEfeito = 2;
        }
        if (parameterCount == 18 + lComentario + 3 &&
            tipo.equals("VarLigaDesliga") &&
            parameterValue.equals("QUANDO LIGADA: FORTE")) {
            tipoEfeito = 3;
        }
    }
}
