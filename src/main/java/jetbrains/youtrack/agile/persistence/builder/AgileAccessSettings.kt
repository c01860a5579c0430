/*
 * Collects user groups and users in growable lists, next to a flag fixed at construction.
 */
package jetbrains.youtrack.agile.persistence.builder

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

class AgileAccessSettings(val isProjectBased: Boolean) {
  val groups: MutableList<XdUserGroup> = arrayListOf()
  val users: MutableList<XdUser> = arrayListOf()
}
