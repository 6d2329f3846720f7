package it.seldeto.utils.sicurezza;

import org.apache.commons.codec.binary.Base64;

/**
 * Dato binario rappresentabile in Base64.
 */
public class DatoBase64 {

  /** Tipo dato: il dato e' testo in Base64. */
  private static final short DATO_BASE64         = 1;

  /** Il dato decodificato. */
  private final byte[]      datoAscii;

  /**
   * @param dato
   *        dato in ingresso
   * @param tipoDato
   *        0 se il dato non e' codificato, 1 se e' testo in Base64
   */
  public DatoBase64(final byte[] dato, final short tipoDato) {
    this.datoAscii = tipoDato == DATO_BASE64 ? Base64.decodeBase64(dato) : dato;
  }

  /**
   * @param dato
   *        dato in ingresso
   * @param tipoDato
   *        0 se il dato non e' codificato, 1 se e' testo in Base64
   */
  public DatoBase64(final String dato, final short tipoDato) {
    this.datoAscii = tipoDato == DATO_BASE64 ? Base64.decodeBase64(dato) : dato.getBytes();
  }

  /**
   * @return il dato codificato in Base64
   */
  public String getDatoBase64() {
    return Base64.encodeBase64String(datoAscii);
  }

  /**
   * @return il dato decodificato
   */
  public byte[] getByteArrayDatoAscii() {
    return datoAscii;
  }

}
