/*
 * Returns a fixed description containing HTML markup, with angle brackets escaped as entities so
 * they show literally.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x18x1: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Represents a change in an entity attribute that has type of <code>Array of &lt;Entities&gt;</code>."
    }
}
