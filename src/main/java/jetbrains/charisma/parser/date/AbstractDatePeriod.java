package jetbrains.charisma.parser.date;

import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Base of the date periods: the reference date is the start of the period, and a date matches
 * when it lies between the first and the last millisecond of the period.
 */
public abstract class AbstractDatePeriod implements DatePeriod {
    @Override
    public DateTime getReferenceDate() {
        return new DateTime(getFrom());
    }

    @Override
    public boolean matches(@Nullable Long date) {
        return date != null && getFrom() <= date && date <= getTo();
    }

    /**
     * The time zone of the logged-in user (the server's when nobody is logged in), in which the
     * period's bounds are counted.
     */
    public DateTimeZone getCurrentTimeZone() {
        return jetbrains.youtrack.persistent.XdUserProfileKt.timezoneOf(jetbrains.youtrack.core.security.SecurityBeansKt.getXdLoggedInUserOrNull());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getFrom() + ", " + getTo() + "]";
    }
}
