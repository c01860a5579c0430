/*
 * Supplies the permission note for updating a time tracking profile, ignoring the builder and
 * returning a constant string.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TimeTrackingUserProfileRestDocClosure1x3x3x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "Requires Update Self to update own profile and Update User to update profile of another user."
    }
}
