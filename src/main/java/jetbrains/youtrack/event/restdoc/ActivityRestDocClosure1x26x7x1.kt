/*
 * Ignores the builder and returns fixed text describing a custom field's new value.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x26x7x1 : (GapDocStringBuilder) -> Any by(
    {
      "The new value of the custom field in the target issue. The value type depends on the type of the custom field."
    })
