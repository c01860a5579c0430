/*
 * Returns the sample page holding only item B as display text in a raw string, ignoring the
 * builder.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The // notes are inside the string, so they are output with it rather than dropped. The cursors
 * A^B and B^C sit on either side of item B.
 */
internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x8 : Function1<GapDocStringBuilder, Any> by p@{
    """
                    {
                        "activities": [B]
                        "cursorBefore": "A^B" // the value differs from the real one and only used for the demonstration
                        "cursorAfter": "B^C" // the value differs from the real one and only used for the demonstration
                        "hasBefore": true
                        "hasAfter": true
                        "reverse": false
                    }
                    """
}
