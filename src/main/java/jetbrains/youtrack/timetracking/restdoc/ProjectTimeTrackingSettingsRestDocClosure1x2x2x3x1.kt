/*
 * Builds an example request URL for a project's time tracking settings whose fields query selects
 * enabled, estimate, time spent and work item types.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object ProjectTimeTrackingSettingsRestDocClosure1x2x2x3x1 : () -> String {
    override fun invoke(): String =
        "https://example.myjetbrains.com/youtrack/api/admin/projects/0-3/timeTrackingSettings?fields=" +
                "enabled," +
                "estimate(field(id,name),id)," +
                "timeSpent(field(id,name),id)," +
                "workItemTypes(id,name,autoAttached)"
}
