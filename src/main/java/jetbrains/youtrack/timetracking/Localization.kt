/*
 * Declares localized messages for the period converters and for errors on unparseable period
 * values or on changing work time settings while scaling runs, each bound by delegation to a
 * message key.
 */
package jetbrains.youtrack.timetracking

import jetbrains.youtrack.api.l10n.LocalizationMessagesContainer
import jetbrains.youtrack.api.l10n.localize0

object Localization : LocalizationMessagesContainer {
    val periodToDays by localize0("converters.period_days")
    val periodToHours by localize0("converters.period_hours")

    val daysToPeriod by localize0("converters.days_period")
    val hoursToPeriod by localize0("converters.hours_period")

    val cannotParsePeriodValue by localize0("PeriodFieldType.Can_t_parse_period")
    val cannotUpdateWorkTimeSettingsWhileScalingInProgress by localize0("Cannot_update_work_time_settings_while_scaling_in_progress")
}
