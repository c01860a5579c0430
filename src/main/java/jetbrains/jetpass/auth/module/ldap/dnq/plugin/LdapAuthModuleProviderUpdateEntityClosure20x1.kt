/*
 * Initializer for a new custom attribute mapping entity that links it to the captured LDAP module
 * and profile attribute prototype and copies the mapping value.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleCustomAttributeMapping

internal class LdapAuthModuleProviderUpdateEntityClosure20x1(private val xd: XdLdapAuthModule, private val prototype: XdProfileAttributePrototype, private val attributeMapping: AuthModuleCustomAttributeMapping) : (XdAuthModuleCustomAttributeMapping) -> Unit {
  override fun invoke(newMapping: XdAuthModuleCustomAttributeMapping) {
    newMapping.authModule = xd
    newMapping.attributePrototype = prototype
    // The value is read when invoke runs, not at construction, so it reflects attributeMapping at
    // that moment.
    newMapping.mapping = attributeMapping.mapping
  }
}
