/*
 * Supplies the permission note for reading a time tracking profile, ignoring the builder and
 * returning one fixed string.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TimeTrackingUserProfileRestDocClosure1x3x2x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "Requires Read Self to read own profile and Read User Full to read profile of another user."
    }
}
