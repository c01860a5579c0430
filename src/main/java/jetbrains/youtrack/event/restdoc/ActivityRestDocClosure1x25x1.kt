/*
 * Supplies a fixed description of the activity that adds or removes users in Visibility settings;
 * p1 is ignored, so every call yields the same string.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x25x1 : (GapDocStringBuilder) -> kotlin.String {
    override fun invoke(p1: GapDocStringBuilder): kotlin.String {
        return "Represents the event when a user adds or removes a user to/from the Visibility settings of the target entity."
    }
}
