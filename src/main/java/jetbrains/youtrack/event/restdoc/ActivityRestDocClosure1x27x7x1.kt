/*
 * Ignores the builder and returns fixed text describing the field's new text.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x27x7x1 : (GapDocStringBuilder) -> Any by(
    {
      "The new text of the custom field in the target issue."
    }
)
