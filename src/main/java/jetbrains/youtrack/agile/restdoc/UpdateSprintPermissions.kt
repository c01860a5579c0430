/*
 * Returns the same fixed permission sentence for updating the board on every call.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object UpdateSprintPermissions : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The user must have permissions to update the board."
    }
}
