/*
 * A single value to export, paired with a type code. The exporters switch on the code to choose
 * how a value is parsed, aligned and formatted. The value is held as Object, but the text and
 * iText exporters cast it to String, and the Excel exporter turns it into text and then parses it.
 * The type defaults to TIPO_STRINGA, so an element whose type is never set is treated as plain
 * text.
 */
package it.seldeto.utils.io.export;

/**
 * Oggetto che contiene il singolo elemento da esportare, sia esso un dato,
 * un'etichetta o un titolo di colonna.
 * 
 */
public class ElementoExport {

  /**
   * Costante di tipo carattere.
   */
  public static final short TIPO_STRINGA      = 0;

  /**
   * Costante di tipo data.
   */
  public static final short TIPO_DATA         = 1;

  /**
   * Costante di tipo intero.
   */
  public static final short TIPO_INTERO       = 2;

  /**
   * Costante di tipo decimale.
   */
  public static final short TIPO_DECIMALE     = 3;

  /**
   * Costante di tipo nota (testo lungo).
   */
  public static final short TIPO_NOTA         = 4;

  /**
   * Costante di tipo data e tempo (timestamp).
   */
  public static final short TIPO_TIMESTAMP    = 5;

  /**
   * Valore dell'elemento da esportare.
   */
  private Object            valore            = null;

  /**
   * Tipo di dato del valore (carattere,data, numerico).
   */
  private short             tipo              = TIPO_STRINGA;

  /**
   * Restituisce il tipo di dato dell'oggetto da esportare.
   * 
   * @return short primitivo che rappresenta il tipo di dato dell'oggetto da esportare
   */
  public final short getTipo() {
    // Compared against the TIPO_ constants in the exporters' switch statements. Any other short
    // value takes their default branch: left-aligned in iText, written as-is in text, and an empty
    // cell in Excel.
    return tipo;
  }

  /**
   * Assegna il tipo di dato dell'oggetto da esportare.
   * 
   * @param tipo
   *        short primitivo che rappresenta il tipo di dato dell'oggtto da esportare
   */
  public final void setTipo(final short tipo) {
    this.tipo = tipo;
  }

  /**
   * Restituisce l'oggetto da esportare.
   * Nel caso di campi testuali ritorna una stringa, nel caso di campi data un
   * oggetto con la data.
   * 
   * @return SEMPRE un oggetto che richiede un cast ad alto livello per conoscere
   *         il tipo effettivo (stringa, data etc.)
   */
  public final Object getValore() {
    return valore;
  }

  /**
   * Assegna un oggetto al valore dell'elemento esportabile.
   * L'oggetto assegnato deve poter essere reso con il casting ad un tipo
   * effettivo (stringa, data, longnumber)
   * 
   * @param valore
   *        L'oggetto da esportare
   */
  public final void setValore(final Object valore) {
    this.valore = valore;
  }

}
