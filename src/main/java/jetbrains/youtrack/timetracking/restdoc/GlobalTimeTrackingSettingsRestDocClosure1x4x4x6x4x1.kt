/*
 * Supplies the sample URL of work item type 65-5, with no fields query.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object GlobalTimeTrackingSettingsRestDocClosure1x4x4x6x4x1 : Function0<String> {
    override operator fun invoke() = "https://example.myjetbrains.com/youtrack/api/admin/timeTrackingSettings/workItemTypes/65-5"
}
