package it.seldeto.utils.eccezioni;

import java.util.Arrays;

/**
 * Eccezione checked di base: ogni errore e' identificato da una famiglia e da
 * un codice di errore, con eventuali parametri di dettaglio.
 */
public abstract class EldaCheckedException extends Exception {

  /** Serial version uid. */
  private static final long serialVersionUID = 4172954815502238541L;

  /** Codice dell'errore all'interno della famiglia. */
  private final String      codiceErrore;

  /** Parametri di dettaglio dell'errore. */
  private Object[]          parametri;

  /**
   * Costruisce una nuova eccezione con il messaggio standard del codice.
   * 
   * @param codiceErrore
   *        codice dell'errore
   */
  public EldaCheckedException(final String codiceErrore) {
    this(codiceErrore, null, null);
  }

  /**
   * Costruisce una nuova eccezione con un messaggio specializzato.
   * 
   * @param codiceErrore
   *        codice dell'errore
   * @param message
   *        messaggio dell'errore, sostituisce il messaggio standard
   */
  public EldaCheckedException(final String codiceErrore, final String message) {
    this(codiceErrore, message, null);
  }

  /**
   * Costruisce una nuova eccezione con la causa.
   * 
   * @param codiceErrore
   *        codice dell'errore
   * @param cause
   *        causa dell'eccezione
   */
  public EldaCheckedException(final String codiceErrore, final Throwable cause) {
    this(codiceErrore, null, cause);
  }

  /**
   * Costruisce una nuova eccezione con la causa e un messaggio specializzato.
   * 
   * @param codiceErrore
   *        codice dell'errore
   * @param message
   *        messaggio dell'errore, sostituisce il messaggio standard
   * @param cause
   *        causa dell'eccezione
   */
  public EldaCheckedException(final String codiceErrore, final String message,
      final Throwable cause) {
    super(message, cause);
    this.codiceErrore = codiceErrore;
  }

  /**
   * Restituisce la famiglia a cui appartengono i codici di errore.
   * 
   * @return famiglia dell'errore
   */
  public abstract String getFamiglia();

  /**
   * @return codice dell'errore
   */
  public String getCodiceErrore() {
    return codiceErrore;
  }

  /**
   * @return parametri di dettaglio dell'errore
   */
  public Object[] getParametri() {
    return parametri;
  }

  /**
   * @param parametri
   *        parametri di dettaglio dell'errore
   */
  public void setParametri(final Object[] parametri) {
    this.parametri = parametri;
  }

  /**
   * Restituisce il messaggio indicato in costruzione oppure, in sua assenza, il
   * messaggio standard nella forma famiglia.codice [parametri].
   * 
   * @return messaggio dell'errore
   */
  @Override
  public String getMessage() {
    String messaggio = super.getMessage();
    if (messaggio == null) {
      messaggio = getFamiglia() + "." + codiceErrore;
      if (parametri != null) {
        messaggio += " " + Arrays.toString(parametri);
      }
    }
    return messaggio;
  }

}
