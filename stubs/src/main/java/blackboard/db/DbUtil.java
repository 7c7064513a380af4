// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.db;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DbUtil {
    /** A date written yyyy-MM-dd HH:mm:ss. */
    public static Calendar stringToCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a yyyy-MM-dd HH:mm:ss date: " + date, e);
        }
        return calendar;
    }
}
