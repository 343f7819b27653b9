// Stand-in for a general-purpose library that is not served here, written from its callers.
package hec.heclib.util;

import java.time.LocalDateTime;

/**
 * A date and time, made from an ISO-8601 text such as "2024-05-01T00:00".
 */
public class HecTime {

    private final LocalDateTime _dateTime;

    public HecTime(String isoDateTime) {
        _dateTime = LocalDateTime.parse(isoDateTime);
    }

    public LocalDateTime getDateTime() {
        return _dateTime;
    }

    @Override
    public String toString() {
        return _dateTime.toString();
    }
}
