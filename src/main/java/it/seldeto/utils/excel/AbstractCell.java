package it.seldeto.utils.excel;

import java.util.Date;

/**
 * Cella di un foglio di calcolo, indipendente dalla libreria che la legge.
 */
public abstract class AbstractCell {

  /** Formato del contenuto della cella. */
  public enum FormatoCella {
    STRINGA(0), NUMERO(1);

    /** Valore numerico del formato. */
    public final int value;

    FormatoCella(int value) {
      this.value = value;
    }
  }

  /** Nome del campo associato alla cella. */
  protected String campo;

  protected abstract String getStringValue();

  protected abstract Number getNumberValue();

  protected abstract Date getDateValue();

  protected abstract int getCellType();

  /**
   * @return il contenuto della cella come testo (il numero, per le celle
   *         numeriche)
   */
  public String getValoreStringa() {
    return getCellType() == FormatoCella.NUMERO.value
        ? String.valueOf(getNumberValue()) : getStringValue();
  }

  /**
   * @return il numero contenuto nella cella, null se la cella non e' numerica
   */
  public Number getValoreNumero() {
    return getCellType() == FormatoCella.NUMERO.value ? getNumberValue() : null;
  }

  /**
   * @return la data contenuta nella cella
   */
  public Date getValoreData() {
    return getDateValue();
  }

}
