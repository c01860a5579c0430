/*
 * Builds the list of named periods offered as filters. It takes the singletons from
 * DatePeriodsConfiguration and chooses the weekday entries from the current day of the week.
 */
package jetbrains.youtrack.search.date.period

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("namedPeriodsContainer")
open class NamedPeriodsContainer {
    @Autowired lateinit var periods: List<NamedDatePeriod>;
    /**
     * Selects the configuration bean by its name, which is the default name for the
     * DatePeriodsConfiguration class.
     */
    @Qualifier("datePeriodsConfiguration")
    @Autowired lateinit var conf: DatePeriodsConfiguration;

    fun getFilterPeriods(): Iterable<NamedDatePeriod> {
        val periods = ArrayList<NamedDatePeriod>()
        val n = DateTime(DateTimeZone.UTC);
        periods.add(conf.getToday());
        periods.add(conf.getTomorrow());
        periods.add(conf.getYesterday());

        // A weekday is added only when today is at least two days past it, since today and
        // yesterday are already listed. For example, on Thursday (4) it adds Tuesday and Monday
        // but not Wednesday. Saturday and Sunday are never added.
        val dayOfWeek = n.getDayOfWeek();
        if (dayOfWeek >= 4) {
            // The list keeps insertion order, so Tuesday comes before Monday here; sort by
            // compareTo if ordinal order is needed.
            periods.add(conf.getTuesday());
        }
        if (dayOfWeek >= 3) {
            periods.add(conf.getMonday());
        }
        if (dayOfWeek >= 6) {
            periods.add(conf.getThursday());
        }
        if (dayOfWeek >= 5) {
            periods.add(conf.getWednesday());
        }
        if (dayOfWeek >= 7) {
            periods.add(conf.getFriday());
        }

        periods.add(conf.getThisWeek());
        periods.add(conf.getNextWeek());
        periods.add(conf.getLastWeek());

        periods.add(conf.getThisMonth());
        periods.add(conf.getNextMonth());
        periods.add(conf.getLastMonth());

        // Next year is the only year period listed, and the two- and three-weeks-ago and
        // last-working-day periods are left out.
        periods.add(conf.getNextYear());

        periods.add(conf.getOlder());
        periods.add(conf.getNewer());

        return periods
    }
}
