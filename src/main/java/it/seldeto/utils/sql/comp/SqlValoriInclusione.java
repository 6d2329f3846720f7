package it.seldeto.utils.sql.comp;

/**
 * Elenco di segnaposto per i valori di una clausola di inclusione "IN".
 *
 */
public class SqlValoriInclusione extends SqlElementoDecorabile {

	/**
	 * Number of "?" placeholders; always at least 1 after construction.
	 */
	private int numeroElementiElenco = 0;

  /**
   * Costruttore.
   * @param numeroElemLista numero di elementi dell'elenco, maggiore di zero
   */
  public SqlValoriInclusione(int numeroElemLista) throws SqlComposerException {
	  
	  // Zero or negative counts are rejected, since "IN ()" is not a valid list.
	  if (numeroElemLista <= 0) {
		  throw new SqlComposerException("LSTINCLKO");
	  }
	  
	  this.numeroElementiElenco = numeroElemLista;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public final String toString() {
	  StringBuilder result = new StringBuilder("( ");
	  // Writes n-1 "?, " and then the last "? )"; for example n=3 gives "( ?, ?, ? )".
	  for (int i=0; i<(this.numeroElementiElenco-1); i++) {
		  result.append("?, ");
	  }
	  result.append("? )");
	  return result.toString();
  }

  /**
   * Numero di elementi nelle clausola di inclusione "IN"
   * @return numero di elementi della clausola
   */
  public final int getNumeroElementiElenco() {
    return this.numeroElementiElenco;
  }
  
}
