/*
 * Models one relationship from an origin variable to a destination variable. It is drawn as a
 * small node at (x, y) with a line to each end and an arrowhead at the destination. calcularValor
 * turns the origin's value into a signed contribution. relacionar computes the points that
 * desenhaRel draws, so it has to run after any move and before painting. setPosicao stores the
 * node's position and bounds, calcularLimites clamps the node into those bounds, and setaAtributos
 * fills the fields from one numbered line of a saved record at a time.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class Rel {
    int x, y;             // Centro do no; tambem identifica o relacionamento.
    /**
     * Half the width and half the height of the node, 7 pixels each, used both for drawing and for
     * clamping.
     */
    int rxMeioTam;
    int ryMeioTam;
    Var varo, vard;
    /**
     * Copies of the ends' coordinates from the last atualizarRel call; they do not follow a
     * variable that moves afterwards.
     */
    int xOrigemOrig, yOrigemOrig;
    int xDestinoOrig, yDestinoOrig;
    /**
     * Compared with Var.relacionamentoTaxa: that value draws an oval node, and any other value
     * draws a square.
     */
    int tipoRel;
    boolean bDirecaoMesma;
    boolean bAcordado;
    Color corGraf;
    double forca;
    int estado;
    /**
     * The result of calcularValor: the signed contribution, and whether it counts.
     */
    double valor;
    boolean bContribui;
    /**
     * Bounds for the node, stored by setPosicao and enforced by calcularLimites.
     */
    int tTopo, tBase, tEsquerda, tDireita;
    /**
     * Set by relacionar and read by desenhaRel, so relacionar must have run before the first
     * paint.
     */
    Ponto borda, ponta, asa1, asa2;

    public Rel() {
        rxMeioTam = 7;
        ryMeioTam = 7;
        tipoRel = Var.relacionamentoProp;
        bDirecaoMesma = true;
        bAcordado = true;
        corGraf = Color.black;
        forca = 1.0;
        // States are idle (0), selected (1), and 2, which lasts a single paint.
        estado = 0;
        valor = 0.0;
        bContribui = false;
    }

    public void atualizarRelOrig(Var v) {
        varo = v;
        xOrigemOrig = v.x;
        yOrigemOrig = v.y;
    }

    public void atualizarRelDest(Var v) {
        vard = v;
        xDestinoOrig = v.x;
        yDestinoOrig = v.y;
    }

    /**
     * Example: forca 0.5, an origin value of 0.8 and the opposite direction give valor -0.4.
     */
    public void calcularValor(Var origem, Var destino) {
        valor = forca * origem.getValor();
        if (!bDirecaoMesma) {
            valor = -valor;
        }
        // An on/off origin counts only while it is on.
        bContribui = bAcordado &&
            (!origem.tipo.equals("VarLigaDesliga") || origem.bLigada());
    }

    //Calcula os pontos da linha e da seta a partir das posicoes atuais das variaveis.
    public void relacionar(int topo, int base, int esquerda, int direita) {
        // Both lines are aimed at the node, so each starts on the border of its own variable's
        // box, and the arrow tip sits on the destination's edge.
        borda = pontoBorda(varo, x, y);
        ponta = pontoBorda(vard, x, y);
        // The same tip and node are passed with opposite angles, π/8 and -π/8, so the two wings
        // come out as a mirrored pair.
        asa1 = ponta.pontoExtremidadeSeta(Math.PI / 8.0, ponta.x, ponta.y, x, y);
        asa2 = ponta.pontoExtremidadeSeta(-Math.PI / 8.0, ponta.x, ponta.y, x, y);
    }

    // Point where the line from the centre of v towards (xAlvo, yAlvo) leaves v's box.
    public Ponto pontoBorda(Var v, int xAlvo, int yAlvo) {
        Ponto pt = new Ponto();
        double dx = xAlvo - v.x;
        double dy = yAlvo - v.y;
        double t = 1.0;
        // Comparing the cross-products tells which side the line leaves by, without dividing: a
        // vertical side when |dx|/xMeioTam is greater than |dy|/yMeioTam. Example: half sizes 30
        // by 15 and a target 60 right and 10 down give 900 > 300, so t = 0.5 and the result is
        // (x+30, y+5).
        if (Math.abs(dx) * v.yMeioTam > Math.abs(dy) * v.xMeioTam) {
            t = v.xMeioTam / Math.abs(dx);
        } else if (dy != 0.0) {
            t = v.yMeioTam / Math.abs(dy);
        }
        pt.x = v.x + (int) Math.round(dx * t);
        pt.y = v.y + (int) Math.round(dy * t);
        return pt;
    }

    public void desenhaRel(Graphics2D g, String estadoPainel) {
        Color cor = corGraf;
        // A node being dragged is drawn in light gray, like a bar being dragged.
        if (estadoPainel.equals("eArrastando") && estado == 1) {
            cor = new Color(200, 200, 200);
        }
        g.setColor(cor);
        g.drawLine(borda.x, borda.y, x, y);
        g.drawLine(x, y, ponta.x, ponta.y);
        g.fillPolygon(new int[] {ponta.x, asa1.x, asa2.x},
                      new int[] {ponta.y, asa1.y, asa2.y}, 3);
        // Taxa: oval; proporcao: retangulo.
        g.setColor(Color.white);
        // The node is filled white first, which hides the lines under it, and is then outlined in
        // the line colour.
        if (tipoRel == Var.relacionamentoTaxa) {
            g.fillOval(x - rxMeioTam, y - ryMeioTam, 2 * rxMeioTam, 2 * ryMeioTam);
        } else {
            g.fillRect(x - rxMeioTam, y - ryMeioTam, 2 * rxMeioTam, 2 * ryMeioTam);
        }
        g.setColor(cor);
        if (tipoRel == Var.relacionamentoTaxa) {
            g.drawOval(x - rxMeioTam, y - ryMeioTam, 2 * rxMeioTam, 2 * ryMeioTam);
        } else {
            g.drawRect(x - rxMeioTam, y - ryMeioTam, 2 * rxMeioTam, 2 * ryMeioTam);
        }
        // Sinal: + para mesma direcao, - para oposta.
        g.drawLine(x - 3, y, x + 3, y);
        if (bDirecaoMesma) {
            g.drawLine(x, y - 3, x, y + 3);
        }
    }

    /**
     * Stores the values without clamping; calcularLimites must follow to keep the node inside its
     * bounds.
     */
    public void setPosicao(int x, int y, int tTopo, int tBase, int tEsquerda,
                           int tDireita) {
        this.x = x;
        this.y = y;
        this.tTopo = tTopo;
        this.tBase = tBase;
        this.tEsquerda = tEsquerda;
        this.tDireita = tDireita;
    }

    /**
     * Example: tTopo 50 and y 52 gives 52-7 < 50, so y becomes 57. If the bounds are narrower than
     * the node, the later checks win: bottom overrides top and right overrides left.
     */
    public void calcularLimites() {
        //Limita x, y.
        if (y - ryMeioTam < tTopo) {
            y = tTopo + ryMeioTam;
        }
        if (y + ryMeioTam > tBase) {
            y = tBase - ryMeioTam;
        }
        if (x - rxMeioTam < tEsquerda) {
            x = tEsquerda + rxMeioTam;
        }
        if (x + rxMeioTam > tDireita) {
            x = tDireita - rxMeioTam;
        }
    }

//Entrada de parametros externos.
    public void setaAtributos(String parameterValue, int parameterCount) {
        // Slot 1 is the RELACIONAMENTO line itself; the ends are found later by their coordinates.
        if (parameterCount == 2) {
            x = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 3) {
            y = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 4) {
            xOrigemOrig = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 5) {
            yOrigemOrig = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 6) {
            xDestinoOrig = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 7) {
            yDestinoOrig = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 8) {
            tipoRel = Integer.parseInt(parameterValue);
        }
        if (parameterCount == 9 && parameterValue.equals("DIRECAO: MESMA")) {
            bDirecaoMesma = true;
        }
        if (parameterCount == 9 && parameterValue.equals("DIRECAO: OPOSTA")) {
            bDirecaoMesma = false;
        }
        //ACORDADO/DORMINDO
        if (parameterCount == 10 && parameterValue.equals("ACORDADO")) {
            bAcordado = true;
            corGraf = Color.black;
        }
        if (parameterCount == 10 && parameterValue.equals("DORMINDO")) {
            bAcordado = false;
            // A sleeping relationship is drawn in the same light gray that desenhaRel uses while a
            // node is being dragged.
            corGraf = new Color(200, 200, 200);
        }
        if (parameterCount == 11) {
            forca = Double.parseDouble(parameterValue);
        }
    }
}
