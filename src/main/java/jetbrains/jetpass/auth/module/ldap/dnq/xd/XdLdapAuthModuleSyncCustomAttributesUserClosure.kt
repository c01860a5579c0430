/*
 * Singleton KMutableProperty1 that delegates all its members to XdBaseUserDetails::user, the hub
 * user that a user details entity links to.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlin.reflect.KMutableProperty1

internal object XdLdapAuthModuleSyncCustomAttributesUserClosure :
    KMutableProperty1<XdBaseUserDetails, XdUser> by XdBaseUserDetails::user
