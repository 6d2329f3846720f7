/*
 * Writes the export as plain text assembled from markers supplied by subclass hooks. The output is
 * the document start, an optional header line, one line per data row made of row and cell markers,
 * and then the document end. A null marker is simply not written, so a format defines only the
 * pieces it needs. The two "always append" flags decide whether the cell-end and row-end markers
 * also follow the last cell and last row, which gives separator-style or terminator-style output.
 * Every header title and non-empty value passes through the subclass's escapeColumnValue first.
 */
package it.seldeto.utils.io.export;

import it.seldeto.utils.utility.UtilityNumeri;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Classe Astratta comune all'esportazione verso formati testuali.
 *
 */
abstract class AbstractTextExport extends AbstractExport {

  /**
   * Inizio del documento.
   * 
   * @return il tag di inizio documento
   */
  protected String getDocumentBegin() {
    // Null means "nothing to write". The optional begin and end hooks default to this, and write()
    // skips null.
    return null;
  }

  /**
   * Fine del documento.
   * 
   * @return il tag di fine documento
   */
  protected String getDocumentEnd() {
    return null;
  }

  /**
   * Tag di apertura riga.
   * 
   * @return il tag di apertura riga
   */
  protected String getRowBegin() {
    return null;
  }

  /**
   * Tag di chiusura riga.
   * 
   * @return il tag di chiusura riga
   */
  protected String getRowEnd() {
    return null;
  }

  /**
   * Flag che indica di inserire o meno la chiusura riga anche all'ultima riga.
   * 
   * @return flag
   */
  protected abstract boolean getAlwaysAppendRowEnd();

  /**
   * Tag di apertura cella.
   * 
   * @return il tag di apertura cella
   */
  protected String getCellBegin() {
    return null;
  }

  /**
   * Tag di chiusura cella.
   * 
   * @return il tag di chiusura cella
   */
  protected abstract String getCellEnd();

  /**
   * Flag che indica di inserire o meno la chiusura cella anche all'ultima colonna.
   * 
   * @return flag
   */
  protected abstract boolean getAlwaysAppendCellEnd();

  /**
   * Metodo per sostituire eventuali caratteri riservati a livello di formato di
   * output.
   * 
   * @param rawValue
   *        oggetto con il valore con eventuali caratteri da trattare
   * 
   * @return la stringa di caratteri trattata
   */
  protected abstract String escapeColumnValue(Object rawValue);

  /**
   * Preparazione del contenuto delle testate.
   * 
   * @return stringa con il contenuto delle testate
   */
  protected String doHeaders() {
    // Builds the header line in memory with the same marker rules as a data row. With titles A and
    // B, a cell end of ";" and the always flag false, the result is "A;B" between the row markers.
    // The row end is appended here regardless of getAlwaysAppendRowEnd, so the header is always
    // separated from the first data row.
    final String ROW_START = getRowBegin();
    final String ROW_END = getRowEnd();
    final String CELL_START = getCellBegin();
    final String CELL_END = getCellEnd();
    final boolean ALWAYS_APPEND_CELL_END = getAlwaysAppendCellEnd();

    StringBuffer buffer = new StringBuffer();

    String[] titoli = datiExport.getTitoliColonne();
    String columnHeader = null;

    if (ROW_START != null)
      buffer.append(ROW_START);
    for (int i = 0; i < titoli.length; i++) {
      if (CELL_START != null)
        buffer.append(CELL_START);
      // A null result from escapeColumnValue leaves the cell content empty while keeping its
      // markers.
      columnHeader = escapeColumnValue(titoli[i]);
      if (columnHeader != null)
        buffer.append(columnHeader);
      if (CELL_END != null
          && (ALWAYS_APPEND_CELL_END || i < titoli.length - 1))
        buffer.append(CELL_END);
    }
    if (ROW_END != null)
      buffer.append(ROW_END);

    return buffer.toString();
  }

  /**
   * Metodo principale di esportazione dati.
   * 
   * @param out
   *        stream di output
   */
  public void doExport(final OutputStream out) throws ExportException {
    // All markers are read once, before any output, so each hook is called only once per export
    // however many rows there are.
    final String DOCUMENT_START = getDocumentBegin();
    final String DOCUMENT_END = getDocumentEnd();
    final String ROW_START = getRowBegin();
    final String ROW_END = getRowEnd();
    final String CELL_START = getCellBegin();
    final String CELL_END = getCellEnd();
    final boolean ALWAYS_APPEND_CELL_END = getAlwaysAppendCellEnd();
    final boolean ALWAYS_APPEND_ROW_END = getAlwaysAppendRowEnd();

    try {
      write(out, DOCUMENT_START);
      if (header)
        write(out, doHeaders());

      List<ElementoExport[]> elencoRighe = datiExport.getRighe();

      ElementoExport[] riga = null;
      ElementoExport colonna = null;
      String obj = null;
      String value = null;

      for (int r = 0; r < elencoRighe.size(); r++) {
        // Scrittura del dettaglio
        write(out, ROW_START);
        riga = elencoRighe.get(r);
        for (int c = 0; c < riga.length; c++) {
          write(out, CELL_START);
          colonna = riga[c];
          // The value is cast to String, so this exporter also requires string values in
          // ElementoExport.
          obj = (String) colonna.getValore();
          value = null;
          // Null and empty values are written as an empty string and skip both type handling and
          // escaping.
          if (obj != null && !"".equals(obj)) {
            switch (colonna.getTipo()) {
            case ElementoExport.TIPO_DECIMALE:
              // A decimal is parsed and written with Double.toString. The output therefore always
              // uses a dot, as in "1234.5", and switches to exponent form from ten million
              // upwards, as in "1.0E7".
              Double xdbl = UtilityNumeri.convertiDouble(obj);
              value = xdbl.toString();
              break;
            default:
              value = obj;
            }

            value = escapeColumnValue(value);
          } else {
            // obj e' null o vuoto
            value = "";
          }
          write(out, value);
          
          // Se la logica della cella prevede che ogni cella, anche la ultima, possa contenere
          // il carattere di fine cella, lo aggiunge
          if(ALWAYS_APPEND_CELL_END || (c < riga.length - 1)) {
            write(out, CELL_END);
          }

        }// for sulle colonne
        
        // Se la logica della riga prevede che ongi riga, anche l'ultima, possa contenere il
        // carattere di fine riga, lo aggiunge
        if (ALWAYS_APPEND_ROW_END || (r < elencoRighe.size() - 1))
          write(out, ROW_END);
      }// for sulle righe
      write(out, DOCUMENT_END);
    } catch (IOException e) {
      throw new ExportException("IO", e);
    }
  }

  /**
   * Scrive la stringa sullo stream di output.
   * 
   * @param out
   *        stream di output
   * @param string
   *        stringa da inserire
   * 
   * @throws IOException
   *         in caso di errore di I/O
   */
  private void write(final OutputStream out, final String string)
      throws IOException {
    // Null strings are ignored, which lets the unset hooks be passed in directly. Bytes use the
    // platform default charset.
    if (string != null)
      out.write(string.getBytes());
  }

}
