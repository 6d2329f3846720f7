/*
 * Exercises the SQL text composers returned by SqlManager for the dialect codes ORA, MSQ, POS and
 * DB2. One shared query, built by select, is compared with the expected text for each dialect and
 * is then run on H2. The other tests cover dialect functions, every WHERE operator, join ordering,
 * cycle detection and the error codes raised by the builders. A composer is configured through
 * setters for fields, tables, joins, conditions, grouping and ordering, and it produces text, or
 * fails, only when getSelect is called. Values never appear in the text: each comparison emits a ?
 * placeholder that the caller binds in order.
 */
package it.seldeto.utils.sql.comp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import it.seldeto.utils.sql.comp.func.FactoryFunzione;
import it.seldeto.utils.sql.comp.func.StatisticaContaDistinti;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SqlComposerTest {

  /**
   * The expected text has three parts: the select list with the FROM keyword, shared by all
   * dialects; the ANSI FROM clause; and the remainder, also shared, in which the user conditions
   * sit inside one pair of parentheses.
   */
  private static final String SELECT = "SELECT C.NOME AS NOME_CLIENTE, SUM(O.IMPORTO) AS TOTALE, "
      + "COUNT(DISTINCT A.CODICE) AS AGENTI FROM ";

  private static final String RESTO = "(C.STATO = ? AND ( O.TIPO IN ( ?, ?, ? ) OR O.NOTE IS NULL ) AND "
      + "C.NOME <> ?) GROUP BY C.NOME HAVING SUM(O.IMPORTO) > ? ORDER BY C.NOME DESC";

  /**
   * The ANSI nesting starts from REGIONI although its join is listed last. The R-C right outer
   * join is emitted first, then ORDINI is attached to C and AGENTI to O, each join closing one
   * parenthesis.
   */
  private static final String JOIN_ANSI = "((REGIONI R RIGHT OUTER JOIN CLIENTI C ON R.ID = C.ID_REGIONE) "
      + "INNER JOIN ORDINI O ON C.ID = O.ID_CLIENTE) LEFT OUTER JOIN AGENTI A ON O.ID_AGENTE = A.ID WHERE ";

  /** Compone la select di prova: tre join (inner, left, right), WHERE con IN, GROUP BY, HAVING, ORDER BY. */
  private static String select(String dbms) throws SqlComposerException {
    SqlComposer composer = SqlManager.getComposer(dbms);
    SqlTabella clienti = new SqlTabella("CLIENTI", "C");
    SqlTabella ordini = new SqlTabella("ORDINI", "O");
    SqlTabella agenti = new SqlTabella("AGENTI", "A");
    SqlTabella regioni = new SqlTabella("REGIONI", "R");
    composer.setCampiSelect(new SqlElementoSelect[] {
        new SqlElementoSelect(new SqlCampo("C", "NOME"), "NOME_CLIENTE"),
        new SqlElementoSelect(FactoryFunzione.getFunzione(new SqlCampo("O", "IMPORTO"), "SUM"), "TOTALE"),
        new SqlElementoSelect(new StatisticaContaDistinti(new SqlCampo("A", "CODICE")), "AGENTI") });
    composer.setTabelle(new SqlTabella[] { clienti, ordini, agenti, regioni });
    // Each join gives the left table and field, the right table and field, and the join type. As
    // the JOIN_ANSI nesting shows, the composer reorders the joins so each one attaches a table
    // already in the chain.
    composer.setLegamiJoin(new SqlJoin[] {
        join(clienti, "ID", ordini, "ID_CLIENTE", SqlJoin.INNER_JOIN),
        join(ordini, "ID_AGENTE", agenti, "ID", SqlJoin.LEFT_OUTER_JOIN),
        join(regioni, "ID", clienti, "ID_REGIONE", SqlJoin.RIGHT_OUTER_JOIN) });
    // The conditions form a flat token list. Comparisons take a field and render as "field op ?".
    // Logical operators and parentheses stand alone. The IN element with SqlValoriInclusione(3)
    // expands to "( ?, ?, ? )". The query ends up with six placeholders, which
    // eseguitaSuDatabaseReale binds in this order.
    composer.setCondizioni(new SqlElementoCondizione[] {
        new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_UGUALE, new SqlCampo("C", "STATO")),
        new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_AND),
        new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_PARENTESI_APERTA),
        new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_IN, new SqlCampo("O", "TIPO"),
            new SqlValoriInclusione(3)),
        new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_OR),
        new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_NULL, new SqlCampo("O", "NOTE")),
        new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_PARENTESI_CHIUSA),
        new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_AND),
        new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_DIVERSO, new SqlCampo("C", "NOME")) });
    composer.setCampiGroupBy(new SqlCampo[] { new SqlCampo("C", "NOME") });
    // The HAVING condition uses a SUM function object as its left operand, which renders as
    // SUM(O.IMPORTO) > ?.
    composer.setCondizioniRaggruppamenti(new SqlElementoCondizione[] { new SqlElementoCondizione(
        SqlElementoCondizione.OPERATORE_CONFRONTO_MAGGIORE,
        FactoryFunzione.getFunzione(new SqlCampo("O", "IMPORTO"), "SUM")) });
    composer.setCampiOrderBy(new SqlElementoOrderBy[] {
        new SqlElementoOrderBy(new SqlCampo("C", "NOME"), SqlElementoOrderBy.ORDINAMENTO_DISCENDENTE) });
    return composer.getSelect();
  }

  /**
   * Builds a single-field key on each side and qualifies each field with its own table's alias, so
   * the two key arrays always have the same length.
   */
  private static SqlJoin join(SqlTabella sx, String campoSx, SqlTabella dx, String campoDx, short tipo)
      throws SqlComposerException {
    return new SqlJoin(sx, new SqlCampo[] { new SqlCampo(sx.getAlias(), campoSx) }, dx,
        new SqlCampo[] { new SqlCampo(dx.getAlias(), campoDx) }, tipo);
  }

  @Test
  public void selectPerDialetto() throws Exception {
    // Oracle keeps the comma-separated FROM list in setTabelle order and moves the joins into the
    // WHERE. An outer join becomes an equality with (+) on the optional side: the R-C right outer
    // join gives C.ID_REGIONE = R.ID (+) and the O-A left outer join gives O.ID_AGENTE = A.ID (+).
    // The join conditions are followed by AND and the shared remainder.
    assertEquals(SELECT + "CLIENTI C, ORDINI O, AGENTI A, REGIONI R WHERE C.ID_REGIONE = R.ID (+) AND "
        + "C.ID = O.ID_CLIENTE AND O.ID_AGENTE = A.ID (+) AND " + RESTO, select("ORA"));
    // MSQ, POS and DB2 all emit the same ANSI text for this query.
    for (String dbms : new String[] { "MSQ", "POS", "DB2" }) {
      assertEquals(SELECT + JOIN_ANSI + RESTO, select(dbms));
    }
  }

  @Test
  public void funzioniDelDialetto() throws Exception {
    // Each row holds the dialect code, the expected upper-case function, the conversion of an
    // AAAAMMGG literal to a date, and the formatting of column D back to AAAAMMGG. The whole row
    // is compared as one array, so a failure shows every value.
    String[][] attese = {
        { "ORA", "UPPER", "TO_DATE('20240131', 'YYYYMMDD')", "TO_CHAR(D, 'YYYYMMDD')" },
        { "MSQ", "Upper", "CONVERT(datetime, '20240131', 112)", "CONVERT(char(8), D, 112)" },
        { "POS", "upper", "to_timestamp('20240131', 'YYYYMMDD')", "CAST(EXTRACT(YEAR FROM D) AS VARCHAR(4))"
            + " || LPAD(EXTRACT(MONTH FROM D)::text,2,'0') || LPAD(EXTRACT(DAY FROM D)::text,2,'0')" },
        { "DB2", "UPPER", "TIMESTAMP_FORMAT('20240131', 'YYYYMMDD')", "VARCHAR_FORMAT(D, 'YYYYMMDD')" } };
    for (String[] atteso : attese) {
      SqlComposer composer = SqlManager.getComposer(atteso[0]);
      assertArrayEquals(atteso, new String[] { atteso[0], composer.getFunzioneUpperCase(),
          composer.getFunzioneConvertStringAAAAMMGGToDate("20240131"), composer.getDateAsStringAAAAMMGG("D") });
      // All four dialects use the same escape clause, which matches the $ prefix that
      // UtilityStringhe.escapeSqlString adds.
      assertEquals("ESCAPE '$'", composer.getEscapeSql());
    }
  }

  @Test
  public void operatoriDellaWhere() throws Exception {
    SqlComposer composer = SqlManager.getComposer("POS");
    SqlCampo campo = new SqlCampo("T", "X");
    List<SqlElementoCondizione> condizioni = new ArrayList<SqlElementoCondizione>();
    // These operator codes take a second field. The expected string below lists their rendering in
    // the same order as this array.
    short[] binari = { 10, 11, 12, 13, 14, 15 };
    for (short tipo : binari) {
      condizioni.add(new SqlElementoCondizione(tipo, campo, new SqlCampo("T", "Y")));
      condizioni.add(new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_OR));
    }
    // These operator codes take only the field. As the expected string shows, the LIKE, NOT LIKE
    // and NOT IN forms still render a ? placeholder.
    short[] unari = { 20, 21, 22, 23, 25 };
    for (short tipo : unari) {
      condizioni.add(new SqlElementoCondizione(tipo, campo));
      condizioni.add(new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_OR));
    }
    // NOT is a standalone token that prefixes the next element. EXISTS wraps its SqlStringa text
    // in parentheses, while OPERATORE_NON_PRESENTE inserts its SqlStringa text as it is.
    condizioni.add(new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_NOT));
    condizioni.add(new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_CONFRONTO_EXISTS,
        new SqlStringa("SELECT 1")));
    condizioni.add(new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_LOGICO_AND));
    condizioni.add(new SqlElementoCondizione(SqlElementoCondizione.OPERATORE_NON_PRESENTE, new SqlStringa("1 = 1")));
    composer.setCampiSelect(new SqlElementoSelect[] { new SqlElementoSelect(
        FactoryFunzione.getFunzione(campo, "COUNT")) });
    composer.setTabelle(new SqlTabella[] { new SqlTabella("TAB", "T") });
    composer.setDistinct(true);
    composer.setCondizioni(condizioni.toArray(new SqlElementoCondizione[0]));
    // The OR appended after the last unary operator is followed by NOT, so the token list stays
    // well formed. DISTINCT comes from setDistinct, and the whole WHERE is enclosed in
    // parentheses.
    assertEquals("SELECT DISTINCT COUNT(T.X) FROM TAB T WHERE (T.X = T.Y OR T.X <> T.Y OR T.X > T.Y OR "
        + "T.X >= T.Y OR T.X < T.Y OR T.X <= T.Y OR T.X IS NULL OR T.X IS NOT NULL OR T.X LIKE ? OR "
        + "T.X NOT LIKE ? OR T.X NOT IN ? OR NOT EXISTS (SELECT 1) AND 1 = 1)", composer.getSelect());

    String[] funzioni = { "MIN", "MAX", "AVG", "SUM", "COUNT" };
    for (String funzione : funzioni) {
      assertEquals(funzione + "(T.X)", FactoryFunzione.getFunzione(campo, funzione).toString());
    }
    // Function names are matched case-sensitively: a lower-case count yields null, not an
    // exception.
    assertNull(FactoryFunzione.getFunzione(campo, "count"));
    assertEquals("LIKE", SqlElementoCondizione.STR_OPERATORE_CONFRONTO_MATCH);
    assertEquals(SqlElementoCondizione.OPERATORE_CONFRONTO_NOT_IN, SqlElementoCondizione.getTipoOperatore("NOT IN"));
    // Operator lookup by text is also case-sensitive and returns OPERATORE_NON_VALIDO for
    // lower-case input.
    assertEquals(SqlElementoCondizione.OPERATORE_NON_VALIDO, SqlElementoCondizione.getTipoOperatore("is null"));
  }

  @Test
  public void joinCircolariEGruppiDisgiunti() throws Exception {
    SqlTabella a = new SqlTabella("TA", "A");
    SqlTabella b = new SqlTabella("TB", "B");
    SqlTabella c = new SqlTabella("TC", "C");
    SqlTabella d = new SqlTabella("TD", "D");
    // Three cyclic join sets: a loop between two tables, a triangle closed by a left outer join,
    // and a triangle of inner joins. The last set runs A-B, B-C and A-C, which is no directed
    // loop, so a cycle is judged on the tables linked, whatever the direction or join type.
    SqlJoin[][] circolari = {
        { join(a, "ID", b, "ID", SqlJoin.INNER_JOIN), join(b, "ID", a, "ID", SqlJoin.INNER_JOIN) },
        { join(a, "ID", b, "ID", SqlJoin.INNER_JOIN), join(b, "ID", c, "ID", SqlJoin.INNER_JOIN),
            join(c, "ID", a, "ID", SqlJoin.LEFT_OUTER_JOIN) },
        { join(a, "ID", b, "ID", SqlJoin.INNER_JOIN), join(b, "ID", c, "ID", SqlJoin.INNER_JOIN),
            join(a, "ID", c, "ID", SqlJoin.INNER_JOIN) } };
    // Cycle detection is checked for both the Oracle WHERE form and the ANSI form.
    for (String dbms : new String[] { "ORA", "POS" }) {
      for (SqlJoin[] joins : circolari) {
        SqlComposer composer = composer(dbms, new SqlTabella[] { a, b, c }, joins);
        verificaErrore(SqlComposerException.CODICE_ERRORE_COMPOSER_JOIN_CIRCOLARE, composer);
      }
    }
    // A-B, C-D, poi B-C unisce i due gruppi; senza B-C restano due gruppi separati
    SqlComposer unito = composer("MSQ", new SqlTabella[] { a, b, c, d }, new SqlJoin[] {
        join(a, "ID", b, "ID", SqlJoin.INNER_JOIN), join(c, "ID", d, "ID", SqlJoin.INNER_JOIN),
        join(b, "ID", c, "ID", SqlJoin.LEFT_OUTER_JOIN) });
    // C-D is listed before B-C, yet the output attaches C through B-C first and D last. C-D can
    // only connect once C is in the chain.
    assertEquals("SELECT A.ID FROM ((TA A INNER JOIN TB B ON A.ID = B.ID) LEFT OUTER JOIN TC C ON B.ID = C.ID) "
        + "INNER JOIN TD D ON C.ID = D.ID", unito.getSelect());
    // Disconnected groups are separated by commas, and so is TE, which has no join; TE has no
    // alias, so it appears by name alone.
    SqlComposer separati = composer("POS", new SqlTabella[] { a, b, c, d, new SqlTabella("TE") },
        new SqlJoin[] { join(a, "ID", b, "ID", SqlJoin.INNER_JOIN), join(c, "ID", d, "ID", SqlJoin.RIGHT_OUTER_JOIN) });
    assertEquals("SELECT A.ID FROM TA A INNER JOIN TB B ON A.ID = B.ID, TC C RIGHT OUTER JOIN TD D ON C.ID = D.ID, TE",
        separati.getSelect());
    // Setting an empty join array on the same composer yields a plain comma list, so the setters
    // can be applied again before another getSelect.
    separati.setLegamiJoin(new SqlJoin[0]);
    assertEquals("SELECT A.ID FROM TA A, TB B, TC C, TD D, TE", separati.getSelect());
  }

  /**
   * Selects only A.ID, which works for every join test because table A is always included.
   */
  private static SqlComposer composer(String dbms, SqlTabella[] tabelle, SqlJoin[] joins) throws SqlComposerException {
    SqlComposer composer = SqlManager.getComposer(dbms);
    composer.setCampiSelect(new SqlElementoSelect[] { new SqlElementoSelect(new SqlCampo("A", "ID")) });
    composer.setTabelle(tabelle);
    composer.setLegamiJoin(joins);
    return composer;
  }

  @Test
  public void erroriDiComposizione() throws Exception {
    // Missing select fields are reported before missing tables, and an empty table array counts as
    // missing tables.
    SqlComposer composer = SqlManager.getComposer("DB2");
    verificaErrore(SqlComposerException.CODICE_ERRORE_COMPOSER_NO_CAMPI, composer);
    composer.setCampiSelect(new SqlElementoSelect[] { new SqlElementoSelect(new SqlCampo("T", "X")) });
    verificaErrore(SqlComposerException.CODICE_ERRORE_COMPOSER_NO_TABELLE, composer);
    composer.setTabelle(new SqlTabella[0]);
    verificaErrore(SqlComposerException.CODICE_ERRORE_COMPOSER_NO_TABELLE, composer);

    SqlTabella t = new SqlTabella("T");
    SqlCampo[] uno = { new SqlCampo("T", "X") };
    SqlCampo[] due = { new SqlCampo("T", "X"), new SqlCampo("T", "Y") };
    // Each row holds the expected error code, the expected parameters as rendered by
    // Arrays.toString (or null when the exception has none), and the step that must throw. Dialect
    // codes are case-sensitive, so "ora" is rejected. A join type of 3 fails before its null
    // arguments are examined, while types 0 to 2 reach the argument checks, whose parameters name
    // the null argument. A field without a table and a blank table name share the NOTAB code.
    Object[][] casi = {
        { "NODBMS", null, new Costruzione() { void esegui() throws SqlComposerException { SqlManager.getComposer(null); } } },
        { "BADDBMS", null, new Costruzione() { void esegui() throws SqlComposerException { SqlManager.getComposer("ora"); } } },
        { "BADDBMS", null, new Costruzione() { void esegui() throws SqlComposerException { SqlManager.getCodiceDatabasePerCompositore("XYZ"); } } },
        { "JOINKO", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlJoin(null, null, null, null, (short) 3); } } },
        { "ARGJOINNULL", "[tabella1]", new Costruzione() { void esegui() throws SqlComposerException { new SqlJoin(null, uno, t, uno, (short) 0); } } },
        { "ARGJOINNULL", "[tabella2]", new Costruzione() { void esegui() throws SqlComposerException { new SqlJoin(t, uno, null, uno, (short) 0); } } },
        { "ARGJOINNULL", "[campi1]", new Costruzione() { void esegui() throws SqlComposerException { new SqlJoin(t, null, t, uno, (short) 1); } } },
        { "ARGJOINNULL", "[campi2]", new Costruzione() { void esegui() throws SqlComposerException { new SqlJoin(t, uno, t, null, (short) 2); } } },
        { "JOINCHIAVIKO", "[campi1.length=1, campi2.length=2]", new Costruzione() { void esegui() throws SqlComposerException { new SqlJoin(t, uno, t, due, (short) 0); } } },
        { "OPKO", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlElementoCondizione((short) 9); } } },
        { "ARGWHRDENY", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlElementoCondizione((short) 3, uno[0]); } } },
        { "ARGWHRNULL", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlElementoCondizione((short) 20); } } },
        { "ARGWHRDENY", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlElementoCondizione((short) 22, uno[0], uno[0]); } } },
        { "ARGWHRDENY", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlElementoCondizione((short) 26, uno[0], uno[0]); } } },
        { "ARGWHRNULL", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlElementoCondizione((short) 10); } } },
        { "ARGORDBYNULL", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlElementoOrderBy(null, (short) 0); } } },
        { "ORDKO", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlElementoOrderBy(uno[0], (short) 2); } } },
        { "NOTAB", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlTabella(" "); } } },
        { "NOALTAB", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlTabella("T", ""); } } },
        { "NOTAB", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlCampo(null, "X"); } } },
        { "NOCAMPO", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlCampo("T", " "); } } },
        { "LSTINCLKO", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlValoriInclusione(0); } } },
        { "ARGSELNULL", null, new Costruzione() { void esegui() throws SqlComposerException { new SqlElementoSelect(null, "A"); } } },
        { "ARGFUNSTNULL", null, new Costruzione() { void esegui() throws SqlComposerException { FactoryFunzione.getFunzione(null, "MAX"); } } } };
    // fail throws an AssertionError, which the catch below does not intercept, so a step that does
    // not throw ends the test as a failure.
    for (Object[] caso : casi) {
      try {
        ((Costruzione) caso[2]).esegui();
        fail("attesa " + caso[0]);
      } catch (SqlComposerException e) {
        assertEquals(caso[0], e.getCodiceErrore());
        // Every builder error checked here belongs to the SQLGEN family.
        assertEquals("SQLGEN", e.getFamiglia());
        assertEquals(caso[1], e.getParametri() == null ? null : java.util.Arrays.toString(e.getParametri()));
      }
    }
    // The POS dialect code maps to the single character P.
    assertEquals('P', SqlManager.getCodiceDatabasePerCompositore("POS"));
  }

  /** Un passo che deve fallire con SqlComposerException. */
  private abstract static class Costruzione {
    abstract void esegui() throws SqlComposerException;
  }

  /**
   * A missing exception fails the test, and an exception with a different code fails the
   * assertion.
   */
  private static void verificaErrore(String codice, SqlComposer composer) {
    try {
      composer.getSelect();
      fail("attesa " + codice);
    } catch (SqlComposerException e) {
      assertEquals(codice, e.getCodiceErrore());
    }
  }

  /** Il testo POS e MSQ eseguito su un database reale (H2 nella modalita' del DBMS), parametri in binding. */
  @Test
  public void eseguitaSuDatabaseReale() throws Exception {
    // Each dialect runs on its own H2 in-memory database in that dialect's compatibility mode. The
    // database lives only while the connection in the try block is open.
    String[][] dialetti = { { "POS", "PostgreSQL" }, { "MSQ", "MSSQLServer" } };
    for (String[] dialetto : dialetti) {
      try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:" + dialetto[0] + ";MODE=" + dialetto[1])) {
        // Client 2 has no region, so it stays in the result only because the R-C right outer join
        // keeps every client. Order 3 has no agent and stays only through the left outer join to
        // AGENTI.
        String[] ddl = {
            "CREATE TABLE REGIONI (ID INT PRIMARY KEY, NOME VARCHAR(40))",
            "CREATE TABLE CLIENTI (ID INT PRIMARY KEY, NOME VARCHAR(40), STATO VARCHAR(1), ID_REGIONE INT)",
            "CREATE TABLE AGENTI (ID INT PRIMARY KEY, CODICE VARCHAR(10))",
            "CREATE TABLE ORDINI (ID INT PRIMARY KEY, ID_CLIENTE INT, ID_AGENTE INT, TIPO VARCHAR(2), "
                + "NOTE VARCHAR(40), IMPORTO NUMERIC(10,2))",
            "INSERT INTO REGIONI VALUES (1,'Lazio'),(2,'Umbria')",
            "INSERT INTO CLIENTI VALUES (1,'Rossi','A',1),(2,'Bianchi','A',NULL),(3,'Verdi','B',2),(4,'Neri','A',2)",
            "INSERT INTO AGENTI VALUES (1,'AG1'),(2,'AG2')",
            "INSERT INTO ORDINI VALUES (1,1,1,'X',NULL,100),(2,1,2,'Y','n',50),(3,2,NULL,'Z',NULL,30),"
                + "(4,3,1,'X',NULL,500),(5,4,1,'W','nota',5),(6,2,1,'X','n',20),(7,4,2,'X',NULL,1)" };
        for (String istruzione : ddl) {
          conn.createStatement().execute(istruzione);
        }
        try (PreparedStatement ps = conn.prepareStatement(select(dialetto[0]))) {
          // The values are bound in placeholder order: STATO = 'A', the three IN values, the
          // excluded name, then the HAVING threshold of 10.
          Object[] parametri = { "A", "X", "Y", "Q", "Verdi", new BigDecimal("10") };
          for (int i = 0; i < parametri.length; i++) {
            ps.setObject(i + 1, parametri[i]);
          }
          ResultSet rs = ps.executeQuery();
          StringBuilder righe = new StringBuilder();
          while (rs.next()) {
            // intValue drops the decimals of the NUMERIC sum; for these amounts they are zero.
            righe.append(rs.getString(1)).append(' ').append(rs.getBigDecimal(2).intValue()).append(' ')
                .append(rs.getInt(3)).append(';');
          }
          // Client 1 keeps orders 1 (X) and 2 (Y): 100 + 50 = 150, with agents AG1 and AG2, giving
          // 2. Client 2 keeps order 3 through NOTE IS NULL and order 6 (X): 30 + 20 = 50. Its null
          // agent is not counted, giving 1. Client 3 has STATO 'B'. Client 4 keeps only order 7,
          // worth 1, which HAVING > 10 removes. Descending name order puts client 1 first.
          assertEquals(dialetto[0], "Rossi 150 2;Bianchi 50 1;", righe.toString());
        }
      }
    }
  }

}
