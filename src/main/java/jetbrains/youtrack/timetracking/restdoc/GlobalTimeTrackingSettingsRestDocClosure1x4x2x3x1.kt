/*
 * Supplies a sample URL that reads the global time tracking settings with work item type and work
 * time fields.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object GlobalTimeTrackingSettingsRestDocClosure1x4x2x3x1 : Function0<String> {
    override operator fun invoke() = "https://example.myjetbrains.com/youtrack/api/admin/timeTrackingSettings?fields=workItemTypes(name,autoAttached,id),workTimeSettings(daysAWeek,firstDatOfWeek,minutesADay,workDays,id)"
}
