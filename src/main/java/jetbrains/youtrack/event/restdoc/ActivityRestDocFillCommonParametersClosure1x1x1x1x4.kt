/*
 * Places the result of link, called with ActivityCategory and a label, before a fixed sentence;
 * the builder argument is unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.link

object ActivityRestDocFillCommonParametersClosure1x1x1x1x4 : (GapDocStringBuilder) -> Any {

    override fun invoke(p1: GapDocStringBuilder): Any {
        return """${link("ActivityCategory", "See this table")} for mapping between available categories and returned types of activity items."""
    }

}
