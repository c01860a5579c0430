/*
 * Builds one JSON serializer for JBAAuthModule and one for JBAUserDetails when the configuration
 * is constructed, each with a default selection applied, and hands those same instances to Spring
 * as beans.
 */
package jetbrains.jetpass.auth.module.jba.dnq.rest

import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.auth.module.jba.rest.client.json.JbaauthmoduleJSON
import jetbrains.jetpass.auth.module.jba.rest.client.json.JbadetailsJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class JBAAuthSerializerConfig {
    private val jbaAuthModuleSerializer: InheritedJSONSerializer<JBAAuthModule, JbaauthmoduleJSON>
    private val jbaUserDetailsSerializer: InheritedJSONSerializer<JBAUserDetails, JbadetailsJSON>

    init {
        // Each serializer is configured inside apply right after creation, so the bean methods
        // only ever return a configured instance; the module serializer is given the name setter
        // and the details serializer the login setter.
        jbaAuthModuleSerializer = InheritedJSONSerializer(JBAAuthModule::class.java, JbaauthmoduleJSON::class.java).apply {
            selectByDefault(JbaauthmoduleJSON::setName)
        }
        jbaUserDetailsSerializer = InheritedJSONSerializer(JBAUserDetails::class.java, JbadetailsJSON::class.java).apply {
            selectByDefault(JbadetailsJSON::setLogin)
        }
    }

    @Bean
    fun getJbaAuthModuleSerializer(): InheritedJSONSerializer<JBAAuthModule, JbaauthmoduleJSON> = jbaAuthModuleSerializer

    @Bean
    fun getJbaUserDetailsSerializer(): InheritedJSONSerializer<JBAUserDetails, JbadetailsJSON> = jbaUserDetailsSerializer
}
