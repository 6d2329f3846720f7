package it.seldeto.utils.io.export;

/**
 * Factory degli handler di export.
 * 
 * Restituisce l'handler per il formato indicato, <code>null</code> se il
 * formato non e' gestito. I formati sono:
 * <ul>
 * <li>XLS: Microsoft Excel<sup>TM</sup>
 * <li>PDF: Adobe PDF
 * <li>RTF: Rich Text Format
 * <li>CSV: testo con valori separati da virgola
 * </ul>
 */
public class FactoryExport {

  /** Formato Excel. */
  public static final String FORMATO_XLS = "XLS";

  /** Formato PDF. */
  public static final String FORMATO_PDF = "PDF";

  /** Formato RTF. */
  public static final String FORMATO_RTF = "RTF";

  /** Formato CSV. */
  public static final String FORMATO_CSV = "CSV";

  /**
   * Costruttore protetto per evitare la costruzione di una factory senza
   * metodo factory statico getExport.
   */
  protected FactoryExport() {
  }

  /**
   * Crea l'handler di export per il formato indicato.
   * 
   * @param formato
   *        XLS, PDF, RTF o CSV
   * @return l'handler di export, null se il formato non e' gestito
   */
  public static IExport getExport(final String formato) {
    IExport risultato = null;
    if (FORMATO_XLS.equals(formato)) {
      risultato = new ExcelExport();
    } else if (FORMATO_PDF.equals(formato)) {
      risultato = new PdfExport();
    } else if (FORMATO_RTF.equals(formato)) {
      risultato = new RtfExport();
    } else if (FORMATO_CSV.equals(formato)) {
      risultato = new CsvExport();
    }
    return risultato;
  }

}
