/*
 * Returns a fixed description of an activity and never reads the GapDocStringBuilder it is passed.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x6x1 : Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        // The raw string is not trimmed, so its leading newline, indentation and trailing spaces
        // are part of the returned text.
        return """
            Represents a change in an issue or in its related entities. In the UI, you see these changes as
            the Activity stream. It shows a feed of all updates of the issue: issue history, comments, attachments,
            VCS changes, work items, and so on.    
            """
    }
}
