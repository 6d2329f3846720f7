package it.seldeto.utils.sql.comp;

import it.seldeto.utils.eccezioni.EldaCheckedException;

/**
 * Eccezione gestita a causa di un errore di composizione della select SQL.
 *
 */
public final class SqlComposerException extends EldaCheckedException {

  /** ID */
  private static final long serialVersionUID = 7676362366782976285L;
  
  /** famiglia di codici di errore */
  private static final String FAMIGLIA = "SQLGEN";

  /**
   * Codice di errore da indicare quando il DBMS indicato non è supportato.
   */
  public static final String CODICE_ERRORE_DBMS_NON_SUPPORTATO = "BADDBMS";

  /**
   * Codice di errore per indica che durante la composizione della query non è stato
   * indicato il DBMS di riferimento.
   */
  public static final String CODICE_ERRORE_DBMS_NON_SPECIFICATO = "NODBMS";

  /**
   * Codice di errore per il campo non valorizzato.
   */
  public static final String CODICE_ERRORE_CAMPO_NON_VALORIZZATO = "NOCAMPO";

  /**
   * Codice di errore per la tabella non valorizzata.
   */
  public static final String CODICE_ERRORE_TABELLA_NON_VALORIZZATA = "NOTAB";

  /**
   * Codice di errore per l'alias della tabella non valido.
   */
  public static final String CODICE_ERRORE_ALIAS_TABELLA_NON_VALIDO = "NOALTAB";

  /**
   * Codice di errore per l'ordinamento non corretto.
   */
  public static final String CODICE_ERRORE_ORDINAMENTO_NON_VALIDO = "ORDKO";

  /**
   * Codice di errore per l'argomento della funzione statistica alla null.
   */
  public static final String CODICE_ERRORE_ARGOMENTO_FSTAT_NULL = "ARGFUNSTNULL";

  /**
   * Codice di errore per l'operatore non valido.
   */
  public static final String CODICE_ERRORE_OPERATORE_NON_VALIDO = "OPKO";

  /**
   * Codice di errore per la lista di inclusione non valida.
   */
  public static final String CODICE_ERRORE_LISTA_INCLUSIONE_NON_VALIDA = "LSTINCLKO";

  /**
   * Codice di errore per l'errata definizione della join tra due tabelle.
   */
  public static final String CODICE_ERRORE_JOIN_NON_VALIDA = "JOINKO";

  /**
   * Codice di errore per l'errata definizione dell'argomento NULL per il join tra due
   * tabelle.
   */
  public static final String CODICE_ERRORE_ARGOMENTO_JOIN_NULL = "ARGJOINNULL";

  /**
   * Eccezione generata quando vi è un errore nelle chiavi per la Join.
   */
  public static final String CODICE_ERRORE_JOIN_CHIAVI_NON_COMPATIBILI = "JOINCHIAVIKO";

  /**
   * Codice di errore per l'argomento NULL nella parte SELECT.
   */
  public static final String CODICE_ERRORE_ARGOMENTO_SELECT_NULL = "ARGSELNULL";

  /**
   * Codice di errore per l'errata definizione dell'argomento NULL per l'ordinamento
   * del risultato.
   */
  public static final String CODICE_ERRORE_ARGOMENTO_ORDER_BY_NULL = "ARGORDBYNULL";

  /**
   * Eccezione generata quando viene fornito l'argomento WHERE in maniera scorretta.
   */
  public static final String CODICE_ERRORE_ARGOMENTO_WHERE_NULL = "ARGWHRNULL";

  /**
   * Eccezione generata quando viene fornito l'oarametro WHERE in maniera scorretta.
   */
  public static final String CODICE_ERRORE_ARGOMENTO_WHERE_NON_PREVISTO = "ARGWHRDENY";

  /**
   * Eccezione generata quando si tenta di costruire una SELECT senza aver indicato
   * alcun campo.
   */
  public static final String CODICE_ERRORE_COMPOSER_NO_CAMPI = "SELNOCAMPI";

  /**
   * Eccezione generata quando si tenta di costruire una SELECT senza aver indicato
   * alcuna tabella.
   */
  public static final String CODICE_ERRORE_COMPOSER_NO_TABELLE = "SELNOTAB";

  /**
   * Eccezione generata quando piu di una join collegano le stesse tabelle.
   */
  public static final String CODICE_ERRORE_COMPOSER_JOIN_CIRCOLARE = "JOINCIRC";

  /**
   * Inizializza l'eccezione per le istruzioni SQL avendo inviluppato una altra
   * eccezione.
   *
   * @param codiceErrore
   *        codice di errore definito a livello di applicazione
   * @param e
   *        eccezione generata a livello superiore
   */
  public SqlComposerException(final String codiceErrore, final Throwable e) {
    // Wraps a lower-level failure under an application error code. The code, not the message, is
    // what identifies the error within the family returned by getFamiglia().
    super(codiceErrore, e);
  }

  /**
   * Inizializza l'eccezione per le istruzioni SQL indicando il codice di errore e
   * il messaggio da mostrare nei log.
   *
   * @param codiceErrore
   *        codice di errore specifico definito a livello di applicazione
   * @param message
   *        messaggio di errore da mostrare nei log
   */
  public SqlComposerException(final String codiceErrore, final String message) {
    // Use when there is no cause to chain. The message is for logs, while the code remains the
    // value callers should branch on.
    super(codiceErrore, message);
  }

  /**
   * Inizializza l'eccezione per le istruzioni SQL indicando il codice di errore, il
   * messaggio da visualizzare e l'eccezione in input.
   *
   * @param codiceErrore
   *        codice di errore specifico definito a livello di applicazione
   * @param message
   *        messaggio da visualizzare
   * @param e
   *        eccezione in input
   */
  public SqlComposerException(final String codiceErrore, final String message,
      final Throwable e) {
    // Carries both a log message and the underlying cause. Callers should still branch on the
    // code, not on the message.
    super(codiceErrore, message, e);
  }

  /**
   * Inizializza l'eccezione per le istruzioni SQL indicando il codice di errore.
   *
   * @param codiceErrore
   *        codice di errore specifico definito a livello di applicazione
   */
  public SqlComposerException(final String codiceErrore) {
    // Most composer checks use only this form. getSelect() raises the no-fields, no-tables and
    // circular-join codes through it.
    super(codiceErrore);
  }

  /*
   * (non-Javadoc)
   * 
   * @see it.seldeto.utils.eccezioni.EldaCheckedException#getFamiglia()
   */
  @Override
  public String getFamiglia() {
    // Every code defined in this class belongs to this one family. A code is meaningful only
    // together with the family, since other exception classes may reuse the same short strings.
    return FAMIGLIA;
  }

}
