/*
 * Builds a description of visibility-restriction changes by joining fixed text with the toString
 * of link() results for VisibilityGroupActivityItem and VisibilityUserActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityGroupActivityItem
import jetbrains.youtrack.event.gaprest.impl.VisibilityUserActivityItem
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.link

/**
 * The builder parameter is unused, and the newlines and indentation inside the literals are kept
 * in the returned string.
 */
internal object ActivityRestDocClosure1x23x1 : (GapDocStringBuilder) -> Any by {
      "\n            Represents the changes of properties responsible for visibility restriction.\n            Can be " + link(VisibilityGroupActivityItem::class).toString() +  " or " + link(VisibilityUserActivityItem::class).toString() +  "    \n            " 
   }
