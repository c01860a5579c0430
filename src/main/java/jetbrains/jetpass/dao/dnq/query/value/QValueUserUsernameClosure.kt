/*
 * Exposes a base user's login, under the username closure, as a property reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal val QValueUserUsernameClosure = XdBaseUser::login
