/*
 * Helpers for live-update event handling that turn stored entity ids from event DTOs back into
 * transient entities in the calling thread's session, check whether a user may read an issue, and
 * update Persistent23TreeMap instances under a lock. Every DTO getter and payload accessor here
 * goes through toTransientEntity, so a thread session must already be open when they, or the
 * lambdas they return, run. The access check can use an earlier project, group list or user list
 * from a DirectDTO in place of the issue's current ones. toIdMap filters issue nodes down to those
 * the logged-in user can read.
 */
package jetbrains.youtrack.event.liveupdate

import com.jetbrains.teamsys.dnq.database.threadSessionOrThrow
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.Lock
import javax.servlet.ServletContext
import jetbrains.charisma.maintenance.Timings
import jetbrains.charisma.persistent.GapContext
import jetbrains.charisma.persistent.issue.IssueNode
import jetbrains.charisma.persistent.mapLazy
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.core.dataStructures.persistent.Persistent23TreeMap
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.exodus.entitystore.PersistentEntity
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.xodus.lang.get
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.SecurityCompatible
import jetbrains.youtrack.event.persistent.DirectDTO
import jetbrains.youtrack.event.persistent.EntityRemovedDTO
import jetbrains.youtrack.event.persistent.IssueContainingDTO
import jetbrains.youtrack.event.persistent.PersistentEventContainingDTO
import jetbrains.youtrack.eventSource.liveUpdateLog
import jetbrains.youtrack.gaprest.db.getSession
import jetbrains.youtrack.gaprest.exception.require
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.persistent.security.isAccessible
import jetbrains.youtrack.persistent.security.issueSecurityService
import kotlin.concurrent.withLock
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.toXd

operator fun Timings.get(name: String): String {
    // A name with no recorded timing yields "???" instead of failing; stored values are cast to
    // Long nanoseconds.
    val nanos = data[name] ?: return "???"
    return Timings.formatNanos(nanos as Long)
}

/**
 * Builds the persistent entity straight from the type id and local id without loading it, then
 * binds it to the current thread's session, which must exist; the store cast assumes a
 * PersistentEntityStoreImpl.
 */
fun EntityId.toTransientEntity(transientStore: TransientEntityStore): TransientEntity {
    val persistentStore = transientStore.persistentStore as PersistentEntityStoreImpl
    val persistentEntity = PersistentEntity(persistentStore, PersistentEntityId(typeId, localId))
    return transientStore.threadSessionOrThrow.newEntity(persistentEntity)
}

/**
 * Null when the DTO carries no old groups, so isAccessible falls back to the issue's current
 * groups; the ids are only turned into entities when the returned lambda is called during the
 * security check.
 */
val DirectDTO.oldGroupsGetter: (() -> XdQuery<XdUserGroup>)? get() {
    val oldGroups = this.oldGroups ?: return null
    return {
        oldGroups.mapLazy { it.toTransientEntity(transientEntityStore) }.asQuery(XdUserGroup)
    }
}

val DirectDTO.oldUsersGetter: (() -> XdQuery<XdUser>)? get() {
    val oldUsers = this.oldUsers ?: return null
    return {
        oldUsers.mapLazy { it.toTransientEntity(transientEntityStore) }.asQuery(XdUser)
    }
}


/**
 * Same pattern as the groups and users getters: null means the issue's current project is used.
 */
val DirectDTO.oldProjectGetter: (() -> XdProject)? get() {
    val oldProjectId = this.oldProject ?: return null
    return {
        oldProjectId.toTransientEntity(transientEntityStore).toXd()
    }
}

fun XdIssue.isAccessible(
        operation: Operation,
        user: XdUser?,
        groupsGetter: (() -> XdQuery<XdUserGroup>)?,
        usersGetter: (() -> XdQuery<XdUser>)?,
        projectGetter: (() -> XdProject)?,
): Boolean {
    // An absent user is denied, and a draft is visible only to its owner, before any project rules
    // are checked.
    if (user == null) return false
    if (draftOwner != null && draftOwner != user) return false

    // A project from the getter wins over the issue's current one, so access is judged against the
    // issue's state before the change.
    val project = projectGetter?.invoke() ?: project
    return  if (project != null) {
                // Only groups and users are replaced by the old values; permittedOwner always
                // comes from the current issue.
                issueSecurityService.isAccessibleNonDraft(object : SecurityCompatible {
                    override val permittedOwner: XdUser? get() = this@isAccessible.permittedOwner

                    override val permittedGroup: XdQuery<XdUserGroup> get() {
                        return groupsGetter?.invoke() ?: this@isAccessible.permittedGroup
                    }

                    override val permittedUser: XdQuery<XdUser> get() {
                        return usersGetter?.invoke() ?: this@isAccessible.permittedUser
                    }
                }, operation, user, project)
            } else {
                // With no project at all, only the reporter gets access.
                user == reporter
            }
}

fun assertStores(storedEntity: Entity, updatedEntity: Entity) {
    val currentStore = storedEntity.store
    val otherStore = updatedEntity.store
    // Fails, naming both store locations, when the two entities come from different stores.
    require(otherStore == currentStore) {
        ("Attempt to add entity with store " +
                otherStore.location + " instead of " +
                currentStore.location)}
}

fun issue(payload: IssueContainingDTO): TransientEntity = payload.issue.toTransientEntity(transientEntityStore).also {
    // Side effect: the loaded issue also becomes GapContext's single container.
    GapContext.value.setSingleContainer(it)
}
fun EntityRemovedDTO.removeAuthor(): TransientEntity = changeAuthor.toTransientEntity(transientEntityStore)
fun EntityRemovedDTO.targetAuthor(): TransientEntity = entityAuthor.toTransientEntity(transientEntityStore)
fun persistentEvent(payload: PersistentEventContainingDTO): TransientEntity = payload.persistentEvent.toTransientEntity(transientEntityStore)

val TransientEntity.wrapped: EntityWrapper get() = EntityWrapper(this)
/**
 * Lookups wrap the TransientEntity in EntityWrapper so they match keys stored through the wrapped
 * property.
 */
operator fun <V> Persistent23TreeMap.ImmutableMap<EntityWrapper, V>.get(key: TransientEntity): V = this[EntityWrapper(key)]
operator fun <V> Persistent23TreeMap.MutableMap<EntityWrapper, V>.get(key: TransientEntity): V? = this[EntityWrapper(key)]
inline fun <K : Comparable<K>, V, R> Persistent23TreeMap<K, V>.write(lock: Lock, block: Persistent23TreeMap.MutableMap<K, V>.() -> R): R =
        lock.withLock {
            // beginWrite gives a mutable copy, and endWrite publishes it only after block returns
            // normally, so an exception leaves the map unchanged; the lock keeps concurrent
            // writers from overlapping.
            val mutable = beginWrite()
            mutable.block().also { mutable.endWrite() }
        }

fun getDomain(context: ServletContext): String {
    val initParameter = context.getInitParameter("domain")
    // A missing or blank "domain" parameter is reported as the literal "<empty>".
    if (initParameter.isNullOrBlank()) return "<empty>"
    return initParameter
}

/**
 * The receiver is the user entity; a denial is logged at debug level with the user's login and the
 * issue id.
 */
fun jetbrains.exodus.entitystore.Entity.canReadIssue(issue: jetbrains.exodus.entitystore.Entity): Boolean =
    jetbrains.youtrack.persistent.security.issueSecurityService.isAccessible(
                XdIssue.naturalWrap(issue),
                jetbrains.youtrack.core.security.Operation.READ,
                XdUser.naturalWrap(this)
        ).also { result ->
            if (!result) {
                liveUpdateLog.debug { "User ${this["login"]} has no permission to read issue ${issue.id}" }
            }
        }

/**
 * Returns issue id to the node's matches flag for readable issues, plus the projects of those
 * issues; the collections are concurrent.
 */
fun List<IssueNode>.toIdMap(): Pair<ConcurrentHashMap<EntityId, Boolean>, Set<Entity>> {
    val idMap = ConcurrentHashMap<EntityId, Boolean>(size)
    val projects = ConcurrentHashMap.newKeySet<Entity>()

    val issueSecurityService = jetbrains.youtrack.persistent.security.issueSecurityService
    val store = transientEntityStore
    val user = xdLoggedInUser
    forEach { entry ->
        entry.require(IssueNode::id)
        entry.require(IssueNode::matches)
        try {
            // Each node resolves its id through the store's current session.
            val session = store.getSession()
            val txtEntity = session.getEntity(session.toEntityId(entry.id))
            // Entities of any type other than "Issue" are skipped without being recorded.
            if (txtEntity.type == "Issue") {
                val issue = txtEntity.toXd<XdIssue>()
                // Example: three nodes, one removed meanwhile and one unreadable, give a map with
                // one entry and a set holding that issue's project.
                if (issueSecurityService.isAccessible(issue, operation = Operation.READ, user = user)) {
                    projects.add(issue.project.entity)
                    idMap[txtEntity.id] = entry.matches
                }
            }
        } catch (e: EntityRemovedInDatabaseException) {
            // issues removed meanwhile are skipped
        }
    }
    return idMap to projects
}
