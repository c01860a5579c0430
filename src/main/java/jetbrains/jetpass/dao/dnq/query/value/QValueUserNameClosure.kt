/*
 * Exposes a base user's visibleName as a property reference for value lookup.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal val QValueUserNameClosure = XdBaseUser::visibleName
