/*
 * Exposes two Spring beans: JSON serializers that link the LDAP auth module and LDAP user detail
 * types to their JSON classes. Each serializer is built once, when the configuration object is
 * created, with one setter passed to selectByDefault.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.rest

import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapAuthModule
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails
import jetbrains.jetpass.auth.module.ldap.rest.client.json.LdapauthmoduleJSON
import jetbrains.jetpass.auth.module.ldap.rest.client.json.LdapdetailsJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class LdapAuthSerializerConfig {

    /**
     * Built once per configuration instance, so each call to the bean method below returns this
     * same object.
     */
    private val ldapAuthModuleSerializer: InheritedJSONSerializer<LdapAuthModule, LdapauthmoduleJSON> =
        InheritedJSONSerializer(LdapAuthModule::class.java, LdapauthmoduleJSON::class.java).apply {
            selectByDefault(LdapauthmoduleJSON::setName)
        }

    /**
     * Configured the same way as the module serializer, but with the user-id setter.
     */
    private val ldapUserDetailsSerializer: InheritedJSONSerializer<LdapUserDetails, LdapdetailsJSON> =
        InheritedJSONSerializer(LdapUserDetails::class.java, LdapdetailsJSON::class.java).apply {
            selectByDefault(LdapdetailsJSON::setUserid)
        }

    @Bean
    open fun getLdapAuthModuleSerializer(): InheritedJSONSerializer<LdapAuthModule, LdapauthmoduleJSON> =
        ldapAuthModuleSerializer

    /**
     * Returns the field's single instance rather than building a new serializer.
     */
    @Bean
    open fun getLdapUserDetailsSerializer(): InheritedJSONSerializer<LdapUserDetails, LdapdetailsJSON> =
        ldapUserDetailsSerializer
}
