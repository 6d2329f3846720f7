package it.seldeto.utils.sicurezza;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Cifra o decifra l'intero stream di input scrivendo il risultato sullo stream
 * di output. L'operazione viene eseguita dal costruttore; nessuno dei due
 * stream viene chiuso.
 */
public class CriptazioneStream {

  /** Operazione di cifratura. */
  private static final short CIFRA   = 0;

  /** Operazione di decifratura. */
  private static final short DECIFRA = 1;

  /**
   * Elabora lo stream con la chiave di default.
   * 
   * @param is
   *        stream di input
   * @param os
   *        stream di output
   * @param tipoOperazione
   *        0 cifra, 1 decifra
   */
  public CriptazioneStream(final InputStream is, final OutputStream os,
      final short tipoOperazione) throws CriptazioneException {
    this(is, os, tipoOperazione, null);
  }

  /**
   * Elabora lo stream con la chiave ricavata da quella indicata.
   * 
   * @param is
   *        stream di input
   * @param os
   *        stream di output
   * @param tipoOperazione
   *        0 cifra, 1 decifra
   * @param chiave
   *        chiave di cifratura, null per la chiave di default
   */
  public CriptazioneStream(final InputStream is, final OutputStream os,
      final short tipoOperazione, final String chiave) throws CriptazioneException {
    if (tipoOperazione != CIFRA && tipoOperazione != DECIFRA) {
      throw new CriptazioneException(CriptazioneException.CODICE_ERRORE_DATO_NON_VALIDO);
    }
    String codiceErrore = tipoOperazione == CIFRA
        ? CriptazioneException.CODICE_ERRORE_CIFRATURA
        : CriptazioneException.CODICE_ERRORE_DECIFRATURA;
    try {
      Cipher cipher = CifrarioAES.getCipher(
          tipoOperazione == CIFRA ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, chiave);
      byte[] buffer = new byte[8192];
      int letti;
      while ((letti = is.read(buffer)) != -1) {
        byte[] blocco = cipher.update(buffer, 0, letti);
        if (blocco != null) {
          os.write(blocco);
        }
      }
      os.write(cipher.doFinal());
      os.flush();
    } catch (IOException e) {
      throw new CriptazioneException(CriptazioneException.CODICE_ERRORE_IO, e);
    } catch (GeneralSecurityException e) {
      throw new CriptazioneException(codiceErrore, e);
    }
  }

}
