/*
 * Returns a raw string stating the categories parameter is mandatory; its line breaks, indentation
 * and trailing spaces stay in the text.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocFillCommonParametersClosure1x1x1x1x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(p1: GapDocStringBuilder): Any = """
                    <emphasis>Mandatory</emphasis>. Parameter filters returned activities by categories.
                    You must specify at least one category per request.    
                    """
}
