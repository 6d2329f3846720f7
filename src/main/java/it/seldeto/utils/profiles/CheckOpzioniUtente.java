package it.seldeto.utils.profiles;

/**
 * Classe per la valutazione di una condizione logica applicata ad un insieme di
 * opzioni utente.
 */

public class CheckOpzioniUtente {

  private static final String OPERATORE_LOGICO_AND        = "&";
  private static final String OPERATORE_LOGICO_OR         = "|";
  private static final char   OPERATORE_LOGICO_NOT        = '!';
  private static final char   PARENTESI_APERTA            = '(';
  private static final char   PARENTESI_CHIUSA            = ')';

  /**
   * Null or empty means every test passes.
   */
  private final String        condizioneLogica;

  /**
   * Costruttore.
   * 
   * @param condizioneLogica
   *        condizione logica utilizzata per la valutazione delle opzioni utente
   *        assegnate all'utente
   */
  public CheckOpzioniUtente(final String condizioneLogica) {
    this.condizioneLogica = condizioneLogica;
  }

  /**
   * Effettua il test di valutazione tra l'insieme delle opzioni utente e la
   * condizione logica passata come parametro.
   * 
   * @param opzioni
   *        l'insieme delle opzioni utente da valutare
   * 
   * @return true se test ha esito positivo, false altrimenti
   */
  public final boolean test(final OpzioniUtente opzioni) {
    return test(opzioni, this.condizioneLogica);
  }

  /**
   * Test ricorsivo delle opzioni utente attraverso la condizione logica.
   * 
   * @param opzioni
   *        l'insieme delle opzioni utente da valutare
   * @param espressione
   *        l'espressione logica sulle opzioni utente da testare
   * @return true se test ha esito positivo, false altrimenti
   */
  private boolean test(final OpzioniUtente opzioni,
      final String espressione) {

    boolean esito = false;

    if (espressione != null && !"".equals(espressione)) {

      // Without parentheses operators are applied strictly left to right with no precedence:
      // ouA|ouB&ouC is (ouA|ouB)&ouC.
      if (espressione.indexOf(PARENTESI_APERTA) == -1 && espressione.indexOf(PARENTESI_CHIUSA) == -1) {

        // Esempi di condizioni logiche accettabili
        // ouA&ouB&ouC
        // ouC&ouD|ouL&!ouZ
        // ouA|ouB|!ouC
        // ouA
        // !ouA

        String[] elemento = espressione.split("[\\|&]");

        boolean parziale = true;
        int posizioneFinaleTokenPrecedente = 0;
        String operatore = null;

        for (int i = 0; i < elemento.length; i++) {
          if (i == 0) {
            parziale = testElemento(elemento[i], opzioni);
          } else {
            // The operator is the single character right after the previous token, found by
            // searching the expression for that token's text.
            operatore = espressione.substring(posizioneFinaleTokenPrecedente, posizioneFinaleTokenPrecedente + 1);
            if (OPERATORE_LOGICO_OR.equals(operatore)) {
              parziale = parziale || testElemento(elemento[i], opzioni);
            } else if (OPERATORE_LOGICO_AND.equals(operatore)) {
              parziale = parziale && testElemento(elemento[i], opzioni);
            }
          }

          // indexOf starts at the end of the previous token so repeated names, e.g. ouA&ouA, map
          // to successive positions.
          posizioneFinaleTokenPrecedente = espressione.indexOf(elemento[i], posizioneFinaleTokenPrecedente) + elemento[i].length();

        }

        esito = parziale;

      } else {
        // Esempi di condizioni logiche accettabili
        // (ouA&ouB)&(ouC)
        // (!ouA)
        // ((ouA))
        // (ouA)|((!ouA&ouB))&!(ouA)

        StringBuilder buffer = new StringBuilder("");
        // Depth counter: only text at depth 1 and deeper goes into the buffer, and a return to 0
        // closes one group.
        int numeroParentesiAperte = 0;

        boolean primaCondizione = true;
        boolean parziale = true;

        String operatore = null;
        boolean isNegato = false;

        for (int i = 0; i < espressione.length(); i++) {

          if (espressione.charAt(i) == PARENTESI_APERTA) {
            numeroParentesiAperte++;
          }
          if (espressione.charAt(i) == PARENTESI_CHIUSA) {
            numeroParentesiAperte--;
          }

          // Entering an outermost group discards any text gathered so far at depth 0.
          if (numeroParentesiAperte == 1 && espressione.charAt(i) == PARENTESI_APERTA) {
            buffer = new StringBuilder("");
          } // altro caso in cui azzero il buffer
          // ho chiuso una sottocondizione
          if (numeroParentesiAperte == 0 && espressione.charAt(i) == PARENTESI_CHIUSA) {
            boolean risEspressione = false;

            // Recursive call on the group's inner text, outer parentheses removed; e.g. ((ouA))
            // evaluates (ouA), then ouA.
            risEspressione = test(opzioni, buffer.toString());

            // gestione operatore not
            if (isNegato) {
              risEspressione = !risEspressione;
            }

            if (primaCondizione) {
              primaCondizione = false;
              parziale = risEspressione;
            } else {
              if (OPERATORE_LOGICO_OR.equals(operatore)) {
                parziale = parziale || risEspressione;
              } else if (OPERATORE_LOGICO_AND.equals(operatore)) {
                parziale = parziale && risEspressione;
              }
            }

            // Resets state so the next operand starts fresh.
            isNegato = false;
            operatore = null;
            buffer = new StringBuilder("");
          }

          // i caratteri interni alle parentesi vengono accumulati per la valutazione ricorsiva
          if ((espressione.charAt(i) == PARENTESI_APERTA && numeroParentesiAperte > 1) || (espressione.charAt(i) == PARENTESI_CHIUSA && numeroParentesiAperte > 0)
              || (numeroParentesiAperte > 0 && espressione.charAt(i) != PARENTESI_APERTA && espressione.charAt(i) != PARENTESI_CHIUSA)) {
            buffer.append(espressione.charAt(i));
          }

          // Only characters outside every group are read as operators, negation or bare option
          // names.
          if (numeroParentesiAperte == 0 && espressione.charAt(i) != PARENTESI_CHIUSA) {

            // primo operatore incontrato fuori dalle parentesi
            if (operatore == null && (OPERATORE_LOGICO_AND.equals(Character.toString(espressione.charAt(i)))
                || OPERATORE_LOGICO_OR.equals(Character.toString(espressione.charAt(i))))) {
              operatore = Character.toString(espressione.charAt(i));
              if (primaCondizione) {
                primaCondizione = false;
                // The first operator outside a group ends a bare first operand, e.g. ouA in
                // ouA&(ouB); if a group came first, the buffer is empty and its result is already
                // in parziale.
                parziale = testElemento(buffer.toString(), opzioni);
                buffer = new StringBuilder("");
                isNegato = false;
              }
            } else if (operatore != null
                && (OPERATORE_LOGICO_AND.equals(Character.toString(espressione.charAt(i)))
                    || OPERATORE_LOGICO_OR.equals(Character.toString(espressione.charAt(i))))) {

              if (OPERATORE_LOGICO_AND.equals(operatore)) {
                parziale = parziale && testElemento(buffer.toString(), opzioni);
              }
              if (OPERATORE_LOGICO_OR.equals(operatore)) {
                parziale = parziale || testElemento(buffer.toString(), opzioni);
              }
              buffer = new StringBuilder("");
              isNegato = false;

              // setto l'operatore per l'elemento successivo
              operatore = Character.toString(espressione.charAt(i));
            } else {
              buffer.append(espressione.charAt(i));
              // operatore not
              if (espressione.charAt(i) == OPERATORE_LOGICO_NOT) {
                isNegato = !isNegato;
              }
            }
          }
        } // for

        // Handles a bare operand at the end, e.g. ouC in (ouA)&ouC; a closed group clears
        // operator, so nothing is applied twice.
        if (buffer.length() > 0 && operatore != null) {
          if (OPERATORE_LOGICO_AND.equals(operatore)) {
            parziale = parziale && testElemento(buffer.toString(), opzioni);
          }
          if (OPERATORE_LOGICO_OR.equals(operatore)) {
            parziale = parziale || testElemento(buffer.toString(), opzioni);
          }
        }

        esito = parziale;
      } // else espressione con parentesi

    } else {
      // se l'espressione logica è una stringa vuota sempre true
      esito = true;
    }

    return esito;
  }

  /**
   * Test della presenza dell'opzione passata come parametro all'interno
   * dell'insieme di opzioni utente.
   * 
   * @param elemento
   *        l'opzione utente da testare
   * @param opzioni
   *        l'insieme delle opzioni utente
   * @return true se l'opzione è presente nell'insieme, false altrimenti
   */
  private boolean testElemento(final String elemento,
      final OpzioniUtente opzioni) {
    boolean esito = false;
    // Each leading '!' negates once, recursively: !!ouA tests ouA.
    if (elemento.startsWith(Character.toString(OPERATORE_LOGICO_NOT))) {
      esito = !testElemento(elemento.substring(1), opzioni);
    } else {
      esito = opzioni.isOpzionePresente(elemento);
    }
    return esito;
  }

}
