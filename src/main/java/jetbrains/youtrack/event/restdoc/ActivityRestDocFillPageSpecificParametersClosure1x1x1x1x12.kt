/*
 * Supplies the opening paragraph on cursor navigation: a function that ignores the builder it
 * receives and returns a fixed multi-line raw string.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x12 : Function1<GapDocStringBuilder, Any> by p@{
    """
                    In order to request nearby pages of activities we can use the cursors of received page and request
                    the page starting from the cursor to different directions. The following combinations a possible:
                    """
}
