/**
 * Holds a pixel point and computes arrowhead corners: the point 15 pixels from the centre toward
 * the tip, rotated by angulo, using the full-circle angle from arcoTangente.
 */
public class Ponto {
  int x;
  int y;
  public Ponto() {
  }

  // Retorna a extremidade da seta: ponto a 15 pixels do centro, girado por angulo.
  public Ponto pontoExtremidadeSeta(double angulo, int xCentroPixelD, int yCentroPixelD, int xSeta, int ySeta) {
    final int fatorSeta = 15;
    Ponto pt = new Ponto();
    double arcoTg = arcoTangente(xCentroPixelD - xSeta, yCentroPixelD - ySeta);
    
    pt.x = xCentroPixelD - (int) (fatorSeta * Math.cos(arcoTg - angulo));
    pt.y = yCentroPixelD - (int) (fatorSeta * Math.sin(arcoTg - angulo));
    return pt;
  }

  public double arcoTangente(double x1, double y1) {
    double arcoTg;
    
    // A truncated x of 0 counts as vertical, which avoids division by zero; a negative x adds π to
    // reach the left half.
    if ((int) x1 == 0) {
      if (y1 < 0) {
        arcoTg = Math.PI * 1.5d;
      }
      else {
        // y1 >= 0
        arcoTg = Math.PI / 2d;
      }
    }
    else {
      if (x1 < 0) {
        arcoTg = Math.atan(y1 / x1) + Math.PI;
      }
      else {
        arcoTg = Math.atan(y1 / x1);
      }
    }
    return arcoTg;
  }
}
