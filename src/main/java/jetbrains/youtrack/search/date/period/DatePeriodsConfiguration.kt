/*
 * Declares the named date periods as Spring beans. Each bean is a plain or anonymous subclass of
 * DayPeriod, DayOfWeekPeriod, WeekPeriod, MonthPeriod or YearPeriod, and each gets an ordinal; all
 * but the year periods also get a localization key. The open-ended "older" and "newer" periods are
 * MonthPeriods with one bound overridden to Long.MIN_VALUE or Long.MAX_VALUE. The class and its
 * methods are open so Spring can subclass the configuration. Calling a bean method through that
 * subclass, as NamedPeriodsContainer does, returns the registered singleton rather than a new
 * period.
 */
package jetbrains.youtrack.search.date.period

import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.l10n.localizer

import org.joda.time.DateTime
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class DatePeriodsConfiguration {
    /**
     * The day is worked out again on every call from the current time, so the singleton keeps
     * tracking today rather than the day the bean was created.
     */
    @Bean(name = ["todayPeriod"])
    open fun getToday(): NamedDatePeriod {
        // The second argument is the ordinal that NamedDatePeriod.compareTo sorts by. Across this
        // class the ordinals run from 0 to 23 with no repeats.
        return object : DayPeriod("youtrack.dateperiod.today", 0) {
            override fun getDay(): DateTime {
                return DateTime(currentTimeZone)
            }
        }
    }

    @Bean(name = ["tomorrowPeriod"])
    open fun getTomorrow(): NamedDatePeriod {
        return object : DayPeriod("youtrack.dateperiod.tomorrow", 1) {
            override fun getDay(): DateTime {
                return DateTime(currentTimeZone).plusDays(1)
            }
        }
    }

    @Bean(name = ["yesterdayPeriod"])
    open fun getYesterday(): NamedDatePeriod {
        return object : DayPeriod("youtrack.dateperiod.yesterday", 2) {
            override fun getDay(): DateTime {
                return DateTime(currentTimeZone).minusDays(1)
            }
        }
    }

    @Bean(name = ["mondayPeriod"])
    open fun getMonday(): NamedDatePeriod {
        // The last argument is an ISO weekday, from 1 for Monday to 7 for Sunday. DayOfWeekPeriod
        // resolves it inside the current week.
        return DayOfWeekPeriod("youtrack.dateperiod.monday", 3, 1)
    }

    @Bean(name = ["tuesdayPeriod"])
    open fun getTuesday(): NamedDatePeriod {
        return DayOfWeekPeriod("youtrack.dateperiod.tuesday", 4, 2)
    }

    @Bean(name = ["wednesdayPeriod"])
    open fun getWednesday(): NamedDatePeriod {
        return DayOfWeekPeriod("youtrack.dateperiod.wednesday", 5, 3)
    }

    @Bean(name = ["thursdayPeriod"])
    open fun getThursday(): NamedDatePeriod {
        return DayOfWeekPeriod("youtrack.dateperiod.thursday", 6, 4)
    }

    @Bean(name = ["fridayPeriod"])
    open fun getFriday(): NamedDatePeriod {
        return DayOfWeekPeriod("youtrack.dateperiod.friday", 7, 5)
    }

    @Bean(name = ["saturdayPeriod"])
    open fun getSaturday(): NamedDatePeriod {
        return DayOfWeekPeriod("youtrack.dateperiod.saturday", 8, 6)
    }

    @Bean(name = ["sundayPeriod"])
    open fun getSunday(): NamedDatePeriod {
        return DayOfWeekPeriod("youtrack.dateperiod.sunday", 9, 7)
    }

    @Bean(name = ["thisWeekPeriod"])
    open fun getThisWeek(): NamedDatePeriod {
        return WeekPeriod("youtrack.dateperiod.this_week", 10, 0)
    }

    @Bean(name = ["nextWeekPeriod"])
    open fun getNextWeek(): NamedDatePeriod {
        return WeekPeriod("youtrack.dateperiod.next_week", 11, -1)
    }

    @Bean(name = ["lastWeekPeriod"])
    open fun getLastWeek(): NamedDatePeriod {
        return WeekPeriod("youtrack.dateperiod.last_week", 12, 1)
    }

    /**
     * With no name given, the bean is registered under its method name, getTwoWeeksAgo; the same
     * holds for getThreeWeeksAgo.
     */
    @Bean
    open fun getTwoWeeksAgo(): NamedDatePeriod {
        return WeekPeriod("youtrack.dateperiod.two_weeks_ago", 13, 2)
    }

    @Bean
    open fun getThreeWeeksAgo(): NamedDatePeriod {
        return WeekPeriod("youtrack.dateperiod.three_weeks_ago", 14, 3)
    }

    @Bean(name = ["thisMonthPeriod"])
    open fun getThisMonth(): NamedDatePeriod {
        // The last argument counts months back from now: 0 is this month, 1 is last month and -1
        // is next month.
        return MonthPeriod("youtrack.dateperiod.this_month", 15, 0)
    }

    @Bean(name = ["lastMonthPeriod"])
    open fun getLastMonth(): NamedDatePeriod {
        return MonthPeriod("youtrack.dateperiod.last_month", 16, 1)
    }

    @Bean(name = ["nextMonthPeriod"])
    open fun getNextMonth(): NamedDatePeriod {
        return MonthPeriod("youtrack.dateperiod.next_month", 17, -1)
    }

    @Bean(name = ["olderPeriod"])
    open fun getOlder(): NamedDatePeriod {
        // It keeps MonthPeriod's end from two months back, so on any day in May it covers
        // everything up to the last millisecond of March, with no lower bound.
        return object : MonthPeriod("youtrack.dateperiod.older", 18, 2) {
            override fun getFrom(): Long {
                return java.lang.Long.MIN_VALUE
            }

            override fun getDescription(): String {
                return localizer.localizedMsg("NamedDatePeriod.Before_{0}", printHumanDate(getTo()))
            }
        }
    }

    @Bean(name = ["thisYearPeriod"])
    open fun getThisYear(): NamedDatePeriod {
        return YearPeriod(19, 0)
    }

    @Bean(name = ["nextYearPeriod"])
    open fun getNextYear(): NamedDatePeriod {
        return YearPeriod(20, -1)
    }

    @Bean(name = ["lastYearPeriod"])
    open fun getLastYear(): NamedDatePeriod {
        return YearPeriod(21, 1)
    }

    @Bean(name = ["lastWorkingDayPeriod"])
    open fun getLastWorkingDay(): NamedDatePeriod {
        return object : DayPeriod("youtrack.dateperiod.last_working_day", 22) {
            override fun getDay(): DateTime {
                // The day comes from timeTrackingProvider on each call, so which day counts as
                // working is decided there.
                return timeTrackingProvider.lastWorkingDay
            }
        }
    }

    @Bean(name = ["newerPeriod"])
    open fun getNewer(): NamedDatePeriod {
        // Because ago is 0, it starts at the first millisecond of the current month and has no
        // upper bound; its description prints that start date.
        return object : MonthPeriod("youtrack.dateperiod.newer", 23, 0) {
            override fun getTo(): Long {
                return java.lang.Long.MAX_VALUE
            }

            override fun getDescription(): String {
                return localizer.localizedMsg("NamedDatePeriod.After_{0}", printHumanDate(getFrom()))
            }
        }
    }
}
