/*
 * A format-independent container that the caller fills and each exporter reads: a caption, the
 * column titles and the rows in insertion order. The titles start as an empty array and the
 * caption as null. The getters return the internal list and array themselves, so changes made
 * through them after the setters still reach the export.
 */
package it.seldeto.utils.io.export;

import java.util.ArrayList;
import java.util.List;

/**
 * Oggetto che contiene gli insiemi di dati necessari all'esportazione indipendentemente 
 * dal formato finale in cui useranno i dati.
 * 
 */
public class DatiExport {

  /**
   * String La descrizione della lista.
   */
  private String                caption       = null;

  /**
   * Elenco dei titoli di colonna.
   */
  private String[]              titoliColonne = new String[0];

  /**
   * Insieme delle righe (una riga e' un array di ElementoExport).
   */
  private final List<ElementoExport[]> righe          = new ArrayList<ElementoExport[]>();

  /**
   * Recupera la didascalia associata all'oggetto di esportazione.
   * 
   * @return String la didascalia associata all'oggetto di esportazione
   */
  public final String getCaption() {
    return caption;
  }

  /**
   * Assegna una didascalia all'oggeto di esportazione.
   * 
   * @param caption
   *        la didascalia
   */
  public final void setCaption(final String caption) {
    this.caption = caption;
  }

  /**
   * Aggiunge una riga al contenuto dei dati da esportare.
   * 
   * @param riga
   *        Riga da aggiungere alla coda delle righe
   */
  public final void addRiga(final ElementoExport[] riga) {
    // Rows are appended at the end and exported in this order. Their length is not checked against
    // the number of column titles.
    righe.add(riga);
  }

  /**
   * Recupura la lista delle righe dei dati da esportare.
   * 
   * @return List La lista delle righe dei dati da esportare
   */
  public final List<ElementoExport[]> getRighe() {
    return righe;
  }

  /**
   * Assegna l'elenco dei titoli di colonna.
   * 
   * @param titoli
   *        titoli di colonna
   */
  public final void setTitoliColonne(final String[] titoli) {
    // The array is stored as given. Passing null replaces the empty default, and every exporter
    // reads the array's length.
    this.titoliColonne = titoli;
  }

  /**
   * Recupera l'elenco dei titoli di colonna.
   * 
   * @return String[] titoli di colonna
   */
  public final String[] getTitoliColonne() {
    return titoliColonne;
  }

}
