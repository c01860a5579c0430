/*
 * Supplies the work item type 65-5 URL that GlobalTimeTrackingSettingsRestDocClosure1x4x4x5x4 sets
 * as its sample URI.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object WorkItemTypeItemFieldsUri2 : Function0<String> {
    override operator fun invoke() = "https://example.myjetbrains.com/youtrack/api/admin/timeTrackingSettings/workItemTypes/65-5?fields=name,id,autoAttached"
}
