/*
 * Checked exception that wraps failures in reading or rendering signed and time-stamped documents.
 */
package it.seldeto.utils.sign;

public class DigitalSignatureException extends Exception {

  private static final long serialVersionUID = -4084055477911824406L;

  public DigitalSignatureException(final String message, final Throwable e) {
    super(message, e);
  }

}
