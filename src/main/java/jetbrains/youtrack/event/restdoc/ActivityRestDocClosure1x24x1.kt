/*
 * Function object ignoring its GapDocStringBuilder argument and returning fixed text about groups
 * added to or removed from visibility settings.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x24x1 : (GapDocStringBuilder) -> Any by { "Represents the event when a user adds or removes a group to/from the Visibility settings of the target entity." }
