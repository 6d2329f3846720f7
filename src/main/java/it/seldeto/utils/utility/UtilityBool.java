/*
 * Converts between boolean values and their string, Integer and short forms. The boxed overloads
 * pass null through as null, while the primitive ones map to 1 and 0 and back. The Integer and
 * short overloads read a numeric value differently, so negative numbers do not convert the same
 * way through both.
 */
package it.seldeto.utils.utility;

/**
 * Classe di utility per le operazioni sui tipi booleani
 */
public class UtilityBool {

	/** 
	 * Costruttore protetto. La classe e' 'fintanto' astratta; non dovra' essere
	 * usata per alcuna costruzione.
	 */
	protected UtilityBool() {
	}

	/**
	 * Dato un valore logico (rappresentato come stringa) ne restituisce il
   * corrispondente valore booleano.
   * @param stringaBooleana Rappresentazione in stringa di un valore 
   * booleano; deve avere lo stesso formato restituito dal metodo 
   * <code>Boolean.toString()</code>
	 * @return Il valore logico corrispondente.
	 */
  public static Boolean convertiBooleano(String stringaBooleana) {
    // Stays null for a null input or if construction fails.
    Boolean bool = null;
    if (stringaBooleana!=null)
      try {
        // The Boolean(String) constructor yields true only for "true" in any letter case; "yes",
        // "1" or an empty string give false, not null.
        bool = new Boolean( stringaBooleana );
      }catch (Throwable e) {
      }
    return bool;
  }

  /**
	 * Dato un valore logico ne restituisce la corrispondente rappresentazione
   * come stringa; di fatto restituisce il valore restituito dal metodo 
   * <code>Boolean.toString</code>
	 * @return La stringa corrispondente.
	 */
	public static String convertiBooleano( Boolean valoreLogico ) {
    // A null input gives null; otherwise the result is "true" or "false".
    return valoreLogico==null ? null : valoreLogico.toString();
	}

	/**
	 * Dato un valore booleano (rappresentato come intero) ne restituisce il
   * corrispondente valore logico.
	 * @param valoreIntero Rappresentazione in intero di un valore booleano. 
   * Se il valore e' maggiore di zero, il valore restituito sara' <code>true</code>;
   * <code>false</code> altrimenti.
	 * @return Il valore logico corrispondente.
	 */
	public static Boolean convertiBooleano( Integer valoreIntero ) {
    Boolean bool = null;
    if (valoreIntero!=null)
      try {
        // Only strictly positive values map to true, so 0 and any negative value, such as -1, give
        // false.
        bool = new Boolean( valoreIntero.intValue()>0 );
      }catch (Throwable e) {
      }
    return bool;
	}

	/**
	 * Dato un valore booleano (rappresentato come valore logico) ne restituisca il
   * corrispondente valore numerico (short).
	 * @param valoreLogico <code>true</code> o <code>false</code>
	 * @return Il valore numerico corrispondente (<code>1</code> o
   * <code>0</code>).
	 */
  public static short convertiBooleano( boolean valoreLogico ) {
    // Maps true to 1 and false to 0, the inverse of the short overload below.
    return valoreLogico ? (short) 1 : (short) 0;
  }

  /**
	 * Dato un valore booleano (rappresentato come short) ne restituisca il
   * corrispondente valore logico.
	 * @param valoreIntero Il valore numerico (<code>0</code> per
   * <code>false</code>, altro per <code>true</code>).
	 * @return Il valore logico corrispondente (<code>true</code> o
   * <code>false</code>).
	 */
  public static boolean convertiBooleano( short valoreIntero ) {
    // Any non-zero value is true here, including -1, which the Integer overload maps to false.
    return valoreIntero!=0;
  }

}
