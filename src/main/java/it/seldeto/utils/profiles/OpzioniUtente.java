package it.seldeto.utils.profiles;

import it.seldeto.utils.utility.UtilityStringhe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Classe di supporto contenente l'elenco delle opzioni utente di un'utenza per
 * le funzionalità di profilatura.
 */

public class OpzioniUtente {

  public static final String PREFISSO_OPZIONE_UTENTE               = "ou";
  /**
   * User levels 1..99 are stored as options ou91..ou189, e.g. level 5 becomes ou95.
   */
  public static final int OFFSET_LIVELLO_UTENTE                    = 90;
  public static final int VALORE_MINIMO_OPZIONE_LIVELLO_UTENTE     = OFFSET_LIVELLO_UTENTE + 1;
  public static final int VALORE_MASSIMO_OPZIONE_LIVELLO_UTENTE    = OFFSET_LIVELLO_UTENTE + 99;
  public static final char SEPARATORE_OPZIONI                      = '|';

  private static final String REGEX_SEPARATORE_OPZIONI             = "\\|";

  private List<String> elencoOpzioniSplittate;

  /**
   * Costruttore.
   */
  public OpzioniUtente() {
    this.elencoOpzioniSplittate = new ArrayList<String>();
  }

  /**
   * Costruttore.
   * 
   * @param opzioni
   *        elenco delle opzioni utente, separate dal carattere
   *        <code>SEPARATORE_OPZIONI</code>
   */
  public OpzioniUtente(final String opzioni) {
    this();
    // Blank or null input leaves the list empty; splitting "" would give one empty element.
    if (opzioni != null && opzioni.trim().length() > 0) {
      inizializzaOpzioni(opzioni.split(REGEX_SEPARATORE_OPZIONI));
    }
  }
  
  /**
   * Costruttore.
   * 
   * @param opzioni
   *        elenco delle opzioni utente sotto forma di vettore
   */
  public OpzioniUtente(final String[] opzioni) {
    this();
    this.inizializzaOpzioni(opzioni);
  }
  
  /**
   * Inizializza l'elenco delle opzioni, rimuovendo eventuali stringhe vuote.
   * 
   * @param opzioni
   *        opzioni
   */
  private void inizializzaOpzioni(String[] opzioni) {
    String[] elenco = null;
    if (opzioni != null) {
      elenco = opzioni;
    } else {
      elenco = new String[0];
    }
    this.elencoOpzioniSplittate = new ArrayList<String>(Arrays.asList(elenco));
    // (se ci sono degli elementi vuoti generati dalla split vengono rimossi)
    for (int i = elencoOpzioniSplittate.size() - 1; i >= 0; i--) {
      if (elencoOpzioniSplittate.get(i).trim().length() == 0) {
        elencoOpzioniSplittate.remove(i);
      }
    }
  }

  /**
   * Controlla se l'insieme delle opzioni utente contiene l'opzione passata come
   * parametro.
   * 
   * @param opzione
   *        l'opzione utente da ricercare all'interno dell'insieme
   * 
   * @return l'insieme contiene l'opzione cercata
   */
  public final boolean isOpzionePresente(final String opzione) {
    boolean esito = false;
    
    if (opzione != null) {
      if (opzione.startsWith(PREFISSO_OPZIONE_UTENTE)) {
        // opzione con prefisso: i valori corrispondenti al livello utente non sono considerati opzioni
        int valoreOpzione = Integer.parseInt(opzione.substring(PREFISSO_OPZIONE_UTENTE.length()));
        // An option in the level range is never reported as present, even if it is in the list.
        esito = elencoOpzioniSplittate.contains(opzione) && (valoreOpzione < VALORE_MINIMO_OPZIONE_LIVELLO_UTENTE || valoreOpzione > VALORE_MASSIMO_OPZIONE_LIVELLO_UTENTE);
      } else {
        // opzione senza prefisso
        esito = elencoOpzioniSplittate.contains(opzione);
      }
    }
    
    return esito;
  }
  
  /**
   * Effettua l'operazione di SET di una opzione utente nell'ambito dell'insieme 
   * delle opzioni corrente, purché non sia un livello utente.
   * 
   * @param opzione
   *        l'opzione utente da inserire nell'insieme
   */
  public final void setOpzione(final String opzione) {
    if (opzione != null && opzione.trim().length() > 0) {
      // Assumes the value starts with the two-character prefix; anything shorter throws, and the
      // prefix itself is not checked.
      int valoreOpzione = Integer.parseInt(opzione.substring(PREFISSO_OPZIONE_UTENTE.length()));
      if ((valoreOpzione < VALORE_MINIMO_OPZIONE_LIVELLO_UTENTE || valoreOpzione > VALORE_MASSIMO_OPZIONE_LIVELLO_UTENTE) && 
          !elencoOpzioniSplittate.contains(opzione)) {
        elencoOpzioniSplittate.add(opzione);
      }
    }
  }
  
  /**
   * Rimuove una opzione utente dall'insieme delle opzioni corrente, purché non
   * sia un livello utente.
   * 
   * @param opzione
   *        l'opzione utente da rimuovere dall'insieme
   */
  public final void unsetOpzione(final String opzione) {
    if (opzione != null) {
      int valoreOpzione = Integer.parseInt(opzione.substring(PREFISSO_OPZIONE_UTENTE.length()));
      if ((valoreOpzione < VALORE_MINIMO_OPZIONE_LIVELLO_UTENTE || valoreOpzione > VALORE_MASSIMO_OPZIONE_LIVELLO_UTENTE) && 
           elencoOpzioniSplittate.contains(opzione)) {
        elencoOpzioniSplittate.remove(opzione);
      }
    }
  }
  
  /**
   * Restituisce l'elenco delle opzioni utente presenti escluso il
   * livello utente.
   * 
   * @return elenco delle opzioni utente
   */
  public final String[] getElencoOpzioni() {
    ArrayList<String> elencoOpzioniSenzaLivello = new ArrayList<String>();
    int posizioneLivello = getIndiceLivello();
    for (int i = 0; i < elencoOpzioniSplittate.size(); i++) {
      // Skips only the first level option; any later one is still returned.
      if (i != posizioneLivello && elencoOpzioniSplittate.get(i).length() > 0) {
        elencoOpzioniSenzaLivello.add(elencoOpzioniSplittate.get(i));
      }
    }
    return elencoOpzioniSenzaLivello.toArray(new String[0]);
  }

  /**
   * Setta il livello dell'utente all'interno della lista delle opzioni. Il
   * numero intero deve necessariamente essere tra 1 e 99. Tutte le altre opzioni
   * vengono lasciate invariate.
   * 
   * @param valore
   *        valore del livello con cui valorizzare l'opzione utente
   */
  public final void setLivello(int valore) {
    int posizioneLivello = getIndiceLivello();
    if (posizioneLivello >= 0) {
      elencoOpzioniSplittate.remove(posizioneLivello);
      // The list keeps its position, so toString output stays ordered.
      elencoOpzioniSplittate.add(posizioneLivello, PREFISSO_OPZIONE_UTENTE + (OFFSET_LIVELLO_UTENTE + valore));
    } else {
      // The value is not checked: 0 gives ou90, outside the range, so getIndiceLivello then does
      // not see it as a level.
      elencoOpzioniSplittate.add(PREFISSO_OPZIONE_UTENTE + (OFFSET_LIVELLO_UTENTE + valore));
    }
  }

  /**
   * Restituisce il livello dell'utente all'interno della lista delle opzioni.
   * 
   * @return valore del livello dell'utente, 1 se non presente
   */
  public final int getLivello() {
    int valore = 1;
    int posizioneLivello = getIndiceLivello();
    if (posizioneLivello >= 0) {
      try {
        valore = Integer.parseInt(elencoOpzioniSplittate.get(
            posizioneLivello).substring(PREFISSO_OPZIONE_UTENTE.length()));
        // A value outside 91..189 cannot come from getIndiceLivello, so this always subtracts;
        // ou95 gives 5.
        if (valore >= VALORE_MINIMO_OPZIONE_LIVELLO_UTENTE && valore <= VALORE_MASSIMO_OPZIONE_LIVELLO_UTENTE) {
          valore = valore - OFFSET_LIVELLO_UTENTE;
        }
      } catch (NumberFormatException nfe) {
        // ritorna il valore di default 1
      }
    }
    return valore;
  }
  
  /**
   * Determina la posizione del livello dell'utente all'interno dell'insieme
   * delle opzioni.
   * 
   * @return -1 se non è stato trovato il livello dell'utente tra le opzioni
   *         presenti, altrimenti la posizione all'interno dell'insieme
   */
  private int getIndiceLivello() {
    int indice = -1;
    String elemento = null;
    for (int i = 0; i < elencoOpzioniSplittate.size() && indice < 0; i++) {
      elemento = elencoOpzioniSplittate.get(i);
      // Only an element made of the prefix and a number can be the level; other options are skipped.
      if (!elemento.matches(PREFISSO_OPZIONE_UTENTE + "[0-9]{1,9}")) {
        continue;
      }
      int valoreOpzioneUtente = Integer.parseInt(
          elemento.substring(PREFISSO_OPZIONE_UTENTE.length()));
      // Same range as 91..189 inclusive.
      if (valoreOpzioneUtente > OFFSET_LIVELLO_UTENTE && 
          valoreOpzioneUtente < VALORE_MASSIMO_OPZIONE_LIVELLO_UTENTE + 1) {
        indice = i;
      }
    }
    return indice;
  }

  @Override
  public final String toString() {
    StringBuilder risultato = new StringBuilder(UtilityStringhe.serializza(
        elencoOpzioniSplittate.toArray(new String[0]), SEPARATORE_OPZIONI));
    // Ends with a separator whenever the text is non-empty, e.g. "ou1|ou95|"; the constructor
    // drops the empty piece this leaves when splitting.
    if (risultato.length() > 0) {
      risultato.append(SEPARATORE_OPZIONI);
    }
    return risultato.toString();
  }
}
