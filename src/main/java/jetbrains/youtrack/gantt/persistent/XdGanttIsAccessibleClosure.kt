/*
 * Singleton that reads and writes the Boolean XdUserGroup::allUsersGroup flag by delegating all
 * KMutableProperty1 members to it.
 */
package jetbrains.youtrack.gantt.persistent

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlin.reflect.KMutableProperty1

object XdGanttIsAccessibleClosure : KMutableProperty1<XdUserGroup, Boolean> by XdUserGroup::allUsersGroup
