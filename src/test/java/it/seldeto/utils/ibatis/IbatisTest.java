/*
 * Exercises the iBATIS helpers against an in-memory H2 database. The timestamp callback writes a
 * Calendar through a ParameterSetter, then reads it back through a ResultGetter, once by column
 * name and once, for a NULL row, by column index. A second test asks the object factory for an
 * XmlBeans type and for a plain class.
 */
package it.seldeto.utils.ibatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibatis.sqlmap.engine.type.ParameterSetterImpl;
import com.ibatis.sqlmap.engine.type.ResultGetterImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.xmlbeans.XmlString;
import org.junit.Test;

public class IbatisTest {

  @Test
  public void timestampComeCalendar() throws Exception {
    TimestampCalendarTypeHandlerCallback callback = new TimestampCalendarTypeHandlerCallback();
    GregorianCalendar istante = new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9);
    // Milliseconds are set so the round trip also proves that sub-second precision survives the
    // conversion to and from TIMESTAMP.
    istante.set(Calendar.MILLISECOND, 123);
    try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:ibatis")) {
      conn.createStatement().execute("CREATE TABLE EVENTI (ID INT, QUANDO TIMESTAMP)");
      try (PreparedStatement ps = conn.prepareStatement("INSERT INTO EVENTI VALUES (?, ?)")) {
        ps.setInt(1, 1);
        callback.setParameter(new ParameterSetterImpl(ps, 2), istante);
        ps.executeUpdate();
        ps.setInt(1, 2);
        // The second row holds SQL NULL, which the callback must turn into a null result instead
        // of a Calendar.
        ps.setNull(2, java.sql.Types.TIMESTAMP);
        ps.executeUpdate();
      }
      ResultSet rs = conn.createStatement().executeQuery("SELECT QUANDO FROM EVENTI ORDER BY ID");
      rs.next();
      Calendar letto = (Calendar) callback.getResult(new ResultGetterImpl(rs, "QUANDO"));
      assertEquals(istante.getTimeInMillis(), letto.getTimeInMillis());
      rs.next();
      assertNull(callback.getResult(new ResultGetterImpl(rs, 1)));
    }
    // valueOf must hand the text back unchanged.
    assertEquals("2024-03-05", callback.valueOf("2024-03-05"));
  }

  @Test
  public void istanzeXmlBeans() throws Exception {
    XmlBeansObjectFactory factory = new XmlBeansObjectFactory();
    Object istanza = factory.createInstance("statement", XmlString.class);
    assertTrue(istanza instanceof XmlString);
    // A class that is not an XmlBeans type gives null rather than an instance or an exception.
    assertNull(factory.createInstance("statement", String.class));
  }

}
