package it.seldeto.utils.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Classe di utilita' per Swing
 *
 */
public class UtilitaGui {

  /**
   * Costruttore.<br/>
   * Protected per forzare la creazione da codice interno
   */
  protected UtilitaGui() {

  }

  /**
   * Permette di selezionare un file o una directory mediante file chooser
   * 
   * @param componenteAssociato deve essere il componente grafico a cui
   *          associare il file chooser
   * @param filtro specifica il tipo di file o directory selezionabile. Nel caso
   *          di directory, passare come parametro un qualunque filtro
   * @param currentDirectory directory di partenza per il file chooser
   * @param fileDigitato deve contenere il file digitato (sul quale si effettua
   *          eventulamente un controllo del filtro). Il parametro puo' anche
   *          valere {@code null}
   *
   * @return il file o la directory selezionato (il cui contenuto deve essere
   *         controllato per l'uso), oppure {@code null} se è stato premuto
   *         "Annulla"
   */

  public static String getFileFromFileChooser(Component componenteAssociato,
      GenericFileFilter filtro, File currentDirectory, File fileDigitato) {
    String fileSelezionato = null;

    JFileChooser fileChooser = new JFileChooser();
    // The filter is used both for the dialog and for testing fileDigitato, so it must never be
    // null.
    fileChooser.setFileFilter(filtro);

    // La seguente riga permette di selezionare file o directory
    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    // Pointing the chooser at the typed file lets the dialog open on that path; otherwise it
    // starts in currentDirectory.
    if (filtro.accept(fileDigitato)) {
      // Se il file digitato è accettato dal filtro, utilizza tale valore
      // per la directory del file chooser
      fileChooser.setCurrentDirectory(fileDigitato);
    } else {
      // Utilizza la directory di partenza data
      fileChooser.setCurrentDirectory(currentDirectory);
    }

    int returnVal = fileChooser.showOpenDialog(componenteAssociato);
    // Cancel or a closed dialog leaves the result null.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File oggettoSelezionato = fileChooser.getSelectedFile();
      // A name typed for a file that does not exist yields its parent directory, which can itself
      // be null for a bare name.
      if (oggettoSelezionato.exists()) {
        fileSelezionato = oggettoSelezionato.getAbsolutePath();
      } else {
        // Se non esiste, viene ritornata la directory
        fileSelezionato = oggettoSelezionato.getParent();
      }
    }

    return fileSelezionato;
  }

  /**
   * Permette di visualizzare un messaggio di informazione
   *
   * @param finestra finestra di riferimento
   * @param messaggio messaggio da mostrare
   */
  public static void showMessage(Component finestra, String messaggio) {
    JOptionPane.showMessageDialog(finestra, messaggio, "Avviso",
        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Permette di visualizzare un messaggio di errore
   * 
   * @param finestra finestra di riferimento
   * @param messaggio messaggio da mostrare
   */
  public static void showError(Component finestra, String messaggio) {
    JOptionPane.showMessageDialog(finestra, messaggio, "Errore",
        JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Permette di visualizzare un messaggio di confermo
   * 
   * @param finestra finestra di riferimento
   * @param messaggio messaggio da mostrare
   * @return int (0: premuto si; 1: premuto no; -1: finestra chiusa)
   */
  public static int showConfirm(Component finestra, String messaggio) {
    // Returns the JOptionPane code: YES_OPTION 0, NO_OPTION 1, CLOSED_OPTION -1.
    return JOptionPane.showConfirmDialog(finestra, messaggio, "Conferma",
        JOptionPane.YES_NO_OPTION);
  }

}
