/*
 * An unbound reference to the removed member of UsesMarkupActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.UsesMarkupActivityItem

val ActivityRestDocClosure1x16x2 = UsesMarkupActivityItem::removed
