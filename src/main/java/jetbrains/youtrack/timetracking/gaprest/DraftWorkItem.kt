/*
 * REST entity over an XdWorkItemDraft. Author, issue and type are links wrapped as their REST
 * classes, and text maps to the stored description. Only the draft's creator can access it. An
 * update copies only the text, the markdown flag and the type, so author and issue keep their
 * stored values.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.timetracking.persistence.XdWorkItemDraft

/**
 * A work item that its creator has started on an issue but not reported yet; only the creator
 * sees it.
 */
open class DraftWorkItem : DatabaseEntity() {
    override val xdEntity: XdWorkItemDraft by entityDelegate()

    open val author: User? by directed(User::class.java)

    open val issue: Issue? by directed(Issue::class.java)

    var text: String? by text().by("description")

    var usesMarkdown: Boolean by boolean()

    var type: WorkItemType? by directed(WorkItemType::class.java)

    /**
     * Checks the stored creator, not the author link.
     */
    override fun canAccess(): Boolean = xdEntity.creator == xdLoggedInUser

    /**
     * The superclass update runs first; the cast then throws if the incoming entity is not a
     * DraftWorkItem.
     */
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as DraftWorkItem
        apply(that, DraftWorkItem::text)
        apply(that, DraftWorkItem::usesMarkdown)
        applyLink(that, DraftWorkItem::type)
    }
}
