package it.seldeto.utils.sql.comp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for building one SELECT statement from element arrays. Subclasses supply the
 * dialect-specific parts: the FROM and JOIN text, the join syntax and the date and upper-case
 * functions. Instances hold state between the setters and getSelect(), so one instance builds one
 * statement at a time.
 */
public abstract class SqlComposer {
  /** indica se i dati restituiti sono distinti */
  private boolean distinct = false;
  /** elenco dei campi da inserire nella select */
  private SqlElementoSelect[] campiSelect = null;
  /** tabelle da utilizzare nella select */
  protected SqlTabella[] tabelle = null;
  /** elenco delle join tra le tabelle presenti nelle condizioni */
  private SqlJoin[] legamiJoin = null;
  /** elenco delle condizioni da utilizzare nella select */
  private SqlElementoCondizione[] condizioni = null;
  /** elenco dei campi da utilizzare per il group by */
  private SqlCampo[] campiGroupBy = null;
  /** elenco delle condizioni da utilizzare nella having */
  private SqlElementoCondizione[] condizioniRaggruppamenti = null;
  /** elenco dei campi da utilizzare per l'ordinamento */
  private SqlElementoOrderBy[] campiOrderBy = null;
  /**
   * lista di gruppi di join ordinati in alberi in modo che le tabelle siano
   * raggiungibili solo dopo aver fatto le join con le tabelle precedenti nella
   * lista
   */
  protected List<List<SqlJoin>> gruppiJoinCorrelate = null; 
  
  /**
   * Imposta l'oggetto per la composizione al livello dei singoli elementi
   * dell'istruzione SQL.
   *
   * @param elencoElementi
   *        elenco dei singoli elementi di cui completare la composizione
   */
  private void setComposer(AbstractElementoQuery[] elencoElementi) {
    // Links every element back to this composer so that it can ask for dialect-specific text when
    // rendered. A null array passed to a setter fails here with a NullPointerException, so callers
    // clearing a section must pass an empty array.
    for (int i = 0; i < elencoElementi.length; i++) {
      elencoElementi[i].setComposer(this);
    }
  }

  /**
   * Indica se la select prevede la selezione solo di campi distinti.
   *
   * @param distinct
   *        &lt;code&gt;true&lt;/code&gt; per forzare la distinzione tra i campi
   *        selezionati, &lt;code&gt;false&lt;/code&gt; altrimenti
   */
  public final void setDistinct(boolean distinct) {
    this.distinct = distinct;
  }

  /**
   * Imposta l'elenco dei campi da selezionare durante la composizione della
   * select.
   *
   * @param campiSelect
   *        elenco dei campi da inserire nella parte SELECT
   */
  public final void setCampiSelect(SqlElementoSelect[] campiSelect) {
    this.campiSelect = campiSelect;
    setComposer(this.campiSelect);
  }

  /**
   * Imposta l'elenco delle tabelle da interrogare nell'estrazione dei dati
   * dell'istruzione SELECT in costruzione.
   *
   * @param tabelle
   *        elenco di tabelle da utilizzare nella parte FROM
   */
  public final void setTabelle(SqlTabella[] tabelle) {
    this.tabelle = tabelle;
    setComposer(this.tabelle);
  }

  /**
   * Imposta i legami di join da inserire durante la composizione della select.
   *
   * @param legamiJoin
   *        elenco di oggetti per le JOIN
   */
  public final void setLegamiJoin(SqlJoin[] legamiJoin) {
    this.legamiJoin = legamiJoin;
    setComposer(this.legamiJoin);
  }

  /**
   * Imposta l'elenco delle condizioni da inserire durante la composizione della
   * select.
   *
   * @param condizioni
   *        elenco di condizioni per la parte WHERE
   */
  public final void setCondizioni(SqlElementoCondizione[] condizioni) {
    this.condizioni = condizioni;
    setComposer(this.condizioni);
  }

  /**
   * Imposta l'elenco dei campi da raggruppare durante la composizione della select.
   *
   * @param campiGroupBy
   *        elenco dei campi per la parte GROUP BY
   */
  public final void setCampiGroupBy(SqlCampo[] campiGroupBy) {
    this.campiGroupBy = campiGroupBy;
    setComposer(this.campiGroupBy);
  }

  /**
   * Imposta l'elenco delle condizioni sui raggruppamenti da inserire durante la
   * composizione della select. Necessita dell'impostazione dei campi su cui
   * raggruppare.
   *
   * @param condizioniRaggruppamenti
   *        elenco di condizioni per la parte HAVING
   */
  public final void setCondizioniRaggruppamenti(
      SqlElementoCondizione[] condizioniRaggruppamenti) {
    this.condizioniRaggruppamenti = condizioniRaggruppamenti;
    setComposer(this.condizioniRaggruppamenti);
  }

  /**
   * Imposta l'elenco dei campi da ordinare durante la composizione della select.
   *
   * @param campiOrderBy
   *        elenco dei campi per la ORDER BY
   */
  public final void setCampiOrderBy(SqlElementoOrderBy[] campiOrderBy) {
    this.campiOrderBy = campiOrderBy;
    setComposer(this.campiOrderBy);
  }

  /**
   * Ritorna la stringa in linguaggio SQL corrispondente all'istruzione di
   * interrogazione richiesta.
   *
   * @return la SELECT per eseguire la query richiesta
   *
   * @throws SqlComposerException
   *         eccezione generata a causa della mancata impostazione dei campi da
   *         cui estrarre le informazioni, delle tabelle da interrogare, oppure
   *         in seguito ad un join incompleto
   */
  public final String getSelect() throws SqlComposerException {
    // Both checks run before any text is built, so a missing SELECT list or FROM list fails with a
    // specific error code instead of producing a partial statement.
    if (this.campiSelect == null || this.campiSelect.length == 0) {
      throw new SqlComposerException(
          SqlComposerException.CODICE_ERRORE_COMPOSER_NO_CAMPI);
    }
    if (this.tabelle == null || this.tabelle.length == 0) {
      throw new SqlComposerException(
          SqlComposerException.CODICE_ERRORE_COMPOSER_NO_TABELLE);
    }

    StringBuilder risultato = new StringBuilder("SELECT ");

    if (this.distinct) {
      risultato.append("DISTINCT ");
    }

    for (int i = 0; i < this.campiSelect.length; i++) {
      if (i != 0) {
        risultato.append(", ");
      }
      risultato.append(this.campiSelect[i].toString());
    }

    // parte FROM
    if (this.legamiJoin != null && this.legamiJoin.length != 0) {
      // Must run before creaFromEJoin(), which reads gruppiJoinCorrelate. It also throws the
      // circular-join error before any FROM text is produced.
      raggruppaJoin();
    } else {
      // no joins: no groups are left from an earlier statement
      this.gruppiJoinCorrelate = null;
    }

    StringBuilder sezioneFrom = new StringBuilder(" FROM ");
    StringBuilder sezioneWhere = new StringBuilder("");

    // The subclass may write join conditions into sezioneWhere, for dialects that express joins in
    // the WHERE clause. That text decides whether WHERE or AND opens the user conditions below.
    creaFromEJoin(sezioneFrom, sezioneWhere);

    risultato.append(sezioneFrom.toString());

    // parte WHERE
    boolean wherePresente = false;

    // An empty sezioneWhere means the dialect wrote no join conditions, so WHERE is not yet
    // emitted.
    if (!"".equals(sezioneWhere.toString())) {
      wherePresente = true;
      risultato.append(" WHERE ");
      risultato.append(sezioneWhere.toString());
    }

    if (this.condizioni != null && this.condizioni.length != 0) {
      if (!wherePresente) {
        wherePresente = true;
        // User conditions are wrapped in parentheses so that any OR among them cannot bind across
        // the join conditions joined with AND. For example, "a=b AND (x=1 OR y=2)" keeps the join
        // filter on every row.
        risultato.append(" WHERE (");
      } else {
        risultato.append(" AND (");
      }

      for (int i = 0; i < this.condizioni.length; i++) {
        if (i != 0) {
          // Conditions are separated only by a space, so each element must carry its own AND, OR
          // or parenthesis text.
          risultato.append(" ");
        }
        risultato.append(this.condizioni[i].toString());
      }

      risultato.append(")");
    }

    // parte GROUP BY
    if (this.campiGroupBy != null && this.campiGroupBy.length != 0) {
      risultato.append(" GROUP BY ");
      for (int i = 0; i < this.campiGroupBy.length; i++) {
        if (i != 0) {
          risultato.append(", ");
        }
        risultato.append(this.campiGroupBy[i].toString());
      }
    }

    // parte HAVING
    if (this.condizioniRaggruppamenti != null
        && this.condizioniRaggruppamenti.length != 0) {
      // HAVING is emitted whenever conditions are set, even when no GROUP BY fields are set.
      // Conditions are joined only by spaces, as in WHERE.
      risultato.append(" HAVING ");
      for (int i = 0; i < this.condizioniRaggruppamenti.length; i++) {
        if (i != 0) {
          risultato.append(" ");
        }
        risultato.append(this.condizioniRaggruppamenti[i].toString());
      }
    }

    // parte ORDER BY
    if (this.campiOrderBy != null && this.campiOrderBy.length != 0) {
      risultato.append(" ORDER BY ");
      for (int i = 0; i < this.campiOrderBy.length; i++) {
        if (i != 0) {
          risultato.append(", ");
        }
        risultato.append(this.campiOrderBy[i].toString());
      }
    }

    return risultato.toString();
  }

  /**
   * Crea la definizione della parte From e Join, involta la risoluzione del
   * possibile problema dell'ordine con cui vengoni ordinate le Join.
   *
   * 
   * @param sezioneFrom
   *        builder in cui inserire "From" e Join
   * @param sezioneWhere
   *        builder in cui inserire le eventuali condizioni di Join
   *
   * @throws SqlComposerException
   *         eccezione generata nel caso in cui la composizione della SQL deve
   *         essere interrotta per problemi di errata definizione della select
   *         fornita in input all'oggetto
   */
  protected abstract void creaFromEJoin(StringBuilder sezioneFrom,
      StringBuilder sezioneWhere) throws SqlComposerException;

  /**
   * Percorre l'elenco delle join in input e li raggruppa in modo che ciascun
   * gruppo sia formato da join correlate in modo da formare un albero
   * aciclico.
   * 
   * @throws SqlComposerException eccezione generata nel caso in cui
   *           sono presenti due o più join che connettono gli stessi campi
   *           eccezione per join circolari
   */
  protected final void raggruppaJoin() throws SqlComposerException {
    // verifica se la join dipende da altre join già presenti
    List<List<SqlJoin>> gruppiJoin = new ArrayList<List<SqlJoin>>();
    SqlJoin join = null;
    List<SqlJoin> join1 = null;
    List<SqlJoin> join2 = null;
    String tabPartenza = null;
    String tabArrivo = null;
    boolean trovato = false;
    int i = 0;
    // Runs parallel to gruppiJoin. Index k holds the aliases reached by group k, and both lists
    // are always added to and removed from together.
    List<Set<String>> setTabelleGruppi = new ArrayList<Set<String>>();
    Set<String> tmpSetTabelle = null;
    int i2 = 0;
    boolean trovatoPerFusione = false;
    Set<String> tmpSetTabelle2 = null;

    // definisco i gruppi di join correlate
    if (this.legamiJoin != null && this.legamiJoin.length > 0) {
      // per il primo l'inserisco davanti
      join = this.legamiJoin[0];
      // The first join always opens group 0. Every later join is either appended to an existing
      // group or opens a new one.
      join1 = new ArrayList<SqlJoin>();
      join1.add(0, join);
      gruppiJoin.add(0, join1);
      tmpSetTabelle = new HashSet<String>();
      tmpSetTabelle.add(join.getTabellaSx().getAlias());
      tmpSetTabelle.add(join.getTabellaDx().getAlias());
      setTabelleGruppi.add(0, tmpSetTabelle);
      for (int j = 1; j < this.legamiJoin.length; j++) {
        join = this.legamiJoin[j];
        tabPartenza = join.getTabellaSx().getAlias();
        tabArrivo = join.getTabellaDx().getAlias();

        // si cerca se uno dei due è già presente in qualche gruppo di join
        i = 0;
        trovato = false;
        // Only a group containing the join's left alias takes the join. A join whose right alias
        // alone is known opens its own group and is merged by the fusion step below.
        while (i < gruppiJoin.size() && !trovato) {
          tmpSetTabelle = setTabelleGruppi.get(i);
          join1 = gruppiJoin.get(i);

          // Both ends already belong to this group, so the new join could close a loop. The check
          // below gathers the joins whose ends lie among the group's aliases plus the new join's
          // ends. A tree over n tables has n-1 joins, so equal counts mean a cycle or a
          // duplicate. For example, A-B followed by B-A gives 2 joins over {A,B} and throws.
          if (tmpSetTabelle.contains(tabPartenza) && tmpSetTabelle.contains(tabArrivo)) {
            // check se formano un circolo
            Set<String> tabelleDiPartenza = new HashSet<String>();
            tabelleDiPartenza.add(tabPartenza);
            tabelleDiPartenza.add(tabArrivo);
            for (int k = 0; k < join1.size(); k++) {
              tabelleDiPartenza.add(join1.get(k).getTabellaSx().getAlias());
              tabelleDiPartenza.add(join1.get(k).getTabellaDx().getAlias());
            }
            
            List<SqlJoin> elencoJoinPerCheckCircoli = new ArrayList<SqlJoin>();
            if (tabelleDiPartenza.contains(tabPartenza) && tabelleDiPartenza.contains(tabArrivo)) {
              elencoJoinPerCheckCircoli.add(join);
            }
            for (int k = 0; k < join1.size(); k++) {
              if (tabelleDiPartenza.contains(join1.get(k).getTabellaSx().getAlias())
                  && tabelleDiPartenza.contains(join1.get(k).getTabellaDx().getAlias())) {
                elencoJoinPerCheckCircoli.add(join1.get(k));
              }
            }

            Set<String> setTabellePerCheckCircoli = new HashSet<String>();
            for (int k = 0; k < elencoJoinPerCheckCircoli.size(); k++) {
              setTabellePerCheckCircoli.add(elencoJoinPerCheckCircoli.get(k).getTabellaSx().getAlias());
              setTabellePerCheckCircoli.add(elencoJoinPerCheckCircoli.get(k).getTabellaDx().getAlias());
            }
            
            if (setTabellePerCheckCircoli.size() == elencoJoinPerCheckCircoli.size()) {
              // piu di una join collegano le stesse tabelle
              throw new SqlComposerException(
                  SqlComposerException.CODICE_ERRORE_COMPOSER_JOIN_CIRCOLARE);
            }
          }

          // After this step the group records the right alias as reachable, so later joins that
          // start from it attach here.
          if (tmpSetTabelle.contains(tabPartenza)) {
            // aggiungo join all'elenco delle tabelle attraversate
            tmpSetTabelle.add(tabArrivo);
            join1.add(join);
            trovato = true;
          }
          if (!trovato) {
            i++;
          }
        }

        // Here i equals gruppiJoin.size(), so the new group lands at index i. The fusion step
        // below relies on i being the index of the group that holds the current join.
        if (!trovato) {
          join1 = new ArrayList<SqlJoin>();
          join1.add(join);
          gruppiJoin.add(join1);
          tmpSetTabelle = new HashSet<String>();
          tmpSetTabelle.add(tabPartenza);
          tmpSetTabelle.add(tabArrivo);
          setTabelleGruppi.add(tmpSetTabelle);
        }

        // verifico se i gruppi in cui si trova la join corrente sono correlabili
        // con altri gruppi
        trovatoPerFusione = false;
        i2 = 0;
        // A join can bridge two groups. For example, with A-B, then C-D, then B-C: B-C is appended
        // to {A,B}, and this loop finds {C,D} through C and merges it in, leaving one group. The
        // loop stops at the first match, so each join merges at most one other group.
        while (i2 < setTabelleGruppi.size() && !trovatoPerFusione) {
          if (i2 != i) {
            tmpSetTabelle = setTabelleGruppi.get(i2);
            join1 = gruppiJoin.get(i2);

            if (tmpSetTabelle.contains(tabPartenza)
                || tmpSetTabelle.contains(tabArrivo)) {
              // i due gruppi sono correlati
              trovatoPerFusione = true;
              tmpSetTabelle2 = setTabelleGruppi.get(i);
              join2 = gruppiJoin.get(i);
              // copio le join dell'altro gruppo in quello derivato dalla join
              // corrente
              for (int i3 = 0; i3 < join1.size(); i3++) {
                // The other group's joins are appended after the current group's joins, so the
                // original order is only partly preserved. The depth-first walk below rebuilds a
                // connected order.
                join2.add(join1.get(i3));
              }
              // copio le tabelle dell'altro gruppo in quello derivato dalla join
              // corrente
              tmpSetTabelle2.addAll(tmpSetTabelle);
              setTabelleGruppi.remove(i2);
              gruppiJoin.remove(i2);
            }
          }
          if (!trovatoPerFusione) {
            i2++;
          }
        }
      }

      // per ogni gruppo si costruisce l'elenco di join in modo ordinato
      // attraverso un albero di visita
      Map<String, NodoTabella> hashNodi = null;
      ArcoJoin arco = null;
      NodoTabella nodo = null;
      List<SqlJoin> elencoJoin = null;
      List<SqlJoin> elencoPerRisultato = null;
      gruppiJoinCorrelate = new ArrayList<List<SqlJoin>>();
      for (i = 0; i < gruppiJoin.size(); i++) {
        // A LinkedHashMap keeps insertion order, so the first node is the first join's left table.
        // This makes the walk start point, and therefore the emitted join order, deterministic.
        hashNodi = new LinkedHashMap<String, NodoTabella>();
        // creo il grafo dei legami tra nodi
        elencoJoin = gruppiJoin.get(i);
        for (int j = 0; j < elencoJoin.size(); j++) {
          join = elencoJoin.get(j);
          arco = new ArcoJoin();
          arco.join = join;
          // aggiungo un nuovo nodo oppure prendo un nodo già creato in
          // precedenza
          nodo = hashNodi.get(join.getTabellaSx().getAlias());
          if (nodo == null) {
            // nodo nuovo da inserire nel grafo
            nodo = new NodoTabella();
            nodo.tabella = join.getTabellaSx().getAlias();
            hashNodi.put(join.getTabellaSx().getAlias(), nodo);
          }
          // The same arc object is attached to both end nodes, so its visited flag is shared by
          // both directions.
          nodo.addArco(arco);

          nodo = hashNodi.get(join.getTabellaDx().getAlias());
          if (nodo == null) {
            // nodo nuovo da inserire nel grafo
            nodo = new NodoTabella();
            nodo.tabella = join.getTabellaDx().getAlias();
            hashNodi.put(join.getTabellaDx().getAlias(), nodo);
          }
          nodo.addArco(arco);
        }

        elencoPerRisultato = new ArrayList<SqlJoin>();
        // prendo il primo nodo e visito il grafo in profondità
        percorriGrafoAciclicoTabelleJoin(
            (NodoTabella) hashNodi.values().toArray()[0], hashNodi, elencoPerRisultato);
        gruppiJoinCorrelate.add(elencoPerRisultato);
      }
    }

  }

  /**
   * Effettua un percorso in profondità del grafo formato dalle join in input e
   * mette in un elenco le Join nell'ordine dell'albero ottenuto.
   *
   * @param nodo
   *        nodo da far partire la visita in profondità
   * @param hashTabelle
   *        nodi del grafo indicizzati per alias della tabella
   * @param elencoPerRisultato
   *        elenco risultato valorizzato in modo ordinato
   */
  private void percorriGrafoAciclicoTabelleJoin(NodoTabella nodo,
      Map<String, NodoTabella> hashTabelle, List<SqlJoin> elencoPerRisultato) {
    NodoTabella figlio = null;
    ArcoJoin arco = null;
    for (int i = 0; i < nodo.archi.size(); i++) {
      arco = nodo.archi.get(i);

      // Each arc sits on both of its nodes, so the flag stops a join being emitted twice and stops
      // the walk from going back along the arc it arrived by.
      if (!arco.isAttraversato) {
        arco.isAttraversato = true;
        elencoPerRisultato.add(arco.join);

        // The arc may be reached from either end, so the next node is whichever end is not the
        // current table.
        if (nodo.tabella.equals(arco.join.getTabellaSx().getAlias())) {
          figlio = hashTabelle.get(arco.join.getTabellaDx().getAlias());
        } else {
          figlio = hashTabelle.get(arco.join.getTabellaSx().getAlias());
        }

        // The recursion depth grows with the length of the join chain in a group.
        percorriGrafoAciclicoTabelleJoin(figlio, hashTabelle, elencoPerRisultato);
      }
    }
  }

  /**
   * Definisce l'istruzione JOIN richiesta dall'utilizzatore della classe.
   *
   * @param tipo
   *        indica il tipo di join da inserire (0 inner, 1 left, 2 right)
   * @param joinPrecedenti
   *        join già presente durante la costruzione della sezione FROM
   * @param tabellaSx
   *        tabella sinistra per la join
   * @param colonneSx
   *        colonne della tabella sinistra
   * @param dichiaraTabSx
   *        indica se fare precedere la tabella sinistra dal proprio alias
   * @param tabellaDx
   *        tabella destra per la join
   * @param colonneDx
   *        colonne della tabella destra
   * @param dichiaraTabDx
   *        indica se fare precedere la tabella destra dal proprio alias
   *
   * @return la definizione della join per la select in costruzione, null se il
   *         tipo non è riconosciuto
   */
  protected final String join(short tipo, String joinPrecedenti,
      SqlTabella tabellaSx, String[] colonneSx, boolean dichiaraTabSx,
      SqlTabella tabellaDx, String[] colonneDx, boolean dichiaraTabDx) {
    String risultato = null;

    // Any code other than SqlJoin's three returns null rather than throwing, so callers must handle
    // a null join text.
    switch (tipo) {
      case SqlJoin.INNER_JOIN:
        risultato = join(joinPrecedenti, tabellaSx, colonneSx, dichiaraTabSx, tabellaDx,
            colonneDx, dichiaraTabDx);
        break;

      case SqlJoin.LEFT_OUTER_JOIN:
        risultato = leftJoin(joinPrecedenti, tabellaSx, colonneSx, dichiaraTabSx, tabellaDx,
            colonneDx, dichiaraTabDx);
        break;

      case SqlJoin.RIGHT_OUTER_JOIN:
        risultato = rightJoin(joinPrecedenti, tabellaSx, colonneSx, dichiaraTabSx, tabellaDx,
            colonneDx, dichiaraTabDx);
        break;

      default:
        break;
    }

    return risultato;
  }

  /**
   * Costruisce la stringa insdentificato SQL con la definizione completa dell'
   * INNER JOIN. Si occuperà lei di completare in modo opportuno la join in caso
   * di istruzioni già presenti.
   *
   * @param joinPrecedenti
   *        join già presente durante la costruzione della sezione FROM
   * @param tabellaSx
   *        tabella sinistra per la join
   * @param colonneSx
   *        colonne della tabella sinistra
   * @param dichiaraTabSx
   *        indica se fare precedere la tabella sinistra dal proprio alias
   * @param tabellaDx
   *        tabella destra per la join
   * @param colonneDx
   *        colonne della tabella destra
   * @param dichiaraTabDx
   *        indica se fare precedere la tabella destra dal proprio alias
   *
   * @return la definizione di una inner join nel formalismo SQL
   */
  protected abstract String join(String joinPrecedenti, SqlTabella tabellaSx,
      String[] colonneSx, boolean dichiaraTabSx, SqlTabella tabellaDx, String[] colonneDx,
      boolean dichiaraTabDx);

  /**
   * Costruisce la stringa insdentificato SQL con la definizione completa della
   * LEFT JOIN. Si occuperà lei di completare in modo opportuno la join in caso
   * di istruzioni già presenti.
   *
   * @param joinPrecedenti
   *        join già presente durante la costruzione della sezione FROM
   * @param tabellaSx
   *        tabella sinistra per la join
   * @param colonneSx
   *        colonne della tabella sinistra
   * @param dichiaraTabSx
   *        indica se fare precedere la tabella sinistra dal proprio alias
   * @param tabellaDx
   *        tabella destra per la join
   * @param colonneDx
   *        colonne della tabella destra
   * @param dichiaraTabDx
   *        indica se fare precedere la tabella destra dal proprio alias
   *
   * @return la definizione di una left join nel formalismo SQL
   */
  protected abstract String leftJoin(String joinPrecedenti, SqlTabella tabellaSx,
      String[] colonneSx, boolean dichiaraTabSx, SqlTabella tabellaDx, String[] colonneDx,
      boolean dichiaraTabDx);

  /**
   * Costruisce la stringa insdentificato SQL con la definizione completa della
   * RIGHT JOIN. Si occuperà lei di completare in modo opportuno la join in caso
   * di istruzioni già presenti.
   *
   * @param joinPrecedenti
   *        join già presente durante la costruzione della sezione FROM
   * @param tabellaSx
   *        tabella sinistra per la join
   * @param colonneSx
   *        colonne della tabella sinistra
   * @param dichiaraTabSx
   *        indica se fare precedere la tabella sinistra dal proprio alias
   * @param tabellaDx
   *        tabella destra per la join
   * @param colonneDx
   *        colonne della tabella destra
   * @param dichiaraTabDx
   *        indica se fare precedere la tabella destra dal proprio alias
   *
   * @return la definizione di una right join nel formalismo SQL
   */
  protected abstract String rightJoin(String joinPrecedenti, SqlTabella tabellaSx,
      String[] colonneSx, boolean dichiaraTabSx, SqlTabella tabellaDx, String[] colonneDx,
      boolean dichiaraTabDx);

  /**
   * Restituisce la funzione in linguaggio SQL che permette di mettere in
   * maiuscolo il contenuto delimitato.
   *
   * @return la funzione SQL che permette di ottenere il contenuto in maiuscolo
   */
  public abstract String getFunzioneUpperCase();

  /**
   * Restituisce la funzione in linguaggio SQL che permette di convertire una
   * data in formato stringa AAAAMMGG in un valore di tipo DATE.
   *
   * @param dataAAAAMMGG
   *        la definizione della data a partire dalla quale effettuare la conversione
   *
   * @return la funzione SQL che permette di ottenere un contenuto di tipo DATE a
   * partire da una stringa AAAAMMGG
   */
  public abstract String getFunzioneConvertStringAAAAMMGGToDate(String dataAAAAMMGG);

  /**
   * Restituisce la stringa con la data formattata in formato stringa AAAAMMGG in
   * funzione del DBMS.
   * 
   * @param data
   *        la data di cui estrarre la relativa stringa
   * 
   * @return la data in formato stringa AAAAMMGG
   */
  public abstract String getDateAsStringAAAAMMGG(String data);

  /**
   * Ritorna la definizione per le LIKE con il carattere d escape.
   *
   * @return la definizione del carattere d escape
   */
  public final String getEscapeSql() {
    // Fixed to '$', so any LIKE pattern built with this clause must escape '%' and '_' as "$%" and
    // "$_", and a literal '$' as "$$".
    return "ESCAPE '$'";
  }

  /**
   * Nodo dell'albero di visita per l'ordinamento della join.
   */
  private class NodoTabella {
    /** tabella del nodo */
    private String tabella = null;
    /** archi in partenza dal nodo */
    private final List<ArcoJoin> archi = new ArrayList<ArcoJoin>();

    /**
     * Inizializza la struttura del nodo dell'albero di visita per l'ordinamento delle
     * join.
     */
    public NodoTabella() {
      // The walk visits arcs in the order they were added here, which follows the order of joins
      // within the group.
      super();
    }

    /**
     * Aggiunge un arco al nodo.
     *
     * @param arco
     *        arco da aggiungere
     */
    public void addArco(ArcoJoin arco) {
      this.archi.add(arco);
    }
  }

  /**
   * Arco dell'albero di visita per l'ordinamento delle join.
   */
  private class ArcoJoin {
    /** join rappresentato dall'arco */
    private SqlJoin join = null;
    /** flag per la visita dell'albero */
    private boolean isAttraversato = false;

    /**
     * Inizializza la struttura per rappresentare l'arco nell'albero di visita per
     * l'ordinamento delle join.
     */
    protected ArcoJoin() {
      // isAttraversato starts false. Arcs are rebuilt on every raggruppaJoin() call, so no visit
      // state carries over between statements.
      super();
    }
  }
}
