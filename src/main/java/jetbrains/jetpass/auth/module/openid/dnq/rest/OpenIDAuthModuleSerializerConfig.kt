/*
 * Spring configuration that exposes two JSON serializer beans, each mapping an OpenID REST API
 * interface to its JSON class. The auth module serializer also marks name as selected by default.
 */
package jetbrains.jetpass.auth.module.openid.dnq.rest

import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails
import jetbrains.jetpass.auth.module.openid.rest.client.json.OpenidauthmoduleJSON
import jetbrains.jetpass.auth.module.openid.rest.client.json.OpeniddetailsJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class OpenIDAuthModuleSerializerConfig {
    @get:Bean
    open val openIDAuthModuleSerializer = InheritedJSONSerializer(OpenIDAuthModule::class.java, OpenidauthmoduleJSON::class.java)
        .apply { selectByDefault(OpenidauthmoduleJSON::setName) }

    @get:Bean
    open val openIDUserDetailsSerializer = InheritedJSONSerializer(OpenIDUserDetails::class.java, OpeniddetailsJSON::class.java)
}
