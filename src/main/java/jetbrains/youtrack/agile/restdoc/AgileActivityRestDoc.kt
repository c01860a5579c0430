/*
 * Declares REST documentation metadata for sprint activity items: it describes the entity, types
 * its target as an issue, and marks its added and removed sprint lists as read-only.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.agile.sprint.event.SprintActivityItem
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class AgileActivityRestDoc : GapDocContainer({
    entity<SprintActivityItem> {
        doc { "Represents a change in the issue when it was added to or removed from an agile board sprint." }

        // The target gets no description text; only its documented return type is set here.
        SprintActivityItem::target {
            returnType { Issue::class }
        }

        SprintActivityItem::removed {
            doc { "List of sprints the issue was removed from." }
            readOnly { true }
        }

        SprintActivityItem::added {
            doc { "List of sprints the issue was added to." }
            readOnly { true }
        }
    }
})
