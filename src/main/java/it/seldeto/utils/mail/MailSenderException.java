/*
 * Checked exception for mail sending failures, identified by a fixed family and one of the error
 * code constants below. The sender builds it with a code, sometimes with the cause, and attaches
 * parameters through setParametri, such as the missing attachment path or the sender address.
 */
package it.seldeto.utils.mail;

import it.seldeto.utils.eccezioni.EldaCheckedException;

public class MailSenderException extends EldaCheckedException {

  private static final long serialVersionUID = -1210960143176771336L;
  
  /**
   * Famiglia dell'eccezione
   */
  private static final String FAMIGLIA = "MAIL_SENDER";
  
  //codici di errore
  public static final String CODICE_ERRORE_COSTRUTTORE_ARG_NON_VALIDO = "COSTRUTTORE_ARG_NON_VALIDO";
  public static final String CODICE_ERRORE_PROTOCOLLO_NON_GESTITO = "PROTOCOLLO_KO";
  /**
   * In the sender, the file codes carry the attachment path as their parameter, while the
   * authentication, send and format codes carry the sender address.
   */
  public static final String CODICE_ERRORE_FILE_INESISTENTE = "FILE_INESISTENTE";
  public static final String CODICE_ERRORE_FILE_NO_ACCESSIBILE = "FILE_NO_ACCESS";
  public static final String CODICE_ERRORE_FORMATO_MAIL_NO_RFC822 = "FORMATO_MAIL_NO_RFC822";
  public static final String CODICE_ERRORE_INVIO_MAIL_KO = "INVIO_MAIL_KO";
  public static final String CODICE_ERRORE_AUTENTICAZIONE = "AUTENTICAZIONE_KO";
  public static final String CODICE_ERRORE_INASPETTATO = "ERRORE_INASPETTATO";
  
  /**
   * Declared final, so every subclass reports the same family.
   */
  @Override
  public final String getFamiglia() {
    return FAMIGLIA;
  }

  public MailSenderException(String codiceErrore) {
    super(codiceErrore);
  }

  public MailSenderException(String codiceErrore, Throwable e) {
    super(codiceErrore, e);
  }

  public MailSenderException(String codiceErrore, String message) {
    super(codiceErrore, message);
  }

  public MailSenderException(String codiceErrore, String message, Throwable e) {
    super(codiceErrore, message, e);
  }

}
