/*
 * An unbound reference to the markup member of TextMarkupActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.TextMarkupActivityItem

val ActivityRestDocClosure1x15x6 = TextMarkupActivityItem::markup
