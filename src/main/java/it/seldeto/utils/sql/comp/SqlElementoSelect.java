package it.seldeto.utils.sql.comp;

/**
 * One item of the select list, optionally with an alias.
 */
public final class SqlElementoSelect extends AbstractElementoQuery {

  /**
   * Elemento risultato elaborato dall'operatore.
   */
  private final SqlElementoDecorabile elementoRisultato;
  
  /**
   * Alias del campo risultato della select.
   */
  private final String alias;
  
  /**
   * Costruttore senza alias.
   * @param elementoRisultato  risultato della selezione
   * @throws SqlComposerException in caso di parametri passati errati
   */
  public SqlElementoSelect(final SqlElementoDecorabile elementoRisultato) throws SqlComposerException {
    this(elementoRisultato, null);
  }
  
  /**
   * Costruttore con alias
   * @param elementoRisultato  risultato della selezione
   * @param alias      alias dell'elemento di tipo SELECT, null se non previsto
   * @throws SqlComposerException in caso di parametri passati errati
   */
  public SqlElementoSelect(final SqlElementoDecorabile elementoRisultato, final String alias) throws SqlComposerException {
    // The alias is not checked: null means no AS clause, while an empty string still yields " AS
    // ".
    if(elementoRisultato == null) {
      throw new SqlComposerException("ARGSELNULL");
    }
    this.elementoRisultato = elementoRisultato;
    this.alias = alias;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuilder risultato = new StringBuilder("");
    risultato.append(elementoRisultato.toString());
    // Example: an expression COL with alias X renders as "COL AS X".
    if(alias != null) {
      risultato.append(" AS ")
               .append(alias);
    }
    return risultato.toString();
  }
}
