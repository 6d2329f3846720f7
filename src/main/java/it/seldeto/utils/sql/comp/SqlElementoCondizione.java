/*
 * Models one element of a SQL condition as an operator code plus up to two SqlElementoDecorabile
 * arguments, and renders it as SQL text through toString. The three-argument constructor checks
 * the code with isTipoOperatoreValido, then applies per-operator rules on which arguments must be
 * present or absent. Those rules let toString dereference argomento1 for every code except
 * parentheses and logical connectives. getOperatore maps the stored code to its STR_ text, while
 * the static getTipoOperatore maps text back to a code. The fields are final, so an instance does
 * not change after construction.
 */
package it.seldeto.utils.sql.comp;

public final class SqlElementoCondizione extends AbstractElementoQuery {

  /**
   * Sentinel returned by getTipoOperatore for null, empty or unknown text; isTipoOperatoreValido
   * rejects it, so passing it to a constructor throws OPKO.
   */
  public static final short OPERATORE_NON_VALIDO = -1;
  
  /**
   * Wraps a single argument with no operator: toString emits argomento1 alone, getOperatore gives
   * an empty string, and getTipoOperatore never returns this code.
   */
  public static final short OPERATORE_NON_PRESENTE = 0;
  
  /**
   * Codes 1 to 5 take no arguments, 10 to 15 and 24 to 25 take argomento1 plus an optional
   * argomento2, and 20 to 23 and 26 take argomento1 only; 6 to 9 and 16 to 19 are not valid codes.
   */
  public static final short OPERATORE_PARENTESI_APERTA = 1;

  public static final short OPERATORE_PARENTESI_CHIUSA = 2;
  
  public static final short OPERATORE_LOGICO_AND = 3;

  public static final short OPERATORE_LOGICO_OR = 4;

  public static final short OPERATORE_LOGICO_NOT = 5;
  
  public static final short OPERATORE_CONFRONTO_UGUALE = 10;

  public static final short OPERATORE_CONFRONTO_DIVERSO = 11;
  
  public static final short OPERATORE_CONFRONTO_MAGGIORE = 12;

  public static final short OPERATORE_CONFRONTO_MAGGIORE_UGUALE = 13;

  public static final short OPERATORE_CONFRONTO_MINORE = 14;
  
  public static final short OPERATORE_CONFRONTO_MINORE_UGUALE = 15;
  
  public static final short OPERATORE_CONFRONTO_NULL = 20;
  
  public static final short OPERATORE_CONFRONTO_NOT_NULL = 21;
  
  public static final short OPERATORE_CONFRONTO_MATCH = 22;

  public static final short OPERATORE_CONFRONTO_NOT_MATCH = 23;

  public static final short OPERATORE_CONFRONTO_IN = 24;

  public static final short OPERATORE_CONFRONTO_NOT_IN = 25;

  public static final short OPERATORE_CONFRONTO_EXISTS = 26;

  /**
   * Text written by toString and matched with case-sensitive equals by getTipoOperatore, so for
   * example "and" or "like" map to OPERATORE_NON_VALIDO.
   */
  public static final String STR_OPERATORE_PARENTESI_APERTA = "(";

  public static final String STR_OPERATORE_PARENTESI_CHIUSA = ")";

  public static final String STR_OPERATORE_LOGICO_AND = "AND";

  public static final String STR_OPERATORE_LOGICO_OR = "OR";

  public static final String STR_OPERATORE_LOGICO_NOT = "NOT";
  
  public static final String STR_OPERATORE_CONFRONTO_UGUALE = "=";

  public static final String STR_OPERATORE_CONFRONTO_DIVERSO = "<>";

  public static final String STR_OPERATORE_CONFRONTO_MAGGIORE = ">";

  public static final String STR_OPERATORE_CONFRONTO_MAGGIORE_UGUALE = ">=";

  public static final String STR_OPERATORE_CONFRONTO_MINORE = "<";

  public static final String STR_OPERATORE_CONFRONTO_MINORE_UGUALE = "<=";

  public static final String STR_OPERATORE_CONFRONTO_NULL = "IS NULL";

  public static final String STR_OPERATORE_CONFRONTO_NOT_NULL = "IS NOT NULL";

  public static final String STR_OPERATORE_CONFRONTO_MATCH = "LIKE";
 
  public static final String STR_OPERATORE_CONFRONTO_NOT_MATCH = "NOT LIKE";

  public static final String STR_OPERATORE_CONFRONTO_IN = "IN";

  public static final String STR_OPERATORE_CONFRONTO_NOT_IN = "NOT IN";

  public static final String STR_OPERATORE_CONFRONTO_EXISTS = "EXISTS";
  
  /**
   * Tipo operatore della condizione.
   */
  private final short tipoOperatore;
  
  /**
   * Elemento risultato elaborato dall'operatore.
   */
  private final SqlElementoDecorabile argomento1;
  
  /**
   * Elemento risultato elaborato dall'operatore.
   */
  private final SqlElementoDecorabile argomento2;
  
  /**
   * Costruttore.
   * @param tipo       tipo operatore
   * @param arg1       primo argomento di un confronto o una query (EXISTS)
   * @param arg2       secondo argomento del confronto, null se non utilizzato
   * @throws SqlComposerException in caso di parametri passati errati
   */
  public SqlElementoCondizione(final short tipo, final SqlElementoDecorabile  arg1, final SqlElementoDecorabile  arg2) throws SqlComposerException {
    // Validation runs before any field is assigned, so a rejected code or argument combination
    // never produces an instance.
    if(!isTipoOperatoreValido(tipo)) {
      throw new SqlComposerException("OPKO");
    } else {
      // Each group fixes which arguments are allowed; these checks are what make argomento1
      // non-null wherever toString dereferences it.
      switch(tipo) {
        case OPERATORE_PARENTESI_APERTA:
        case OPERATORE_PARENTESI_CHIUSA:
        case OPERATORE_LOGICO_AND:
        case OPERATORE_LOGICO_OR:
        case OPERATORE_LOGICO_NOT:
          // Parentheses and logical connectives are emitted as bare tokens, so any argument is
          // refused rather than silently dropped.
          if(arg1 != null || arg2 != null) {
            throw new SqlComposerException("ARGWHRDENY");
          }
          break;
        case OPERATORE_CONFRONTO_NULL:
        case OPERATORE_CONFRONTO_NOT_NULL:
          // IS NULL and IS NOT NULL test one operand, so a second one is refused.
          if(arg1 == null) {
            throw new SqlComposerException("ARGWHRNULL");
          } else if(arg2 != null) {
            throw new SqlComposerException("ARGWHRDENY");
          }
          break;
        case OPERATORE_CONFRONTO_MATCH:
        case OPERATORE_CONFRONTO_NOT_MATCH:
          // LIKE and NOT LIKE also refuse argomento2, so toString renders the right side as the ?
          // placeholder, e.g. SqlStringa("A.NOME") gives A.NOME LIKE ?.
          if(arg1 == null) {
            throw new SqlComposerException("ARGWHRNULL");
          } else if(arg2 != null) {
            throw new SqlComposerException("ARGWHRDENY");
          }
          break;
        case OPERATORE_CONFRONTO_EXISTS:
        case OPERATORE_NON_PRESENTE:
          // For EXISTS argomento1 is the subquery; for OPERATORE_NON_PRESENTE it is the whole
          // element; both take exactly one argument.
          if(arg1 == null) {
            throw new SqlComposerException("ARGWHRNULL");
          } else if(arg2 != null) {
            throw new SqlComposerException("ARGWHRDENY");
          }
          break;
        default:
          // Comparisons and IN/NOT IN need argomento1 while argomento2 is optional: null there
          // becomes a ? placeholder in toString.
          if(arg1 == null) {
            throw new SqlComposerException("ARGWHRNULL");
          }
      }
      this.tipoOperatore = tipo;
      this.argomento1 = arg1;
      this.argomento2 = arg2;
    }
  }
  
  /**
   * Costruttore.
   * @param tipo       tipo operatore
   * @param arg1       primo argomento di un confronto o una query (EXISTS)
   * @throws SqlComposerException in caso di parametri passati errati
   */
  public SqlElementoCondizione(final short tipo, final SqlElementoDecorabile  arg1) throws SqlComposerException {
    // Delegates with argomento2 null, so the same rules apply; for a comparison this yields a
    // bound-parameter condition such as A.COD = ?.
    this(tipo, arg1, null);
  }
  
  /**
   * Costruttore.
   * @param tipo       tipo operatore senza argomenti (parentesi o operatore logico)
   * @throws SqlComposerException in caso di parametri passati errati
   */
  public SqlElementoCondizione(final short tipo) throws SqlComposerException {
    // Only codes 1 to 5 succeed this way; any other valid code throws ARGWHRNULL because
    // argomento1 is null.
    this(tipo, null, null);
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuilder risultato = new StringBuilder("");
    // Resolved once up front; it is an empty string for OPERATORE_NON_PRESENTE, whose branch does
    // not use it.
    String operatore = getOperatore();
    switch(tipoOperatore) {
      case OPERATORE_PARENTESI_APERTA:
      case OPERATORE_PARENTESI_CHIUSA:
      case OPERATORE_LOGICO_AND:
      case OPERATORE_LOGICO_OR:
      case OPERATORE_LOGICO_NOT:
        risultato.append(operatore);
        break;
      case OPERATORE_CONFRONTO_NULL:
      case OPERATORE_CONFRONTO_NOT_NULL:
        // Operand then keyword, e.g. SqlStringa("A.DATA") with OPERATORE_CONFRONTO_NULL gives
        // A.DATA IS NULL.
        risultato.append(argomento1.toString()).append(" ").append(operatore);
        break;
      case OPERATORE_CONFRONTO_MATCH:
      case OPERATORE_CONFRONTO_NOT_MATCH:
        risultato.append(argomento1.toString());
        risultato.append(" ").append(operatore).append(" ");
        if(argomento2 != null) {
          risultato.append(argomento2.toString());
        } else {
          risultato.append("?");
        }
        break;
      case OPERATORE_CONFRONTO_EXISTS:
        // Wraps argomento1 in parentheses after the keyword, e.g. an argument rendering SELECT 1
        // FROM T gives EXISTS (SELECT 1 FROM T).
        risultato.append(operatore).append(" ").append("(")
          .append(argomento1.toString()).append(")");
        break;
      case OPERATORE_NON_PRESENTE:
          risultato.append(argomento1.toString());
          break;
      default:
        // Binary form with single spaces around the operator: SqlStringa("A.COD") and
        // SqlStringa("B.COD") with OPERATORE_CONFRONTO_UGUALE give A.COD = B.COD; with
        // OPERATORE_CONFRONTO_IN and new SqlValoriInclusione(3) as argomento2 the result is A.COD
        // IN ( ?, ?, ? ).
        risultato.append(argomento1.toString());
        risultato.append(" ").append(operatore).append(" ");
        if(argomento2 != null) {
          risultato.append(argomento2.toString());
        } else {
          // segnaposto per il valore del secondo argomento
          risultato.append("?");
        }
    }
    return risultato.toString();
  }
  
  /**
   * Controllo se il tipo operatore passato e' valido.
   * @param tipo  tipo operatore
   * @return      true se valido
   */
  private boolean isTipoOperatoreValido(final short tipo) {
    // Each test runs only while esito is still false, so the result is true exactly for the codes
    // checked below, that is 0 to 5, 10 to 15 and 20 to 26; OPERATORE_NON_VALIDO and any other
    // short give false. A new operator code must be added here or the constructor throws OPKO, and
    // also given text in getOperatore or it renders with an empty operator.
    boolean esito = false;
    if(!esito && tipo == OPERATORE_PARENTESI_APERTA ) { 
      esito = true;
    }
    if(!esito && tipo == OPERATORE_PARENTESI_CHIUSA ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_LOGICO_NOT ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_LOGICO_AND ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_LOGICO_OR ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_NULL ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_NOT_NULL ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_MATCH ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_NOT_MATCH ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_IN ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_NOT_IN ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_UGUALE ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_DIVERSO ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_MAGGIORE ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_MAGGIORE_UGUALE ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_MINORE ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_MINORE_UGUALE ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_CONFRONTO_EXISTS ) {
      esito = true;
    }
    if(!esito && tipo == OPERATORE_NON_PRESENTE ) {
      esito = true;
    }
    return esito;
  }
  
  /**
   * Stringa rappresentante l'operatore.
   * @return stringa dell'operatore, vuota se non previsto
   */
  private String getOperatore() {
    // The empty default is reached by OPERATORE_NON_PRESENTE, the one valid code without a case
    // here, and toString ignores the operator for that code.
    String operatore = "";
    switch(tipoOperatore) {
      case OPERATORE_PARENTESI_APERTA:
        operatore = STR_OPERATORE_PARENTESI_APERTA;
        break;
      case OPERATORE_PARENTESI_CHIUSA:
        operatore = STR_OPERATORE_PARENTESI_CHIUSA;
        break;
      case OPERATORE_LOGICO_NOT:
        operatore = STR_OPERATORE_LOGICO_NOT;
        break;
      case OPERATORE_LOGICO_AND:
        operatore = STR_OPERATORE_LOGICO_AND;
        break;
      case OPERATORE_LOGICO_OR:
        operatore = STR_OPERATORE_LOGICO_OR;
        break;
      case OPERATORE_CONFRONTO_UGUALE:
        operatore = STR_OPERATORE_CONFRONTO_UGUALE;
        break;
      case OPERATORE_CONFRONTO_MAGGIORE:
        operatore = STR_OPERATORE_CONFRONTO_MAGGIORE;
        break;
      case OPERATORE_CONFRONTO_MAGGIORE_UGUALE:
        operatore = STR_OPERATORE_CONFRONTO_MAGGIORE_UGUALE;
        break;
      case OPERATORE_CONFRONTO_MINORE:
        operatore = STR_OPERATORE_CONFRONTO_MINORE;
        break;
      case OPERATORE_CONFRONTO_MINORE_UGUALE:
        operatore = STR_OPERATORE_CONFRONTO_MINORE_UGUALE;
        break;
      case OPERATORE_CONFRONTO_DIVERSO:
        operatore = STR_OPERATORE_CONFRONTO_DIVERSO;
        break;
      case OPERATORE_CONFRONTO_NULL:
        operatore = STR_OPERATORE_CONFRONTO_NULL;
        break;
      case OPERATORE_CONFRONTO_NOT_NULL:
        operatore = STR_OPERATORE_CONFRONTO_NOT_NULL;
        break;
      case OPERATORE_CONFRONTO_MATCH:
        operatore = STR_OPERATORE_CONFRONTO_MATCH;
        break;
      case OPERATORE_CONFRONTO_NOT_MATCH:
        operatore = STR_OPERATORE_CONFRONTO_NOT_MATCH;
        break;
      case OPERATORE_CONFRONTO_IN:
        operatore = STR_OPERATORE_CONFRONTO_IN;
        break;
      case OPERATORE_CONFRONTO_NOT_IN:
        operatore = STR_OPERATORE_CONFRONTO_NOT_IN;
        break;
      case OPERATORE_CONFRONTO_EXISTS:
        operatore = STR_OPERATORE_CONFRONTO_EXISTS;
        break;
      default:
        operatore = "";
    }
    return operatore;
  }
  /**
   * Restituisce il tipo operatore corrispondente alla stringa passata. 
   * @param operatore   operatore passato in forma di stringa
   * @return            tipo operatore se presente nella lista
   */
  public static short getTipoOperatore(final String operatore) {
    // Starts as OPERATORE_NON_VALIDO so null, empty or unmatched text returns -1, which the
    // constructor rejects.
    short risultato = OPERATORE_NON_VALIDO;
    if(operatore != null && !operatore.equals("")) {
      // Exact matches only: surrounding spaces or lower case fail, and no branch produces
      // OPERATORE_NON_PRESENTE. For example "<>" gives 11 and "NOT IN" gives 25.
      if(STR_OPERATORE_PARENTESI_APERTA.equals(operatore)) {
        risultato = OPERATORE_PARENTESI_APERTA;
      } else if(STR_OPERATORE_PARENTESI_CHIUSA.equals(operatore)) {
        risultato = OPERATORE_PARENTESI_CHIUSA;
      } else if(STR_OPERATORE_LOGICO_AND.equals(operatore)) {
        risultato = OPERATORE_LOGICO_AND;
      } else if(STR_OPERATORE_LOGICO_OR.equals(operatore)) {
        risultato = OPERATORE_LOGICO_OR;
      } else if(STR_OPERATORE_LOGICO_NOT.equals(operatore)) {
        risultato = OPERATORE_LOGICO_NOT;
      } else if(STR_OPERATORE_CONFRONTO_UGUALE.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_UGUALE;
      } else if(STR_OPERATORE_CONFRONTO_MAGGIORE.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_MAGGIORE;
      } else if(STR_OPERATORE_CONFRONTO_MAGGIORE_UGUALE.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_MAGGIORE_UGUALE;
      } else if(STR_OPERATORE_CONFRONTO_MINORE.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_MINORE;
      } else if(STR_OPERATORE_CONFRONTO_MINORE_UGUALE.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_MINORE_UGUALE;
      } else if(STR_OPERATORE_CONFRONTO_DIVERSO.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_DIVERSO;
      } else if(STR_OPERATORE_CONFRONTO_NULL.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_NULL;
      } else if(STR_OPERATORE_CONFRONTO_NOT_NULL.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_NOT_NULL;
      } else if(STR_OPERATORE_CONFRONTO_MATCH.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_MATCH;
      } else if(STR_OPERATORE_CONFRONTO_NOT_MATCH.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_NOT_MATCH;
      } else if(STR_OPERATORE_CONFRONTO_IN.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_IN;
      } else if(STR_OPERATORE_CONFRONTO_NOT_IN.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_NOT_IN;
      } else if(STR_OPERATORE_CONFRONTO_EXISTS.equals(operatore)) {
        risultato = OPERATORE_CONFRONTO_EXISTS;
      } 
    }
    return risultato;
  }
}
