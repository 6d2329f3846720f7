/*
 * Command-line tool that encrypts, in place, the strings in columns A and B of the first sheet of
 * an .xls workbook. main takes the file path as its only argument and loads the workbook into
 * memory. For each row, a non-empty value goes through UtilityPassword.cripta, and a non-empty
 * result is written into column D or E of the same row. The workbook is then written back over the
 * same file, and the counts of read and written cells are printed.
 */
package it.seldeto.utils.sicurezza.app;

import it.seldeto.utils.utility.UtilityExcel;
import it.seldeto.utils.utility.UtilityPassword;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Utility per criptare le password inserite in un file Excel.
 *
 * Il foglio Excel deve avere le password in chiaro in colonna A,B, e verranno
 * salvate nelle colonne D ed E.
 */
public class MainCifratorePasswordExcel {

  /**
   * Passed to System.exit after the workbook is saved; each error path exits with ERRORE instead.
   */
  private static final short SUCCESSO = 1;

  private static final short ERRORE = -1;

  /**
   * Index 3 is never touched: A and B are read, D and E are written.
   */
  private static final int COLONNA_A = 1;

  private static final int COLONNA_B = 2;

  private static final int COLONNA_D = 4;

  private static final int COLONNA_E = 5;

  protected MainCifratorePasswordExcel() {
    super();
  }

  public static void main(String[] args) {

    System.out.println("");
    System.out.println("------------------------------------------------");
    System.out.println("---   Criptazione stringhe su foglio Excel   ---");
    System.out.println("------------------------------------------------");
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
          // The whole workbook is loaded here, so the input stream can be closed at once and the
          // same path reopened for writing at the end.
          workBook = new HSSFWorkbook(fis);
          fis.close();
          foglio = workBook.getSheetAt(0);
          int physicalNumberOfRows = foglio.getPhysicalNumberOfRows();
          int contatoreColonnaA = 0;
          int contatoreColonnaB = 0;
          int contatoreColonnaD = 0;
          int contatoreColonnaE = 0;

          String strInChiaro = null;
          String strCriptata = null;

          // Row indexes run from 1 to the physical row count inclusive, so with 10 physical rows
          // indexes 1 to 10 are visited.
          for (int rowIndex = 1; rowIndex <= physicalNumberOfRows; rowIndex++) {

            strInChiaro = UtilityExcel.leggiCellaString(foglio, COLONNA_A,
                rowIndex);

            if (StringUtils.isNotEmpty(strInChiaro)) {

              strCriptata = UtilityPassword.cripta(strInChiaro);

              // A is counted whenever it holds text, D only when encryption returned a non-empty
              // string. The two printed counts therefore differ by the values that encrypted to
              // empty.
              contatoreColonnaA += 1;

              if (StringUtils.isNotEmpty(strCriptata)) {
                UtilityExcel.scriviCella(foglio, COLONNA_D, rowIndex,
                    strCriptata, null);
                contatoreColonnaD += 1;
              }

            }

            strInChiaro = null;
            strCriptata = null;

            strInChiaro = UtilityExcel.leggiCellaString(foglio, COLONNA_B,
                rowIndex);

            if (StringUtils.isNotEmpty(strInChiaro)) {

              strCriptata = UtilityPassword.cripta(strInChiaro);

              contatoreColonnaB += 1;

              if (StringUtils.isNotEmpty(strCriptata)) {
                UtilityExcel.scriviCella(foglio, COLONNA_E, rowIndex,
                    strCriptata, null);
                contatoreColonnaE += 1;
              }

            }

            strInChiaro = null;
            strCriptata = null;

          }

          // Opening this stream truncates the original file, which happens only after every row
          // has been processed in memory.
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
