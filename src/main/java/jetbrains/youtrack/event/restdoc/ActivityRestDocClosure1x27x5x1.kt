/*
 * Ignores the builder and returns fixed text describing the modified field's old text.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x27x5x1 : (GapDocStringBuilder) -> Any by(
    {
      "The old text of the modified custom field in the target issue."
    }
)
