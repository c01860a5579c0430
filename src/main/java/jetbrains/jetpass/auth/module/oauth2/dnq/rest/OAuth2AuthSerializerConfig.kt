/*
 * Registers two InheritedJSONSerializer beans with Spring, each pairing an OAuth2 API type with
 * its JSON class; they differ only in that the auth module serializer also passes the JSON name
 * setter to selectByDefault.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.rest

import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.auth.module.oauth2.rest.client.json.Oauth2authmoduleJSON
import jetbrains.jetpass.auth.module.oauth2.rest.client.json.Oauth2detailsJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class OAuth2AuthSerializerConfig {
    /**
     * The get: target puts Bean on the generated getter, so Spring treats that getter as the bean
     * method, while the serializer itself is built once when this configuration object is
     * constructed.
     */
    @get:Bean
    val oauth2AuthModuleSerializer: InheritedJSONSerializer<OAuth2AuthModule, Oauth2authmoduleJSON> =
        InheritedJSONSerializer<OAuth2AuthModule, Oauth2authmoduleJSON>(
            OAuth2AuthModule::class.java,
            Oauth2authmoduleJSON::class.java
        ).also { serializer ->
            serializer.selectByDefault(Oauth2authmoduleJSON::setName)
        }

    @get:Bean
    val oauth2UserDetailsSerializer: InheritedJSONSerializer<OAuth2UserDetails, Oauth2detailsJSON> =
        InheritedJSONSerializer<OAuth2UserDetails, Oauth2detailsJSON>(
            OAuth2UserDetails::class.java,
            Oauth2detailsJSON::class.java
        )
}
