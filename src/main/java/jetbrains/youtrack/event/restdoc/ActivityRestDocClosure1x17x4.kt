/*
 * An unbound reference to the removed member of ProjectActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.ProjectActivityItem

val ActivityRestDocClosure1x17x4 = ProjectActivityItem::removed
