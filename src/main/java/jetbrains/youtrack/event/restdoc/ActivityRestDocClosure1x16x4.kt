/*
 * An unbound reference to the added member of UsesMarkupActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.UsesMarkupActivityItem

val ActivityRestDocClosure1x16x4 = UsesMarkupActivityItem::added
