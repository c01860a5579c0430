/*
 * Exposes deleted-issue maintenance over JMX: reading how many issues are marked deleted and the
 * retention and cleanup-timeout settings, paging through deleted issues, restoring them and
 * starting a cleanup run. Most methods wrap their database work in transactionalInScope, either as
 * an inline lambda or as a separate closure object. Restores run under the root user as a
 * temporary server principal, which is always unset afterwards.
 */
package jetbrains.youtrack.maintenance.jmx

import jetbrains.charisma.service.userService
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.api.webr.LocalScopedDelegate
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdDeleteIssuesConfig
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.principalManager
import kotlinx.dnq.query.drop
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.size
import kotlinx.dnq.query.take
import kotlinx.dnq.query.toList
import mu.KLogging
import org.springframework.jmx.export.annotation.ManagedAttribute
import org.springframework.jmx.export.annotation.ManagedOperation
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@LocalScoped
@ManagedResource
@Component("Issues")
class IssuesTelemetry : ContainerAware {

    /**
     * Taken from the current web local scope when the bean is created.
     */
    override val container: BeanContainer = WebLocalScope.getContainer()

    @get:ManagedAttribute
    val deletedIssuesCount: Int by LocalScopedDelegate {
        // Counts every issue flagged deleted, across all projects.
        XdIssue.all().filter { it.deleted eq true }.size()
    }

    @ManagedAttribute
    fun getDeletedIssuesRetentionMillis() = transactionalInScope {
        XdDeleteIssuesConfig.get().retentionMillis
    }

    @ManagedOperation
    fun setDeletedIssuesRetentionMillis(millis: Long) {
        transactionalInScope(
            IssuesTelemetrySetDeletedIssuesRetentionMillisClosure(millis)
        )
    }


    @ManagedAttribute
    fun getDeletedIssuesCleanupTimeout() = transactionalInScope {
        XdDeleteIssuesConfig.get().deletionTimeout
    }

    @ManagedOperation
    fun setDeletedIssuesCleanupTimeout(millis: Long) {
        transactionalInScope(
            IssuesTelemetrySetDeletedIssuesCleanupTimeoutClosure(millis)
        )
    }

    @ManagedOperation
    fun listDeletedIssues(skip: Int = 0) = transactionalInScope {
        // Returns at most 50 deleted issues after skipping `skip`, so skip=50 gives the second
        // page; each line reads like "ABC-12 summary".
        XdIssue.all().filter { it.deleted eq true }.drop(skip).take(50).toList()
            .joinToString("\n") { "${it.project.shortName}-${it.numberInProject} ${it.summary}" }
    }

    @ManagedOperation
    fun restoreIssue(id: String): String {

        fun restoreIssue(): String {
            // The id is split on '-': "ABC-12" gives project "ABC" and number 12. An id with no
            // '-' throws IndexOutOfBoundsException, and a non-numeric tail throws
            // NumberFormatException. Issues are matched by number first, then by project short
            // name.
            val issues = XdIssue.all().filter { it.numberInProject eq id.split("-")[1].toLong() }.toList()
            val issue = issues.firstOrNull { it.project.shortName == id.split("-")[0] }
            return if (issue == null) {
                "Can't find issue $id to restore"
            } else {
                // Clears the deleted mark and the draft owner, then flushes so the change is
                // written before the success message is returned.
                issue.unmarkDeleted()
                issue.draftOwner = null
                flush()
                "Issue $id restored"
            }
        }

        return transactionalInScope {
            // Restore on behalf of the root user
            val user = userService.root.entity
            with(principalManager) {
                try {
                    // The finally block unsets the principal even if the restore throws.
                    setTemporaryServerPrincipal(user)
                    restoreIssue().also {
                        logger.info(it)
                    }
                } finally {
                    unsetTemporaryServerPrincipal()
                }
            }
        }
    }

    @ManagedOperation
    fun restoreIssues(commaSeparatedIds: String): String = transactionalInScope(
        IssuesTelemetryRestoreIssuesClosure(commaSeparatedIds, this)
    )

    @ManagedOperation
    fun restoreAllIssues() = transactionalInScope {
        XdIssue.all().filter { it.deleted eq true }.toList().filter {
            // Keeps only ids containing '-', so the split in restoreIssue always has a number
            // part.
            it.idReadable.contains("-")
        }.map {
            restoreIssue(it.idReadable)
        }.let { result ->
            when {
                // A single failed restore turns the result into a summary; the per-issue messages
                // appear only in the log.
                result.any { it.contains("Can't find") } -> "Some of the issues cannot be restored, see logs for details"
                else -> "All deleted issues have been restored"
            }
        }
    }

    @ManagedOperation
    fun runDeletedIssueCleanup(): String = transactionalInScope(
        IssuesTelemetryRunDeletedIssueCleanupClosure
    )

    companion object : KLogging()
}
