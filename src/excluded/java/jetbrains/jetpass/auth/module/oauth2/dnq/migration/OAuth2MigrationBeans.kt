/*
 * Registers two migrations as Spring beans, each created with the injected
 * FixUserGroupResourceHomeURL migration as its previousMigration, so both get the same
 * predecessor.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.migration

import jetbrains.jetpass.userManagement.persistence.migration.FixUserGroupResourceHomeURL
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class OAuth2MigrationBeans {

    /**
     * Spring supplies the existing migration bean as the argument, and apply sets it before the
     * instance is returned.
     */
    @Bean
    open fun updateDefaultEmailVerificationStatus(fixUserGroupResourceHomeURL: FixUserGroupResourceHomeURL): UpdateDefaultEmailVerificationStatus =
            UpdateDefaultEmailVerificationStatus().apply { previousMigration = fixUserGroupResourceHomeURL }

    @Bean
    open fun migrateJBAUserIdentifier(fixUserGroupResourceHomeURL: FixUserGroupResourceHomeURL): MigrateJBAUserIdentifier =
            MigrateJBAUserIdentifier().apply { previousMigration = fixUserGroupResourceHomeURL }

}
