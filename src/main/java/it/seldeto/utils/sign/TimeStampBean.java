package it.seldeto.utils.sign;

import java.util.Date;

/**
 * Classe bean per rappresentare le informazioni associate ad una marca temporale
 * 
 */
public class TimeStampBean {

  private final Date        genTime;
  private final String      serialNumber;
  private final String      tsa;
  private final String      tsaPolicyId;

  /** Se vale true significa che la marca temporale e' valida */
  private final boolean valid = true;

  public TimeStampBean(final Date genTime, final String serialNumber,
      final String tsa, final String tsaPolicyId) {
    this.genTime = genTime;
    this.serialNumber = serialNumber;
    this.tsa = tsa;
    this.tsaPolicyId = tsaPolicyId;
  }

  public final Date getGenTime() {
    return genTime;
  }

  public final String getSerialNumber() {
    return serialNumber;
  }

  public final String getTsa() {
    return tsa;
  }

  public final String getTsaPolicyId() {
    return tsaPolicyId;
  }

  public final boolean isValid() {
    return this.valid;
  }

}
