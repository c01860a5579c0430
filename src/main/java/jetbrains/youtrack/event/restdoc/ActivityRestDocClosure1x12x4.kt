/*
 * A property reference to the added value of IssueResolvedActivityItem, typed as Any? so it may be
 * null.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.IssueResolvedActivityItem
import kotlin.reflect.KProperty1

val ActivityRestDocClosure1x12x4: KProperty1<IssueResolvedActivityItem, Any?> = IssueResolvedActivityItem::added
