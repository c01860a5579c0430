/*
 * Returns fixed description text for a page of issue activities, explaining that its boundary
 * cursors let a client resume iteration where the page ends; the builder argument is never read.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x5x1: (GapDocStringBuilder) -> Any  {
    override fun invoke(builder: GapDocStringBuilder): Any = """
            Represents a page object that wraps a list of issue activities.
            The main advantage of the page in comparision to a list of activities is cursors.
            The page provides boundary marks that allow continuous iteration over the activities from the place
            the page is finished. 
            """
}
