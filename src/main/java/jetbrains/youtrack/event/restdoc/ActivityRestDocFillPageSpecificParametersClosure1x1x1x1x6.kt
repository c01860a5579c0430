/*
 * Adds two list items to the given builder describing the example's starting data.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.li

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x6 : Function1<GapDocStringBuilder, Unit> by p@{ list ->
    list.li { "a collection of 4 activity items: A, B, C, D" }
    /**
     * Item B's page is the one whose cursors the later examples reuse.
     */
    list.li { "a request that returned the page containing only 1 item: [B]" }
}
