/*
 * Contract for entities that record creation time, last update time and the updating user.
 */
package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.core.persistent.user.XdUser

interface XdUpdateAware {
    var created: Long
    var updated: Long
    var updatedBy: XdUser
}
