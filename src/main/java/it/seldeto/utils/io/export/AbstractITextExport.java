/*
 * Builds a landscape A4 iText document holding a caption paragraph and then a single table with
 * one column per column title. doExport runs a fixed sequence. The subclass first binds its writer
 * to the stream, then the document is opened and given a page-number footer. Next the table is
 * created and styled, the caption is written, the optional header row is added, the body cells are
 * placed and the finished table is added before closing. The protected font, colour and alignment
 * getters are hooks that change how the caption and header cells look. The document and table
 * fields are shared by these steps and are rebuilt on every doExport call.
 */
package it.seldeto.utils.io.export;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;

import java.awt.Color;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Classe astratta comune alle estensioni dell'export di tipo iTEXT (pdf, rtf).
 */
abstract class AbstractITextExport extends AbstractExport {

  /**
   * The iText document under construction. doExport creates it, and writeCaption adds the caption
   * to it before doExport adds the table.
   */
  private Document document;

  /**
   * Oggetto contenente la tabella con il contenuto del report.
   */
  private Table    table;

  /**
   * Metodo principale per richiedere l'esecuzione dell'export.
   * 
   * @param out
   *        stream di output
   */
  public void doExport(final OutputStream out) throws ExportException {
    // Landscape A4 with margins of 60 on the left and right and 40 on the top and bottom, in the
    // order the Document constructor takes them.
    document = new Document(PageSize.A4.rotate(), 60, 60, 40, 40);
    // The subclass attaches its format-specific writer here, which must happen before open() so
    // that the writer captures the output.
    this.initItextWriter(document, out);
    document.open();
    // The true flag numbers the footer, so iText appends the page number to the empty phrase and
    // the footer shows only the page number, right-aligned and without a border.
    HeaderFooter footer = new HeaderFooter(new Phrase("", FontFactory.getFont(
        FontFactory.TIMES_ROMAN, 10, Font.NORMAL, new Color(0, 0, 0))), true);
    footer.setBorder(Rectangle.NO_BORDER);
    footer.setAlignment(Element.ALIGN_RIGHT);
    document.setFooter(footer);

    try {
      // The column count comes from the titles even when header is false, so every data row is
      // placed against this many columns. Any BadElementException from the constructor is rethrown
      // as "TABLEDIM".
      table = new Table(datiExport.getTitoliColonne().length);
    } catch (BadElementException e) {
      throw new ExportException("TABLEDIM", e);
    }
    initTable();
    // The caption goes straight into the document while the table is still only in memory, so it
    // appears above the table.
    writeCaption();

    if (header) {
      addHeaders();
    } // if (header)

    writeBody();

    // Si aggiunge la tabella al documento e si chiude il documento
    try {
      // The table is added only once it is completely filled, because the body cells are placed at
      // explicit row and column positions.
      document.add(table);
    } catch (DocumentException e) {
      throw new ExportException("ADDTABLE", e);
    }
    document.close();
  }

  /** Inizializza la classe di scrittura di iText specifica del tipo di export. */
  protected abstract void initItextWriter(final Document doc,
      final OutputStream os) throws ExportException;

  /**
   * Inizializza confini e distribuzione della tabella.
   */
  private void initTable() {
    // Cells are top-aligned. cellsFitPage keeps a cell from being split across a page break, and a
    // width of 100 is a percentage, so the table spans the full width between the margins.
    table.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
    table.setCellsFitPage(true);
    table.setWidth(100);
    table.setPadding(2);
    table.setSpacing(0);
    table.setBorder(Rectangle.NO_BORDER);
  }

  /**
   * Restituisce il font di default da utilizzare nel report.
   * 
   * @return il font di default da utilizzare nel report
   */
  protected Font getDefaultFont() {
    // Helvetica 10 in black is used for both header and body cells; header chunks are later turned
    // bold by setBoldStyle.
    return FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL,
        new Color(0, 0, 0));
  }

  /**
   * Restituisce il font da utilizzare per la didascalia.
   * 
   * @return il font da utilizzare per la didascalia
   */
  protected Font getCaptionFont() {
    return FontFactory.getFont(FontFactory.HELVETICA, 17, Font.BOLD,
        new Color(0, 0, 0));
  }

  /**
   * Scrive la didascalia.
   * 
   * @throws ExportException
   *         in caso di errore durante la scrittura
   */
  protected void writeCaption() throws ExportException {

    // The caption text comes from datiExport and is written as a single chunk in the caption font,
    // centred unless getCaptionHorizontalAlignment is overridden.
    Paragraph caption = new Paragraph(new Chunk(datiExport.getCaption(),
        getCaptionFont()));
    caption.setAlignment(getCaptionHorizontalAlignment());

    try {
      document.add(caption);
    } catch (DocumentException e) {
      throw new ExportException("CAPTION", e);
    }
  }

  /**
   * Allineamento orizzontale della didascalia.
   * 
   * @return l'allineamento orizzontale della didascalia
   */
  protected int getCaptionHorizontalAlignment() {
    return Element.ALIGN_CENTER;
  }

  /**
   * Aggiunge le righe relative alle testate.
   * 
   * @throws ExportException
   *         in caso di errore durante la scrittura
   */
  private void addHeaders() throws ExportException {
    try {
      // Relative column widths are proportional to the length of each title. For example, titles
      // "Id" and "Descrizione" give widths 2 and 11, so the second column takes 11/13 of the
      // table. Without headers, setWidths is never called and the columns keep iText's default
      // widths.
      float[] widths = new float[datiExport.getTitoliColonne().length];

      Cell hdrCell;
      for (int i = 0; i < datiExport.getTitoliColonne().length; i++) {
        hdrCell = getHeaderCell(datiExport.getTitoliColonne()[i]);
        widths[i] = datiExport.getTitoliColonne()[i].length();
        table.addCell(hdrCell);
      }

      table.setWidths(widths);
      // Marks the end of the header rows, which iText repeats at the top of every page the table
      // spans.
      table.endHeaders();
    } catch (BadElementException e) {
      throw new ExportException("HEADER", e);
    }

  }

  /**
   * Stile grafico del valore dell'intestazione da applicare alla cella.
   * 
   * @param cellContent
   *        contenuto della cella
   */
  protected void setHeaderFontStyle(final Chunk cellContent) {
    // Keeps the family and size of the default font and changes only the weight to bold and the
    // colour to getHeaderFontColor.
    setBoldStyle(cellContent, getHeaderFontColor());
  }

  /**
   * Colore del valore dell'intestazione da applicare alla cella.
   * 
   * @return l'oggetto Color con il colore del valore dell'intestazione
   */
  protected Color getHeaderFontColor() {
    return new Color(0, 0, 0);
  }

  /**
   * Posizione orizontale del valore dell'intestazione da applicare alla cella.
   * 
   * @return la posizione orizontale del valore dell'intestazione
   */
  protected int getHeaderHorizontalAlignment() {
    return Element.ALIGN_CENTER;
  }

  /**
   * Colore di sfondo da applicare alla cella;
   * 
   * @return l'oggetto Color col colore
   */
  protected Color getHeaderBackgroundColor() {
    return new Color(238, 238, 238);
  }

  /**
   * Restituisce la cella per il valore dell'intestazione specificato.
   * 
   * @param value
   *        valore dell'intestazione
   * 
   * @return la cella con il valore dell'intestazione formattato
   * 
   * @throws BadElementException
   *         in caso di errore nella definizione della cella
   */
  private Cell getHeaderCell(final String value) throws BadElementException {
    Chunk cellContent = new Chunk(value, getDefaultFont());
    setHeaderFontStyle(cellContent);
    Cell cell = new Cell(cellContent);
    // A leading of 8 sets the line spacing inside the cell, and setHeader flags the cell as part
    // of the repeated header rows.
    cell.setLeading(8);
    cell.setHeader(true);
    cell.setHorizontalAlignment(getHeaderHorizontalAlignment());
    cell.setBackgroundColor(getHeaderBackgroundColor());

    return cell;
  }

  /**
   * Scrive le righe di dettaglio.
   * 
   * @throws ExportException
   *         in caso di errore durante la scrittura
   */
  private void writeBody() throws ExportException {
    // Fills the table cell by cell at explicit positions. The header row, when present, occupies
    // table row 0, so body row r goes to row r+1; without it, to row r.
    List<ElementoExport[]> elencoRighe = datiExport.getRighe();

    ElementoExport[] riga = null;
    ElementoExport colonna = null;
    String obj = null;
    Cell cella = null;

    if (elencoRighe.size() > 0) {
      for (int r = 0; r < elencoRighe.size(); r++) {

        // Scrittura del dettaglio
        riga = elencoRighe.get(r);
        for (short c = 0; c < riga.length; c++) {
          colonna = riga[c];
          // A null value becomes an empty cell. Any other value is cast to String, so callers must
          // store strings in ElementoExport for this exporter.
          obj = (String) (colonna.getValore() == null ? ""
              : colonna.getValore());

          try {
            cella = getBodyCell(obj);
          } catch (BadElementException e) {
            throw new ExportException("CREATECELL", e);
          }
          // Alignment follows the element type. Dates and timestamps are centred, integers and
          // decimals are right-aligned, and text, notes and any unknown type code are
          // left-aligned.
          switch (colonna.getTipo()) {
          case ElementoExport.TIPO_DATA:
          case ElementoExport.TIPO_TIMESTAMP:
            cella.setHorizontalAlignment(Element.ALIGN_CENTER);
            break;
          case ElementoExport.TIPO_DECIMALE:
          case ElementoExport.TIPO_INTERO:
            cella.setHorizontalAlignment(Element.ALIGN_RIGHT);
            break;
          default:
            cella.setHorizontalAlignment(Element.ALIGN_LEFT);
          }
          try {
            // Each exception is wrapped with its own code ("CREATECELL", "INSCELL") so the failing
            // step can be told apart.
            table.addCell(cella, header ? r + 1 : r, c);
          } catch (BadElementException e) {
            throw new ExportException("INSCELL", e);
          }

        } // for sulle colonne
      }// for sulle righe
    } // if (elencoRighe.size() > 0)
  }

  /**
   * Restituisce la cella con un certo valore.
   * 
   * @param value
   *        valore da inserire nella cella
   * 
   * @return l'oggetto di tipo Cell del valore specificato
   * 
   * @throws BadElementException
   *         in caso di errore nella definizione della cella
   */
  private Cell getBodyCell(Object value) throws BadElementException {
    // ObjectUtils.toString turns null into an empty string, and trimToEmpty removes leading and
    // trailing whitespace, so "  42 " is shown as "42".
    Cell cell = new Cell(new Chunk(
        StringUtils.trimToEmpty(ObjectUtils.toString(value)), getDefaultFont()));
    cell.setVerticalAlignment(Element.ALIGN_TOP);
    cell.setLeading(8);

    return cell;
  }

  /**
   * Applica lo stile grasseto al font ricevuto in argomento.
   * 
   * @param chunk
   *        oggetto con il chunck di byte
   * @param color
   *        oggetto con il colore dello chunk
   */
  private void setBoldStyle(final Chunk chunk, final Color color) {
    // Builds a new font object instead of changing the chunk's existing one, and looks it up again
    // by family name and size with the BOLD style and the given colour.
    Font font = chunk.getFont();
    chunk.setFont(FontFactory.getFont(font.getFamilyname(), font.getSize(),
        Font.BOLD, color));
  }

}
