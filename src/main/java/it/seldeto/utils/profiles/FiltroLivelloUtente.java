package it.seldeto.utils.profiles;

import it.seldeto.utils.profiles.domain.Livello;
import it.seldeto.utils.sql.comp.SqlCampo;
import it.seldeto.utils.sql.comp.SqlComposer;
import it.seldeto.utils.sql.comp.SqlComposerException;
import it.seldeto.utils.sql.comp.SqlElementoCondizione;
import it.seldeto.utils.sql.comp.SqlElementoDecorabile;
import it.seldeto.utils.sql.comp.SqlElementoSelect;
import it.seldeto.utils.sql.comp.SqlManager;
import it.seldeto.utils.sql.comp.SqlStringa;
import it.seldeto.utils.sql.comp.SqlTabella;
import it.seldeto.utils.sql.comp.func.FactoryFunzione;

/**
 * Holds the filter on user level for one table; setLivello recomputes sql, condizione and valore
 * on every call.
 */
public class FiltroLivelloUtente {
  
  private final int idUtente;
  private final OpzioniUtente opzioniUtente;
  private final String abilitazioneStd;
  private final String abilitazioneGare;
  private final String abilitazioneContratti;
  private final int livelloContratti;
  
  private String sql;
  private SqlElementoCondizione condizione;
  private int valore;

  // Booleano tenuto a null nel caso di filtri su utente. Nello stesso caso può
  // essere valorizzato sqlPermessiUtente.
  private Boolean entitaModificabile;
  private String sqlPermessiUtente;

  public FiltroLivelloUtente(int idUtente, String opzioniUtente, String abilitazioneStd,
      String abilitazioneGare, String abilitazioneContratti, int livelloContratti) {
 
    this.idUtente = idUtente;
    this.opzioniUtente = new OpzioniUtente(opzioniUtente);
    this.abilitazioneStd = abilitazioneStd;
    this.abilitazioneGare = abilitazioneGare;
    this.abilitazioneContratti = abilitazioneContratti;
    this.livelloContratti = livelloContratti;
    
    this.sql = null;
    this.condizione = null;
    this.valore = 0;
    this.entitaModificabile = null;
    this.sqlPermessiUtente = null;
  }

  /**
   * Valorizza le variabili sql, condizione, valore di questo oggetto a seconda
   * del livello. Si noti che si può non definire un livello di appartenenza
   * della tabella per far sì che non venga mai applicato alcun filtro (se non
   * quelli eventualmente presenti nel parametro filtro del search).
   * 
   * @param livello Livello
   */
  public final void setLivello(Livello livello) {
    String tabella = null;
    if (livello != null) {
      tabella = livello.getTabella();
    }
    
    this.setLivello(livello, tabella);
  }

  /**
   * Valorizza le variabili sql, condizione, valore di questo oggetto a seconda
   * del livello, usando l'alias indicato per la tabella.
   * 
   * @param livello Livello
   * @param alias alias della tabella filtrata
   */
  public final void setLivello(Livello livello, String alias) {
    StringBuilder sbSql = new StringBuilder("");

    // Clears earlier results so a call with a null livello leaves no filter active.
    this.sql = null;
    this.condizione = null;
    this.valore = 0;
    this.entitaModificabile = null;
    this.sqlPermessiUtente = null;
    
    // Senza livello non c'è alcun filtro sul livello degli utenti
    if (livello == null) {
      return;
    }

    if (livello.getCampoDiscriminante() == null) {
      
      // Solo una condizione sul livello di tipo = ?
      if (this.opzioniUtente.getLivello() != 1) {
        this.valore = this.opzioniUtente.getLivello();

        sbSql.append(alias).append(".").append(livello.getCampoLivello1()).append(" = ?");
        try {
          this.condizione = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_UGUALE, new SqlCampo(alias, livello.getCampoLivello1()));
        } catch (SqlComposerException e) {
          
        }
      }
      // Boolean.valueOf would reuse the cached instances; new Boolean always makes a new object.
      this.entitaModificabile = new Boolean(this.opzioniUtente.isOpzionePresente("ou5"));
      
    } else {
      String campoDiscriminante = null;

      if ("SYSAB3".equals(livello.getCampoDiscriminante())) {
        campoDiscriminante = this.abilitazioneStd;
      } else if ("SYSABG".equals(livello.getCampoDiscriminante())) {
        campoDiscriminante = this.abilitazioneGare;
      } else if ("SYSABC".equals(livello.getCampoDiscriminante())) {
        campoDiscriminante = this.abilitazioneContratti;
      }
      
      // Without SYSLIC, valore keeps 0 unless the "U" branch below sets it.
      if ("SYSLIC".equals(livello.getCampoValore())) {
        this.valore = this.livelloContratti;  
      }
      this.entitaModificabile = Boolean.TRUE;

      // campoDiscriminante is null when the discriminant field is not one of the three known
      // names or the user has no enablement for it: then no level filter applies.
      if ("U".equals(campoDiscriminante)) {
        // Il campo è legato all'utente specifico e il filtro è una sottoquery su G_PERMESSI
        this.valore = this.idUtente;

        try {
          // The "ORA" composer fixes the SQL dialect of both subqueries built here.
          SqlComposer comp = SqlManager.getComposer("ORA");
          SqlElementoSelect campo = new SqlElementoSelect(new SqlCampo("G_PERMESSI", "NUMPER"));
          SqlTabella tabella = new SqlTabella("G_PERMESSI");
          SqlElementoCondizione[] filtri = new SqlElementoCondizione[3];
          filtri[0] = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_UGUALE, new SqlCampo("G_PERMESSI", "SYSCON"));
          filtri[1] = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_AND);
          // The third filter compares the permission column to the filtered table's level-1
          // column, tying the subquery to each row.
          filtri[2] = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_UGUALE, new SqlCampo("G_PERMESSI", livello.getCampoValore()), new SqlCampo(alias, livello.getCampoLivello1()));
          comp.setCampiSelect(new SqlElementoSelect[]{campo});
          comp.setTabelle(new SqlTabella[]{tabella});
          comp.setCondizioni(filtri);
          condizione = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_EXISTS, new SqlStringa(comp.getSelect()));
          sbSql.append(condizione.toString());
          entitaModificabile = null;

          // Query per sapere se l'utente può accedere in scrittura alle singole entità
          SqlElementoDecorabile campoDecoratoTmp = FactoryFunzione.getFunzione(new SqlCampo("G_PERMESSI", "AUTORI"), "COUNT"); 
          filtri = new SqlElementoCondizione[5];
          filtri[0] = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_UGUALE, new SqlCampo("G_PERMESSI", "SYSCON"));
          filtri[1] = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_AND);
          filtri[2] = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_UGUALE, new SqlCampo("G_PERMESSI", livello.getCampoValore()));
          filtri[3] = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_AND);
          filtri[4] = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_UGUALE, new SqlCampo("G_PERMESSI", "AUTORI"));
          comp.setCampiSelect(new SqlElementoSelect[]{new SqlElementoSelect(campoDecoratoTmp)});
          comp.setCondizioni(filtri);
          // The composer and its table are reused from the first query; only select fields and
          // conditions change.
          sqlPermessiUtente = new SqlStringa(comp.getSelect()).getStringa();
          // Replaces the last placeholder, the one on AUTORI, with the literal 1; the parameters
          // for SYSCON and the level column stay.
          sqlPermessiUtente = sqlPermessiUtente.substring(0, sqlPermessiUtente.lastIndexOf("?")).concat("1)");
        } catch(SqlComposerException e) {
          
        }
      } else if (campoDiscriminante != null && campoDiscriminante.indexOf("1") != -1) {
        // Il controllo sul campoLivello1 viene effettuato soltanto
        // se il campo discriminante è legato al livello1
        sbSql.append(alias).append(".").append(livello.getCampoLivello1()).append(" = ?");
        try {
          condizione = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_UGUALE, new SqlCampo(alias, livello.getCampoLivello1()));
        } catch(SqlComposerException e) {
          
        }
        // Writable only for a five-character value ending in M.
        entitaModificabile =  new Boolean(campoDiscriminante.length() == 5 && campoDiscriminante.endsWith("M"));

      } else if (campoDiscriminante != null && campoDiscriminante.indexOf("2") != -1) {
        // Il controllo sul campoLivello2 viene effettuato soltanto
        // se il campo discriminante è legato al livello2
        sbSql.append(alias).append(".").append(livello.getCampoLivello2()).append(" = ?");
        try {
          condizione = new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_UGUALE, new SqlCampo(alias, livello.getCampoLivello2()));
        } catch(SqlComposerException e) {
          
        }
        entitaModificabile = new Boolean(campoDiscriminante.endsWith("M"));
      }
    }

    // sql stays null when no branch added a condition.
    if (sbSql.length() > 0) {
      sql= sbSql.toString();
    }
  }

  public final SqlElementoCondizione getCondizione() {
    return condizione;
  }
  
  public final String getSql() {
    return sql;
  }

  public final int getValore() {
    return valore;
  }

  public final Boolean getEntitaModificabile() {
    return entitaModificabile;
  }

  // Query sui permessi in scrittura, valorizzata solo per le tabelle legate
  // all'utente
  public final String getSqlPermessiUtente() {
    return sqlPermessiUtente;
  }
  
}
