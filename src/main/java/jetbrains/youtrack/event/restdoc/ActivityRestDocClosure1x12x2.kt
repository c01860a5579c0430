/*
 * A property reference to the removed value of IssueResolvedActivityItem, typed as Any? so it may
 * be null.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.IssueResolvedActivityItem
import kotlin.reflect.KProperty1

val ActivityRestDocClosure1x12x2: KProperty1<IssueResolvedActivityItem, Any?> = IssueResolvedActivityItem::removed
