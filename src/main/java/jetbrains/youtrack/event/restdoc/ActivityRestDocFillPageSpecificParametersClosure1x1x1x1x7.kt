/*
 * Returns a sentence introducing the example page's JSON, with the text that link produces for
 * ActivityCursorPage embedded in the middle.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.ActivityCursorPage
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.link

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x7 : Function1<GapDocStringBuilder, Any> by p@{
    "Mentioned page can be presented by the following JSON (see: " +
            "${link(ActivityCursorPage::class)}):"
}
