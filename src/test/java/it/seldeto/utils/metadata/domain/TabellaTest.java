/*
 * Checks that Tabella splits its physical name at the dot into schema and table, and that it
 * selects links by exact target-table name in list order. It also checks how search field
 * mnemonics are added and removed.
 */
package it.seldeto.utils.metadata.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class TabellaTest {

  @Test
  public void nomeFisicoELegami() {
    Tabella tabella = new Tabella("GAR", "APPALTI.GARE", "Gare", "E");
    assertEquals("APPALTI.GARE", tabella.getNomeFisico());
    assertEquals("APPALTI", tabella.getNomeSchema());
    assertEquals("GARE", tabella.getNomeTabella());
    // Without a dot the schema is null and the whole name is the table; a null physical name gives
    // a null table.
    tabella.setNomeFisico("LOTTI");
    assertNull(tabella.getNomeSchema());
    assertEquals("LOTTI", tabella.getNomeTabella());
    tabella.setNomeFisico(null);
    assertNull(tabella.getNomeTabella());

    LegameTabelle lotti1 = legame("LOTTI");
    LegameTabelle ditte = legame("DITTE");
    LegameTabelle lotti2 = legame("LOTTI");
    tabella.setLegamiTabelle(Arrays.asList(lotti1, ditte, lotti2));
    // Both LOTTI links come back in list order, the very instances given, while DITTE is left out.
    LegameTabelle[] trovati = tabella.getLegameTabelle("LOTTI");
    assertEquals(2, trovati.length);
    assertSame(lotti1, trovati[0]);
    assertSame(lotti2, trovati[1]);
    // The match is case-sensitive, so lower-case "lotti" finds nothing.
    assertEquals(0, tabella.getLegameTabelle("lotti").length);

    tabella.aggiungiMnemonicoCampoPerRicerche("b");
    tabella.aggiungiMnemonicoCampoPerRicerche("a");
    // The duplicate "b" is not added again, and the list is read back in sorted order.
    tabella.aggiungiMnemonicoCampoPerRicerche("b");
    assertEquals(Arrays.asList("a", "b"), tabella.getMnemoniciCampiPerRicerche());
    tabella.rimuoviMnemonicoCampoPerRicerche("b");
    assertEquals(Arrays.asList("a", "b"), tabella.getMnemoniciCampiPerRicerche());
  }

  private static LegameTabelle legame(String destinazione) {
    LegameTabelle legame = new LegameTabelle();
    legame.setTabellaDestinazione(destinazione);
    return legame;
  }

}
