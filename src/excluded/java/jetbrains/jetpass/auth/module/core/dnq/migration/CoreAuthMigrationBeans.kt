/*
 * Spring configuration that creates two plugged migrations as beans, setting each one's
 * previousMigration to a migration bean that Spring injects by parameter.
 */
package jetbrains.jetpass.auth.module.core.dnq.migration

import jetbrains.jetpass.userManagement.persistence.migration.AddEndUserAgreement
import jetbrains.jetpass.userManagement.persistence.migration.ValidateDefaultRoleServiceKeyIndex
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class CoreAuthMigrationBeans {

    /**
     * previousMigration comes from the ValidateDefaultRoleServiceKeyIndex bean, so that bean must
     * exist in the context.
     */
    @Bean
    fun addThrottlingSettings3(validateDefaultRoleServiceKeyIndex: ValidateDefaultRoleServiceKeyIndex) =
        AddThrottlingSettings3().apply { previousMigration = validateDefaultRoleServiceKeyIndex }

    @Bean
    fun moveReCaptchaSetting(addEndUserAgreement: AddEndUserAgreement) =
        MoveReCaptchaSetting().apply { previousMigration = addEndUserAgreement }
}
