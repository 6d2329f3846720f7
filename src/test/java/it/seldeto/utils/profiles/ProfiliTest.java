/*
 * Exercises the profile helpers through their results alone. OpzioniUtente parses a pipe-separated
 * string in which one token of the form ou plus (90 + level) carries the user level, for example
 * ou95 for level 5 and ou189 for level 99, and every other non-empty token is an option.
 * CheckOpzioniUtente evaluates a boolean expression over those options. FiltroLivelloUtente turns
 * the user level, the user options and a Livello table mapping into an SQL condition with its bind
 * value. The filter tests share the livello helper, which varies only the discriminant and value
 * fields.
 */
package it.seldeto.utils.profiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.seldeto.utils.profiles.domain.Livello;

import org.junit.Test;

public class ProfiliTest {

  @Test
  public void opzioniELivello() {
    // The empty entries between the trailing pipes are dropped. toString gives back a single
    // trailing pipe, and only ou1 and ou12 are listed as options.
    OpzioniUtente opzioni = new OpzioniUtente("ou1|ou95|ou12||");
    assertEquals(5, opzioni.getLivello());
    assertArrayEquals(new String[] { "ou1", "ou12" }, opzioni.getElencoOpzioni());
    assertTrue(opzioni.isOpzionePresente("ou12"));
    assertFalse("un livello non e' un'opzione", opzioni.isOpzionePresente("ou95"));
    assertFalse(opzioni.isOpzionePresente("ou13"));
    assertEquals("ou1|ou95|ou12|", opzioni.toString());

    opzioni.setLivello(7);
    opzioni.setOpzione("ou13");
    opzioni.setOpzione("ou13");
    opzioni.setOpzione("ou97");
    opzioni.unsetOpzione("ou1");
    opzioni.unsetOpzione("ou97");
    // After the edits the level token comes first, and ou13 appears once although it was set
    // twice. Neither setOpzione nor unsetOpzione on ou97 touches the level, which stays 7.
    assertEquals("ou97|ou12|ou13|", opzioni.toString());
    assertEquals(7, opzioni.getLivello());

    // A blank string yields no options and level 1. Setting level 99 then writes the single token
    // ou189.
    OpzioniUtente vuote = new OpzioniUtente(" ");
    assertEquals(1, vuote.getLivello());
    assertEquals("", vuote.toString());
    vuote.setLivello(99);
    assertEquals("ou189|", vuote.toString());
    // ou2 is not taken as the level here, so the level comes from ou189 alone.
    assertEquals(99, new OpzioniUtente(new String[] { "ou2", "ou189" }).getLivello());

    // options without the numeric form are options, never the level
    OpzioniUtente miste = new OpzioniUtente("ADMIN|ou95|ouX");
    assertEquals(5, miste.getLivello());
    assertArrayEquals(new String[] { "ADMIN", "ouX" }, miste.getElencoOpzioni());
    assertTrue(miste.isOpzionePresente("ADMIN"));
  }

  @Test
  public void condizioniLogiche() {
    OpzioniUtente opzioni = new OpzioniUtente("ou1|ou2|ou3");
    // & and | are applied left to right with equal precedence. So ou1|ou2&ou4 is (true|true)&false
    // and sits among the false cases, while ou4|ou1&ou2 is (false|true)&true and holds. Null and
    // empty conditions hold for any options.
    String[] vere = { "", null, "ou1", "!!ou1", "ou1|ou4", "ou4|ou1&ou2", "(ou1&ou2)&(ou3)", "((ou1))",
        "(ou4)|((!ou4&ou2))&!(ou4)", "ou4|(ou1&ou2)", "(ou4|ou1)&ou2", "(ou1&(ou2|ou4))&!ou4", "!ou4&(ou1)" };
    String[] false_ = { "!ou1", "ou1&ou4", "ou1|ou2&ou4", "(!ou1)", "!(ou1)", "ou1&(ou4|(ou2&!ou3))",
        "(ou1)&ou4", "ou95" };
    for (String condizione : vere) {
      assertTrue(condizione, new CheckOpzioniUtente(condizione).test(opzioni));
    }
    for (String condizione : false_) {
      assertFalse(condizione, new CheckOpzioniUtente(condizione).test(opzioni));
    }
  }

  /**
   * Builds a GARE mapping with fixed level fields LIV1 and LIV2, varying only the discriminant and
   * value fields the filter switches on.
   */
  private static Livello livello(String discriminante, String valore) {
    Livello livello = new Livello();
    livello.setTabella("GARE");
    livello.setCampoDiscriminante(discriminante);
    livello.setCampoLivello1("LIV1");
    livello.setCampoLivello2("LIV2");
    livello.setCampoValore(valore);
    return livello;
  }

  @Test
  public void filtroSenzaDiscriminante() {
    // Level 5 comes from ou95. Without a discriminant, the filter compares LIV1 of the table to 5
    // and the entity is modifiable.
    FiltroLivelloUtente filtro = new FiltroLivelloUtente(42, "ou95|ou5", "1", "2", "U", 3);
    filtro.setLivello(livello(null, null));
    assertEquals("GARE.LIV1 = ?", filtro.getSql());
    assertEquals("GARE.LIV1 = ?", filtro.getCondizione().toString());
    assertEquals(5, filtro.getValore());
    assertEquals(Boolean.TRUE, filtro.getEntitaModificabile());

    // At level 1, from ou91, no condition is built, the value is 0 and the entity is not
    // modifiable.
    filtro = new FiltroLivelloUtente(42, "ou91", "1", "2", "U", 3);
    filtro.setLivello(livello(null, null));
    assertNull(filtro.getSql());
    assertNull(filtro.getCondizione());
    assertEquals(0, filtro.getValore());
    assertEquals(Boolean.FALSE, filtro.getEntitaModificabile());
  }

  @Test
  public void filtroConDiscriminante() {
    // With an alias the condition is prefixed with G instead of the table name. The SYSAB3
    // discriminant selects LIV1 with value 0 and a non-modifiable entity.
    FiltroLivelloUtente filtro = new FiltroLivelloUtente(42, "", "1M", "22M", "U", 3);
    filtro.setLivello(livello("SYSAB3", "SYSLIV"), "G");
    assertEquals("G.LIV1 = ?", filtro.getSql());
    assertEquals(0, filtro.getValore());
    assertEquals(Boolean.FALSE, filtro.getEntitaModificabile());

    // The SYSABG discriminant selects LIV2, bound to the last constructor argument, 3, and the
    // entity becomes modifiable.
    filtro.setLivello(livello("SYSABG", "SYSLIC"), "G");
    assertEquals("G.LIV2 = ?", filtro.getCondizione().toString());
    assertEquals(3, filtro.getValore());
    assertEquals(Boolean.TRUE, filtro.getEntitaModificabile());

    // A SYSPERM value field turns the condition into an EXISTS on the permission table, bound to
    // the first constructor argument, 42. It also adds a separate count query, and modifiability
    // is left undecided as null.
    filtro.setLivello(livello("SYSABC", "SYSPERM"));
    String exists = "EXISTS (SELECT G_PERMESSI.NUMPER FROM G_PERMESSI WHERE (G_PERMESSI.SYSCON = ? AND "
        + "G_PERMESSI.SYSPERM = GARE.LIV1))";
    assertEquals(exists, filtro.getSql());
    assertEquals(exists, filtro.getCondizione().toString());
    assertEquals(42, filtro.getValore());
    assertNull(filtro.getEntitaModificabile());
    assertEquals("SELECT COUNT(G_PERMESSI.AUTORI) FROM G_PERMESSI WHERE (G_PERMESSI.SYSCON = ? AND "
        + "G_PERMESSI.SYSPERM = ? AND G_PERMESSI.AUTORI = 1)", filtro.getSqlPermessiUtente());

    // the same filter on a table not linked to the user keeps no permission query
    filtro.setLivello(livello("SYSAB3", "SYSLIV"), "G");
    assertEquals("G.LIV1 = ?", filtro.getSql());
    assertNull(filtro.getSqlPermessiUtente());

    // A null mapping clears the condition and resets the value to 0.
    filtro.setLivello(null);
    assertNull(filtro.getSql());
    assertNull(filtro.getCondizione());
    assertEquals(0, filtro.getValore());

    // an unknown discriminant field, or no enablement for it: no level filter
    filtro = new FiltroLivelloUtente(42, "", null, "22M", "U", 3);
    // The same filter object is reused for both mappings, so each setLivello call must fully
    // replace the previous result.
    for (String discriminante : new String[] { "SYSAB3", "SYSXYZ" }) {
      filtro.setLivello(livello(discriminante, "SYSLIV"));
      assertNull(filtro.getSql());
      assertNull(filtro.getCondizione());
    }
  }

}
