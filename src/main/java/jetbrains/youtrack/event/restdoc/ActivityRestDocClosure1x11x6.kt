/*
 * Holds a property reference to the added list of IssueCreatedActivityItem, whose value may be
 * null.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.IssueCreatedActivityItem
import kotlin.reflect.KProperty1

val ActivityRestDocClosure1x11x6: KProperty1<IssueCreatedActivityItem, List<*>?> = IssueCreatedActivityItem::added
