/*
 * Builds one JSON serializer for SAML auth modules and one for SAML user details, then exposes
 * them as Spring beans. Each serializer maps an API interface to its JSON class.
 */
package jetbrains.jetpass.auth.module.saml.dnq.rest

import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlAuthModule
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlUserDetails
import jetbrains.jetpass.auth.module.saml.rest.client.json.SamlAuthModuleJSON
import jetbrains.jetpass.auth.module.saml.rest.client.json.SamlUserDetailsJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class SamlAuthModuleSerializerConfig {
    /**
     * The serializers are kept in fields, so each bean method returns the same object built with
     * this configuration.
     */
    private val samlAuthModuleSerializer =
            InheritedJSONSerializer(SamlAuthModule::class.java, SamlAuthModuleJSON::class.java).apply {
                // The name setter is marked as selected by default for auth modules.
                selectByDefault(SamlAuthModuleJSON::setName)
            }

    /**
     * Unlike the module serializer, this one selects nothing by default.
     */
    private val samlUserDetailsSerializer =
            InheritedJSONSerializer(SamlUserDetails::class.java, SamlUserDetailsJSON::class.java)

    @Bean
    fun getSamlAuthModuleSerializer() = samlAuthModuleSerializer

    @Bean
    fun getSamlUserDetailsSerializer() = samlUserDetailsSerializer
}
