/*
 * Tests FileZipper.zip, which writes the listed files into a ZIP archive on the given stream, and
 * FileZipperException, which reports failures as an error code, the family "FILE_ZIPPER" and
 * optional parameters. Archives are read back with ZipInputStream to compare entry names and
 * bytes. A stream that fails after a byte limit shows that write errors surface as
 * ERRORE_INASPETTATO.
 */
package it.seldeto.utils.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileZipperTest {

  /**
   * Each test gets a fresh directory that JUnit deletes afterwards.
   */
  @Rule
  public TemporaryFolder cartella = new TemporaryFolder();

  @Test
  public void zipDiPiuFile() throws Exception {
    File primo = cartella.newFile("primo.txt");
    Files.write(primo.toPath(), "contenuto del primo".getBytes());
    File sotto = cartella.newFolder("sotto");
    File secondo = new File(sotto, "secondo.bin");
    byte[] binario = new byte[5000];
    for (int i = 0; i < binario.length; i++) {
      // The cast keeps the low 8 bits, so i = 40 gives 280 - 256 = 24; the 5000 bytes take five
      // 1024-byte reads.
      binario[i] = (byte) (i * 7);
    }
    Files.write(secondo.toPath(), binario);
    File vuoto = cartella.newFile("vuoto.dat");

    File zip = new File(cartella.getRoot(), "archivio.zip");
    // The entry for secondo.bin carries no "sotto/" prefix, so entries are named by file name
    // only.
    FileZipper.zip(new FileOutputStream(zip), new String[] { primo.getPath(), secondo.getPath(), vuoto.getPath() });

    try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
      String[] nomi = { "primo.txt", "secondo.bin", "vuoto.dat" };
      byte[][] contenuti = { "contenuto del primo".getBytes(), binario, new byte[0] };
      for (int i = 0; i < nomi.length; i++) {
        ZipEntry voce = in.getNextEntry();
        assertEquals(nomi[i], voce.getName());
        ByteArrayOutputStream letto = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end of each entry, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0;) {
          letto.write(buffer, 0, n);
        }
        assertArrayEquals(contenuti[i], letto.toByteArray());
      }
      // After the three entries the archive has no more.
      assertNull(in.getNextEntry());
    }
  }

  @Test
  public void codiciDiErrore() throws Exception {
    File esistente = cartella.newFile("a.txt");
    File zip = cartella.newFile("err.zip");
    // A null stream or an empty list both give ARG_NULL, with a parameter naming the faulty
    // argument; when both are wrong, both names appear comma-separated.
    verificaErrore(null, new String[] { esistente.getPath() }, "ARG_NULL", "fileOutputStream");
    verificaErrore(new FileOutputStream(zip), new String[0], "ARG_NULL", "listaFile");
    verificaErrore(null, null, "ARG_NULL", "fileOutputStream, listaFile");
    String mancante = new File(cartella.getRoot(), "manca.txt").getPath();
    verificaErrore(new FileOutputStream(zip), new String[] { esistente.getPath(), mancante },
        "FILE_INESISTENTE", mancante);
    // The missing file is caught before anything is written, so the archive stays empty.
    assertEquals("nessun byte scritto prima dei controlli", 0, zip.length());
    // A null element gives its code with no parameters.
    verificaErrore(new FileOutputStream(zip), new String[] { esistente.getPath(), null },
        "ELEMENTO_NULL_LISTA_FILE", null);
  }

  @Test
  public void scritturaFallita() throws Exception {
    File file = cartella.newFile("b.txt");
    Files.write(file.toPath(), "contenuto".getBytes());
    File zip = cartella.newFile("ok.zip");
    FileZipper.zip(new FileOutputStream(zip), new String[] { file.getPath() });
    // the disk fills up while the archive's closing directory is written, or while the entry is
    for (final long spazio : new long[] { zip.length() - 10, 40 }) {
      FileOutputStream pieno = new FileOutputStream(new File(cartella.getRoot(), "pieno.zip")) {
        // Bytes counted across every write on this stream.
        private long scritti;

        @Override
        public void write(int b) throws IOException {
          // Single-byte writes go through the array overload so that they are counted too.
          write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
          // The limit is checked before writing, so the chunk that would pass it never reaches the
          // disk.
          if ((scritti += len) > spazio) {
            throw new IOException("disco pieno");
          }
          super.write(b, off, len);
        }
      };
      // An I/O failure at either limit gives ERRORE_INASPETTATO with no parameters.
      verificaErrore(pieno, new String[] { file.getPath() }, "ERRORE_INASPETTATO", null);
    }
  }

  /**
   * Fails the test if zip returns normally; otherwise checks the code, the family and the
   * parameters: a one-element array holding parametro, or null when parametro is null.
   */
  private static void verificaErrore(FileOutputStream out, String[] lista, String codice, String parametro) {
    try {
      FileZipper.zip(out, lista);
      fail("atteso " + codice);
    } catch (FileZipperException e) {
      assertEquals(codice, e.getCodiceErrore());
      assertEquals("FILE_ZIPPER", e.getFamiglia());
      assertArrayEquals(parametro == null ? null : new Object[] { parametro }, e.getParametri());
    }
  }

}
