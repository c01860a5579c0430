/*
 * An unbound reference to the target member of ProjectActivityItem.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.ProjectActivityItem

val ActivityRestDocClosure1x17x2 = ProjectActivityItem::target
