/*
 * Records one state change of a pull request as a child entity. It keeps the state, when it was
 * fetched and dated, and who made the change. Before each flush, it requires that the author can
 * be identified as a user, as a name, or as a reason why no user is known. Otherwise the flush
 * fails.
 */
package jetbrains.youtrack.integration.persistence.vcs

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp

class XdPullRequestChange(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdPullRequestChange>("PullRequestChange", LegacyStoreContainer)

    /**
     * Owning pull request; this is set by adding the change to its pullRequestChanges.
     */
    val parent: XdPullRequest by xdParent(XdPullRequest::pullRequestChanges)
    var fetched by xdLongProp()
    var date by xdNullableLongProp()
    var author by xdLink0_1(XdUser)
    var authorName by xdStringProp()
    var noUserReason by xdLink0_1(XdNoUserReason)
    var noHubUserReason by xdLink0_1(XdNoUserReason)
    var state by xdLink1(XdPullRequestState)

    /**
     * Example: author null, authorName "" and noUserReason null throws, while authorName "x" alone
     * passes. noHubUserReason plays no part in this check.
     */
    override fun beforeFlush() {
        super.beforeFlush()

        if (author == null && authorName.isNullOrEmpty() && noUserReason == null) {
            // Wrapping in ConstraintsValidationException reports the failure like other constraint
            // violations during flush.
            throw ConstraintsValidationException(UserConstraintValidationException("All author, authorName, noUserReason is not set"))
        }
    }
}
