package it.seldeto.utils.sicurezza;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Factory dei criptatori di byte array. Gli algoritmi gestiti sono:
 * <ul>
 * <li>ADV: AES con la chiave di default, forma cifrata binaria;</li>
 * <li>LEG: AES con la chiave di default, forma cifrata in cifre esadecimali
 * (testo ASCII stampabile).</li>
 * </ul>
 */
public class FactoryCriptazioneByte {

  /** Algoritmo con forma cifrata binaria. */
  private static final String ALGORITMO_ADV  = "ADV";

  /** Algoritmo con forma cifrata testuale. */
  private static final String ALGORITMO_LEG  = "LEG";

  /** Tipo dato: il dato in ingresso e' in chiaro. */
  private static final short  DATO_IN_CHIARO = 0;

  /** Tipo dato: il dato in ingresso e' cifrato. */
  private static final short  DATO_CIFRATO   = 1;

  protected FactoryCriptazioneByte() {
  }

  /**
   * Istanzia il criptatore e calcola entrambe le forme del dato.
   * 
   * @param algoritmo
   *        "ADV" o "LEG"
   * @param dato
   *        dato da elaborare
   * @param tipoDato
   *        0 se il dato e' in chiaro, 1 se e' cifrato
   * @return il criptatore con il dato cifrato e in chiaro
   * @throws CriptazioneException
   *         algoritmo o tipo dato non validi, dato non decifrabile
   */
  public static ICriptazioneByte getInstance(final String algoritmo,
      final byte[] dato, final short tipoDato) throws CriptazioneException {
    boolean testuale = ALGORITMO_LEG.equals(algoritmo);
    if (!testuale && !ALGORITMO_ADV.equals(algoritmo)) {
      CriptazioneException e = new CriptazioneException(
          CriptazioneException.CODICE_ERRORE_ALGORITMO_NON_GESTITO);
      e.setParametri(new Object[] { algoritmo });
      throw e;
    }
    if (dato == null || (tipoDato != DATO_IN_CHIARO && tipoDato != DATO_CIFRATO)) {
      throw new CriptazioneException(
          CriptazioneException.CODICE_ERRORE_DATO_NON_VALIDO);
    }

    final byte[] datoCifrato;
    final byte[] datoNonCifrato;
    if (tipoDato == DATO_IN_CHIARO) {
      datoNonCifrato = dato;
      try {
        byte[] cifrato = CifrarioAES.getCipher(Cipher.ENCRYPT_MODE, null).doFinal(dato);
        datoCifrato = testuale ? new String(Hex.encodeHex(cifrato)).getBytes(
            StandardCharsets.US_ASCII) : cifrato;
      } catch (GeneralSecurityException ex) {
        throw new CriptazioneException(CriptazioneException.CODICE_ERRORE_CIFRATURA, ex);
      }
    } else {
      datoCifrato = dato;
      try {
        byte[] cifrato = testuale ? Hex.decodeHex(new String(dato,
            StandardCharsets.US_ASCII)) : dato;
        datoNonCifrato = CifrarioAES.getCipher(Cipher.DECRYPT_MODE, null).doFinal(cifrato);
      } catch (GeneralSecurityException | DecoderException ex) {
        throw new CriptazioneException(CriptazioneException.CODICE_ERRORE_DECIFRATURA, ex);
      }
    }

    return new ICriptazioneByte() {
      public byte[] getDatoCifrato() {
        return datoCifrato;
      }

      public byte[] getDatoNonCifrato() {
        return datoNonCifrato;
      }
    };
  }

}
