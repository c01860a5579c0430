/*
 * Exposes a base user's login as a property reference for value lookup.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal val QValueUserLoginClosure = XdBaseUser::login
