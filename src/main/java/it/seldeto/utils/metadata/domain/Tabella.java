package it.seldeto.utils.metadata.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Rappresenta una tabella del database.
 */
public class Tabella {
  
  private String codiceMnemonico    = null;
  private String descrizione        = null;
  private NomeFisicoTabella nomeFisicoTabella = null;
  private String tipoEntita         = null;
  /**
   * Keeps insertion order and allows duplicates; getMnemoniciCampi hands out this same list, so
   * callers change it directly.
   */
  private final List<String> mnemoniciCampi = new ArrayList<>(); 
  /**
   * Stored in insertion order with duplicates; only getMnemoniciCampiPerRicerche sorts and
   * deduplicates it, on a copy.
   */
  private final List<String> mnemoniciCampiPerRicerche = new ArrayList<>(); 
  /**
   * Not final, unlike the mnemonic lists: setCampiKey can swap in a caller's list, including null.
   */
  private List<Campo> campiKey; 
  
  // legami della tabella con tabelle secondarie
  private List<LegameTabelle> legamiTabelle = new ArrayList<LegameTabelle>(); 
  
  /**
   * Returned as-is by getMnemoniciCampiChiave; it is never derived from campiKey, so the two can
   * drift apart.
   */
  private final List<String> mnemoniciCampiChiave = new ArrayList<>(); 
  
  /**
   * Both other constructors chain here so campiKey is never null unless setCampiKey passes null.
   */
  public Tabella(){
    this.campiKey = new ArrayList<Campo>();
  }

  /**
   * @param mnemonico     codice mnemonico della tabella
   * @param nomeFisico    nome fisico della tabella
   * @param descrizione   descrizione della tabella
   * @param tipo          tipo di entità della tabella
   */
  public Tabella(String mnemonico, NomeFisicoTabella nomeFisico,
      String descrizione, 
      String tipo ){
    this();
    this.codiceMnemonico = mnemonico;
    this.descrizione = descrizione;
    this.nomeFisicoTabella = nomeFisico;
    this.tipoEntita = tipo;
  }
  
  /**
   * @param mnemonico     codice mnemonico della tabella
   * @param nomeFisico    nome fisico della tabella (nella forma schema.tabella)
   * @param descrizione   descrizione della tabella
   * @param tipo          tipo di entità della tabella
   */
  public Tabella(String mnemonico, String nomeFisico,
      String descrizione, 
      String tipo){
    this();
    this.codiceMnemonico = mnemonico;
    this.descrizione = descrizione;
    // The string form is parsed by NomeFisicoTabella; a null name still builds a wrapper, so
    // nomeFisicoTabella is non-null here.
    this.nomeFisicoTabella = new NomeFisicoTabella(nomeFisico);
    this.tipoEntita = tipo;
  }
  
  /**
   * Imposta il codice mnemonico della tabella
   * 
   * @param codiceMnemonico
   *        codice mnemonico della tabella
   */
  public final void setCodiceMnemonico(final String codiceMnemonico) {
    this.codiceMnemonico = codiceMnemonico;
  }
  
  /**
   * Imposta la descrizione della tabella
   * 
   * @param descrizione
   *        descrizione della tabella
   */
  public final void setDescrizione(final String descrizione) {
    this.descrizione = descrizione;
  }
  
  /**
   * Imposta il nome fisico della tabella
   * 
   * @param nomeFisicoTabella
   *        oggetto con il nome fisico della tabella
   */
  public final void setNomeFisicoTabella(final NomeFisicoTabella nomeFisicoTabella) {
    this.nomeFisicoTabella = nomeFisicoTabella;
  }
  
  /**
   * Imposta il nome fisico della tabella
   * 
   * @param nomeFisico
   *        nome fisico della tabella (nella forma schema.tabella)
   */
  public final void setNomeFisico(final String nomeFisico) {
    this.nomeFisicoTabella = new NomeFisicoTabella(nomeFisico);
  }
  
  /**
   * Imposta il tipo di entità della tabella
   * 
   * @param tipoEntita
   *        tipo di entità della tabella
   */
  public final void setTipoEntita(final String tipoEntita) {
    this.tipoEntita = tipoEntita;
  }
  
  /**
   * Restituisce il codice mnemonico della tabella
   * 
   * @return codice mnemonico della tabella
   */  
  public final String getCodiceMnemonico() {
    return this.codiceMnemonico;
  }
  
  /**
   * Restituisce la descrizione della tabella
   * 
   * @return descrizione della tabella
   */  
  public final String getDescrizione() {
    return this.descrizione;
  }
  
  /**
   * Restituisce il tipo di entità della tabella
   * 
   * @return tipo di entità della tabella
   */  
  public final String getTipoEntita() {
    return tipoEntita;
  }
  
  /**
   * Restituisce i mnemonici dei campi della tabella
   * 
   * @return mnemonici dei campi della tabella
   */  
  public final List<String> getMnemoniciCampi() {
    return mnemoniciCampi;
  }
  
  /**
   * Restituisce l'elenco ordinato e senza duplicati dei mnemonici dei campi
   * della tabella utilizzabili nelle ricerche
   * 
   * @return mnemonici dei campi della tabella per le ricerche
   */  
  public final List<String> getMnemoniciCampiPerRicerche() {
    
    // TreeSet sorts by natural String order and drops duplicates, e.g. [b, a, b] gives [a, b]; a
    // null entry makes it throw NullPointerException.
    TreeSet<String> tree = new TreeSet<String>(this.mnemoniciCampiPerRicerche);
    String[] elenco = tree.toArray(new String[0]);
    // A fresh list each call, so edits by the caller do not reach mnemoniciCampiPerRicerche.
    List<String> risultato = new ArrayList<>();
    for (int i = 0; i < elenco.length; i++) {
      risultato.add(elenco[i]);
    }
    
    return risultato;
  }

  /**
   * Restituisce i mnemonici dei campi chiave della tabella
   * 
   * @return mnemonici dei campi chiave della tabella
   */  
  public final List<String> getMnemoniciCampiChiave() {
    return this.mnemoniciCampiChiave;
  }
    
  /**
   * Aggiunge al vettore un mnemonico di un campo della tabella
   * 
   * @param mnemonicoCampo
   *        mnemonico di un campo della tabella
   */
  public final void aggiungiMnemonicoCampo(final String mnemonicoCampo) {
    this.mnemoniciCampi.add(mnemonicoCampo);
  }
  
  /**
   * Aggiunge al vettore dei campi per le ricerche un mnemonico di un campo della tabella
   * 
   * @param mnemonicoCampo
   *        mnemonico di un campo della tabella
   */
  public final void aggiungiMnemonicoCampoPerRicerche(final String mnemonicoCampo) {
    this.mnemoniciCampiPerRicerche.add(mnemonicoCampo);
  }
  
  /**
   * Aggiunge al vettore un mnemonico di un campo chiave della tabella
   * 
   * @param mnemonicoCampoChiave
   *        mnemonico di un campo chiave della tabella
   */
  public final void aggiungiMnemonicoCampoChiave(
      final String mnemonicoCampoChiave) {
    this.mnemoniciCampiChiave.add(mnemonicoCampoChiave);
  }

  /**
   * Rimuove dal vettore un mnemonico di un campo della tabella
   * 
   * @param mnemonicoCampo
   *        mnemonico di un campo della tabella
   */
  public final void rimuoviMnemonicoCampo(final String mnemonicoCampo) {
    // List.remove(Object) drops only the first match; a name added twice stays once.
    this.mnemoniciCampi.remove(mnemonicoCampo);   
  }

  /**
   * Rimuove dal vettore dei campi per le ricerche un mnemonico di un campo della tabella
   * 
   * @param mnemonicoCampo
   *        mnemonico di un campo della tabella
   */
  public final void rimuoviMnemonicoCampoPerRicerche(final String mnemonicoCampo) {
    this.mnemoniciCampiPerRicerche.remove(mnemonicoCampo);   
  }

  /**
   * Rimuove dal vettore un mnemonico di un campo chiave della tabella
   * 
   * @param mnemonicoCampoChiave
   *        mnemonico di un campo chiave della tabella
   */
  public final void rimuoviMnemonicoCampoChiave(
      final String mnemonicoCampoChiave) {
    this.mnemoniciCampiChiave.remove(mnemonicoCampoChiave);
  }

  /**
   * Restituisce il nome fisico della tabella
   * 
   * @return Nome fisico completo della tabella
   */
  public final String getNomeFisico(){
    // Null only when setNomeFisicoTabella was given null; the string setters always build a
    // wrapper.
    return this.nomeFisicoTabella == null ? null : this.nomeFisicoTabella.getNomeFisico();
  }
  
  /**
   * Restituisce lo schema della tabella
   * 
   * @return schema della tabella
   */
  public final String getNomeSchema(){
    return this.nomeFisicoTabella == null ? null : this.nomeFisicoTabella.getSchema();
  }

  /**
   * Restituisce il nome della tabella
   * 
   * @return nome della tabella
   */
  public final String getNomeTabella(){
    return this.nomeFisicoTabella == null ? null : this.nomeFisicoTabella.getTabella();
  }

  /**
   * Restituisce la lista dei legami su tabelle secondarie
   * 
   * @return legami su tabelle secondarie
   */
  public final List<LegameTabelle> getLegamiTabelle() {
    return legamiTabelle;
  }
  
  /**
   * Imposta i legami su tabelle secondarie
   * 
   * @param legamiTabelle
   *        legami su tabelle secondarie
   */
  public final void setLegamiTabelle(final List<LegameTabelle> legamiTabelle) {
    // Stores the caller's list; later changes to it show through here, and null makes
    // getLegameTabelle throw.
    this.legamiTabelle = legamiTabelle;
  }

  /**
   * Restituisce i legami con la tabella nomeTabella
   * 
   * @param nomeTabella nome della tabella destinazione del legame
   * 
   * @return legami con la tabella
   */
  public final LegameTabelle[] getLegameTabelle(String nomeTabella) {
    List<LegameTabelle> legame = new ArrayList<LegameTabelle>();
    
    LegameTabelle legameTemporaneo = null;
    for( int i = 0; i < legamiTabelle.size(); i++ ){
      legameTemporaneo = legamiTabelle.get(i);
      // Exact, case-sensitive match on the destination; a link with a null destination throws
      // NullPointerException here.
      if (legameTemporaneo.getTabellaDestinazione().equals(nomeTabella)) {
        legame.add(legameTemporaneo);
      }
    }
    // Empty array, never null, when no link matches.
    return legame.toArray(new LegameTabelle[0]);
  }

  /**
   * Restituisce l'elenco dei campi chiave della tabella
   * 
   * @return Elenco dei campi chiave
   */
  public final List<Campo> getCampiKey() {
    return campiKey;
  }

  public final void setCampiKey(List<Campo> campiKey) {
    this.campiKey = campiKey;
  }
  
  // La tabella è visibile nelle ricerche solo se il tipo di entità è "E"
  public final boolean isVisibileRicerche() {
    // Constant first, so a null tipoEntita gives false instead of throwing.
    return "E".equals(tipoEntita);
  }

}
