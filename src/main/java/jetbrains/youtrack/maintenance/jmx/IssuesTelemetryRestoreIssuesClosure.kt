/*
 * Restores each issue named in a comma-separated id list through the telemetry and returns one
 * summary message.
 */
package jetbrains.youtrack.maintenance.jmx

import jetbrains.exodus.database.TransientStoreSession

internal class IssuesTelemetryRestoreIssuesClosure(val commaSeparatedIds: String, val telemetry: IssuesTelemetry) : Function1<TransientStoreSession, String> {

    override fun invoke(session: TransientStoreSession): String {
        val result = commaSeparatedIds.split(",").map {
            telemetry.restoreIssue(it)
        }
        // One result containing "Can't find" turns the whole reply into the failure message.
        return if (result.any { it.contains("Can't find") }) {
            "Some of the issues cannot be restored, see logs for details"
        } else {
            "The following issues have been successfully restored: $commaSeparatedIds"
        }
    }
}
