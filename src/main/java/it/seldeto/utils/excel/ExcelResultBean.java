package it.seldeto.utils.excel;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds per-row outcome of an import: error and skipped maps are keyed by input row index; success
 * and input are plain counters kept by whoever fills the bean.
 */
public abstract class ExcelResultBean {

  /** Numero di righe di input */
  private int         inputRows    = 0;

  /** Righe del file Excel di input che sono andate in errore */
  private Map<Integer, List<String>> errorRows;

  /** Righe del file Excel di input che sono state validate correttamente */
  private int         successRows  = 0;

  /** Righe del file Excel di input i cui contenuti sono stati ignorati */
  private Map<Integer, String> skippedRows;
  
  /**
   * Costruttore
   */
  public ExcelResultBean() {
    // TreeMap keeps rows sorted by index, so iterating the errors or skips lists them in file
    // order; a setter can replace it with any map type and lose that ordering.
    this.errorRows = new TreeMap<Integer, List<String>>();
    this.skippedRows = new TreeMap<Integer, String>();
  }

  /**
   * @return Returns the inputRows.
   */
  public int getInputRows() {
    return inputRows;
  }

  /**
   * @param inputRows
   *        The inputRows to set.
   */
  public void setInputRows(int inputRows) {
    this.inputRows = inputRows;
  }

  /**
   * @return Returns the errorRows.
   */
  public Map<Integer, List<String>> getErrorRows() {
    return errorRows;
  }

  /**
   * @param errorRows
   *        The errorRows to set.
   */
  public void setErrorRows(Map<Integer, List<String>> errorRows) {
    // Stores the given map as is, with no copy; passing null makes getErrorRows return null.
    this.errorRows = errorRows;
  }

  /**
   * @return Returns the successRows.
   */
  public int getSuccessRows() {
    return successRows;
  }

  /**
   * @param successRows
   *        The successRows to set.
   */
  public void setSuccessRows(int successRows) {
    this.successRows = successRows;
  }

  /**
   * @return skippedRows
   */
  public Map<Integer, String> getSkippedRows() {
    return skippedRows;
  }

  /**
   * @param skippedRows skippedRows da settare internamente alla classe
   */
  public void setSkippedRows(Map<Integer, String> skippedRows) {
    this.skippedRows = skippedRows;
  }
  
}
