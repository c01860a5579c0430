/*
 * Adapts one XdIssue to the NotificationIssueAdapter interface, exposing its id, resolution state,
 * custom fields, tags, attachments, comments and links, each collection filtered by a read-access
 * or visibility check. Custom fields, link groups and the value-resolver wrapper are each computed
 * once per adapter instance with LazyThreadSafetyMode.NONE, so an instance should stay on one
 * thread.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.charisma.customfields.persistence.getSortedFields
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationFieldAdapter
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.api.workflow.wrappers.ValueResolverFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.filterExplicit
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.comments
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.persistent.isAccessible
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.asSequence
import kotlin.LazyThreadSafetyMode.NONE
import kotlin.lazy

class IssueEntityAdapter(private val issue: XdIssue) : NotificationIssueAdapter {

    /**
     * Looks the bean up on every access, but only the lazy wrapper below reads it, so the lookup
     * happens once per adapter.
     */
    private val valueResolverFactory : ValueResolverFactory
        get() = ServiceLocator.getBean("valueResolverFactory") as ValueResolverFactory

    private val wrapper by lazy(NONE) {
        valueResolverFactory.getValueResolver().wrapEntity(issue.entity)
    }

    /**
     * The wrapper may be null, in which case every key lookup returns null.
     */
    override fun get(key: String): Any? = wrapper?.get(key)

    override val adaptedEntity: Entity get() = issue.entity
    override val id: String get() = issue.idReadable

    override val isResolved: Boolean get() = issue.isResolved

    // Starred means the issue carries the current user's star tag
    override val isStarred: Boolean
        get() = issue.tags.filter { it.owner eq xdLoggedInUser and (it.name eq starService.starName) }.isNotEmpty

    // Number of attachments the current user cannot read
    override val invisibleAttachmentCount: Int
        get() = issue.attachments.asSequence().filter { !it.isAccessible(Operation.READ) }.count()

    /**
     * Maps each link role name to its linked issues; built once and shared by linkRoles and
     * getLinkedIssues.
     */
    private val groupedLinks by lazy(NONE) {
        issue.getLinkNamesToReportedIssues()
    }

    /**
     * Keyed by prototype name; associate keeps the last entry if two fields share a name. Values
     * and colors are captured on first access, so later issue changes are not seen.
     */
    private val internalFields by lazy(NONE) {
        issue.project.getSortedFields().asSequence().associate { it.prototype.name to FieldAdapter(it, it.prototype.getValue(issue), it.getColor(issue)) }
    }

    override val fields: List<NotificationFieldAdapter>
        get() = internalFields.values.filter { it.isReadAccessible }

    override val tags: Iterable<Entity>
        get() = issue.tags.filterExplicit().asSequence().filter { it.isVisible() }.map { it.entity }.asIterable()

    /**
     * Attachments and comments both drop any entry the user cannot READ.
     */
    override fun getAttachments(): Iterable<Entity> {
        return issue.attachments.asSequence().filter { it.isAccessible(Operation.READ) }.map { it.entity }.asIterable()
    }

    override fun getComments(): Iterable<Entity> {
        return issue.comments.asSequence().filter { it.isAccessible(Operation.READ) }.map { it.entity }.asIterable()
    }

    /**
     * A role is listed only when at least one of its issues is readable, so a role whose two
     * linked issues are both hidden is omitted.
     */
    override val linkRoles: List<String>
        get() = groupedLinks.keys.filter { linkRole ->
            groupedLinks.getValue(linkRole).asSequence().any { linked -> linked.isAccessible(Operation.READ) }
        }.toList()

    /**
     * An unknown role yields an empty query rather than null.
     */
    override fun getLinkedIssues(linkRole: String): Iterable<Entity> =
        groupedLinks[linkRole]?.asSequence()
                ?.filter { it.isAccessible(Operation.READ) }
                ?.map { it.entity }
                ?.asIterable()
                ?: XdIssue.emptyQuery().entityIterable
}
