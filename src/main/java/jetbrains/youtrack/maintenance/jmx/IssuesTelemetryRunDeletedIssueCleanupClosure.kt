/*
 * Starts a manual run of the deleted-issues cleanup from a store session. The returned message
 * says whether the cleanup bean allowed the run.
 */
package jetbrains.youtrack.maintenance.jmx

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.persistent.cleanup.issue.CleanupDeletedIssuesLocalScheduling

internal object IssuesTelemetryRunDeletedIssueCleanupClosure : Function1<TransientStoreSession, String> {
    override fun invoke(session: TransientStoreSession): String {
        // The cleanup bean is looked up by name again on every call.
        with(ServiceLocator.getBean("cleanupDeletedIssuesLocalScheduling") as CleanupDeletedIssuesLocalScheduling) {
            // When shouldExecute is false, schedule is never called and nothing is queued.
            return if (shouldExecute()) {
                schedule("manual")
                "Deleted issues cleanup was successfully set up"
            } else {
                "Can not run deleted issues cleanup, please enable feature flag"
            }
        }
    }
}
