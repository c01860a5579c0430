/*
 * Holds a property reference to the target member of TextCustomFieldActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.category.custom.TextCustomFieldActivityItem

val ActivityRestDocClosure1x27x2 = TextCustomFieldActivityItem::target
