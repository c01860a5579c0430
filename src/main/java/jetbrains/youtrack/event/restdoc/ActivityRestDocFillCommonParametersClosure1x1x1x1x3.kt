package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.li

object ActivityRestDocFillCommonParametersClosure1x1x1x1x3 : (GapDocStringBuilder) -> Unit {

    override fun invoke(p1: GapDocStringBuilder) {
        // The ampersand is written as &amp; so it shows literally in the markup output.
        p1.li { "<code>categories=IssueCreatedCategory&amp;categories=CommentsCategory</code>" }
        p1.li { "<code>categories=IssueCreatedCategory,CommentsCategory</code>" }
    }

}
