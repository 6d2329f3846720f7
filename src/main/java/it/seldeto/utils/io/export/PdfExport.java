package it.seldeto.utils.io.export;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

/**
 * Oggetto che genera un file nel formato PDF.
 */
class PdfExport extends AbstractITextExport {

  /**
   * Restituisce il tipo mime del file generato.
   * 
   * @return String il tipo mime
   */
  public String getMimeType() {
    return "application/pdf";
  }

  @Override
  protected void initItextWriter(final Document doc, final OutputStream os)
      throws ExportException {
    try {
      PdfWriter.getInstance(doc, os);
    } catch (DocumentException e) {
      throw new ExportException("WRITER", e);
    }
  }

}
