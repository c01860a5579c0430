/*
 * Registers, as a Spring bean, a TextExtractor typed over XdOAuth2UserDetails and XdUser, built
 * with userDetailsTextExtractor.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2UserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.text.processor.TextExtractor
import jetbrains.jetpass.userManagement.persistence.text.processor.userDetailsTextExtractor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class OAuth2UserTextExtractorConfig {
  @Bean
  open fun oauth2UserTextExtractor(): TextExtractor<XdOAuth2UserDetails, XdUser> = userDetailsTextExtractor(XdOAuth2UserDetails) {
    // fullName is the only property given to prop in this builder.
    prop(XdOAuth2UserDetails::fullName)
  }
}
