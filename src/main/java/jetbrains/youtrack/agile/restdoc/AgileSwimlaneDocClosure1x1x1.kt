/*
 * Returns a fixed description of the base swimlane entity and ignores the builder passed in.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileSwimlaneDocClosure1x1x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Base entity for different swimlane settings"
    }
}
