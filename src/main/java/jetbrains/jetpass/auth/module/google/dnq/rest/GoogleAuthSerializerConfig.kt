/*
 * Registers JSON serializers for the Google auth module and for Google user details as Spring
 * beans, each mapping the API type onto its JSON class; each property is built once with the
 * configuration instance and exposed through its getter.
 */
package jetbrains.jetpass.auth.module.google.dnq.rest

import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleAuthModule
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails
import jetbrains.jetpass.auth.module.google.rest.client.json.GoogleauthmoduleJSON
import jetbrains.jetpass.auth.module.google.rest.client.json.GoogledetailsJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class GoogleAuthSerializerConfig {

    @get:Bean
    val googleAuthModuleSerializer = InheritedJSONSerializer(GoogleAuthModule::class.java, GoogleauthmoduleJSON::class.java).apply {
        // Marks the name property as selected by default when a module is serialized.
        selectByDefault(GoogleauthmoduleJSON::setName)
    }

    @get:Bean
    val googleUserDetailsSerializer = InheritedJSONSerializer(GoogleUserDetails::class.java, GoogledetailsJSON::class.java)
}
