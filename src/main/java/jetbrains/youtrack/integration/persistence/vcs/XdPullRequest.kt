/*
 * Stores pull requests attached to issues as persistent entities. Each pull request links to
 * exactly one issue, one change processor and one current state, and keeps an id, a title and a
 * fetched value. It owns a list of change entities. Whether a user may see it depends on the
 * processor. Deleting the issue or the processor also deletes the pull request.
 */
package jetbrains.youtrack.integration.persistence.vcs

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp

/**
 * Deleting an issue deletes its pull requests, while deleting a pull request only clears it from
 * this list.
 */
val XdIssue.pullRequests by xdLink0_N(XdPullRequest::issue, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
/**
 * The escaped dollar signs are literal characters of the stored property name.
 */
var XdIssue.hasImportedPullRequests by xdBooleanProp("\$\$hasImportedPullRequests\$\$")

/**
 * A pull request attached to an issue; each change of its state is kept as an
 * XdPullRequestChange.
 */
@ApiClass
@ApiDoc("Represents a pull request that is attached to an issue.")
class XdPullRequest(entity: Entity) : XdAbstractVcsItem(entity) {
    companion object : XdNaturalEntityType<XdPullRequest>("PullRequest", LegacyStoreContainer)

    override var issue: XdIssue by xdLink1(XdIssue::pullRequests)

    // Deleting the processor deletes this pull request as well.
    var processor: XdVcsChangeProcessor by xdLink1(XdVcsChangeProcessor, onTargetDelete = OnDeletePolicy.CASCADE)

    var id by xdRequiredStringProp()

    var title by xdRequiredStringProp()

    var fetched by xdLongProp()

    var state: XdPullRequestState by xdLink1(XdPullRequestState)

    // Changes are child entities, so they are deleted together with this pull request.
    val pullRequestChanges by xdChildren0_N(XdPullRequestChange::parent)

    // Same child collection as pullRequestChanges, exposed under this name with a mutable query
    // type.
    val changes: XdMutableQuery<XdPullRequestChange>
        get() = pullRequestChanges

    // Visibility follows only the owning processor's rule for seeing changes, not the issue's.
    fun canAccess(user: XdUser): Boolean = processor.canSeeChanges(user)
}
