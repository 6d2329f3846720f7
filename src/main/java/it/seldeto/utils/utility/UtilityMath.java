package it.seldeto.utils.utility;

/**
 * Funzionalita' di utilita' per operazioni matematiche.
 * 
 */
public class UtilityMath {

  protected UtilityMath() {
  }

  /**
   * Arrotondamento di un numero
   * 
   * @param numero
   *        Numero da arrotondare
   * @param decimali
   *        Numero decimali da mantenere al totale
   * @return Il numero arrotondato
   */
  public static double round(double numero, int decimali) {
    int segno = 1;
    if (numero < 0) {
      segno = -1;
    }
    double potenza10 = Math.pow(10, decimali);
    return (segno * Math.round(Math.abs(numero) * potenza10)) / potenza10;
  }

}
