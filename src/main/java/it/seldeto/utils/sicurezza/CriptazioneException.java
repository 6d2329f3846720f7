package it.seldeto.utils.sicurezza;

import it.seldeto.utils.eccezioni.EldaCheckedException;

/**
 * Eccezione generata in fase di cifratura o decifratura dei dati.
 */
public class CriptazioneException extends EldaCheckedException {

  /** Serial version uid. */
  private static final long  serialVersionUID                    = -6150839926284035514L;

  /** Codice famiglia. */
  private static final String FAMIGLIA                           = "CRIPTAZIONE";

  /** Codice di errore per l'algoritmo non gestito. */
  public static final String CODICE_ERRORE_ALGORITMO_NON_GESTITO = "ALGORITMO_KO";

  /** Codice di errore per il dato o il tipo di dato non valido. */
  public static final String CODICE_ERRORE_DATO_NON_VALIDO       = "DATO_KO";

  /** Codice di errore in fase di cifratura. */
  public static final String CODICE_ERRORE_CIFRATURA             = "CIFRATURA_KO";

  /** Codice di errore in fase di decifratura. */
  public static final String CODICE_ERRORE_DECIFRATURA           = "DECIFRATURA_KO";

  /** Codice di errore di lettura o scrittura degli stream. */
  public static final String CODICE_ERRORE_IO                    = "IO_KO";

  @Override
  public final String getFamiglia() {
    return FAMIGLIA;
  }

  public CriptazioneException(final String codiceErrore) {
    super(codiceErrore);
  }

  public CriptazioneException(final String codiceErrore, final Throwable e) {
    super(codiceErrore, e);
  }

}
