/*
 * Returns the same fixed description of the sprint update method on every call.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object UpdateSprintDoc : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "Update the specific sprint of the agile board."
    }
}
