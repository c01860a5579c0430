/*
 * Registers a Spring bean that builds a TextExtractor for SAML user details from the
 * XdSamlUserDetails entity type with its fullName property.
 */
package jetbrains.jetpass.auth.module.saml.dnq.persistence

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.text.processor.TextExtractor
import jetbrains.jetpass.userManagement.persistence.text.processor.userDetailsTextExtractor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class SamlUserTextExtractorConfig {

    /**
     * open is required because Spring subclasses configuration classes and bean methods, and
     * Kotlin makes both final by default.
     */
    @Bean
    open fun samlUserTextExtractor(): TextExtractor<XdSamlUserDetails, XdUser> =
            userDetailsTextExtractor(
                    XdSamlUserDetails,
                    { prop(XdSamlUserDetails::fullName) }
            )
}
