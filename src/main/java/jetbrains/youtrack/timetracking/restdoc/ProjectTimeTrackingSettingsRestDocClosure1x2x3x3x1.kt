/*
 * Builds a shorter example settings URL whose fields query requests only the enabled flag and the
 * estimate field reference.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object ProjectTimeTrackingSettingsRestDocClosure1x2x3x3x1 : () -> String {
    override fun invoke(): String =
        "https://example.myjetbrains.com/youtrack/api/admin/projects/0-3/timeTrackingSettings?fields=" +
                "enabled," +
                "estimate(field(id,name),id)"
}
