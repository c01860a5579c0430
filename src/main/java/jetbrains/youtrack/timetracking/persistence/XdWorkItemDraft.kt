/*
 * A per-user draft of a work item on an issue. The draft is looked up by issue and current
 * creator. Reporting turns it into a real work item, copies its description, markdown flag and
 * type, and then deletes the draft.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdBooleanProp

@ApiJsIgnore
class XdWorkItemDraft(entity: Entity) : XdBaseWorkItem(entity) {

    companion object : XdNaturalEntityType<XdWorkItemDraft>("DraftWorkItem", LegacyStoreContainer) {
        /**
         * Returns the first match, or null. Drafts created by other users are never returned.
         */
        fun forIssue(issue: XdIssue): XdWorkItemDraft? {
            return filter {
                (it.issue eq issue)
                    .and(it.creator eq xdLoggedInUser)
            }
                .firstOrNull()
        }
    }

    var initialized by xdBooleanProp()

    /**
     * The new item is stamped with the current time as is, not moved to midnight like
     * addWorkItem's default. Fields are copied after creation because a null initializer is
     * passed.
     */
    fun report(): XdIssueWorkItem {
        return XdIssueWorkItem.new(
            this.issue,
            this.author,
            System.currentTimeMillis(),
            null
        ).also {
            it.description = this.description
            it.usesMarkdown = this.usesMarkdown
            it.type = this.type
            this.delete()
        }
    }
}
