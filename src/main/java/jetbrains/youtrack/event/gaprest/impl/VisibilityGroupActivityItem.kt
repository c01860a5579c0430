/*
 * Reports changes to the permitted groups of an entity's visibility. The event's removed and added
 * links are each wrapped as UserGroup, in the order the event gives them, and the lists are
 * rebuilt on every read.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.XodusDatabase

@RestPublic
open class VisibilityGroupActivityItem(event: Event? = null) : VisibilityActivityItem<UserGroup>(event) {
    /**
     * Together with the inherited "visibility" member, this places the change under visibility's
     * permittedGroups.
     */
    override val targetSubMember: String? get() {
        return "permittedGroups"
    }

    override val removed: List<UserGroup> get() {
        return this.event.removedLinks.map { linkedEntity -> wrapLink(linkedEntity) }
    }

    override val added: List<UserGroup> get() {
        return this.event.addedLinks.map { linkedEntity -> wrapLink(linkedEntity) }
    }


    /**
     * Every linked entity is wrapped as UserGroup.
     */
    override fun wrapLink(linkedEntity: Entity): UserGroup {
        return XodusDatabase.wrap(UserGroup::class.java, linkedEntity)
    }
}
