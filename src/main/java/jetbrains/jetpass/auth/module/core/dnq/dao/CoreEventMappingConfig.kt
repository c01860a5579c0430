/*
 * Registers three Spring beans, each a TypeDescriptor that buildTypeDescriptor builds from a
 * persistent Xd entity type and the matching REST API interface. The core auth module descriptor
 * is filled in by an inline block. The email and login user-details descriptors instead receive
 * prebuilt closure objects as their final argument.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.CoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails
import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.buildTypeDescriptor
import jetbrains.jetpass.userManagement.persistence.event.mapping.mapAuthModule
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class CoreEventMappingConfig {

  @Bean
  fun coreAuthModuleEventMapping(): TypeDescriptor =
    buildTypeDescriptor<XdCoreAuthModule, CoreAuthModule>(XdCoreAuthModule, CoreAuthModule::class) {
      // Runs mapAuthModule before the three core-specific entries below, so those entries are
      // added after it.
      mapAuthModule()
      map(XdCoreAuthModule::passwordRestoreEnabled, CoreAuthModule::isPasswordRestoreEnabled)
      map(XdCoreAuthModule::passwordStrengthPolicy, CoreAuthModule::getPasswordStrengthPolicy)
      // Pairs are matched by explicit reference, not by name: reCaptchaEnabled on the entity is
      // paired with isCaptchaEnabled on the API type.
      map(XdCoreAuthModule::reCaptchaEnabled, CoreAuthModule::isCaptchaEnabled)
    }

  /**
   * Uses the same builder as the bean above, but no mappings are written inline here.
   */
  @Bean
  fun emailUserDetailsEventMapping(): TypeDescriptor =
    buildTypeDescriptor<XdEmailUserDetails, EmailUserDetails>(
      XdEmailUserDetails,
      EmailUserDetails::class,
      CoreEventMappingConfigEmailUserDetailsEventMappingClosure
    )

  @Bean
  fun loginUserDetailsEventMapping(): TypeDescriptor =
    buildTypeDescriptor<XdLoginUserDetails, LoginUserDetails>(
      XdLoginUserDetails,
      LoginUserDetails::class,
      CoreEventMappingConfigLoginUserDetailsEventMappingClosure
    )
}
