/*
 * Registers a Spring bean of type TextExtractor for XdGoogleUserDetails and XdUser. The bean is
 * built by userDetailsTextExtractor, and its block lists fullName as the only Google detail
 * property.
 */
package jetbrains.jetpass.auth.module.google.dnq.plugin

import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.text.processor.TextExtractor
import jetbrains.jetpass.userManagement.persistence.text.processor.userDetailsTextExtractor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class GoogleUserTextExtractorConfig {
    @Bean
    open fun googleUserTextExtractor(): TextExtractor<XdGoogleUserDetails, XdUser> {
        return userDetailsTextExtractor(XdGoogleUserDetails) {
            prop(XdGoogleUserDetails::fullName)
        }
    }
}
