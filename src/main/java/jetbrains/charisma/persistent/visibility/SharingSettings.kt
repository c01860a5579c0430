/*
 * Maps a shared entity's users and groups onto REST collections, each bound to a database link
 * named by the subclass. Reads go through those links. Updates first turn every incoming user and
 * group into its stored counterpart with findSecured, then apply the collection.
 */
package jetbrains.charisma.persistent.visibility

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.applyCollection
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.LinkDatabaseEntities
import jetbrains.youtrack.gaprest.db.helpers.directed_collection
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.persistent.isAccessible

/**
 * The users and groups an entity is shared with, read from and written to the two links of the
 * wrapped entity that the subclass is given by name.
 */
abstract class SharingSettings(private val usersLinkName: String = "", private val groupsLinkName: String = "") : DatabaseEntity() {

    /**
     * The lambda reads the link name from the source entity, so the subclass's constructor
     * argument decides which link backs this collection.
     */
    var permittedUsers: Collection<User> by directed_collection(User::class.java) { source, _, type ->
        LinkDatabaseEntities(source, source.usersLinkName, type)
    }

    var permittedGroups: Collection<UserGroup> by directed_collection(UserGroup::class.java) { source, _, type ->
        LinkDatabaseEntities(source, source.groupsLinkName, type)
    }

    /**
     * Reading is judged by READ access on the wrapped entity itself.
     */
    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)

    override fun updateFrom(that: Entity) {
        // An incoming user is resolved through findSecured before it is linked, so one the caller
        // may not see is not linked as sent.
        applyCollection(that, SharingSettings::permittedUsers) { it.permittedUsers.map { user -> user.findSecured() } }
        applyCollection(that, SharingSettings::permittedGroups) { it.permittedGroups.map { group -> group.findSecured() } }
    }
}
