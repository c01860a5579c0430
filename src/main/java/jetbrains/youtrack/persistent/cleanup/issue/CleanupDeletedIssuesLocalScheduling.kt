/*
 * Supplies the issue cleanup with its candidates and their readable ids. The shared run in
 * AbstractCleanupLocalScheduling checks expiry and removes the issues.
 */
package jetbrains.youtrack.persistent.cleanup.issue

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.XdLogicalDeleteEntity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Service

/**
 * Removes the issues marked deleted, the longest deleted first.
 */
@Service("cleanupDeletedIssuesLocalScheduling")
@LocalScoped
class CleanupDeletedIssuesLocalScheduling : AbstractCleanupLocalScheduling() {

    /**
     * Sorted by last update, ascending, so a run that stops on its timeout has already handled the
     * issues untouched longest.
     */
    override fun getLogicalDeletedEntities(): List<XdLogicalDeleteEntity> =
            XdIssue.query(XdIssue::deleted eq true).sortedBy(XdIssue::updated).toList()

    override fun getIdReadable(entity: XdEntity): String = (entity as XdIssue).idReadable
}
