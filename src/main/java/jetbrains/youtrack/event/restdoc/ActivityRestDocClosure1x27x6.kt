/*
 * Holds a property reference to the added member of TextCustomFieldActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.category.custom.TextCustomFieldActivityItem

val ActivityRestDocClosure1x27x6 = TextCustomFieldActivityItem::added
