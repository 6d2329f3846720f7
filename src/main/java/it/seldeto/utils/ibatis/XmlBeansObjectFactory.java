/*
 * Builds result objects for iBATIS mapped statements. For XmlBeans classes it creates an empty
 * instance through the context type loader, using the SchemaType held in the class's static "type"
 * field. Any other class, or any caught reflection failure, yields null.
 */
package it.seldeto.utils.ibatis;

import com.ibatis.sqlmap.engine.mapping.result.ResultObjectFactory;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/**
 * Factory per la creazione di istanze di classi di tipo XmlBeans
 * 
 */
public class XmlBeansObjectFactory implements ResultObjectFactory {

  /**
   * {@inheritDoc}
   */
  public final Object createInstance(String statementId,
      @SuppressWarnings("rawtypes") Class clazz) throws InstantiationException,
      IllegalAccessException {
    if (XmlObject.class.isAssignableFrom(clazz)) {
      try {
        // Class.forName loads the class by name, and get(null) reads the static field.
        return XmlBeans.getContextTypeLoader().newInstance(
            (SchemaType) Class.forName(clazz.getName()).getField("type").get(null),
            null);
      } catch (ClassNotFoundException e) {
        return null;
      } catch (IllegalArgumentException e) {
        return null;
      } catch (SecurityException e) {
        return null;
      } catch (NoSuchFieldException e) {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void setProperty(String name, String value) {
    // Do nothing
  }
}
