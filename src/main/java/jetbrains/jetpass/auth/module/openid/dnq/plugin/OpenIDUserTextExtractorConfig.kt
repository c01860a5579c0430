/*
 * Spring configuration that registers a TextExtractor bean for XdOpenIDUserDetails and XdUser,
 * built by userDetailsTextExtractor.
 */
package jetbrains.jetpass.auth.module.openid.dnq.plugin

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.text.processor.TextExtractor
import jetbrains.jetpass.userManagement.persistence.text.processor.userDetailsTextExtractor

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class OpenIDUserTextExtractorConfig {
    @Bean
    open fun openIDUserTextExtractor(): TextExtractor<XdOpenIDUserDetails, XdUser> {
        // fullName is the only property listed, so no other OpenID detail field is handed to the
        // extractor.
        return userDetailsTextExtractor(XdOpenIDUserDetails) {
            prop(XdOpenIDUserDetails::fullName)
        }
    }
}
