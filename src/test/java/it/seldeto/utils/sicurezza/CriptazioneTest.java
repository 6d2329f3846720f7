/*
 * Checks the byte encryption factory and the stream cipher by round trips.
 * FactoryCriptazioneByte.getInstance takes an algorithm name, the data and an operation, 0 to
 * encrypt and 1 to decrypt, and the returned object holds both the cipher and the plain form.
 * CriptazioneStream does all its work in its constructor, copying from an input to an output
 * stream with a default key or one given by the caller. Failures surface as CriptazioneException
 * with family CRIPTAZIONE and a code naming the cause.
 */
package it.seldeto.utils.sicurezza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class CriptazioneTest {

  /**
   * Mixes ASCII with accented letters, so the round trips cover multi-byte UTF-8 sequences.
   */
  private static final byte[] TESTO = "Password di prova: àèì 123".getBytes(StandardCharsets.UTF_8);

  @Test
  public void advCifraEDecifra() throws Exception {
    byte[] cifrato = FactoryCriptazioneByte.getInstance("ADV", TESTO, (short) 0).getDatoCifrato();
    assertFalse(new String(cifrato, StandardCharsets.ISO_8859_1).contains("Password"));
    // ADV is deterministic: encrypting the same text twice gives the same bytes.
    assertArrayEquals(cifrato, FactoryCriptazioneByte.getInstance("ADV", TESTO, (short) 0).getDatoCifrato());
    ICriptazioneByte decifratore = FactoryCriptazioneByte.getInstance("ADV", cifrato, (short) 1);
    assertArrayEquals(TESTO, decifratore.getDatoNonCifrato());
    assertArrayEquals(cifrato, decifratore.getDatoCifrato());
  }

  @Test
  public void legDaTestoStampabile() throws Exception {
    byte[] cifrato = FactoryCriptazioneByte.getInstance("LEG", TESTO, (short) 0).getDatoCifrato();
    for (byte b : cifrato) {
      assertTrue("carattere non stampabile: " + b, b >= 0x20 && b < 0x7f);
    }
    // The cipher is printable ASCII only, so it survives a trip through a String in the platform
    // charset before being decrypted.
    String testo = new String(cifrato);
    assertArrayEquals(TESTO, FactoryCriptazioneByte.getInstance("LEG", testo.getBytes(), (short) 1)
        .getDatoNonCifrato());
  }

  @Test
  public void datiNonValidi() {
    byte[] cifratoLeg = null;
    try {
      cifratoLeg = FactoryCriptazioneByte.getInstance("LEG", TESTO, (short) 0).getDatoCifrato();
    } catch (CriptazioneException e) {
      fail(e.getMessage());
    }
    // Two damaged LEG inputs are built: one cut short by two bytes, one with a z written at index
    // 3. Both must fail decryption rather than yield other bytes.
    byte[] troncato = new byte[cifratoLeg.length - 2];
    System.arraycopy(cifratoLeg, 0, troncato, 0, troncato.length);
    byte[] nonHex = cifratoLeg.clone();
    nonHex[3] = 'z';
    verificaErrore("LEG", troncato, (short) 1, CriptazioneException.CODICE_ERRORE_DECIFRATURA);
    verificaErrore("LEG", nonHex, (short) 1, CriptazioneException.CODICE_ERRORE_DECIFRATURA);
    verificaErrore("ADV", new byte[16], (short) 1, CriptazioneException.CODICE_ERRORE_DECIFRATURA);
    // An unknown algorithm name and an operation other than 0 or 1 are rejected with their own
    // codes.
    verificaErrore("DES", TESTO, (short) 0, CriptazioneException.CODICE_ERRORE_ALGORITMO_NON_GESTITO);
    verificaErrore("ADV", TESTO, (short) 2, CriptazioneException.CODICE_ERRORE_DATO_NON_VALIDO);
  }

  private static void verificaErrore(String algoritmo, byte[] dato, short tipo, String codice) {
    try {
      FactoryCriptazioneByte.getInstance(algoritmo, dato, tipo);
      fail("attesa CriptazioneException " + codice);
    } catch (CriptazioneException e) {
      assertEquals(codice, e.getCodiceErrore());
      assertEquals("CRIPTAZIONE", e.getFamiglia());
    }
  }

  @Test
  public void streamConChiaveDefaultEPropria() throws Exception {
    byte[] dati = new byte[20000];
    // The fixed seed keeps the 20000 random bytes the same on each run.
    new Random(7).nextBytes(dati);
    byte[] cifratoDefault = elabora(dati, (short) 0, null);
    byte[] cifratoChiave = elabora(dati, (short) 0, "segreto");
    assertFalse(java.util.Arrays.equals(cifratoDefault, cifratoChiave));
    assertArrayEquals(dati, elabora(cifratoDefault, (short) 1, null));
    assertArrayEquals(dati, elabora(cifratoChiave, (short) 1, "segreto"));
    try {
      elabora(cifratoChiave, (short) 1, "sbagliata");
      fail("chiave errata accettata");
    } catch (CriptazioneException e) {
      assertEquals(CriptazioneException.CODICE_ERRORE_DECIFRATURA, e.getCodiceErrore());
    }
    try {
      // Three bytes are not a valid cipher, so decryption must fail with the decryption code.
      elabora(new byte[] { 1, 2, 3 }, (short) 1, null);
      fail("dato danneggiato accettato");
    } catch (CriptazioneException e) {
      assertEquals(CriptazioneException.CODICE_ERRORE_DECIFRATURA, e.getCodiceErrore());
    }
  }

  /**
   * The output is read right after construction, since the constructor alone performs the whole
   * copy.
   */
  private static byte[] elabora(byte[] dati, short operazione, String chiave) throws CriptazioneException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (chiave == null) {
      new CriptazioneStream(new ByteArrayInputStream(dati), out, operazione);
    } else {
      new CriptazioneStream(new ByteArrayInputStream(dati), out, operazione, chiave);
    }
    return out.toByteArray();
  }

}
