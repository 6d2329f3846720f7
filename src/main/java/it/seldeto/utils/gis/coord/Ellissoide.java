package it.seldeto.utils.gis.coord;

/**
 * Dati relativi all'ellissoide usato per calcolare un sistema di riferimento
 * geografico. <br/>
 * Questa classe raccoglie le informazioni relative agli assi dell'ellissoide e
 * all'eccentricita' della superficie sferoidale associata.
 * 
 * 
 */
class Ellissoide {

  /**
   * Asse maggiore dell'ellissoide
   */
  private final double         asseMaggiore;

  /**
   * Asse minore dell'ellissoide
   */
  private final double         asseMinore;

  /**
   * Eccentricità (al quadrato) della superficie sferoidale
   */
  private final double         eccentricita;

  /**
   * Ellissoide WGS84
   */
  public static final Ellissoide WGS84 = new Ellissoide(6378137.0, 6356752.3141);

  /**
   * Costruttore.
   * 
   * @param asseMaggiore asse maggiore
   * @param asseMinore asse minore
   */
  public Ellissoide(double asseMaggiore, double asseMinore) {
    this.asseMaggiore = asseMaggiore;
    this.asseMinore = asseMinore;
    // Stores the squared eccentricity (a^2 - b^2) / a^2; for WGS84 this is about 0.00669. Equal
    // axes give 0, and a zero major axis divides by zero.
    eccentricita = (asseMaggiore * asseMaggiore - asseMinore * asseMinore)
        / (asseMaggiore * asseMaggiore);
  }

  public double getAsseMaggiore() {
    return asseMaggiore;
  }

  public double getAsseMinore() {
    return asseMinore;
  }

  public double getEccentricita() {
    return eccentricita;
  }

}
