/*
 * Adds three list items to the builder it is given, describing how to fetch a page, take a cursor
 * from it and pass that cursor when requesting the next page.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.li

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x2 : Function1<GapDocStringBuilder, Unit> by p@{ list ->
    list.li { "Request a page using one of the \"activitiesPage\" resources." }
    list.li { "Take one of cursors from the returned activity page." }
    list.li { "Put this value as the \"cursor\" parameter for the request of the next page." }
}
