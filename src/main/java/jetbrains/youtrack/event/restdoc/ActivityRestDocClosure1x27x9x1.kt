/*
 * Ignores the builder and returns fixed text describing the changed field text rendered as markup.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x27x9x1 : (GapDocStringBuilder) -> Any by(
    {
      "The text in the custom field after the change rendered using markup language."
    }
)
