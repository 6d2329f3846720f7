/*
 * Checked exception for export failures: it fixes the family to EXPORT, so a bare code such as
 * WRITER yields the default message EXPORT.WRITER.
 */
package it.seldeto.utils.io.export;

import it.seldeto.utils.eccezioni.EldaCheckedException;

/**
 * Eccezione generata in fase di export.
 */
public class ExportException extends EldaCheckedException {

  /** Serial version uid. */
  private static final long   serialVersionUID = 2318476910326653702L;

  /** Codice famiglia. */
  private static final String FAMIGLIA         = "EXPORT";

  /**
   * Final, so no subclass can change the prefix of the default message.
   */
  @Override
  public final String getFamiglia() {
    return FAMIGLIA;
  }

  public ExportException(final String codiceErrore) {
    super(codiceErrore);
  }

  public ExportException(final String codiceErrore, final Throwable e) {
    super(codiceErrore, e);
  }

}
