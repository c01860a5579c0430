/*
 * Supplies a sample URL for work item type 65-5, asking back name, id and autoAttached.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object GlobalTimeTrackingSettingsRestDocClosure1x4x4x4x4x1 : Function0<String> {
    override operator fun invoke() = "https://example.myjetbrains.com/youtrack/api/admin/timeTrackingSettings/workItemTypes/65-5?fields=name,id,autoAttached"
}
