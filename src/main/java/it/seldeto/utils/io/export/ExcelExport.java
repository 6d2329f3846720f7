/*
 * Builds an Excel workbook with one sheet named "Report" and writes it to the stream. The sheet
 * gets an optional bold, grey-filled header row and then one sheet row per data row. The rowNum
 * and colNum counters, the workbook and the sheet are all reset at the start of doExport, so one
 * instance can export more than once. Default column styles are taken from the types in the first
 * data row. Every cell value is first turned into its escaped string form and then, depending on
 * its type, stored as text, a number or an Excel date serial.
 */
package it.seldeto.utils.io.export;

import it.seldeto.utils.utility.UtilityDate;
import it.seldeto.utils.utility.UtilityNumeri;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * Oggetto che genera un file nel formato di Microsoft Excel<sup>TM</sup>.
 * Utilizza l'oggetto <b>DatiExport</b> che contiene i dati da esportare.
 * 
 */
class ExcelExport extends AbstractExport {

  /**
   * Costante del formato stringa di Excel.
   */
  private static final String FORMATO_STRINGA            = "@";

  /**
   * Costante del formato data Excel.
   */
  private static final String FORMATO_DATA_GG_MM_AAAA    = "m/d/yy";

  /**
   * Costante del formato data Excel.
   */
  private static final String FORMATO_DATA_GG_MM_AAAA_HH_MI = "m/d/yy h:mm";

  /**
   * Costante del formato numerico senza virgola Excel.
   */
  private static final String FORMATO_NUMERO_INTERO      = "0";

  /**
   * Costante del formato numerico con virgola Excel.
   */
  private static final String FORMATO_NUMERO_CON_VIRGOLA = "#,##0.00_);(#,##0.00)";

  /**
   * Indica il numero di riga corrente.
   */
  private int                 rowNum                     = 0;

  /**
   * Indica il numero di colonna corrente.
   */
  private int                 colNum                     = 0;

  /**
   * Cartella di lavoro Excel.
   */
  private HSSFWorkbook                wb                         = null;

  /**
   * Riferimento al foglio di lavoro di Excel.
   */
  private HSSFSheet           sheet                      = null;

  /**
   * Costruttore.
   *
   */
  public ExcelExport() {
    super();
  }

  /**
   * Restituisce il tipo mime del file generato.
   * 
   * @return String il tipo mime
   */
  public String getMimeType() {
    // The content type matching the HSSF binary workbook that doExport writes.
    return "application/vnd.ms-excel";
  }

  /**
   * Metodo principale per richiedere l'esecuzione dell'esportazione.
   * 
   * @param out
   *        stream di output
   */
  public void doExport(final OutputStream out) throws ExportException {
    // Prepara il report
    
    rowNum = 0;
    // The counters, workbook and sheet are reset so that repeated calls on the same instance start
    // a fresh sheet at the top-left cell.
    colNum = 0;
    wb = new HSSFWorkbook();
    sheet = wb.createSheet("Report");
    
    if (header) {
      addHeaders();
      // The header occupies sheet row 0, so data starts at row 1. colNum is reset because
      // addHeaders leaves it at the number of titles.
      rowNum++;
      colNum = 0;
    }

    List<ElementoExport[]> elencoRighe = datiExport.getRighe();

    ElementoExport[] riga = null;
    ElementoExport colonna = null;
    String obj = null;

    if (elencoRighe.size() > 0) {
      HSSFRow row = null;
      HSSFCell cell = null;

      for (int r = 0; r < elencoRighe.size(); r++) {
        row = sheet.createRow(rowNum);
        riga = elencoRighe.get(r);
        // Default column styles are set once, from the first data row's types only. A later row
        // with a different type in the same column does not change the column style.
        if (r == 0) {
          // Riga di apertura, serve per settare il tipo di ogni colonna
          for (short c = 0; c < riga.length; c++) {
            colonna = riga[c];
            switch (colonna.getTipo()) {
            case ElementoExport.TIPO_STRINGA:
              sheet.setDefaultColumnStyle(c, getStringStyle());
              break;
            case ElementoExport.TIPO_DATA:
              sheet.setDefaultColumnStyle(c, getDateStyle());
              break;
            case ElementoExport.TIPO_INTERO:
              sheet.setDefaultColumnStyle(c, getIntStyle());
              break;
            case ElementoExport.TIPO_DECIMALE:
              sheet.setDefaultColumnStyle(c, getDecimalStyle());
              break;
            case ElementoExport.TIPO_NOTA:
              sheet.setDefaultColumnStyle(c, getNoteStyle());
              break;
            case ElementoExport.TIPO_TIMESTAMP:
              sheet.setDefaultColumnStyle(c, getTimestampStyle());
              break;
            default:
              break;
            }
          }
        }
        for (short c = 0; c < riga.length; c++) {
          cell = row.createCell(colNum);
          colonna = riga[c];
          // Every value, numbers and dates included, goes through escapeColumnValue and so becomes
          // a trimmed string before being parsed. Null becomes "", which the branches below treat
          // as "no value".
          obj = escapeColumnValue(colonna.getValore());
          if (obj == null){
            obj = ""; 
          }

          switch (colonna.getTipo()) {
          case ElementoExport.TIPO_STRINGA:
            cell.setCellValue(new HSSFRichTextString(obj));
            break;
          case ElementoExport.TIPO_DATA:
            // An empty date is stored as empty text. Otherwise the string is parsed by
            // UtilityDate.convertiData as FORMATO_GG_MM_AAAA and converted to Excel's day-serial
            // number, which the column's date format then displays.
            if ("".equals(obj))
              cell.setCellValue(new HSSFRichTextString(obj));
            else
              cell.setCellValue(HSSFDateUtil.getExcelDate(UtilityDate.convertiData(
                  obj, UtilityDate.FORMATO_GG_MM_AAAA)));
            break;
          case ElementoExport.TIPO_INTERO:
            if (!"".equals(obj))
              cell.setCellValue(UtilityNumeri.convertiIntero(obj).doubleValue());
            break;
          case ElementoExport.TIPO_DECIMALE:
            if (!"".equals(obj))
              cell.setCellValue(UtilityNumeri.convertiDouble(obj).doubleValue());
            break;
          case ElementoExport.TIPO_NOTA:
            cell.setCellValue(new HSSFRichTextString(obj));
            break;
          case ElementoExport.TIPO_TIMESTAMP:
            if ("".equals(obj))
              cell.setCellValue(new HSSFRichTextString(obj));
            else
              cell.setCellValue(HSSFDateUtil.getExcelDate(UtilityDate.convertiData(
                  obj, UtilityDate.FORMATO_GG_MM_AAAA_HH_MI_SS)));
            // Timestamps follow the same path as dates but are parsed as
            // FORMATO_GG_MM_AAAA_HH_MI_SS.
            break;
          default:
          }
          // colNum tracks the sheet column alongside c; both start at 0 for every row.
          colNum++;
        }// for sulle colonne
        rowNum++;
        colNum = 0;
      }// for sulle righe
    }// if (elencoRighe.size() > 0)

    // Scrittura del report
    try {
      wb.write(out);
    } catch (IOException e) {
      // Only the code "IO" is passed to ExportException here.
      throw new ExportException("IO");
    }
  }

  /**
   * Aggiunge le righe con le eventuali testate.
   * 
   */
  private void addHeaders() {
    // Writes the titles into the row at rowNum, one cell each, with a header style built for every
    // cell. colNum ends equal to the number of titles.
    HSSFRow row = sheet.createRow(rowNum);
    HSSFCell cell = null;

    colNum = 0;
    while (colNum < datiExport.getTitoliColonne().length) {
      cell = row.createCell(colNum);
      cell.setCellValue(
          new HSSFRichTextString(datiExport.getTitoliColonne()[colNum]));
      cell.setCellStyle(getHeaderStyle());

      colNum++;
    }

  }

  /**
   * Restituisce lo stile da applicare alle testate.
   * 
   * @return l'oggetto HSSFCellStyle con la formattazione da applicare all'intestazione
   */
  private HSSFCellStyle getHeaderStyle() {
    HSSFFont font = getDefaultFont();
    // The header is bold, and its solid fill pattern paints the foreground colour, a 25% grey,
    // across the whole cell.
    font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
    HSSFCellStyle style = getCellStyle(font);
    style.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
    style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

    return style;
  }

  /**
   * Restituisce lo stile da applicare alle celle contenenti le date.
   * 
   * @return l'oggetto HSSFCellStyle con la formattazione da applicare alle celle contenenti le date
   */
  private HSSFCellStyle getDateStyle() {
    HSSFFont font = getDefaultFont();
    HSSFCellStyle style = getCellStyle(font);
    style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
    // The format strings are resolved through POI's built-in format table by getBuiltinFormat
    // rather than created in the workbook, so they must match a built-in entry exactly.
    style.setDataFormat(HSSFDataFormat.getBuiltinFormat(
        FORMATO_DATA_GG_MM_AAAA));

    return style;
  }

  /**
   * Restituisce lo stile da applicare alle celle contenenti data e ora (timestamp)
   * 
   * @return l'oggetto HSSFCellStyle con la formattazione da applicare alle celle contenenti data e ora (timestamp)
   */
  private HSSFCellStyle getTimestampStyle() {
    HSSFFont font = getDefaultFont();
    HSSFCellStyle style = getCellStyle(font);
    style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
    style.setDataFormat(HSSFDataFormat.getBuiltinFormat(
        FORMATO_DATA_GG_MM_AAAA_HH_MI));

    return style;
  }

  /**
   * Restituisce lo stile da applicare alle celle contenenti numeri con la virgola.
   * 
   * @return l'oggetto HSSFCellStyle con la formattazione da applicare alle celle contenenti numeri con la virgola
   */
  private HSSFCellStyle getDecimalStyle() {
    HSSFFont font = getDefaultFont();
    HSSFCellStyle style = getCellStyle(font);
    style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
    // Two decimals with thousands grouping; negative numbers are shown in parentheses.
    style.setDataFormat(HSSFDataFormat.getBuiltinFormat(
        FORMATO_NUMERO_CON_VIRGOLA));

    return style;
  }

  /**
   * Restituisce lo stile da applicare alle celle contenenti numeri senza la
   * virgola.
   * 
   * @return l'oggetto HSSFCellStyle con la formattazione da applicare alle celle contenenti numeri senza la virgola
   */
  private HSSFCellStyle getIntStyle() {
    HSSFFont font = getDefaultFont();
    HSSFCellStyle style = getCellStyle(font);
    style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
    style.setDataFormat(HSSFDataFormat.getBuiltinFormat(
        FORMATO_NUMERO_INTERO));

    return style;
  }

  /**
   * Restituisce lo stile da applicare alle celle contenenti stringhe.
   * 
   * @return l'oggetto HSSFCellStyle con la formattazione da applicare alle celle contenenti stringhe
   */
  private HSSFCellStyle getStringStyle() {
    HSSFFont font = getDefaultFont();
    HSSFCellStyle style = getCellStyle(font);
    style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
    style.setDataFormat(HSSFDataFormat.getBuiltinFormat(
        FORMATO_STRINGA));

    return style;
  }

  /**
   * Restituisce lo stile da applicare alle celle contenenti campi note.
   * 
   * @return l'oggetto HSSFCellStyle con la formattazione da applicare alle celle contenenti campi note
   */
  private HSSFCellStyle getNoteStyle() {
    HSSFCellStyle style = getStringStyle();
    // Notes reuse the text style with text wrapping turned on, so long text wraps inside the cell
    // instead of spilling over.
    style.setWrapText(true);

    return style;
  }

  /**
   * Restituisce oggetto con il font di default di Excel (Arial size 10).
   * 
   * @return l'oggetto HSSFFont con il font di default di Excel (Arial size 10)
   */
  private HSSFFont getDefaultFont() {
    // Each call creates a new font in this workbook, so wb must already exist. That is why
    // doExport creates it before any style is built.
    HSSFFont font = wb.createFont();

    font.setFontName("Arial");
    font.setFontHeightInPoints((short) 10);
    font.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);

    return font;
  }

  /**
   * Restituisce l'oggetto con lo stile di default della cella col font impostato
   * in ingresso.
   * 
   * @param font
   *        L'oggetto font da applicare al testo nella cella
   * 
   * @return l'oggetto con lo stile di default della cella col font impostato
   *         in ingresso
   */
  private HSSFCellStyle getCellStyle(HSSFFont font) {
    HSSFCellStyle style = wb.createCellStyle();
    style.setFont(font);

    return style;
  }
  
  /**
   * Escape di caratteri speciali, tabulazioni, a capo non gestiti nel formato xls.
   * 
   * @param rawValue
   *        oggetto con il valore con eventuali caratteri da trattare
   * 
   * @return la stringa di caratteri trattata
   */
  protected String escapeColumnValue(final Object rawValue) {
    // Null is passed back as null, and doExport turns it into an empty string.
    if (rawValue == null)
      return null;

    String returnString = ObjectUtils.toString(rawValue);

    // Sostituzione delle tabulazioni e dei ritorni a capo, cercati come caratteri e non nella forma
    // escapata, dove un backslash seguito da t o r del testo li imiterebbe
    returnString = StringUtils.replace(StringUtils.trimToEmpty(returnString), "\t",
        "    ");
    // A tab becomes four spaces and a carriage return becomes one space. A value with a tab
    // between a and b ends as "a    b", and "x<CR><LF>y" ends as "x <LF>y": line feeds are kept.
    returnString = StringUtils.replace(StringUtils.trim(returnString), "\r",
        " ");

    // The escape and unescape round trip gives the text back unchanged, backslashes included.
    returnString = StringEscapeUtils.escapeJava(returnString);
    returnString = StringEscapeUtils.unescapeJava(returnString);
    return returnString;
  }
}
