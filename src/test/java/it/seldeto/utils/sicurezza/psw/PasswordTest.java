/*
 * Checks the password utilities. UtilityPassword.cripta must agree with the LEG algorithm of the
 * byte encryption factory, and the character and similarity predicates must accept and reject
 * chosen samples. ValidatorePassword must throw ValidatorePasswordException, with a code and an
 * optional single parameter, for each rejected password.
 */
package it.seldeto.utils.sicurezza.psw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.seldeto.utils.sicurezza.FactoryCriptazioneByte;
import it.seldeto.utils.utility.UtilityPassword;

import org.junit.Test;

public class PasswordTest {

  @Test
  public void criptaComeLeg() throws Exception {
    // cripta returns the LEG cipher as a String, and null instead of a cipher for empty or null
    // input.
    assertEquals(new String(FactoryCriptazioneByte.getInstance("LEG", "Segreta12".getBytes(), (short) 0)
        .getDatoCifrato()), UtilityPassword.cripta("Segreta12"));
    assertNull(UtilityPassword.cripta(""));
    assertNull(UtilityPassword.cripta(null));
  }

  @Test
  public void regoleDeiCaratteri() {
    assertTrue(UtilityPassword.isPasswordCaratteriAmmessi("Ab1 ~#!$[]_"));
    assertFalse(UtilityPassword.isPasswordCaratteriAmmessi("abè"));
    assertFalse(UtilityPassword.isPasswordCaratteriAmmessi("a{b"));
    assertFalse(UtilityPassword.isPasswordCaratteriAmmessi(""));
    assertTrue(UtilityPassword.isPasswordMinimo2Numerici("a1b2"));
    assertFalse(UtilityPassword.isPasswordMinimo2Numerici("a1b"));
    assertTrue(UtilityPassword.hasPasswordMinimoUnaCifra("ab9"));
    assertFalse(UtilityPassword.hasPasswordMinimoUnaCifra("abc"));
    assertTrue(UtilityPassword.hasPasswordMinimoUnaMaiuscola("abC"));
    assertFalse(UtilityPassword.hasPasswordMinimoUnaMaiuscola("abc1"));
    // A case-insensitive match of either dot-separated part of the user name inside the password
    // counts as similar. A three-letter fragment of it does not.
    assertTrue(UtilityPassword.passwordSimilarity("xxMARIOxx", "mario.rossi"));
    assertTrue(UtilityPassword.passwordSimilarity("rossi12", "mario.rossi"));
    assertFalse(UtilityPassword.passwordSimilarity("xxMARxx", "mario.rossi"));
    assertTrue(UtilityPassword.passwordSimilarity("ab", "ab", 2));
    assertFalse(UtilityPassword.passwordSimilarity("abc", "ab"));
    assertFalse(UtilityPassword.passwordSimilarity("abc", null));
  }

  @Test
  public void validaPassword() throws Exception {
    ValidatorePassword.validaPassword("Abcdefg12");
    // Surrounding spaces are not counted: abcdef12 has the 8 characters required. abc1234 in the
    // cases below has only 7 and fails with LUNGINFMIN and parameter 8.
    ValidatorePassword.validaPassword("  abcdef12  ");
    // Each case gives the password, the expected code and the expected single parameter or null.
    // abcdefg12! fails on the non-alphanumeric character, abcdefgh1 on having fewer than 2 digits,
    // and 12345678 on having no letter.
    Object[][] casi = { { null, "NOPSW", null }, { "  ", "NOPSW", null }, { " abc1234 ", "LUNGINFMIN", 8 },
        { "abcdefg12!", "NOLETTERECIFRE", null }, { "abcdefgh1", "NUMMINCIFRE", 2 }, { "12345678", "NUMMINLETT", 1 } };
    for (Object[] caso : casi) {
      try {
        ValidatorePassword.validaPassword((String) caso[0]);
        fail("accettata " + caso[0]);
      } catch (ValidatorePasswordException e) {
        assertEquals(caso[1], e.getCodiceErrore());
        assertEquals("VALIDPSW", e.getFamiglia());
        // The message is VALIDPSW. followed by the code, then the parameter in brackets when there
        // is one.
        if (caso[2] == null) {
          assertNull(e.getParametri());
          assertEquals("VALIDPSW." + caso[1], e.getMessage());
        } else {
          assertArrayEquals(new Object[] { caso[2] }, e.getParametri());
          assertEquals("VALIDPSW." + caso[1] + " [" + caso[2] + "]", e.getMessage());
        }
      }
    }
  }

}
