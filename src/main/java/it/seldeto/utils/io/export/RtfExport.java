package it.seldeto.utils.io.export;

import com.lowagie.text.Document;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.OutputStream;

/**
 * Oggetto che genera un file nel formato RTF.
 */
class RtfExport extends AbstractITextExport {

  /**
   * Restituisce il tipo mime del file generato.
   * 
   * @return String il tipo mime
   */
  public String getMimeType() {
    return "application/rtf";
  }

  @Override
  protected void initItextWriter(final Document doc, final OutputStream os) {
    RtfWriter2.getInstance(doc, os);
  }

}
