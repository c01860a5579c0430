/*
 * Registers three SAML migrations as Spring beans, each constructed and then linked through
 * setPreviousMigration to a user-management migration that Spring injects by parameter type.
 */
package jetbrains.jetpass.saml.impl.migration

import jetbrains.jetpass.userManagement.persistence.migration.AddEndUserAgreement
import jetbrains.jetpass.userManagement.persistence.migration.ClearJPAvatarAssociation
import jetbrains.jetpass.userManagement.persistence.migration.ReplaceGlobalTeamWithGroup
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class SamlMigrationBeans {

    /**
     * The entity-type rename is linked after ClearJPAvatarAssociation, and the two beans below
     * follow the same pattern with their own predecessors.
     */
    @Bean
    open fun renameSAMLPersistentClasses(clearJPAvatarAssociation: ClearJPAvatarAssociation) =
        RenameSAMLPersistentClasses().apply {
            setPreviousMigration(clearJPAvatarAssociation)
        }

    @Bean
    open fun setUpDefaultAttributeNames(addEndUserAgreement: AddEndUserAgreement) =
        SetUpDefaultAttributeNames().apply {
            setPreviousMigration(addEndUserAgreement)
        }

    @Bean
    open fun setUpDefaultGroupAttributeName(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup) =
        SetUpDefaultGroupAttributeName().apply {
            setPreviousMigration(replaceGlobalTeamWithGroup)
        }

}
