package it.seldeto.utils.gui;

/**
 * File filter per file di properties
 * 
 */
public class PropertiesFileFilter extends GenericFileFilter {

  /** Tipo di file filter */
  public static final String FILE_TIPO_PROPERTIES = "properties";

  /**
   * Extension without the dot; matching is done by GenericFileFilter.
   */
  @Override
  protected final String getSpecificExtension() {
    return FILE_TIPO_PROPERTIES;
  }

  @Override
  public final String getDescription() {
    return "File di properties (*.properties)";
  }

}
