/*
 * Finds the local users or groups that correspond to one Hub entity and tags each one with a merge
 * marker telling the caller what to do with it. Iterating first resolves every local entity whose
 * UUID equals the Hub id and marks it MERGE. It then resolves the first match for each Hub alias
 * and marks it with that alias's action. The two results are joined without duplicates. Subclasses
 * supply both UUID lookups for their entity type, and the companion's factories choose the
 * subclass.
 */
package jetbrains.youtrack.ring.sync

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.charisma.service.userService
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.impl.HubUuidResolverImpl

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList

import mu.KLogging

/**
 * Iterable producing a list of entities of the same type (from user's viewpoint) for which the specified
 * entity should be merged. For example "User" -> ["guest", "User 1"].
 *
 *
 * The callee is responsible for merging the Youtrack entities into the requested entity.
 */
abstract class MergeIterable<T : XdEntity>(
    private val hubEntity: IdItem,
    private val type: String
) : Iterable<T> {

    companion object : KLogging() {
        fun user(hubUser: User) = UserIterable(hubUser)

        fun guest(hubUser: User) = GuestIterable(hubUser)

        fun group(hubGroup: UserGroup) = GroupIterable(hubGroup)

        fun team(hubTeam: ProjectTeam) = TeamIterable(hubTeam)
    }

    override fun iterator(): Iterator<T> {
        // linkedById runs before linkedByAliases, so an entity found both ways keeps the alias
        // marker: a user matching the id and an alias with action DELETE is marked DELETE.
        val resolved = linkedById().union(linkedByAliases()).distinct()

        if (hubEntity.aliases.isNotEmpty()) {
            // The debug lambdas are evaluated only when debug logging is on, so the mapping costs
            // nothing otherwise.
            logger.debug { "Received aliases for ${format(hubEntity)}: ${hubEntity.aliases.map { "${it.id} - ${it.action}" }}" }
            logger.debug { "Resolved local entities for ${format(hubEntity)}: ${resolved.map { "${it.entityId} - ${it.getMergeMarker()}" }}" }
        }

        return resolved.iterator()
    }

    private fun linkedById(): Iterable<T> {
        val id = hubEntity.id
        val matchById = resolveAllByUuid(id)

        for (o in matchById) {
            // Overwrites any marker this entity already had in the shared map.
            o.setMergeMarker("MERGE")
        }

        return matchById
    }

    private fun linkedByAliases(): Iterable<T> {
        // A null alias list yields an empty list, and mapNotNull drops aliases with no local
        // match.
        return hubEntity.aliases?.mapNotNull { alias ->
            val item = resolvedFirstByUuid(alias.id)

            // The warning is logged even when the alias has no local match.
            if (alias.action == null) {
                logger.warn("Alias ${alias.id} for ${format(hubEntity)} has no action defined. Defaulting to 'MERGE'.")
            }

            item?.setMergeMarker(alias.action ?: "MERGE")
            item
        } ?: emptyList()
    }

    private fun format(hubItem: IdItem): String = "$type [${hubItem.id}]"

    /**
     * Resolves first local entity with UUID = uuid
     */
    protected abstract fun resolvedFirstByUuid(uuid: String): T?

    /**
     * Resolves all local entities with UUID = uuid, including aliases, if any.
     */
    protected abstract fun resolveAllByUuid(uuid: String): Iterable<T>

    open class UserIterable(hubUser: User) : MergeIterable<XdUser>(hubUser, type = "User") {
        // Casts the resolver to its implementation class, which throws if another implementation
        // is in use.
        override fun resolvedFirstByUuid(uuid: String): XdUser? = (hubUuidResolver as HubUuidResolverImpl).resolveUserByUuidOnly(uuid)

        override fun resolveAllByUuid(uuid: String): List<XdUser> = XdUser.all()
                .filter(MergeIterableUserIterableResolveAllByUuidClosure(uuid))
                .toList()
    }

    class GuestIterable(hubUser: User) : UserIterable(hubUser) {
        /**
         * Adds the guest user to the id matches, so linkedById always returns guest marked MERGE;
         * distinct keeps a single copy when guest already matched the UUID.
         */
        override fun resolveAllByUuid(uuid: String): List<XdUser> = (super.resolveAllByUuid(uuid) + userService.guest).distinct()
    }

    open class GroupIterable(hubGroup: IdItem) : MergeIterable<XdUserGroup>(hubGroup, type = "User Group") {
        override fun resolvedFirstByUuid(uuid: String): XdUserGroup? {
            // Unlike resolveAllByUuid below, stops at the first matching group.
            return XdUserGroup.all()
                    .filter(MergeIterableGroupIterableResolvedFirstByUuidClosure(uuid))
                    .firstOrNull()
        }

        override fun resolveAllByUuid(uuid: String): List<XdUserGroup> {
            return XdUserGroup.all()
                    .filter(MergeIterableGroupIterableResolveAllByUuidClosure(uuid))
                    .toList()
        }
    }

    /**
     * Teams are resolved as user groups with the same lookups.
     */
    class TeamIterable(hubTeam: ProjectTeam) : GroupIterable(hubTeam)
}
