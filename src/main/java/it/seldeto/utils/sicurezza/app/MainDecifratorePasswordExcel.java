/*
 * Command-line tool that decrypts, in place, the values in columns A and B of the first sheet of
 * an .xls workbook. It mirrors the encryption tool but uses the byte-encryption factory with the
 * "LEG" identifier. For each row, a non-empty cell's text bytes go to the factory as cipher data,
 * and the plain bytes are turned back into a String. A non-empty result is written to column D or
 * E. The workbook is then saved over the same file, and the counts are printed.
 */
package it.seldeto.utils.sicurezza.app;

import it.seldeto.utils.sicurezza.CriptazioneException;
import it.seldeto.utils.sicurezza.FactoryCriptazioneByte;
import it.seldeto.utils.sicurezza.ICriptazioneByte;
import it.seldeto.utils.utility.UtilityExcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Utility per decriptare le password inserite in un file Excel.
 *
 * Il foglio Excel deve avere le password criptate in colonna A,B, e verranno
 * salvate nelle colonne D ed E.
 */
public class MainDecifratorePasswordExcel {

  private static final short SUCCESSO = 1;

  private static final short ERRORE = -1;

  private static final int COLONNA_A = 1;

  private static final int COLONNA_B = 2;

  private static final int COLONNA_D = 4;

  private static final int COLONNA_E = 5;

  protected MainDecifratorePasswordExcel() {
    super();
  }

  /**
   * CriptazioneException is declared rather than caught. A cell that fails to decrypt ends main
   * with the exception before the workbook is saved, leaving the file on disk as it was.
   */
  public static void main(String[] args) throws CriptazioneException {

    System.out.println("");
    System.out.println("--------------------------------------------------");
    System.out.println("---   Decriptazione stringhe su foglio Excel   ---");
    System.out.println("--------------------------------------------------");
    System.out.println("");

    if (args != null && args.length > 0 && StringUtils.isNotEmpty(args[0])) {

      String nomeFile = args[0];
      File fileExcel = new File(nomeFile);

      if (fileExcel.exists()) {

        FileInputStream fis;
        FileOutputStream fos;
        HSSFWorkbook workBook;
        HSSFSheet foglio;

        try {
          fis = new FileInputStream(fileExcel);
          workBook = new HSSFWorkbook(fis);
          // After this read the workbook lives fully in memory, which lets the same path be
          // reopened for writing at the end.
          fis.close();

          foglio = workBook.getSheetAt(0);
          int physicalNumberOfRows = foglio.getPhysicalNumberOfRows();
          int contatoreColonnaA = 0;
          int contatoreColonnaB = 0;
          int contatoreColonnaD = 0;
          int contatoreColonnaE = 0;

          String strCriptata = null;
          String strDecriptata = null;
          // A new factory instance is obtained for each non-empty cell; none is reused across
          // cells.
          ICriptazioneByte criptatore;

          // Indexes go from 1 to the physical row count inclusive: with 5 physical rows, indexes 1
          // to 5 are read.
          for (int rowIndex = 1; rowIndex <= physicalNumberOfRows; rowIndex++) {

            strCriptata = UtilityExcel.leggiCellaString(foglio, COLONNA_A,
                rowIndex);

            // The cell text is used directly as bytes in the default charset, with no Base64
            // decoding step, unlike the database tool.
            if (StringUtils.isNotEmpty(strCriptata)) {

              // 1 = dato in ingresso cifrato
              criptatore = FactoryCriptazioneByte.getInstance("LEG",
                  strCriptata.getBytes(), (short) 1);

              strDecriptata = new String(criptatore.getDatoNonCifrato());

              // A counts every non-empty source cell, D only those whose decryption produced
              // non-empty text.
              contatoreColonnaA += 1;

              if (StringUtils.isNotEmpty(strDecriptata)) {

                UtilityExcel.scriviCella(foglio, COLONNA_D, rowIndex,
                    strDecriptata, null);
                contatoreColonnaD += 1;

              }

            }

            strCriptata = null;
            strDecriptata = null;

            strCriptata = UtilityExcel.leggiCellaString(foglio, COLONNA_B,
                rowIndex);

            if (StringUtils.isNotEmpty(strCriptata)) {

              criptatore = FactoryCriptazioneByte.getInstance("LEG",
                  strCriptata.getBytes(), (short) 1);

              strDecriptata = new String(criptatore.getDatoNonCifrato());

              contatoreColonnaB += 1;

              if (StringUtils.isNotEmpty(strDecriptata)) {
                UtilityExcel.scriviCella(foglio, COLONNA_E, rowIndex,
                    strDecriptata, null);
                contatoreColonnaE += 1;
              }

            }

            strCriptata = null;
            strDecriptata = null;

          }

          // The original file is truncated only here, after all rows have been processed.
          fos = new FileOutputStream(fileExcel);
          workBook.write(fos);
          fos.close();

          System.out.println("Operazione conclusa con successo.");
          System.out.println("Colonna A: " + contatoreColonnaA
              + " celle valorizzate, Colonna D: " + contatoreColonnaD
              + " celle scritte.");
          System.out.println("Colonna B: " + contatoreColonnaB
              + " celle valorizzate, Colonna E: " + contatoreColonnaE
              + " celle scritte.");

          // SUCCESSO is 1, so a successful run exits with status 1.
          System.exit(SUCCESSO);

        } catch (FileNotFoundException e) {
          System.out.println(
              "Errore: errore inaspettato nell'accesso al file Excel.");
          e.printStackTrace();
          System.exit(ERRORE);
        } catch (IOException e) {
          System.out.println(
              "Errore: errore inaspettato nell'accesso al file Excel.");
          e.printStackTrace();
          System.exit(ERRORE);
        }

      } else {
        System.out.println("Errore: il file indicato non esiste.");
        System.exit(ERRORE);
      }

    } else {
      System.out.println(
          "Errore: indicare il nome del file Excel da elaborare.");
      System.exit(ERRORE);
    }

  }

}
