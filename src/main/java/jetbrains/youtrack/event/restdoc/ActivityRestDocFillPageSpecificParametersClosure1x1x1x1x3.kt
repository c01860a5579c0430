/*
 * Returns a fixed raw-string paragraph explaining where a page starts when no cursor is given. The
 * builder argument is not used.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x3 : Function1<GapDocStringBuilder, Any> by p@{
    """
                    If the "cursor" is not specified in the request, then the response page starts either from
                    the oldest activity or from the newest one depending on the requested order (direct or reverse).
                    """
}
