/*
 * Supplies a fixed sample URI that reads work item type 65-2 of project 0-0 with three fields.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4x4x1 : () -> String {
    override fun invoke(): String {
        return "https://example.myjetbrains.com/youtrack/api/admin/projects/0-0/timeTrackingSettings/" +
            "workItemTypes/65-2?fields=id,name,autoAttached"
    }
}
