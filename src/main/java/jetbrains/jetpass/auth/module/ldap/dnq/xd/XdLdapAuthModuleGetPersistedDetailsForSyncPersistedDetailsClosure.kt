/*
 * Singleton KMutableProperty1 that delegates all its members to XdLdapUserDetails::authSetting,
 * the auth module that a details entity references.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlin.reflect.KMutableProperty1

internal object XdLdapAuthModuleGetPersistedDetailsForSyncPersistedDetailsClosure :
    KMutableProperty1<XdLdapUserDetails, XdAuthModule> by XdLdapUserDetails::authSetting
