/*
 * Runs each command-line program in a child JVM built from the current java.home and class path,
 * with the temporary folder as working directory, and judges it by exit code, standard output and
 * standard error. The database-value cipher prints a Base64 result that is fed back to decrypt it.
 * The file cipher is round-tripped on a text file and a binary file, with and without a key. The
 * two Excel programs read values from columns A and B and write their transformed form into D and
 * E. Relative file names in arguments resolve against the temporary folder.
 */
package it.seldeto.utils.sicurezza.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.seldeto.utils.utility.UtilityPassword;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Ogni programma e' avviato come lo avvia il suo utente: in un processo java separato. */
public class ProgrammiTest {

  @Rule
  public TemporaryFolder cartella = new TemporaryFolder();

  /** Esito di un'esecuzione: codice di uscita, standard output e standard error. */
  private static final class Esito {
    /**
     * This is the process exit status. The Excel programs report success with 1 and errors with
     * 255.
     */
    int codice;
    String out;
    String err;
  }

  /**
   * Builds the command java -cp, class path, main class name, then the arguments, which is why
   * four slots are reserved ahead of them.
   */
  private Esito esegui(Class<?> programma, String... argomenti) throws Exception {
    String[] comando = new String[argomenti.length + 4];
    comando[0] = System.getProperty("java.home") + "/bin/java";
    comando[1] = "-cp";
    comando[2] = System.getProperty("java.class.path");
    comando[3] = programma.getName();
    System.arraycopy(argomenti, 0, comando, 4, argomenti.length);
    // Standard error goes to a file, so it cannot fill an unread pipe and stall the child while
    // standard output is being drained.
    File err = cartella.newFile();
    Process p = new ProcessBuilder(comando).directory(cartella.getRoot())
        .redirectError(err).start();
    Esito esito = new Esito();
    // Standard output is read to its end before waitFor; otherwise a child writing more than the
    // pipe holds would never exit.
    esito.out = leggi(p.getInputStream());
    esito.codice = p.waitFor();
    esito.err = new String(Files.readAllBytes(err.toPath()));
    return esito;
  }

  /**
   * Copies the stream in 4096-byte blocks until read returns -1, then decodes it with the platform
   * charset.
   */
  private static String leggi(InputStream is) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = is.read(buffer)) != -1;) {
      out.write(buffer, 0, n);
    }
    return out.toString();
  }

  @Test
  public void cifratoreDatiDB() throws Exception {
    Esito cifra = esegui(MainCifratoreDatiDB.class, "-vprova", "-c");
    assertEquals(cifra.err, 0, cifra.codice);
    // The program prints Risultato: followed by the value. Stripping that prefix leaves the Base64
    // cipher used for decryption below.
    String base64 = cifra.out.trim().substring("Risultato:".length());
    assertTrue(base64, base64.matches("[A-Za-z0-9+/]+=*"));
    Esito decifra = esegui(MainCifratoreDatiDB.class, "-v" + base64, "-d");
    assertEquals("Risultato:prova", decifra.out.trim());

    // A blank value, a missing mode and an extra unknown switch must each print the usage text to
    // standard error and nothing to standard output.
    for (String[] sbagliati : new String[][] { { "-v ", "-c" }, { "-vprova" }, { "-vprova", "-c", "-x" } }) {
      Esito esito = esegui(MainCifratoreDatiDB.class, sbagliati);
      assertNotEquals(0, esito.codice);
      assertTrue(esito.err, esito.err.contains("Utilizzo:"));
      assertEquals("", esito.out);
    }
    // A short Base64 value that is not a valid cipher must fail with the cipher error message.
    Esito danneggiato = esegui(MainCifratoreDatiDB.class, "-vQUJD", "-d");
    assertNotEquals(0, danneggiato.codice);
    assertTrue(danneggiato.err.contains("Errore in fase di cifratura/decifratura"));
  }

  @Test
  public void cifratoreFile() throws Exception {
    // A seeded binary file checks byte-exact round trips of non-text data, alongside a UTF-8 text
    // file.
    byte[] binario = new byte[70000];
    new Random(3).nextBytes(binario);
    File testo = cartella.newFile("testo.txt");
    Files.write(testo.toPath(), "riga uno\nriga due àè\n".getBytes("UTF-8"));
    File bin = cartella.newFile("dati.bin");
    Files.write(bin.toPath(), binario);

    for (File originale : new File[] { testo, bin }) {
      for (String chiave : new String[] { null, "-kchiave segreta" }) {
        String cifrato = originale.getName() + ".cif";
        String decifrato = originale.getName() + ".dec";
        // Each pass encrypts to .cif and decrypts to .dec. The key, when given, is appended as the
        // last argument by conChiave.
        assertEquals(0, esegui(MainCifratoreFile.class, conChiave(chiave, "-i" + originale.getName(),
            "-o" + cifrato, "-c")).codice);
        assertEquals(0, esegui(MainCifratoreFile.class, conChiave(chiave, "-i" + cifrato,
            "-o" + decifrato, "-d")).codice);
        assertArrayEquals(Files.readAllBytes(originale.toPath()),
            Files.readAllBytes(new File(cartella.getRoot(), decifrato).toPath()));
      }
    }

    // testo.txt.cif was last written by the keyed pass, so decrypting it with another key must
    // fail.
    Esito chiaveErrata = esegui(MainCifratoreFile.class, "-itesto.txt.cif", "-oerr.txt", "-d", "-kaltra");
    assertNotEquals(0, chiaveErrata.codice);
    assertTrue(chiaveErrata.err.contains("Errore in fase di cifratura/decifratura"));
    Esito inesistente = esegui(MainCifratoreFile.class, "-imanca.txt", "-oerr.txt", "-c");
    assertNotEquals(0, inesistente.codice);
    assertTrue(inesistente.err.contains("Il file di input non esiste"));
    // Each set omits one of input, output or mode, and messaggi holds the expected error text at
    // the same index.
    String[][] incompleti = { { "-otesto.cif", "-c" }, { "-itesto.txt", "-c" }, { "-itesto.txt", "-otesto.cif" } };
    String[] messaggi = { "Parametro -i obbligatorio", "Parametro -o obbligatorio", "Indicare uno dei due" };
    for (int i = 0; i < incompleti.length; i++) {
      Esito esito = esegui(MainCifratoreFile.class, incompleti[i]);
      assertNotEquals(0, esito.codice);
      assertTrue(esito.err, esito.err.contains(messaggi[i]));
    }
  }

  /**
   * Returns the arguments unchanged when no key is given, otherwise a copy with the key switch
   * appended.
   */
  private static String[] conChiave(String chiave, String... argomenti) {
    if (chiave == null) {
      return argomenti;
    }
    String[] tutti = new String[argomenti.length + 1];
    System.arraycopy(argomenti, 0, tutti, 0, argomenti.length);
    tutti[argomenti.length] = chiave;
    return tutti;
  }

  @Test
  public void cifraturaEDecifraturaPasswordExcel() throws Exception {
    String[][] password = { { "alfa1234", "beta5678" }, { "gamma999", null }, { "12345678", "Delta!00" } };
    // The null in the second row leaves that cell absent, so column A holds 3 values and column B
    // holds 2.
    File chiaro = creaFoglio("chiaro.xls", password);

    Esito cifra = esegui(MainCifratorePasswordExcel.class, chiaro.getPath());
    // Success is signalled with exit code 1, and the summary counts values read and cells written
    // for each column.
    assertEquals(1, cifra.codice);
    assertTrue(cifra.out, cifra.out.contains("Colonna A: 3 celle valorizzate, Colonna D: 3 celle scritte."));
    assertTrue(cifra.out, cifra.out.contains("Colonna B: 2 celle valorizzate, Colonna E: 2 celle scritte."));

    String[][] cifrate = new String[password.length][2];
    HSSFSheet foglio = leggiFoglio(chiaro);
    for (int r = 0; r < password.length; r++) {
      for (int c = 0; c < 2; c++) {
        // The cipher for source column c is expected in column 3 + c, that is D or E, and must
        // equal UtilityPassword.cripta of the plain value. The plain cell stays as it was.
        HSSFCell cella = foglio.getRow(r).getCell(3 + c);
        if (password[r][c] == null) {
          assertNull(cella);
        } else {
          cifrate[r][c] = cella.getStringCellValue();
          assertEquals(UtilityPassword.cripta(password[r][c]), cifrate[r][c]);
          assertEquals(password[r][c], foglio.getRow(r).getCell(c).getStringCellValue());
        }
      }
    }

    // The ciphers are written to a new sheet in columns A and B. Decryption must then put the
    // original passwords into D and E and leave the empty cell absent.
    File cifrato = creaFoglio("cifrato.xls", cifrate);
    Esito decifra = esegui(MainDecifratorePasswordExcel.class, cifrato.getPath());
    assertEquals(decifra.err, 1, decifra.codice);
    assertTrue(decifra.out.contains("Colonna B: 2 celle valorizzate, Colonna E: 2 celle scritte."));
    foglio = leggiFoglio(cifrato);
    for (int r = 0; r < password.length; r++) {
      for (int c = 0; c < 2; c++) {
        HSSFCell cella = foglio.getRow(r).getCell(3 + c);
        assertEquals(password[r][c], cella == null ? null : cella.getStringCellValue());
      }
    }

    // Both Excel programs exit with 255 for a missing file and for no argument at all.
    for (Class<?> programma : new Class<?>[] { MainCifratorePasswordExcel.class, MainDecifratorePasswordExcel.class }) {
      Esito manca = esegui(programma, "manca.xls");
      assertEquals(255, manca.codice);
      assertTrue(manca.out.contains("Errore: il file indicato non esiste."));
      Esito senza = esegui(programma);
      assertEquals(255, senza.codice);
      assertTrue(senza.out.contains("Errore: indicare il nome del file Excel da elaborare."));
    }
  }

  /**
   * Creates one sheet named Password, skipping null values so they become missing cells, and
   * writes the workbook into the temporary folder.
   */
  private File creaFoglio(String nome, String[][] valori) throws Exception {
    HSSFWorkbook wb = new HSSFWorkbook();
    HSSFSheet foglio = wb.createSheet("Password");
    for (int r = 0; r < valori.length; r++) {
      HSSFRow riga = foglio.createRow(r);
      for (int c = 0; c < valori[r].length; c++) {
        if (valori[r][c] != null) {
          riga.createCell(c).setCellValue(valori[r][c]);
        }
      }
    }
    File file = cartella.newFile(nome);
    try (FileOutputStream out = new FileOutputStream(file)) {
      wb.write(out);
    }
    return file;
  }

  /**
   * HSSFWorkbook reads the whole stream in its constructor, so the first sheet is still usable
   * after the input stream is closed.
   */
  private static HSSFSheet leggiFoglio(File file) throws Exception {
    try (FileInputStream in = new FileInputStream(file)) {
      return new HSSFWorkbook(in).getSheetAt(0);
    }
  }

}
