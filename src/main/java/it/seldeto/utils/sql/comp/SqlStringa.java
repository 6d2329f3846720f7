package it.seldeto.utils.sql.comp;

/**
 * Permette di esprimere letterali di tipo stringa.
 *
 */
public class SqlStringa extends SqlElementoDecorabile {

  /**
   * Stringa contenenete l'espressione.
   */
  private final String stringa;
  
  /**
   * Costruttore.
   * @param stringa espressione stringa
   */
  public SqlStringa(final String stringa) {
      // No validation: the text is emitted verbatim by toString, so null yields null.
      this.stringa = stringa;
  }
  
  /**
   * Stringa
   * @return stringa
   */
  public final String getStringa() {
    return this.stringa;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public final String toString() {
    return stringa;
  }

}
