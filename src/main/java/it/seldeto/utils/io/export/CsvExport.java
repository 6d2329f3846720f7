package it.seldeto.utils.io.export;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Oggetto che genera un file nel formato CSV (RFC 4180): celle separate da
 * virgola, righe separate da CRLF, tra virgolette i valori che contengono
 * virgole, virgolette o ritorni a capo.
 */
class CsvExport extends AbstractTextExport {

  /**
   * Restituisce il tipo mime del file generato.
   * 
   * @return String il tipo mime
   */
  public String getMimeType() {
    return "text/csv";
  }

  @Override
  protected String getRowEnd() {
    return "\r\n";
  }

  @Override
  protected boolean getAlwaysAppendRowEnd() {
    return false;
  }

  @Override
  protected String getCellEnd() {
    return ",";
  }

  @Override
  protected boolean getAlwaysAppendCellEnd() {
    return false;
  }

  @Override
  protected String escapeColumnValue(final Object rawValue) {
    String valore = ObjectUtils.toString(rawValue);
    if (StringUtils.containsNone(valore, ",\"\r\n")) {
      return valore;
    }
    return "\"" + StringUtils.replace(valore, "\"", "\"\"") + "\"";
  }

}
