/*
 * Produces text explaining the property that refines targetMember by concatenating literal
 * fragments with link() results for the group and user visibility item classes.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityGroupActivityItem
import jetbrains.youtrack.event.gaprest.impl.VisibilityUserActivityItem
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.link

/**
 * Each link() result is turned into text with toString before the plus operator joins it, and the
 * surrounding whitespace and newlines stay in the output as written.
 */
internal object ActivityRestDocClosure1x23x5x1 : (GapDocStringBuilder) -> Any by {
      "\n                The name of property refining the <code>targetMember</code>. Returns actual values depending on the\n                " + link(VisibilityGroupActivityItem::class).toString() +  " or " + link(VisibilityUserActivityItem::class).toString() +  "    \n                " 
   }
