package it.seldeto.utils.sicurezza;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrario AES/ECB/PKCS5Padding comune alle classi di criptazione: la chiave
 * e' ricavata dai primi 16 byte dello SHA-256 di una frase.
 */
final class CifrarioAES {

  /** Frase da cui e' ricavata la chiave di default della libreria. */
  private static final String FRASE_DEFAULT = "it.seldeto.utils.sicurezza";

  private CifrarioAES() {
  }

  /**
   * Ricava la chiave AES dalla frase indicata, o da quella di default se null.
   * 
   * @param frase
   *        frase da cui ricavare la chiave
   * @return chiave AES di 16 byte
   */
  private static byte[] getChiave(final String frase) throws GeneralSecurityException {
    byte[] hash = MessageDigest.getInstance("SHA-256").digest(
        (frase == null ? FRASE_DEFAULT : frase).getBytes(StandardCharsets.UTF_8));
    return Arrays.copyOf(hash, 16);
  }

  /**
   * Restituisce il cifrario inizializzato.
   * 
   * @param modo
   *        Cipher.ENCRYPT_MODE o Cipher.DECRYPT_MODE
   * @param frase
   *        frase da cui ricavare la chiave, null per la chiave di default
   * @return cifrario pronto all'uso
   */
  static Cipher getCipher(final int modo, final String frase)
      throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(modo, new SecretKeySpec(getChiave(frase), "AES"));
    return cipher;
  }

}
