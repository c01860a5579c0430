/*
 * Exposes the target property of IssueCreatedActivityItem as a property reference that yields a
 * nullable Issue.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.event.gaprest.impl.IssueCreatedActivityItem
import kotlin.reflect.KProperty1

val ActivityRestDocClosure1x11x2: KProperty1<IssueCreatedActivityItem, Issue?> = IssueCreatedActivityItem::target
