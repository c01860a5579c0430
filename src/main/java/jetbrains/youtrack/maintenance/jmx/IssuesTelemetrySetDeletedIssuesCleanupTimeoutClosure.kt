/*
 * Writes the given millisecond value as the deletion timeout of the deleted-issues config, within
 * a store session.
 */
package jetbrains.youtrack.maintenance.jmx

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.core.persistent.issue.XdDeleteIssuesConfig

internal class IssuesTelemetrySetDeletedIssuesCleanupTimeoutClosure(
        private val millis: Long
) : Function1<TransientStoreSession, Unit> {

    override fun invoke(session: TransientStoreSession) {
        XdDeleteIssuesConfig.get().deletionTimeout = millis
    }
}
