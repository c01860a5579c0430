package jetbrains.charisma.parser.date;

import java.util.TimeZone;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

/**
 * A span of time that a date search value stands for, from its first to its last millisecond
 * (both included).
 */
public interface DatePeriod {
    long getFrom();

    long getTo();

    /**
     * The name shown for the period to a user in the given time zone.
     */
    @Nullable
    String getName(TimeZone zone);

    @Nullable
    String getDescription();

    /**
     * The moment the period is counted from.
     */
    DateTime getReferenceDate();

    /**
     * Whether the date (milliseconds) lies within the period; no date lies in none.
     */
    boolean matches(@Nullable Long date);
}
