package it.seldeto.utils.sicurezza;

/**
 * Dato sottoposto a cifratura, disponibile sia in forma cifrata che in chiaro.
 */
public interface ICriptazioneByte {

  /**
   * @return il dato in forma cifrata
   */
  byte[] getDatoCifrato();

  /**
   * @return il dato in chiaro
   */
  byte[] getDatoNonCifrato();

}
