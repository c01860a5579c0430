/*
 * Exposes a stored pull request to the REST layer: plain fields map to database properties, while
 * read-only values are computed from xdEntity each time they are read. The author falls back to an
 * unresolved VCS user when no account is linked. Previews render the stored markup against the
 * linked issue, and access checks use the logged-in user.
 */
package jetbrains.youtrack.integration.gap.vcs

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.long_nullable
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.TransactionTracking
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.markupRenderFactory
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.integration.gap.ChangesProcessor
import jetbrains.youtrack.integration.gap.changesProcessorAwareCollection
import jetbrains.youtrack.integration.gap.wrapAsVcsUnresolvedUser
import jetbrains.youtrack.integration.persistence.vcs.XdAbstractVcsItem
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.service.getUrlProvider
import kotlinx.dnq.util.getDBName

open class PullRequest : DatabaseEntity(), TransactionTracking {
    override val xdEntity: XdPullRequest by entityDelegate<XdPullRequest>()

    /**
     * Uses the linked account when there is one; otherwise builds a placeholder from the raw VCS
     * user name.
     */
    open val author: User by readOnlyDelegate {
        xdEntity.user?.let { XodusDatabase.wrap(User::class.java, it.entity) }
            ?: wrapAsVcsUnresolvedUser(xdEntity.userName)
    }

    /**
     * Byte code of noUserReason, or 0 when no reason is stored; hubUserNotFoundReason does the
     * same for noHubUserReason.
     */
    val userNotFoundReason by readOnlyDelegate { noUserReason?.code ?: 0.toByte() }

    val hubUserNotFoundReason by readOnlyDelegate { noHubUserReason?.code ?: 0.toByte() }

    val noUserReason by directed_enum(NoUserReason::class.java)

    val noHubUserReason by directed_enum(NoUserReason::class.java)

    /**
     * Exposed as idExternal but read from the property named id.
     */
    val idExternal by string().by("id")

    val date by long_nullable()

    val fetched by long_nullable()

    val title by string()

    /**
     * Rendered as Markdown; when no issue is linked, the renderer gets a null context issue.
     */
    open val titlePreview: String by readOnlyDelegate {
        markupRenderFactory.createBuilder().markdown(true)
            .contextIssue(issue?.xdEntity).render(title)
    }

    /**
     * The link comes from the URL provider of this item's own processor, so its format depends on
     * that processor.
     */
    val url: String by readOnlyDelegate {
        xdEntity.processor.let { it.getUrlProvider().urlOf(it, xdEntity) }
    }

    // stored under the database name of XdAbstractVcsItem.text
    val text by text().by(XdAbstractVcsItem::text.getDBName())

    open val textPreview: String by readOnlyDelegate {
        markupRenderFactory.createBuilder().markdown(true)
            .contextIssue(issue?.xdEntity).render(text)
    }

    val branch by string()

    val files by integer()

    var issue by directed(Issue::class.java)

    /**
     * Callers get the stored processor wrapped as a ChangesProcessor, not the raw entity.
     */
    open val processor: ChangesProcessor by readOnlyDelegate { changesProcessorAwareCollection.wrap(xdEntity.processor) }

    /**
     * The stored entity decides visibility for the user who is currently logged in.
     */
    override fun canAccess() = xdEntity.canAccess(xdLoggedInUser)
}
