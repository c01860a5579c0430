package jetbrains.charisma.parser.date;

import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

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

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getFrom() + ", " + getTo() + "]";
    }
}
