/*
 * Lists the reactions added to or removed from a comment. It maps the event's raw link changes
 * straight through wrapLink and passes no security cache, unlike the comment attachment item.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.IssueComment
import jetbrains.charisma.persistent.Reaction
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

public open class CommentReactionActivityItem(_event: Event? = null) : MultiValueActivityItem<Reaction>(_event) {
    @RestInternal
    val comment: IssueComment by lazy {
        XodusDatabase.wrap(IssueComment::class.java, event.target)
    }

    override val removed: List<Reaction>
        get() = event.removedLinks.map { wrapLink(it) }


    override val added: List<Reaction>
        get() = event.addedLinks.map { wrapLink(it) }


    override fun wrapLink(linkedEntity: Entity): Reaction {
        return XodusDatabase.wrap(Reaction::class.java, linkedEntity)
    }
}
