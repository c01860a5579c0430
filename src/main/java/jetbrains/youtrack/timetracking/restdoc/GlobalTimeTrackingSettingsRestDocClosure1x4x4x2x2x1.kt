/*
 * Supplies a sample URL that lists work item types with id, name, url and autoAttached.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object GlobalTimeTrackingSettingsRestDocClosure1x4x4x2x2x1 : Function0<String> {
    override operator fun invoke() = "https://example.myjetbrains.com/youtrack/api/admin/timeTrackingSettings/workItemTypes?fields=id,name,url,autoAttached"
}
