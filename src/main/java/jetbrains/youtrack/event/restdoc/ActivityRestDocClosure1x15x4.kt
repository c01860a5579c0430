/*
 * An unbound reference to the added member of TextMarkupActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.TextMarkupActivityItem

val ActivityRestDocClosure1x15x4 = TextMarkupActivityItem::added
