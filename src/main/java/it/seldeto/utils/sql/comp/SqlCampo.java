package it.seldeto.utils.sql.comp;

/**
 * Classe corrispondente a un campo di una tabella. Viene utilizzata sia come colonna
 * della query in una select, come colonna soggetta a un criterio di ricerca in una where,
 * come colonna soggetta a una funzione di aggregazione in un group by.
 * 
 */
public class SqlCampo extends SqlElementoDecorabile {

  private final String tabella;
  private final String campo;

  /**
   * Costruttore che accetta tabella e campo.
   * 
   * @param tabella
   *          nome della tabella cui dipende il campo
   * @param campo
   *          nome del campo in questione
   * @throws SqlComposerException
   *           Eccezione lanciata in presenza di errori nella costruzione del campo
   */
  public SqlCampo(final String tabella, final String campo)
	  throws SqlComposerException {
	if (tabella == null || tabella.trim().length() == 0) {
	  throw new SqlComposerException("NOTAB");
	} else {
      if (campo == null || campo.trim().length() == 0) {
	    throw new SqlComposerException("NOCAMPO");
	  } else {
        this.tabella = tabella;
        this.campo = campo;
	  }
	}
  }

  @Override
public final String toString() {
	final StringBuilder risultato = new StringBuilder("");
    risultato.append(tabella).append(".").append(campo);
    return risultato.toString();
  }

  public final String getCampo() {
    return campo;
  }
  
}
