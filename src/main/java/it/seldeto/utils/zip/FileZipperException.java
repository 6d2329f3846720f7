package it.seldeto.utils.zip;

import it.seldeto.utils.eccezioni.EldaCheckedException;

/**
 * Eccezione specializzata per il FileZipper.
 *
 */
public class FileZipperException extends EldaCheckedException {

  /** Serial version uid. */
  private static final long  serialVersionUID                          = 3638784138870084434L;

  /** Codice famiglia. */
  private static final String FAMIGLIA                                  = "FILE_ZIPPER";
  /** Codice di errore inerente il NULL di un elemento della lista di file. */
  public static final String CODICE_ERRORE_ELEMENTO_NULL_LISTA_FILE     = "ELEMENTO_NULL_LISTA_FILE";
  /** Codice di errore sugli argomenti NULL. */
  public static final String CODICE_ERRORE_ARG_NULL                     = "ARG_NULL";
  /** Codice di errore errore del file inesistente. */
  public static final String CODICE_ERRORE_FILE_INESISTENTE             = "FILE_INESISTENTE";
  /** Codice di errore affinche' il file non sia in lettura. */
  public static final String CODICE_ERRORE_NO_ACCESSO_FILE               = "FILE_NO_ACCESS";
  /** Codice di errore inaspettato. */
  public static final String CODICE_ERRORE_INASPETTATO                 = "ERRORE_INASPETTATO";

  
  /**
   * {@inheritDoc}
   */
  @Override
  public final String getFamiglia() {
    // The family groups all the codes below under one prefix, so callers can tell these errors
    // apart from other checked exceptions that share the same base class.
    return FAMIGLIA;
  }

  /**
   * Costruisce una nuova eccezione.
   * 
   * @param codiceErrore
   *        codice dell'errore
   */
  public FileZipperException(final String codiceErrore) {
    // The code should be one of the CODICE_ERRORE constants above. FileZipper attaches the
    // offending path or parameter names afterwards through setParametri.
    super(codiceErrore);
  }

  /**
   * Costruisce una nuova eccezione con la possibilita' di definire la causa.
   * 
   * @param codiceErrore
   *        codice dell'errore
   * @param e
   *        causa dell'eccezione
   */
  public FileZipperException(final String codiceErrore, final Throwable e) {
    // FileZipper uses this form when it wraps an IOException, ZipException or
    // NullPointerException, so the original stack trace is kept as the cause.
    super(codiceErrore, e);
  }

  /**
   * Costruisce una nuova eccezione con la possibilita' di definire
   * un messaggio specializzato.
   * 
   * @param codiceErrore
   *        codice dell'errore
   * @param message
   *        messaggio dell'errore. In questo caso si sostituisce al messaggio
   *        standard
   */
  public FileZipperException(final String codiceErrore, final String message) {
    // The given message replaces the standard message tied to the code, while the code itself is
    // still recorded.
    super(codiceErrore, message);
  }

  /**
   * Costruisce una nuova eccezione con la possibilita' di definire la causa e
   * un messaggio specializzato.
   * 
   * @param codiceErrore
   *        codice dell'errore
   * @param message
   *        messaggio dell'errore. In questo caso si sostituisce al messaggio
   *        standard
   * @param e
   *        causa dell'eccezione
   */
  public FileZipperException(final String codiceErrore, final String message,
      final Throwable e) {
    // This combines a replacement message with a cause; the code is passed to the base class
    // unchanged in every constructor.
    super(codiceErrore, message, e);
  }

}
