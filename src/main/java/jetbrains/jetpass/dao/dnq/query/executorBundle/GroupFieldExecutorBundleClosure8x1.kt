/*
 * Holds a reference to the group subGroups property, for use as a field accessor.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup

internal val GroupFieldExecutorBundleClosure8x1 = XdBaseUserGroup::subGroups
