/*
 * Renders one ORDER BY entry as the element's text, a space, then ASC or DESC. The constructor
 * refuses a null element or any sort code other than the two constants, so toString only ever sees
 * 0 or 1.
 */
package it.seldeto.utils.sql.comp;

public final class SqlElementoOrderBy extends AbstractElementoQuery {

  public static final short ORDINAMENTO_ASCENDENTE = 0;
  
  public static final short ORDINAMENTO_DISCENDENTE = 1;
  
  private static final String STR_ORDINAMENTO_ASCENDENTE = "ASC";
  
  private static final String STR_ORDINAMENTO_DISCENDENTE = "DESC";
  
  /**
   * Elemento risultato elaborato dall'operatore.
   */
  private final SqlElementoDecorabile elementoRisultato;
  
  /**
   * Tipo di ordinamento del risultato.
   */
  private final short tipoOrdinamento;
  
  /**
   * Costruttore.
   * @param elementoRisultato
   * @param tipoOrdinamento
   * @throws SqlComposerException in caso di parametri passati errati
   */
  public SqlElementoOrderBy(final SqlElementoDecorabile elementoRisultato, final short tipoOrdinamento) throws SqlComposerException {
    // A null element is refused up front because toString dereferences it unconditionally.
    if(elementoRisultato == null) {
      throw new SqlComposerException("ARGORDBYNULL");
    } else if(tipoOrdinamento != ORDINAMENTO_ASCENDENTE && tipoOrdinamento != ORDINAMENTO_DISCENDENTE) {
      throw new SqlComposerException("ORDKO");
    } else {
      this.elementoRisultato = elementoRisultato;
      this.tipoOrdinamento = tipoOrdinamento;
    }
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuilder risultato = new StringBuilder("");
    risultato.append(elementoRisultato.toString()).append(" ");
    // The default covers ORDINAMENTO_ASCENDENTE, the only other code the constructor admits;
    // SqlStringa("A.COD") with ORDINAMENTO_DISCENDENTE gives A.COD DESC.
    switch(tipoOrdinamento) {
      case ORDINAMENTO_DISCENDENTE:
        risultato.append(STR_ORDINAMENTO_DISCENDENTE);
        break;
      default:
        risultato.append(STR_ORDINAMENTO_ASCENDENTE);
    }
    return risultato.toString();
  }

  
}
