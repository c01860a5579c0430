/*
 * REST entity over an XdIssueWorkItem. Text is stored as description, and author, creator, type
 * and issue are links wrapped as their REST classes. Read, update and delete each check the stored
 * item's access for the matching operation. updateFrom copies text, the markdown flag, type, date
 * and duration from the incoming item, so author, creator, issue and the created and updated times
 * cannot be changed through it.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.long_nullable
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.timetracking.periodField.DurationValue
import jetbrains.youtrack.timetracking.persistence.XdBaseWorkItem
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlin.reflect.KProperty

/**
 * The REST view of the time that a user spent on an issue: who, when, how long, of what type and
 * with what comment.
 */
@RestPublic
open class IssueWorkItem : DatabaseEntity() {
    override val xdEntity: XdIssueWorkItem by entityDelegate()

    open val author: User? by directed(User::class.java)

    open val creator: User? by directed(User::class.java)

    var text: String? by text().by("description")

    var usesMarkdown: Boolean by boolean()

    var type: WorkItemType? by directed(WorkItemType::class.java)

    /**
     * The issue is reached under the base work item's association id rather than under the
     * property name.
     */
    open val issue: Issue? by directed(Issue::class.java).by(XdBaseWorkItem.ASSOCIATION_ID)

    // The date is rounded to midnight by the stored item
    var date: Long by long()

    open val created: Long? by long_nullable()

    open val updated: Long? by long_nullable()

    // Stored as minutes; written as minutes or as a presentation such as "1h 30m"
    var duration: DurationValue? by nullableDelegate {
        object : PropertyDelegate<IssueWorkItem, DurationValue?>() {
            /**
             * Each read wraps the stored minutes in a new DurationValue, so a read never gives
             * null even though the type allows it.
             */
            override fun getValue(thisRef: IssueWorkItem, property: KProperty<*>): DurationValue? =
                    DurationValue(thisRef.xdEntity.duration)

            override fun setValue(thisRef: IssueWorkItem, property: KProperty<*>, value: DurationValue?) {
                // A null value, or one with null targetMinutes, leaves the stored duration
                // unchanged; a value of 90 target minutes stores 90.
                value?.targetMinutes?.let { thisRef.xdEntity.duration = it }
            }
        }
    }

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE)

    override fun canDelete(): Boolean = xdEntity.isAccessible(Operation.DELETE)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as IssueWorkItem
        apply(that, IssueWorkItem::text)
        apply(that, IssueWorkItem::usesMarkdown)
        applyLink(that, IssueWorkItem::type)
        // The date is written only when the incoming item provides it, and it is set directly on
        // the stored item.
        if (that.provides(IssueWorkItem::date)) {
            xdEntity.date = that.date
        }
        // Goes through the custom setter above, so a null duration keeps the stored one.
        apply(that, IssueWorkItem::duration)
    }
}
