/*
 * A date period given by two millisecond bounds, both included. Matching and the reference date
 * come from AbstractDatePeriod; this class adds the name, equality and hashing. The name prints
 * each bound as a local date-time in the asked zone, and getDescription uses the logged-in user's
 * zone.
 */
package jetbrains.charisma.parser.date;

import java.util.TimeZone;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The period between two moments, both included; or from the start of one period to the end of
 * another. Long.MIN_VALUE and Long.MAX_VALUE stand for an open end.
 */
public class RangeDatePeriod extends AbstractDatePeriod {
    private static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final long from;
    private final long to;

    public RangeDatePeriod(long from, long to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Spans from the start of left to the end of right: day periods for the 1st and the 3rd give
     * the first millisecond of the 1st through the last millisecond of the 3rd.
     */
    public RangeDatePeriod(DatePeriod left, DatePeriod right) {
        this(left.getFrom(), right.getTo());
    }

    @Override
    public long getFrom() {
        return from;
    }

    @Override
    public long getTo() {
        return to;
    }

    @Override
    public String getName(TimeZone zone) {
        DateTimeFormatter format = FORMAT.withZone(DateTimeZone.forTimeZone(zone));
        return print(from, format) + " .. " + print(to, format);
    }

    @Override
    @Nullable
    public String getDescription() {
        return getName(getCurrentTimeZone().toTimeZone());
    }

    private static String print(long date, DateTimeFormatter format) {
        // An open bound prints as "*", so RangeDatePeriod(Long.MIN_VALUE, t) is named "* .. "
        // followed by t.
        return date == Long.MIN_VALUE || date == Long.MAX_VALUE ? "*" : format.print(date);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RangeDatePeriod)) return false;
        RangeDatePeriod that = (RangeDatePeriod) o;
        return from == that.from && to == that.to;
    }

    @Override
    public int hashCode() {
        // Two periods with the same bounds are equal and hash alike, whichever constructor made
        // them.
        return Long.hashCode(from) * 31 + Long.hashCode(to);
    }
}
