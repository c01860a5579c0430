/*
 * Callback contract for user merge and deletion, with a priority value and three predefined
 * priority levels.
 */
package jetbrains.youtrack.api.user

import jetbrains.youtrack.core.persistent.user.XdUser

interface UserMergeHandler {

  val priority: Int

  fun userMerged(from: XdUser, into: XdUser)
  fun userDeleted(deleted: XdUser, successor: XdUser)

  companion object {

    const val HIGH = 100
    const val MIDDLE = 1000
    const val LOW = 10000
  }
}
