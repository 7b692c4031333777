/*
 * Edits and simulates a model of variables and relationships kept in two lists, alVarCont and
 * alRelac. Mouse and key handlers mostly record coordinates and set flags and a string state.
 * paintComponent then acts on those flags: it starts, continues or ends a drag, places a new
 * variable, or builds a relationship whose endpoints earlier clicks chose. A relationship is
 * matched to its variables by comparing stored coordinates, so those lookups depend on exact x,y
 * positions. A Swing Timer calls actionPerformed, and while estadoSimulacao is "ePlay" each tick
 * runs play(), which does 100 Euler steps or 100 four-stage Runge Kutta steps, then repaints. Tool
 * and relationship-picking state lives in static fields of JLinkitFrame (botaoVar, botaoRel,
 * clickVarel) shared with the panel.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * Is both the drawing surface and the listener for its own mouse events and timer ticks, so every
 * handler works on the fields below.
 */
class PainelModelos extends JPanel implements MouseListener, MouseMotionListener, ActionListener {
  /**
   * Timestamps for the checkpoints in relogioTimer; tgasto holds milliseconds between two
   * checkpoints.
   */
  long tinicio; long tfinal; long tgasto;
  Timer timer;
  /**
   * Shared working references: loops such as acharVar, verVarDestino, verVarOrigem and
   * desenhaTodosRel overwrite var and rel as a side effect. varId and relId hold the last hit
   * variable and relationship; varo and vard hold the chosen origin and destination of a
   * relationship being created.
   */
  Var               var,varId,vart,varo,vard,varp,varm;
  Rel               rel,relt,relId,relm;
  VariavelF        fVar;
  ComentarioF      cVar;
  RelF              fRel;
  boolean           clickTela,mouseA,mouseR,bFocoModelo;
  String            objSelecionado;
  int               xSelecionado,ySelecionado;
  JTextArea         a_Comentario;
  /**
   * x,y hold the latest event point, xInic,yInic the press point, xA,yA the latest drag point and
   * xArrasto,yArrasto the offset from the press to the variable centre; posClick holds 0 when
   * nothing was hit or one of the codes eCaixa..eControle.
   */
  int             x,y,yInic,xInic,yFinal,xFinal,posClick,
                     eCaixa,eBarra,eRelac,eControle,xA,yA,xArrasto,yArrasto;
  int             ultRel = 0;
  int             quantRel = 0;
  /**
   * Holds "eSelecao", "eAguardandoArrasto" or "eArrastando"; the mouse handlers and paintComponent
   * move it between these.
   */
  String          estado;
  String            estadoSimulacao;
  boolean         bModificado,bDesenharGrafico,bEventoPlay,arrastar;
  int             nIteracoes;
  String          tipoNovaVar;
  /**
   * Raw lists; every element of alRelac is cast to Rel and every element of alVarCont to Var.
   */
  ArrayList       alRelac,alVarCont;
  int cont;
  int delay = 0;
  Graphics  grafAux = null;
  Image     imgTela = null;
  /**
   * Static handle to the last constructed panel, set in the constructor.
   */
  public static PainelModelos pn;
  Grafico gg;
  /**
   * The timer and both lists must exist before novoModelo runs, because it calls timer.setDelay
   * and clears the lists.
   */
  public PainelModelos() {
    pn = this;
    timer = new Timer(delay, this);
    // Coalescing merges queued timer events, so a slow tick does not trigger a burst of play()
    // calls.
    timer.setCoalesce(true);
    alRelac   = new ArrayList();
    alVarCont = new ArrayList();
    grafAux = null;
    imgTela = null;
    novoModelo();
    addKeyListener(new TrataTeclas());
    addFocusListener(new ControleFoco());
    addMouseMotionListener(this);
    addMouseListener(this);
  }
  /**
   * Resets the editor to an empty model in selection state and paused simulation with a 1 ms timer
   * delay; the timer is not stopped here.
   */
  public void novoModelo(){
    clickTela  = false;
    a_Comentario = new JTextArea();
    delay      = 1;
    estado     = "eSelecao";
    timer.setDelay(delay);
    alRelac.clear();
    alVarCont.clear();

    x              = 0;
    y              = 0;
    yInic          = 0;
    xInic          = 0;
    yFinal         = 0;
    xFinal         = 0;
    xA             = 0;
    yA             = 0;
    xArrasto       = 0;
    yArrasto       = 0;
    ultRel         = 0;
    quantRel       = 0;
    bDesenharGrafico = false;
    // These are the codes testaClick stores in posClick and that the drag and click handlers
    // compare against.
    eCaixa         = 1;
    eBarra         = 2;
    eRelac         = 3;
    eControle      = 4;
    bEventoPlay    = false;
    arrastar       = false;
    mouseA         = false;
    mouseR         = false;
    objSelecionado = "";
    bDesenharGrafico= true;
    bModificado    = false;
    xSelecionado   =0;
    ySelecionado   =0;
    bFocoModelo   = true;
    estadoSimulacao="ePause";
    posClick=0;
    nIteracoes=0;
    tipoNovaVar="";
    cont=0;
  }
  /**
   * Searches from the end, so it returns the index of the last relationship anchored exactly at
   * (x,y), or -1 when none matches or the list is empty. For example, with matches at indexes 0
   * and 2 it returns 2.
   */
  public int acharRelac(int x,int y){
    int j= alRelac.size()-1,achou=0;
    while((j>=0)&&(achou==0)){
      rel=((Rel)alRelac.get(j));
      if((x==rel.x)&&(y==rel.y)) achou=1;
      else j--;
    }
    if(achou!=0)   return j;
    else   return -1;
  }
  /**
   * Same backward exact-coordinate search as acharRelac, over the variables; var is left pointing
   * at the last element examined.
   */
  public int acharVar(int x,int y){
    int j= alVarCont.size()-1,achou=0;
    while((j>=0)&&(achou==0)){
      var=((Var)alVarCont.get(j));
      if((x==var.x)&&(y==var.y)) achou=1;
      else j--;
    }
    if(achou!=0)   return j;
    else   return -1;
  }
  /**
   * A variable with no relationship as origin or destination gets tipoRel relacionamentoProp.
   */
  public void varSemRelac(){
    // A variable counts as unconnected when no relationship has origin or destination coordinates
    // equal to its current x,y.
    for(int j=alVarCont.size()-1;j>=0;j--){
      var=((Var)alVarCont.get(j));
      if((verVarDestino(var)==-1)&&(verVarOrigem(var)==-1))  var.tipoRel=Var.relacionamentoProp;
    }
  }
  public void incluiVar(String k){
    int cont=0;
      // Reads model lines through JLinkitFrame.leProximo until a single-space line or the end of
      // linhaMod. The first line selects one of four variable kinds, and each later line goes to
      // setaAtributos with its 1-based position.
      while((!k.equals(" ") )&&(JLinkitFrame.ilMod<JLinkitFrame.linhaMod.size())){
        cont++;
        if(cont==1 && k.equals("VARIAVEL CONTINUA")) var = new Var("VarContinua","","",0,0);
        if(cont==1 && k.equals("VARIAVEL CONTINUA QUALQUER VALOR")) var = new Var("VarContinua","QualquerValor","",0,0);
        if(cont==1 && k.equals("VARIAVEL LIGA-DESLIGA")) var = new Var("VarLigaDesliga","","",0,0);
        if(cont==1 && k.equals("VARIAVEL LIGA-DESLIGA QUALQUER VALOR")) var = new Var("VarLigaDesliga","","QualquerValor",0,0);
        if(cont>1) var.setaAtributos(k, cont);
        k=JLinkitFrame.leProximo();
      }
      // The variable is added only when reading stopped on the single-space terminator and at
      // least one line was read.
      if(k.equals(" ")) if(cont!=0)alVarCont.add(var);
  }
  /**
   * Reads a relationship block the same way as incluiVar, then links it to variables by the origin
   * and destination coordinates it read. Because acharVar searches alVarCont, variables must be
   * loaded before relationships that refer to them.
   */
  public void incluiRel(String k){
    int cont=0;
    while((!k.equals(" ")) &&(JLinkitFrame.ilMod<JLinkitFrame.linhaMod.size())){
      cont++;
      if(cont==1)   rel = new Rel();
      rel.setaAtributos(k,cont);
      k=JLinkitFrame.leProximo();
    }
    if(k.equals(" ")){
      if(cont!=0){
        int i = acharVar(rel.xOrigemOrig,rel.yOrigemOrig);
        if(i!=-1)  rel.varo=(Var)alVarCont.get(i);
        i = acharVar(rel.xDestinoOrig,rel.yDestinoOrig);
        if(i!=-1)  rel.vard=(Var)alVarCont.get(i);
        rel.atualizarRelOrig(rel.varo);
        rel.atualizarRelDest(rel.vard);
        // State 0 is unselected; identRel uses 1 for selected and desenhaTodosRel resets 2 to 0.
        rel.estado=0;
        alRelac.add(rel);
        rel.vard.setTipoRelacionamento(rel.tipoRel,alRelac);
      }
    }
  }
  public void atribuiGrafico(Grafico g){
        this.gg = g;
  }
  /**
   * Delete acts only on the recorded selection and only while the simulation is paused.
   */
  class TrataTeclas implements KeyListener{
    public void  keyPressed(KeyEvent p) {
      if (p.getKeyCode() == KeyEvent.VK_DELETE){
        if(objSelecionado.equals("Relacionamento") && (estadoSimulacao.equals("ePause"))){
          excluirRelac(xSelecionado, ySelecionado);
          varSemRelac();
          desSelecionar();
        }
        if(objSelecionado.equals("Variavel") && (estadoSimulacao.equals("ePause"))){
            // Removing a variable first deletes every relationship that starts there and then
            // every one that ends there. The search restarts after each removal because indices
            // shift, and the variable itself is removed last.
            int imp = acharVar(xSelecionado, ySelecionado);
            if(imp != -1){
              vart = ((Var)alVarCont.get(imp));
              int j1 = verVarOrigem(vart);
              while(j1!=-1){
                relt = ((Rel)alRelac.get(j1));
                excluirRelac(relt.x, relt.y);
                j1 = verVarOrigem(vart);
              }
              int j2 = verVarDestino(vart);
              while(j2!=-1){
                relt = ((Rel)alRelac.get(j2));
                excluirRelac(relt.x, relt.y);
                j2 = verVarDestino(vart);
              }
              alVarCont.remove(imp);
              // Remaining variables that lost their last relationship get relacionamentoProp.
              varSemRelac();
            }
            desSelecionar();
        }
        repaint();
      }
    }
    public void  keyTyped(KeyEvent p) {}
    public void  keyReleased(KeyEvent p) {}
  }
  class ControleFoco implements FocusListener{
    public void focusGained(FocusEvent p) { }
    public void focusLost(FocusEvent p) { }
  }
  /**
   * A press on a variable or relationship while selecting only arms a drag; the next drag repaint
   * is what switches to "eArrastando".
   */
  public void mousePressed(MouseEvent p) {
    x    = p.getX();
    y    = p.getY();
    xInic= x;
    yInic= y;
    testaClick();
    if((estado.equals("eSelecao"))&&(posClick!=0)) {
      estado="eAguardandoArrasto";
      repaint() ;
    }
  }
  public void mouseDragged(MouseEvent p){
    // A drag counts as a move only when neither the variable tool nor the relationship tool is
    // active.
    if((!JLinkitFrame.botaoVar)&&(!JLinkitFrame.botaoRel)) arrastar=true;
    x = p.getX();
    y = p.getY();
    xA = x ; yA = y;
    mouseA = true ;
    if(estado.equals("eAguardandoArrasto")){
      // Three-pixel dead zone around the press: from (100,100), a drag to (103,102) does not
      // repaint, while (104,100) does, and that paint turns the pending drag into a real one.
      boolean b =((x < (xInic-3))|(x > (xInic+3))|(y < (yInic-3))|(y > (yInic+3)));
      if (b) repaint();
    }
    else if(estado.equals("eArrastando")) repaint() ;
  }
  public void mouseReleased(MouseEvent p) {
    x = p.getX(); y = p.getY();
    xFinal=x; yFinal=y;
    mouseR = true ;
    // A release with no real drag goes back to selection, and clearing mouseR stops paintComponent
    // from running the end-of-drag code.
    if (estado.equals("eAguardandoArrasto")){
      estado="eSelecao";
      mouseR = false;
    }
    if (estado.equals("eArrastando"))  repaint() ;
    if(arrastar){ repaint();}
  }
  public void mouseMoved(MouseEvent p){	}
  /**
   * A double click opens the editor dialog or completes the relationship tool; a single click is
   * handled by button, and a right click on a variable opens the comment dialog.
   */
  public void mouseClicked(MouseEvent p){
    x = p.getX();y = p.getY();
    if(p.getClickCount()==2){
      testaClick();
        if ((posClick == eCaixa)|(posClick == eBarra)|(posClick == eControle)) {
          if(JLinkitFrame.botaoRel) {
            // With clickVarel 0 no origin has been chosen yet, so the double click cancels the
            // tool; otherwise the hit variable becomes the destination.
            if(JLinkitFrame.clickVarel==0) desfazerRel();
            else  criaVarDest();
            repaint();
          } else if (JLinkitFrame.botaoVar){
            clickTela = true;
            repaint();
          } else {
            // varId was set by testaClick. bFocoModelo is cleared so that later selection drawing
            // does not pull focus back from the dialog.
            fVar = new VariavelF(varId, alRelac, alVarCont,this);
            fVar.pack();
            fVar.setSize(new Dimension(456,380));
            fVar.setVisible(true);
            fVar.setEnabled(true);
            fVar.requestFocus();
            bFocoModelo = false;
          }
        }
        // testaClick gives a relationship hit priority over a variable hit, so at most one of
        // these two blocks runs.
        if (posClick==eRelac) {
          if(JLinkitFrame.botaoRel) {
            desfazerRel();
            repaint();
          } else if (JLinkitFrame.botaoVar){
            clickTela = true;
            repaint();
          } else {
            fRel = new RelF(relId, this ,alRelac);
            fRel.pack();
            fRel.setSize(new Dimension(225,300));
            fRel.setVisible(true);
            fRel.requestFocus();
            bFocoModelo = false;
          }
        }
    }
    if(p.getClickCount()==1){
      switch(p.getButton()) {
        case MouseEvent.BUTTON1:
          testaClick1();
          break;
        case MouseEvent.BUTTON2:
          testaClick1();
          break;
        case MouseEvent.BUTTON3:
          testaClick();
          if((posClick==eCaixa)|(posClick==eBarra)|(posClick==eControle)) abreComentario();
          else testaClick1();
          break;
      }
    }
  }
  public void mouseExited(MouseEvent p){}
  public void mouseEntered(MouseEvent p){}
  /**
   * Single-click logic. With the variable tool on it asks the next paint to place a variable at
   * (x,y). With the relationship tool, clickVarel steps 0 (no origin), 1 (origin chosen), 2
   * (destination chosen, the next paint builds the Rel), and a click off any variable cancels.
   */
  public void testaClick1(){
    if(JLinkitFrame.botaoVar) clickTela = true;
    else if(JLinkitFrame.botaoRel){
      if(identVariavel(x,y)!=-1) {
        switch (JLinkitFrame.clickVarel){
            // identVariavel has just set varId to the hit variable, which becomes the origin.
            case 0 : varo = varId;
                     JLinkitFrame.clickVarel=1;
                     break;
            case 1 : criaVarDest();
                     break;
            default : break;
        }
      } else desfazerRel();
    } else testaClick();
    repaint();
  }
  /**
   * Draws the model and also applies the state changes the mouse handlers left pending. The order
   * is: divider, background, drag start/move/end, variables, new variable, new relationship,
   * relationships, divider check.
   */
  public void paintComponent(Graphics g) {
      super.paintComponent(g);
      cont++;
      int wpainel = (JLinkitFrame.painel.getSize()).width;
      // Runs on first paint or when the panel width changes; the divider goes to 70% of the
      // height, or 80% when resolLarg is 1024. For a height of 600 that gives 421, or 481.
      if((!JLinkitFrame.mantemDivider) || (JLinkitFrame.oldWPainel != wpainel) ) {
       	JLinkitFrame.mantemDivider = true;
       	int hpainel = (JLinkitFrame.painel.getSize()).height;
       	JLinkitFrame.oldWPainel = wpainel;
       	int divider = hpainel*7/10;
       	if(JLinkitFrame.resolLarg == 1024) divider = hpainel*8/10;
       	JLinkitFrame.splitter.setDividerLocation(divider+1);
       	gg.inicializarGrafico(alVarCont);
      }
      Rectangle bounds = g.getClipBounds();
      // These locals take the clip bounds and shadow the fields xInic, yFinal and xFinal of the
      // same names; the drawing helpers receive them as limits.
      int yPincel = bounds.y;	int xInic = bounds.x;
      int yFinal = yPincel+bounds.height-1;int xFinal=xInic+bounds.width-1;
      Graphics2D g2D = (Graphics2D)g;
      // The background is scaled into a fresh frame-sized offscreen image on every paint, then
      // copied to the panel.
      if(JLinkitFrame.imgFundo != null){
        imgTela =     createImage(JLinkitFrame.largFr, JLinkitFrame.altFr);
        grafAux = imgTela.getGraphics();
        grafAux.setClip(0, 0, JLinkitFrame.largFr, JLinkitFrame.altFr);
        grafAux.setColor(Color.white);
        grafAux.drawRect(0, 0, JLinkitFrame.largFr, JLinkitFrame.altFr);
        grafAux.drawImage(JLinkitFrame.imgFundo, 0, 0, JLinkitFrame.largFr, JLinkitFrame.altFr, this);
        g2D.drawImage(imgTela, 0, 0, null);
        grafAux.dispose();
      }

      // mouseA is consumed here. The first drag paint after a press switches to "eArrastando" and
      // draws the outline, and each later one moves the hit object.
      if(mouseA){
        if(estado.equals("eAguardandoArrasto")){
    	      	  bModificado = true;
                  estado="eArrastando";
                  if(posClick!=eRelac) iniciarArrastar(g2D);
        }else if(estado.equals("eArrastando")){
                  arrastarPara(g2D, yPincel, yFinal, xInic, xFinal);
        }
        mouseA =  false;
      }
      // Ending a drag returns to selection and draws the outline once more. It then draws the
      // selection box at the variable's new place and marks the variable deselected.
      if(mouseR){
        if (estado.equals("eArrastando")) {
              estado = "eSelecao";
   	      if(posClick!=eRelac) terminarArrastar(g2D);
              if (posClick!=eRelac && varId.estado != varId.eDesSelecionada) {
                selecionarV(g2D,varId.x,varId.y,varId.xMeioTam,
                varId.yMeioTam);
                varId.estado=varId.eDesSelecionada;
              }
        }
        mouseR = false;
      }
      desenhaTodasVar(g2D);
      // A variable is placed only after a click at positive coordinates while the tool is on. If
      // neither type button is selected, the previous tipoNovaVar (initially "") is used.
      if((JLinkitFrame.botaoVar)&&(clickTela)&&(x>0)&&(y>0)){
    	if(JLinkitFrame.bVarContinua.isSelected()) tipoNovaVar ="VarContinua";
        if(JLinkitFrame.bVarLigaDesliga.isSelected()) tipoNovaVar ="VarLigaDesliga";
        desenhaNovaVar(g2D,yPincel,yFinal,xInic,xFinal);
      }

      // clickVarel 2 means both endpoints are chosen. The relationship is anchored at the last
      // click point, takes its type from the buttons, and the tool is reset.
      if((JLinkitFrame.botaoRel)&&(JLinkitFrame.clickVarel==2)){
    	bModificado = true;
        rel = new Rel();
        rel.atualizarRelOrig(varo);
        rel.atualizarRelDest(vard);
        rel.x=x;
        rel.y=y;
        if(JLinkitFrame.bRelTaxa.isSelected()) rel.tipoRel=Var.relacionamentoTaxa;
        if(JLinkitFrame.bRelProporcao.isSelected()) rel.tipoRel=Var.relacionamentoProp;
        vard.setTipoRelacionamento(rel.tipoRel,alRelac);
        alRelac.add(rel);
        JLinkitFrame.selecionaUM(5);
        JLinkitFrame.clickVarel= 0;
        JLinkitFrame.botaoRel=false;
      }
      desenhaTodosRel(g2D,yPincel,yFinal,xInic,xFinal);
        // A divider moved by the user reinitialises the chart, and redraws it while playing.
        int t_divider_pos = JLinkitFrame.splitter.getDividerLocation();
        if(t_divider_pos != JLinkitFrame.posAntDivider) {
        	JLinkitFrame.mantemDivider = true;
        	JLinkitFrame.posAntDivider = t_divider_pos;
        	gg.inicializarGrafico(alVarCont);
        	if (estadoSimulacao.equals("ePlay")) gg.desenharGrafico(alVarCont);
        }
    }
    /**
     * Hit-tests each variable's box and the name label above it, starting from the end of the
     * list. Only the first hit is selected. For x=100, y=50, xMeioTam=20, yMeioTam=10, the box
     * spans x 80..119 and y 40..60.
     */
    public int identVariavel(int x,int y){
    int i=0;
    int j = alVarCont.size()-1,achou=0;
    while(j>=0){
      Var var=((Var)alVarCont.get(j));
      Rectangle cx = new Rectangle(var.x-var.xMeioTam,var.y-var.yMeioTam,
        2*var.xMeioTam,2*var.yMeioTam+1);
      Rectangle cn = new Rectangle(var.x-var.xNome,var.y-var.yMeioTam-var.yNome-2,
        2*var.xNome,var.yNome-2);
      // only the first hit (from the end of the list) is selected, every other variable is deselected
      if(((cx.contains(x,y)) || (cn.contains(x,y))) && (achou==0)){
        achou=1;
        i=j;
        varId=var;
        varId.estado=varId.eArrastarCaixa;
      } else var.estado=var.eDesSelecionada;
      j--;
    }
    if(achou!=0) return i;
    else return -1;
  }
  /**
   * Unlike identVariavel, this scans from the start and the last match wins. Every relationship
   * containing the point gets estado 1. Bounds are inclusive: x=200 and rxMeioTam=5 accept
   * 195..205.
   */
  public int identRel(int x,int y){
    int j1,j,achou=0;
    j=0; j1=0;
    while(j<alRelac.size()){
      relt=(Rel)alRelac.get(j);
      boolean b1 =(x>=(relt.x-relt.rxMeioTam));
      boolean b2 =(x<=(relt.x+relt.rxMeioTam));
      boolean b3 =(y>=(relt.y-relt.ryMeioTam));
      boolean b4 =(y<=(relt.y+relt.ryMeioTam));
      if(b1&b2&b3&b4){
        achou=1;
        j1=j;
        relId = relt;
        relt.estado=1;
      }else relt.estado=0;
      j++;
    }
    if(achou!=0) return j1;
    else return -1;
  }
  /**
   * Sets posClick to eCaixa, then refines it to eBarra or, for VarLigaDesliga only, eControle
   * using the press point, and a relationship hit finally overrides all of these.
   */
  public void testaClick(){
    posClick=0;
    if(identVariavel(x,y)!=-1){
      posClick=eCaixa;
      if(varId.pertenceBarra(xInic,yInic)){
        varId.estado=varId.eArrastarBarra;
        posClick=eBarra;
      }
      if(varId.tipo=="VarLigaDesliga")
        if(varId.pertenceControle(xInic,yInic)){
          varId.estado=varId.eArrastarControle;
          posClick=eControle;
        }
    }
    if(identRel(x,y)!=-1) posClick=eRelac;
  }
  /**
   * Setting x,y to -1 also blocks a pending variable placement, which requires positive
   * coordinates.
   */
  public void desSelecionar(){
    x=-1; y=-1;
    for(int j=0;j<alVarCont.size();j++){
      Var var=((Var)alVarCont.get(j));
      var.estado=var.eDesSelecionada;
    }
    for(int j=0;j<alRelac.size();j++){
      ((Rel)alRelac.get(j)).estado=0;
    }
    objSelecionado = "";
    xSelecionado = -1;
    ySelecionado = -1;
  }
  /**
   * Draws a dashed red box 2 pixels outside the variable and records it as the target of the
   * Delete key. It then restores a solid stroke and black.
   */
  public void selecionarV(Graphics2D g,int x,int y,int xMeioTam,int yMeioTam){
    g.setPaint(Color.red);
    g.setStroke (new BasicStroke (1.0f,BasicStroke.CAP_BUTT ,
               BasicStroke.JOIN_BEVEL, 0.0f,new float[]{2,2}, 0.0f));
    g.drawRect(x-xMeioTam-2,y-yMeioTam-2,2*xMeioTam+4,2*yMeioTam+5);
    g.setStroke (new BasicStroke (1.0f));
    g.setColor(Color.black);
    objSelecionado = "Variavel";
    xSelecionado = x;
    ySelecionado = y;
    if (bFocoModelo) this.requestFocus();
  }
  /**
   * A rate relationship gets a dashed oval and any other type a dashed rectangle; the position is
   * recorded for the Delete key.
   */
  public void selecionarR(Graphics2D g,int x,int y,int xMeioTam,int yMeioTam,
      int tipoRel){
    g.setPaint (Color.red);
    g.setStroke(new BasicStroke (1F,BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL, 0F,new float[]{2F,2F},0F));
    if(tipoRel==Var.relacionamentoTaxa) g.drawOval(x-xMeioTam-3,y-yMeioTam-3,2*xMeioTam+5,
                              2*yMeioTam+5);
    else g.drawRect(x-xMeioTam-3,y-yMeioTam-3,2*xMeioTam+5,2*yMeioTam+5);
    g.setStroke (new BasicStroke (1f));
    g.setColor(Color.black);
    objSelecionado = "Relacionamento";
    xSelecionado = x;
    ySelecionado = y;
    if (bFocoModelo) this.requestFocus();
  }
  /**
   * Opens the comment dialog for varId, the variable last hit by testaClick.
   */
  public void abreComentario(){
	VariavelF vf = new VariavelF(varId, alRelac, alVarCont, this);
	cVar = new ComentarioF(varId, this, vf, "PainelModelos", alVarCont, vf);
    cVar.pack();
    cVar.setSize(new Dimension(250,200));
    cVar.setVisible(true);
    cVar.requestFocus();
    bFocoModelo = false;
    repaint();
  }
  /**
   * During a box drag the dragged variable is skipped, since its outline stands in for it.
   * bDesenharGrafico is ORed with each variable's bGrafico, so one charted variable turns chart
   * drawing on.
   */
  public void  desenhaTodasVar(Graphics2D g) {
    for(int j=0;j<alVarCont.size();j++){
      vart=((Var)alVarCont.get(j));
      bDesenharGrafico=bDesenharGrafico|vart.bGrafico;
      if((!estado.equals("eArrastando")|vart.estado!=vart.eArrastarCaixa)){
          g.setColor(vart.corGraf);
          vart.formaCaixa(g);
          vart.formaNome(g);
          vart.formaBarra(g);
          if(vart.tipo =="VarLigaDesliga") vart.formaControle(g);
          if(vart.estado!=vart.eDesSelecionada)
            selecionarV(g,vart.x,vart.y,vart.xMeioTam,vart.yMeioTam);
      }
    }
  }
  /**
   * Each relationship recomputes its geometry within the clip bounds before drawing. The selection
   * is not shown while dragging, and estado 2 lasts for only one draw before it returns to 0.
   */
  public void desenhaTodosRel(Graphics2D g,int yPincel,int yFinal,int xInic,int xFinal){
    for(int j=0;j<alRelac.size();j++){
      rel=((Rel)alRelac.get(j));
      rel.relacionar(yPincel,yFinal,xInic,xFinal);
      rel.desenhaRel(g,estado);
      if(rel.estado==1&&(!estado.equals("eArrastando")))
        selecionarR(g,rel.x,rel.y,rel.rxMeioTam,rel.ryMeioTam,rel.tipoRel);
      if(rel.estado==2) rel.estado = 0;
    }
  }
  /**
   * Leaves relm and varm pointing at the last relationship and last variable.
   */
  public void  mostra() {
    for(int j=0;j<alRelac.size();j++){
      relm=((Rel)alRelac.get(j));
    }
    for(int j=0;j<alVarCont.size();j++){
      varm=((Var)alVarCont.get(j));
    }
  }
  /**
   * Creates the variable at the last click and fits it to the clip bounds. It is added to the
   * model, then the variable tool is turned off so only one is placed per click.
   */
  public void desenhaNovaVar(Graphics2D g,int yPincel,int yFinal,int xInic,int xFinal){
    var = new Var(tipoNovaVar,"","",x,y);
    var.setNome("Nome");
	bModificado = true;
    var.corrigePosicao(yPincel,yFinal,xInic,xFinal);
    var.formaCaixa(g);
    var.formaNome(g);
    var.formaBarra(g);
    if(tipoNovaVar =="VarLigaDesliga") var.formaControle(g);
    alVarCont.add(var);
    JLinkitFrame.botaoVar =  false;
    clickTela = false;
    JLinkitFrame.selecionaUM(5);
  }
  public void atualizarPosBarraVariaveis(){
    for(int j=0;j<alVarCont.size();j++){
      var=((Var)alVarCont.get(j));
      if(var.bAcordada) var.atualizarPosBarra();
    }
  }
  /**
   * Removes the last relationship anchored exactly at (x,y); if none is found, nothing changes.
   */
  public void excluirRelac(int x,int y){
    int i= acharRelac(x, y);
    if(i != -1){
      relt = (Rel)alRelac.get(i);
      alRelac.remove(i);
    }
  }
  /**
   * Returns the first relationship, from the start, whose stored destination coordinates equal v's
   * current position, or -1.
   */
  public int verVarDestino(Var v){
    int i = 0;
    int achou = 0;
    while((i < alRelac.size())&&(achou==0)){
      rel = ((Rel)alRelac.get(i));
      boolean lx = rel.xDestinoOrig == v.x;
      boolean ly =  rel.yDestinoOrig == v.y;
      if( lx&ly ) achou = 1;
      else i++;
    }
    if(achou!=0) return i;
    else return -1;
  }
  /**
   * Same search as verVarDestino, using the stored origin coordinates.
   */
  public int verVarOrigem(Var v){
    int i = 0;
    int achou = 0;
    while((i < alRelac.size())&&(achou==0)){
      rel = ((Rel)alRelac.get(i));
      boolean lx = rel.xOrigemOrig == v.x;
      boolean ly =  rel.yOrigemOrig == v.y;
      if( lx&ly ) achou = 1;
      else i++;
    }
    if(achou!=0) return i;
    else return -1;
  }
  /**
   * Keeps the grab offset so the variable does not jump. For a press at (110,55) on a variable at
   * (100,50) the offset is (10,5), and a drag to (150,80) places it at (140,75).
   */
  public void iniciarArrastar(Graphics2D g) {
    xArrasto = xInic - varId.x ;
    yArrasto = yInic - varId.y ;
    if (varId.estado==varId.eArrastarCaixa) {
      formaArrasto(g);
    }
  }
  /**
   * Draws a light grey outline of the name label and the box, then restores the previous colour.
   */
  public void formaArrasto(Graphics2D g){
    Color cor = g.getColor();
    g.setColor(new Color(200,200,200));
    g.drawRect(varId.x-varId.xNome,varId.y-varId.yMeioTam-varId.yNome-2,
               2*varId.xNome,varId.yNome-2);
    g.drawRect(varId.x-varId.xMeioTam,varId.y-varId.yMeioTam,2*varId.xMeioTam,
               2*varId.yMeioTam+1);
    g.setColor(cor);
  }
  /**
   * For a box drag, the outline is drawn at the old position and again at the new one. For a bar
   * or control drag, only the pointer's y is turned into a value, using the QQV conversion for
   * "QualquerValor" variables. A relationship follows the pointer and recomputes its limits.
   */
  public void  arrastarPara(Graphics2D g,
                            int yPincel,int yFinal,int xInic,int xFinal){

    if(posClick==eCaixa|posClick==eBarra|posClick==eControle){
      if (varId.estado==varId.eArrastarCaixa) {
        formaArrasto(g);
        varId.setPosicao(xA-xArrasto,yA-yArrasto,alRelac,yPincel,yFinal,
                                xInic,xFinal);
        formaArrasto(g);
      }
      if(varId.estado==varId.eArrastarBarra){
        if(varId.tipoVarContinua.equals("QualquerValor")||varId.tipoLigaDesliga.equals("QualquerValor"))	varId.posBarra=varId.getRealDadoTelaQQV(yA);
                else varId.posBarra=varId.getRealDadoTela(yA);
      }
      if(varId.estado==varId.eArrastarControle){
    	if(varId.tipoVarContinua.equals("QualquerValor")||varId.tipoLigaDesliga.equals("QualquerValor"))	varId.posControle=varId.getRealDadoTelaQQV(yA);
        else  varId.posControle=varId.getRealDadoTela(yA);
      }
    }
    if(posClick==eRelac){
      relId.setPosicao(xA,yA,yPincel,yFinal,xInic,xFinal);
      relId.calcularLimites();
    }
  }
  public void terminarArrastar(Graphics2D g){
    if (varId.estado==varId.eArrastarCaixa) formaArrasto(g);
  }
  /**
   * Cancels relationship creation: the tool goes off, the origin choice is forgotten and the
   * selection is cleared.
   */
  public void desfazerRel(){
    JLinkitFrame.botaoRel=false;
    JLinkitFrame.clickVarel=0;
    JLinkitFrame.selecionaUM(5);
    desSelecionar();
  }
  /**
   * Choosing the origin again as the destination cancels; otherwise clickVarel 2 makes the next
   * paint build the relationship.
   */
  public void criaVarDest(){
    vard=varId;
    if(varo==vard) desfazerRel();
    else  JLinkitFrame.clickVarel=2;
  }
  /**
   * The timer stops itself on the first tick after a pause; otherwise it runs one simulation tick.
   */
  public void actionPerformed(ActionEvent evento){
    if(estadoSimulacao=="ePause") timer.stop();
    else relogioTimer();
  }
  public void setValoresAntesdoPlay() {
    for(int j=0;j<alVarCont.size();j++) {
      vart=((Var)alVarCont.get(j)); vart.setValorAntesdoPlay();
    }
    JLinkitFrame.selecionaUM(5);
    repaint();
  }
  /**
   * Clears the selection, enters "ePlay" and lets each variable prepare its stepping. Chart
   * drawing is turned on if any variable has bGrafico.
   */
  public void  eventoPlay(){
    bModificado = true;
    bDesenharGrafico=false;
    desSelecionar();
    estadoSimulacao="ePlay";
    bEventoPlay=true;
    tinicio = System.currentTimeMillis();
    for(int j=0;j<alVarCont.size();j++){
      vart=((Var)alVarCont.get(j));
      vart.inicializarCalcularProximoValor();
      bDesenharGrafico = bDesenharGrafico||vart.bGrafico;
    }
    repaint();
  }
  public void armazenarValoresAntesDoPlay() {
    for(int j=0;j<alVarCont.size();j++) {
      var=((Var)alVarCont.get(j));
      var.armazenarValorAntesdoPlay();
    }
  }
  /**
   * Each tick runs 100 steps. Euler computes relationship values, then variable values with step
   * index d, then commits them. Runge Kutta repeats that sequence for four stages per step,
   * recomputing relationships from the values of each stage. Only variables with bAcordada change.
   */
  public void  play(){
    atualizarValorInicialVariaveis();
    if(JLinkitFrame.metodoCalc.equals("Euler")) for(int d=1;d<=100;d++){
      calcularValorRelacionamentos();
      calcularValorVariaveisEuler(d);
      atualizarValorVariaveis();
    }

    if(JLinkitFrame.metodoCalc.equals("Runge Kutta")) for(int d=1;d<=100;d++){
      for(int m=1;m<=4;m++){
        calcularValorRelacionamentos();
        calcularValorVariaveisRungeKutta(m);
        atualizarValorVariaveis();
      }
    }
    atualizarPosBarraVariaveis();
    repaint();
    if(bDesenharGrafico) gg.desenharGrafico(alVarCont);
  }
  public void  calcularValorRelacionamentos(){
    for(int j=0;j<alRelac.size();j++){
      rel=((Rel)alRelac.get(j)); rel.calcularValor(rel.varo,rel.vard);
    }
  }
  public void  calcularValorVariaveisEuler(int d){
    for(int j=0;j<alVarCont.size();j++){
      var=((Var)alVarCont.get(j));
      if(var.bAcordada) var.calcularValorEuler(alRelac,d);
    }
  }
  public void  calcularValorVariaveisRungeKutta(int m){
    for(int j=0;j<alVarCont.size();j++){
      var=((Var)alVarCont.get(j));
      if(var.bAcordada) var.calcularValorRungeKutta(alRelac,m);
    }
  }
  public void  atualizarValorVariaveis(){
    for(int j=0;j<alVarCont.size();j++){
      var =((Var)alVarCont.get(j));
      if(var.bAcordada)  var.atualizarValor();
    }
  }
  public void  atualizarValorInicialVariaveis(){
    for(int j=0;j<alVarCont.size();j++){
      var =((Var)alVarCont.get(j));
      if(var.bAcordada)  var.atualizarValorInicial();
    }
  }
  /**
   * Counts ticks and shows the count in lTempo. At ticks 50, 100, 150, 200, 400, 600, 800 and
   * 1000, tgasto gets the milliseconds since the previous checkpoint (since eventoPlay for tick
   * 50), and the interval restarts.
   */
  public void relogioTimer(){
    if (estadoSimulacao == "ePlay") {
      play();
      nIteracoes = nIteracoes + 1;
      JLinkitFrame.lTempo.setText( " " + nIteracoes);

      if (nIteracoes == 50){
        tfinal = System.currentTimeMillis(); tgasto = tfinal-tinicio;
        tinicio = tfinal;
      }
      if (nIteracoes == 100){
         tfinal = System.currentTimeMillis(); tgasto = tfinal-tinicio;
         tinicio = tfinal;
      }
      if (nIteracoes == 150){
         tfinal = System.currentTimeMillis(); tgasto = tfinal-tinicio;
         tinicio = tfinal;
      }
      if (nIteracoes == 200){
         tfinal = System.currentTimeMillis(); tgasto = tfinal-tinicio;
         tinicio = tfinal;
      }
      if (nIteracoes == 400){
         tfinal = System.currentTimeMillis(); tgasto = tfinal-tinicio;
         tinicio = tfinal;

      }
      if (nIteracoes == 600){
         tfinal = System.currentTimeMillis(); tgasto = tfinal-tinicio;
         tinicio = tfinal;

      }
      if (nIteracoes == 800){
         tfinal = System.currentTimeMillis(); tgasto = tfinal-tinicio;
         tinicio = tfinal;

      }
      if (nIteracoes ==1000){
         tfinal = System.currentTimeMillis(); tgasto = tfinal-tinicio;
         tinicio = tfinal;

      }
    }
  }
  /**
   * Setting "ePause" makes the next timer tick stop the timer.
   */
  public void eventoPause(){
    JLinkitFrame.selecionaUM(5);
    repaint();
    estadoSimulacao="ePause";
  }
  /**
   * Sets every bar to zero, and every control of a VarLigaDesliga variable, then repaints.
   */
  public void eventoZerar(){
    bModificado = true;

    for(int j=0;j<alVarCont.size();j++) {
      vart=((Var)alVarCont.get(j));

      vart.posBarra=0;

      if(vart.tipo =="VarLigaDesliga") {
	       vart.posControle=0;
      }
    }

    JLinkitFrame.selecionaUM(5);
    repaint();
  }
}
