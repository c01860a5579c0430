package jetbrains.youtrack.restdoc

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/**
 * The issue entity, on which the activity and time tracking docs put their issue subresources; its attributes
 * are not documented here.
 */
class IssueRestDoc : GapDocContainer({
    entity<Issue> {
        doc { "Represents an issue." }
    }
})
