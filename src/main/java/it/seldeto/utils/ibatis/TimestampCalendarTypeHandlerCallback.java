package it.seldeto.utils.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Per la modifica delle classi di interscambio di iBatis al fine di gestire
 * informazioni relative al fuso orario nella persistenza di informazioni
 * relative a date/tempi.
 *
 */
public class TimestampCalendarTypeHandlerCallback implements
    TypeHandlerCallback {

  /**
   * Metodo invocato quando si acquisiscono i dati dal database. <br/>
   * Permette di aggiungere informazioni aggiuntive relative al timezone
   */
  public final Object getResult(ResultGetter getter) throws SQLException {
    // The Calendar uses the JVM default time zone and locale; a SQL NULL returns null.
    Timestamp date = getter.getTimestamp();
    Calendar calendar = null;
    if (date != null) {
      calendar = Calendar.getInstance();
      calendar.setTime(date);
    }
    return calendar;
  }

  /**
   * Metodo invocato quando si scrivono i dati sul database. <br/>
   * Permette di aggiungere informazioni aggiuntive relative al timezone
   */
  public final void setParameter(ParameterSetter setter, Object parameter)
      throws SQLException {
    // Only GregorianCalendar is accepted; any other type throws ClassCastException, and null
    // throws NullPointerException.
    GregorianCalendar calendar = (GregorianCalendar) parameter;
    Timestamp date = new Timestamp(calendar.getTimeInMillis());
    setter.setTimestamp(date);
  }

  /**
   * {@inheritDoc}
   */
  public final Object valueOf(String parameter) {
    // The string is returned unchanged, not converted to a Calendar.
    return parameter;
  }
}
