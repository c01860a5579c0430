/*
 * Supplies a sample URL for the work item types collection that asks back only name and id.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object GlobalTimeTrackingSettingsRestDocClosure1x4x4x3x3x1 : Function0<String> {
    override operator fun invoke() = "https://example.myjetbrains.com/youtrack/api/admin/timeTrackingSettings/workItemTypes?fields=name,id"
}
