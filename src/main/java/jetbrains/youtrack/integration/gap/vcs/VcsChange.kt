/*
 * Exposes a stored VCS change as a secured REST resource: most fields map straight onto the
 * persisted XdVcsChange, while author, reason codes, message previews, processors and URLs are
 * computed on read. Updates from a client only change the state, and a real state change triggers
 * the change's workflow. Access is checked against the logged-in user.
 */
package jetbrains.youtrack.integration.gap.vcs

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.long_nullable
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.TransactionTracking
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.markupRenderFactory
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Secured
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.byte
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
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.getUrlProvider
import jetbrains.youtrack.integration.service.vcs.vcsChangesService
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.toList

open class VcsChange : DatabaseEntity(), TransactionTracking, Secured {
    override val xdEntity: XdVcsChange by entityDelegate<XdVcsChange>()

    val userName: String? by string()
    open val user: User? by directed(User::class.java)
    // Falls back to an unresolved user built from the raw VCS user name
    open val author: User by readOnlyDelegate {
        xdEntity.user?.let { XodusDatabase.wrap(User::class.java, it.entity) }
            ?: wrapAsVcsUnresolvedUser(xdEntity.userName)
    }

    /**
     * Gives 0 when no reason is stored, otherwise the code of the reason enum.
     */
    val userNotFoundReason: Byte by readOnlyDelegate { noUserReason?.code ?: 0 }
    // Reason for absence of user in Hub
    val hubUserNotFoundReason: Byte by readOnlyDelegate { noHubUserReason?.code ?: 0 }
    val noUserReason: NoUserReason? by directed_enum(NoUserReason::class.java)
    val noHubUserReason: NoUserReason? by directed_enum(NoUserReason::class.java)
    val date: Long? by long_nullable()
    val fetched: Long? by long_nullable()
    /**
     * The property is stored under the name "comment".
     */
    val text: String? by text().by("comment")
    val message: String? by readOnlyDelegate { vcsChangesService.commitMessagePreview(xdEntity) }
    /**
     * Unlike message, which returns the raw preview, this renders the preview as markdown with the
     * linked issue (if any) as context.
     */
    val textPreview: String by readOnlyDelegate {
        val preview = vcsChangesService.commitMessagePreview(xdEntity)
        val render = markupRenderFactory.createBuilder().markdown(true)
        render.contextIssue(this.issue?.let { it.xdEntity }).render(preview)
    }

    open var version: String? by string()
    val branch: String? by string()
    val files: Int by integer()
    var issue: Issue? by directed(Issue::class.java)
    open val commands: List<ParsedCommand> by readOnlyDelegate { xdEntity.commandExecutionInfos.map { ParsedCommand(it) } }
    var state: Byte by byte()

    /**
     * Puts the change's own processor first, then the other processors with that one excluded so
     * it is not listed twice, and wraps each one.
     */
    open val processors: List<ChangesProcessor> by readOnlyDelegate {
        val original = xdEntity.processor
        val aware = changesProcessorAwareCollection
        (listOf(original) + xdEntity.processors.exclude(original).toList()).map { aware.wrap(it) }
    }

    /**
     * Read from the stored "id" property.
     */
    val idLocal: Long? by long_nullable().by("id")

    /**
     * Builds one URL for each processor the caller can access, in the same order as processors,
     * using that processor's URL provider.
     */
    val urls: List<String> by readOnlyDelegate {
        processors.filter { it.canAccess() }.map {
            val processor = it.xdEntity
            getUrlProvider(processor).urlOf(processor, xdEntity)
        }
    }

    override fun canAccess(): Boolean =
        xdEntity.canAccess(xdLoggedInUser)

    /**
     * Copies only state and ignores all other fields; sending the current state again changes
     * nothing and does not trigger the workflow.
     */
    override fun updateFrom(that: Entity) {
        if (that.provides(VcsChange::state) && that is VcsChange && that.state != xdEntity.state) {
            apply(this, that, VcsChange::state)
            vcsChangesService.triggerWorkflow(xdEntity)
        }
    }
}
