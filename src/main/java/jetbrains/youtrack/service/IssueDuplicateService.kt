package jetbrains.youtrack.service

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.scripts.extensions.duplicateRoot
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Service

/**
 * Duplicate clusters as the issues store them: issues of one cluster share a non-zero
 * duplicateCluster value, which names the root issue.
 */
@Service("issueDuplicateService")
class IssueDuplicateService {

    fun isInDuplicateCluster(issue: XdIssue): Boolean = issue.duplicateCluster != 0L

    fun getDuplicateCluster(issue: XdIssue): XdQuery<XdIssue> =
            if (!isInDuplicateCluster(issue)) XdIssue.emptyQuery()
            else XdIssue.query(XdIssue::duplicateCluster eq issue.duplicateCluster)

    fun getRootDuplicate(issue: XdIssue): XdIssue? = issue.duplicateRoot
}

val issueDuplicateService: IssueDuplicateService
    get() = ServiceLocator.getBean("issueDuplicateService") as IssueDuplicateService
