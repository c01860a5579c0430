/*
 * Ignores the builder and returns fixed text describing activities on text-type custom fields.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x27x1 : (GapDocStringBuilder) -> Any by(
    {
      "Represents an activity that affects a custom field of the <code>text</code> type of an issue."
    }
)
