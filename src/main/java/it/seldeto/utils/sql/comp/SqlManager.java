package it.seldeto.utils.sql.comp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class SqlManager {
  
  /**
   * Three-letter database codes, accepted by isDatabaseValido; lookups are case-sensitive, so
   * "ora" is rejected.
   */
  public static final String DATABASE_ORACLE = "ORA";
  
  public static final String DATABASE_SQL_SERVER = "MSQ";
  
  public static final String DATABASE_POSTGRES = "POS";
  
  public static final String DATABASE_DB2 = "DB2";
  
  private static final String[] DATABASE_VALIDI = {
      DATABASE_ORACLE,
      DATABASE_SQL_SERVER,
      DATABASE_POSTGRES,
      DATABASE_DB2
  };
  
  /**
   * Carattere codice Database per Oracle
   */
  public static final char DATABASE_ORACLE_PER_COMPOSITORE = 'O';
  
  /**
   * carattere codice Database per SqlServer
   */
  public static final char DATABASE_SQL_SERVER_PER_COMPOSITORE = 'M';
  
  /**
   * carattere codice Database per Postgres
   */
  public static final char DATABASE_POSTGRES_PER_COMPOSITORE = 'P';
  
  /**
   * carattere codice Database per DB2
   */
  public static final char DATABASE_DB2_PER_COMPOSITORE = 'D';
  
  /**
   * Costruttore.
   */
  protected SqlManager() {
    super();
  }
  
  /**
   * Istanzia l'elaboratore.
   * @param database  tipo databse su cui eleaborare
   * @return SqlComposer
   */
  public static SqlComposer getComposer(final String database) throws SqlComposerException {
    // A null database and an unknown code raise different errors: NODBMS and BADDBMS respectively.
    SqlComposer composer = null;
    if(database == null) {
      throw new SqlComposerException("NODBMS");
    } else if(!isDatabaseValido(database)) {
        throw new SqlComposerException("BADDBMS");
    } else {
      // Each valid code must have a branch here; a code added to DATABASE_VALIDI without one would
      // return null.
      if(DATABASE_ORACLE.equals(database)) { //ORACLE
        composer = new OracleSqlComposer();
      } else if(DATABASE_SQL_SERVER.equals(database)) { //MS SQL-SERVER
        composer = new MsSqlServerSqlComposer();
      } else if(DATABASE_POSTGRES.equals(database)) { //POSTGRES
        composer = new PostGresSqlComposer();
      } else if(DATABASE_DB2.equals(database)) { //DB2
        composer = new DB2SqlComposer();
      }
    }
    return composer;
  }
  
  /**
   * Restituisce il carattere identificativo del database per il compositore.
   * @param database
   * @return  char
   */
  public static char getCodiceDatabasePerCompositore(final String database) throws SqlComposerException {
    // A blank is returned only if a valid code has no branch below.
    char codice = ' ';
    if(database == null) {
      throw new SqlComposerException("NODBMS");
    } else if(!isDatabaseValido(database)) {
      throw new SqlComposerException("BADDBMS");
    } else {
      if(DATABASE_ORACLE.equals(database)) { //ORACLE
        codice = DATABASE_ORACLE_PER_COMPOSITORE;
      } else if(DATABASE_SQL_SERVER.equals(database)) { //MS SQL-SERVER
        codice = DATABASE_SQL_SERVER_PER_COMPOSITORE;
      } else if(DATABASE_POSTGRES.equals(database)) { //POSTGRES
        codice = DATABASE_POSTGRES_PER_COMPOSITORE;
      } else if(DATABASE_DB2.equals(database)) { //DB2
        codice = DATABASE_DB2_PER_COMPOSITORE;
      }
    }
    return codice;
  }
  
  /**
   * Verifica validita database passato come stringa.
   * @param database
   * @return boolean
   */
  public static boolean isDatabaseValido(final String database) {
    boolean esito = false;
    // The set is rebuilt on every call; HashSet.contains(null) is false, so a null code is
    // invalid.
    Set<String> setDB = new HashSet<String>();
    setDB.addAll(Arrays.asList(DATABASE_VALIDI));
    if(setDB.contains(database)) {
      esito = true;
    }
    return esito;
  }
  
}
