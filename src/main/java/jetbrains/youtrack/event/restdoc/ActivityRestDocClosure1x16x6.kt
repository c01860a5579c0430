/*
 * An unbound reference to the markup member of UsesMarkupActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.UsesMarkupActivityItem

val ActivityRestDocClosure1x16x6 = UsesMarkupActivityItem::markup
