/*
 * Turns an event's removed and added links into lists of IssueTag by passing each linked entity
 * through wrapLink, in the order the event lists them. Both lists are rebuilt on every read.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.issueFolders.IssueTag
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.XodusDatabase

@RestPublic
open class TagsActivityItem(event: Event? = null) : MultiValueActivityItem<IssueTag>(event) {
    override val removed: List<IssueTag> get() {
        return this.event.removedLinks.map { linkedEntity -> wrapLink(linkedEntity) }
    }

    override val added: List<IssueTag> get() {
        return this.event.addedLinks.map { linkedEntity -> wrapLink(linkedEntity) }
    }


    /**
     * StarActivityItem inherits this wrapping unchanged.
     */
    override fun wrapLink(linkedEntity: Entity): IssueTag {
        return XodusDatabase.wrap(IssueTag::class.java, linkedEntity)
    }
}
