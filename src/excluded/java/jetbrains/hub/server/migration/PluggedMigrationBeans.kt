/*
 * Registers plugged data migrations as Spring beans and links them into a chain: each factory
 * receives an earlier migration bean, casts it to MigrationImpl and passes it to the new
 * migration's constructor as its predecessor. Because Spring resolves those parameters by type,
 * the predecessor is created before the migration that names it. Many factories share one
 * predecessor, such as the ten taking ReplaceGlobalTeamWithGroup, and this class sets no order
 * among such siblings. Two factories also assign an explicit name after construction.
 */
package jetbrains.hub.server.migration

import jetbrains.hub.server.migration.widget.ReplaceOldTeamCityArtifactsWidget
import jetbrains.hub.server.migration.widget.ReplaceOldTeamCityInvestigationsWidget
import jetbrains.hub.server.migration.widget.ReplaceOldTeamCityProjectStatusWidget
import jetbrains.hub.server.migration.widget.ReplaceOldYouTrackIssueListWidget
import jetbrains.jetpass.userManagement.persistence.migration.AddAllUsersGroupResource
import jetbrains.jetpass.userManagement.persistence.migration.AddGroupResource
import jetbrains.jetpass.userManagement.persistence.migration.CheckAllUserDetailsAssociated
import jetbrains.jetpass.userManagement.persistence.migration.ClearJPAvatarAssociation
import jetbrains.jetpass.userManagement.persistence.migration.DefineVCSUserNames
import jetbrains.jetpass.userManagement.persistence.migration.FixBrokenResourceKeyIndex
import jetbrains.jetpass.userManagement.persistence.migration.InstallDefaultHubRoles
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.OrderMigration
import jetbrains.jetpass.userManagement.persistence.migration.RemoveEventsAboutDeletedEntityTypes
import jetbrains.jetpass.userManagement.persistence.migration.ReplaceGlobalTeamWithGroup
import jetbrains.jetpass.userManagement.persistence.migration.SetHostService
import jetbrains.jetpass.userManagement.persistence.migration.ValidateDefaultRoleServiceKeyIndex
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration("hub-server-migration-beans")
open class PluggedMigrationBeans {

    @Bean
    open fun cleanInvalidOpenIdURLPatterns(order6: OrderMigration): CleanInvalidOpenIdURLPatterns {
        // An injected bean that is not also a MigrationImpl makes this cast throw
        // ClassCastException while the context starts, so every predecessor type used here must
        // stay a MigrationImpl subtype.
        return CleanInvalidOpenIdURLPatterns(order6 as MigrationImpl)
    }

    @Bean
    open fun googleOpenIDToPlus(cleanInvalidOpenIdURLPatterns: CleanInvalidOpenIdURLPatterns): GoogleOpenIDToPlus {
        return GoogleOpenIDToPlus(cleanInvalidOpenIdURLPatterns as MigrationImpl)
    }

    @Bean
    open fun fixAuthModulesOfAuthUserDetails(fixBrokenResourceKeyIndex: FixBrokenResourceKeyIndex): FixAuthModulesOfAuthUserDetails {
        return FixAuthModulesOfAuthUserDetails(fixBrokenResourceKeyIndex as MigrationImpl)
    }


    @Bean
    open fun setDefaultScopeToAllGitHubAuthModules(clearJPAvatarAssociation: ClearJPAvatarAssociation): SetDefaultScopeToAllGitHubAuthModules {
        return SetDefaultScopeToAllGitHubAuthModules(clearJPAvatarAssociation as MigrationImpl)
    }

    @Bean
    open fun markAllCurrentOAuth2SettingsAsOld(removeEventsAboutDeletedEntityTypes: RemoveEventsAboutDeletedEntityTypes): MarkAllCurrentOAuth2SettingsAsOld {
        val result = MarkAllCurrentOAuth2SettingsAsOld(removeEventsAboutDeletedEntityTypes as MigrationImpl)
        // The name is set after the constructor runs, so this literal replaces whatever name the
        // migration had; the other five users of this predecessor keep their own.
        result.name = "jetbrains.jetpass.server.migration.MarkAllCurrentOAuth2SettingsAsOld"
        return result
    }


    @Bean
    open fun setGroupResourceHomeUrl(addGroupResourceMigration: AddGroupResource): SetGroupResourceHomeUrl {
        val setGroupResourceHomeUrl = SetGroupResourceHomeUrl(addGroupResourceMigration as MigrationImpl)
        // Same post-construction override, here with a literal that carries a numeric suffix.
        setGroupResourceHomeUrl.name = "SetGroupResourceHomeUrl.5"
        return setGroupResourceHomeUrl
    }

    @Bean
    open fun renamePermissionsMigration(defineVCSUserNames: DefineVCSUserNames): RenamePermissionsMigration {
        return RenamePermissionsMigration(defineVCSUserNames as MigrationImpl)
    }

    @Bean
    open fun findCorrectHostService(setHostService: SetHostService): FindCorrectHostService {
        return FindCorrectHostService(setHostService as MigrationImpl)
    }

    /**
     * RemoveEventsAboutDeletedEntityTypes feeds six factories in this class, from
     * markAllCurrentOAuth2SettingsAsOld to rebrand, and nothing here orders those six among
     * themselves.
     */
    @Bean
    open fun updateDefaultLicense(removeEventsAboutDeletedEntityTypes: RemoveEventsAboutDeletedEntityTypes): UpdateDefaultLicense {
        return UpdateDefaultLicense(removeEventsAboutDeletedEntityTypes as MigrationImpl)
    }

    @Bean
    open fun findCorrectYouTrackHostServiceByName(removeEventsAboutDeletedEntityTypes: RemoveEventsAboutDeletedEntityTypes): FindCorrectYouTrackHostServiceByName {
        return FindCorrectYouTrackHostServiceByName(removeEventsAboutDeletedEntityTypes as MigrationImpl)
    }

    @Bean
    open fun fixIncorrectBannedField(removeEventsAboutDeletedEntityTypes: RemoveEventsAboutDeletedEntityTypes): FixIncorrectBannedField {
        return FixIncorrectBannedField(removeEventsAboutDeletedEntityTypes as MigrationImpl)
    }

    @Bean
    open fun fixVCSUserNames(removeEventsAboutDeletedEntityTypes: RemoveEventsAboutDeletedEntityTypes): FixVCSUserNames {
        return FixVCSUserNames(removeEventsAboutDeletedEntityTypes as MigrationImpl)
    }

    @Bean
    open fun rebrand(removeEventsAboutDeletedEntityTypes: RemoveEventsAboutDeletedEntityTypes): Rebrand {
        return Rebrand(removeEventsAboutDeletedEntityTypes as MigrationImpl)
    }

    @Bean
    open fun removeDoubledServiceChildren(order7: OrderMigration): RemoveDoubledServiceChildren {
        return RemoveDoubledServiceChildren(order7 as MigrationImpl)
    }

    @Bean
    open fun fixAllApplicationBackLinks(order8: OrderMigration): FixAllApplicationBackLinks {
        return FixAllApplicationBackLinks(order8 as MigrationImpl)
    }

    @Bean
    open fun cleanAllLostContacts(order8: OrderMigration): CleanAllLostContacts {
        return CleanAllLostContacts(order8 as MigrationImpl)
    }

    @Bean
    open fun grantExplicitLicensesToUsers(clearJPAvatarAssociation: ClearJPAvatarAssociation): GrantExplicitLicensesToUsers {
        return GrantExplicitLicensesToUsers(clearJPAvatarAssociation as MigrationImpl)
    }

    @Bean
    open fun wipeOldApprovedScopes(fixBrokenResourceKeyIndex : FixBrokenResourceKeyIndex) : WipeOldApprovedScopes {
        return WipeOldApprovedScopes(fixBrokenResourceKeyIndex as MigrationImpl);
    }

    @Bean
    open fun introduceFineGrainedPermissions(checkAllUserDetailsAssociated: CheckAllUserDetailsAssociated) : IntroduceFineGrainedPermissions {
        return IntroduceFineGrainedPermissions(checkAllUserDetailsAssociated as MigrationImpl);
    }

    @Bean
    open fun replaceProfilePermissionWithSelfPermissions(installDefaultHubRoles: InstallDefaultHubRoles) : ReplaceProfilePermissionWithSelfPermissions {
        return ReplaceProfilePermissionWithSelfPermissions(installDefaultHubRoles as MigrationImpl);
    }

    @Bean
    open fun updateNewDeleteUserAndReadLowPermissions(addAllUsersGroupResource: AddAllUsersGroupResource) : UpdateNewDeleteUserAndReadLowPermissions {
        return UpdateNewDeleteUserAndReadLowPermissions(addAllUsersGroupResource as MigrationImpl);
    }

    @Bean
    open fun rollbackMarkAllCurrentOAuth2SettingsAsOld(validateDefaultRoleServiceKeyIndex : ValidateDefaultRoleServiceKeyIndex) : RollbackMarkAllCurrentOAuth2SettingsAsOld {
        return RollbackMarkAllCurrentOAuth2SettingsAsOld(validateDefaultRoleServiceKeyIndex as MigrationImpl);
    }

    /**
     * This and the nine factories below all take ReplaceGlobalTeamWithGroup, so each is created
     * after it but in no order fixed by this class.
     */
    @Bean
    open fun introduceBasicReadPermissions(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup) : IntroduceBasicReadPermissions {
        return IntroduceBasicReadPermissions(replaceGlobalTeamWithGroup as MigrationImpl);
    }

    @Bean
    open fun deleteReadGroupBasicPermission(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup) : DeleteReadGroupBasicPermission {
        return DeleteReadGroupBasicPermission(replaceGlobalTeamWithGroup as MigrationImpl);
    }

    @Bean
    open fun installBundledWidgets(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup): InstallBundledWidgets {
        return InstallBundledWidgets(replaceGlobalTeamWithGroup as MigrationImpl);
    }

    @Bean
    open fun replaceOldYouTrackIssueListWidget(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup): ReplaceOldYouTrackIssueListWidget {
        return ReplaceOldYouTrackIssueListWidget(replaceGlobalTeamWithGroup as MigrationImpl);
    }

    @Bean
    open fun replaceOldTeamCityInvestigationsWidget(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup): ReplaceOldTeamCityInvestigationsWidget {
        return ReplaceOldTeamCityInvestigationsWidget(replaceGlobalTeamWithGroup as MigrationImpl);
    }

    @Bean
    open fun replaceOldTeamCityProjectStatusWidget(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup): ReplaceOldTeamCityProjectStatusWidget {
        return ReplaceOldTeamCityProjectStatusWidget(replaceGlobalTeamWithGroup as MigrationImpl);
    }

    @Bean
    open fun replaceOldTeamCityArtifactsWidget(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup): ReplaceOldTeamCityArtifactsWidget {
        return ReplaceOldTeamCityArtifactsWidget(replaceGlobalTeamWithGroup as MigrationImpl);
    }

    @Bean
    open fun introduceOrganizationPermissions(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup): IntroduceOrganizationPermissions {
        return IntroduceOrganizationPermissions(replaceGlobalTeamWithGroup as MigrationImpl);
    }

    @Bean
    open fun removeReadSelfPermission(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup): RemoveGlobalPermissions {
        return RemoveGlobalPermissions(replaceGlobalTeamWithGroup as MigrationImpl);
    }

    @Bean
    open fun mergeRolePermissions(replaceGlobalTeamWithGroup: ReplaceGlobalTeamWithGroup): MigrationMergeRolePermissions {
        return MigrationMergeRolePermissions(replaceGlobalTeamWithGroup as MigrationImpl);
    }

}
