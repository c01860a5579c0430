package jetbrains.charisma.persistent

import jetbrains.charisma.main.entityDelegate
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.long
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.persistent.EntityContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.CustomFindableDatabaseEntity
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.persistent.tryFindById

/**
 * An issue as the REST API shows it; a request may name it by its readable id (`idReadable`) instead of its id.
 */
@RestPublic
open class Issue : DatabaseEntity(), EntityContainer<Entity>, CustomFindableDatabaseEntity<Issue> {
    override val xdEntity: XdIssue by entityDelegate()

    override val wrappedEntity: Entity? get() = entity

    override val entityLocalId: Long get() = entity.id.localId

    val project: Project? by readOnlyDelegate { xdEntity.project.let { XodusDatabase.wrap(Project::class.java, it.entity) } }

    /**
     * When the issue was resolved (milliseconds), or null while it is not.
     */
    val resolved: Long? by long()

    val issueId: String get() = xdEntity.idReadable

    open val idReadable: String? by readOnlyDelegate { xdEntity.idReadable }

    override fun providesCustomId(): Boolean = provides(Issue::idReadable)

    override fun customFind(): XdIssue? = idReadable?.let { issueByIdProvider.getIssueById(it) }

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ, xdLoggedInUser)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE, xdLoggedInUser)

    /**
     * Whether the logged-in user may update the issue's private fields.
     */
    fun canUpdatePrivate(): Boolean = xdEntity.isAccessible(Operation.PRIVATE_UPDATE, xdLoggedInUser)

    companion object {
        /**
         * The issue with that id (readable or database id) in the store, or null.
         */
        fun issueFromIdOrNull(store: TransientEntityStore, id: String): XdIssue? = issueByIdProvider.getIssueById(id) ?: XdIssue.tryFindById(id)
    }
}
