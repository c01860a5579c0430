package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.charisma.parser.filter.EntityFieldValue
import jetbrains.youtrack.commands.impl.executor.FieldValueCommandExecutorFactory
import org.joda.time.Period
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

/**
 * A period typed in a query or a command (such as "1w 2d 3h 30m") as the value of a period field, which a command sets to
 * it; it is named the way it is typed.
 */
open class PeriodFieldValue(period: Period) : EntityFieldValue<Period>(period, presentation(period), null), FieldValueCommandExecutorFactory {
    companion object {
        private val formatter: PeriodFormatter = PeriodFormatterBuilder()
            .appendWeeks().appendSuffix("w ")
            .appendDays().appendSuffix("d ")
            .appendHours().appendSuffix("h ")
            .appendMinutes().appendSuffix("m ")
            .toFormatter()

        private fun presentation(period: Period) = formatter.print(period).trim()
    }
}
