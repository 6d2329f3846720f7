package it.seldeto.utils.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter generico: accetta le directory e i file con l'estensione
 * specifica della sottoclasse.
 */
public abstract class GenericFileFilter extends FileFilter {

  /**
   * @return l'estensione accettata, senza il punto
   */
  protected abstract String getSpecificExtension();

  @Override
  public boolean accept(File file) {
    boolean esito = false;
    if (file != null) {
      if (file.isDirectory()) {
        esito = true;
      } else {
        String nome = file.getName();
        int punto = nome.lastIndexOf('.');
        esito = punto >= 0
            && nome.substring(punto + 1).equalsIgnoreCase(getSpecificExtension());
      }
    }
    return esito;
  }

}
