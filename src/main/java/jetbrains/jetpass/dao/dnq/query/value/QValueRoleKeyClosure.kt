/*
 * Exposes a role's key as a property reference, usable as a function.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

internal val QValueRoleKeyClosure = XdRole::key
