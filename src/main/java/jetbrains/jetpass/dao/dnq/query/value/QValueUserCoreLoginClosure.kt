/*
 * Exposes login user details' login as a property reference for value lookup.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails

internal val QValueUserCoreLoginClosure = XdLoginUserDetails::login
