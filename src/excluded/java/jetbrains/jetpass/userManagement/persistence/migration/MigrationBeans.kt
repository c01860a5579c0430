/*
 * Builds the ordered list of persistence migrations for user management and exposes it as a single
 * MigrationContainer bean. Most migrations are created inline in the list. Others come from the
 * @Bean factory methods further down, and the list calls those methods directly. Because the class
 * is a @Configuration, Spring intercepts those calls and hands back the one registered singleton,
 * so the container and any other consumer share that instance. Some entries get an explicit name,
 * and one is flagged as a repair migration, before they go into the list.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The explicit bean name replaces the default one Spring would derive from the class name, so
 * other configuration can refer to this class by that string.
 */
@Configuration("user-management-migration-beans")
class MigrationBeans {

    /**
     * The container is built empty, and its migrations property is assigned inside also. The bean
     * Spring registers therefore already holds the whole list when anything receives it.
     */
    @Bean
    fun jetPassMigrationContainer() = MigrationContainer().also {
        // The list order is the order in which migrations reach the container, so new entries are
        // appended where they belong in the sequence rather than sorted. The same class can appear
        // more than once only when the entries carry different names, as the eight OrderMigration
        // beans do. Inline apply blocks set name or repairMigration on the fresh instance before
        // it is stored. For example, RebuildTextIndex is registered under the name
        // "RebuildTextIndex.3".
        it.migrations =
            listOf(
                MakePermissionsToBeUUIDObjects(),
                AddOperationAndEntityTypeToPermission(),
                RenameJPRootUserGroupToJPAllUsersGroup(),
                SetParentUserGroupToOrphants(),
                RenameJPDeprecatedUserDetailsToJPUsernamePasswordUserDetails(),
                MoveEmailToUsernamePropertyInUsernamePasswordUserDetails(),
                addSaltToJPPasswords(),
                MoveGlobalSpaceToSingleton(),
                RemoveSpaceItemsWithoutId(),
                FixJPPasswordUserDetails(),
                AddLinkFromContactToDetails(),
                SetUUIDForAllUUIDObjectsAgain(),
                checkAllUserDetailsAssociated(),
                RemoveDuplicateURLsOfExternalAuthSetting(),
                RenameJPSpaceItemsToJPResources(),
                renameJPSpaceItemsLinks(),
                MoveRootServiceToSpecialRootService(),
                installDefaultHubRoles(),
                DropPeristentEvents().apply { name = "jetbrains.jetpass.userManagement.persistence.migration.DropPeristentEvents.11" },
                ConvertTargetUUID2TargetId(),
                moveResourceIdToKeyAndSetUUID(),
                order1(),
                order2(),
                order3(),
                order4(),
                usernamePassword(),
                EmailPasswordLoginMigration(),
                EmptyAndNotUniqueLoginFix(),
                JPContactAndUserProfileUpgradeMigration(),
                ScaleIcons(),
                convertAuthModuleOrdinalFromLongToInt(),
                OrderAuthModules(),
                JPAvatar2BidirectionalMigration(),
                SetRoleGlobality(),
                ClearSaltFromLegacyJPUsernamePasswordDetails(),
                cleanGarbageAvatars(),
                order5(),
                MakeJPSpacesToBeUUIDObjects(),
                AssignJPServiceKey(),
                addGroupResourceMigration(),
                order6(),
                defineVCSUserNames(),
                RenameJPSpaceRoleToJPProjectRole(),
                RenameJPProjectRoleProjectLink(),
                RenameJPSpaceToJPProject(),
                HealJPGlobalProjectRole(),
                ReplaceRestrictedCharactersInGroupName(),
                UniqueAuthSettingName(),
                UniqueProjectKeyAndName2(),
                AddRoleKey().apply { name = "AddRoleKey.3" },
                DashRoleKey(),
                updateJPResourceProjectRelation(),
                MigrateRootLicense2RootService(),
                setHostService(),
                cleanUpExifData(),
                SetCreationTimeToAllUsers(),
                addAllUsersGroupResource(),
                SetCreationTimeToAllProjects().apply { name = "SetCreationTimeToAllProjects.3" },
                SetDefaultProjectForUserGroup(),
                SshPublicKeyDataFormatChange(),
                SshPublicKeyFingerprintRecalculation().apply { name = "SshPublicKeyFingerprintRecalculation.2" },
                AddSecretsToUserDetails(),
                SetGlobalProjectForResourcesWithoutProjects().apply { name = "SetGlobalProjectForResourcesWithoutProjects.1" },
                RenameUUIDObjectEvent2Event(),
                FixResourcesInMultipleProjects(),
                SplitDataUriAndCommonUriForJPUrlAvatarModel(),
                RemoveUsersFromAllUsersGroup(),
                RestoreDefaultTeamRoles(),
                SetDeveloperAndProjectAdminRolesAndDefaultToBeTeam(),
                SetLastAccessTime(),
                removeEventsAboutDeletedEntityTypes(),
                DenormalizeEventAuthorUUIDAndTimestamp(),
                FixNotUniqueAuthModuleNameAndName(),
                order7(),
                FixJPAllUsersGroupResource(),
                clearJPAvatarAssociation(),
                order8(),
                RebuildTextIndex().apply { name = "RebuildTextIndex.3" },
                InitHistoryUUIDAction(),
                FixBrokenDefaultRoleKeyAndNameIndex(),
                fixBrokenResourceKeyIndex(),
                FixReferencesOfServices().apply { repairMigration = true },
                FixMultipleParentLinks(),
                MoveTrustStoreCertificateDataToTrustStoreEntry(),
                CreateGuestDashboard(),
                NormalizeServiceRedirectURIs(),
                AddMissingApplicationNameToService(),
                SetRefreshTokenCreateAndLastAccessTime(),
                RemoveInvalidRedirectURIs(),
                validateDefaultRoleServiceKeyIndex(),
                fixUserGroupResourceHomeURL(),
                SeparateProfileContacts(),
                MoveFeatureFlagsToNewScheme(),
                AddProjectTeamsMigration(),
                RemoveExplicitDeveloperRoleFromTeamMembers(),
                RemoveTeamRoleMigration(),
                RenameServiceVisibleGroups().apply { name = "RenameServiceVisibleGroups.1" },
                addEndUserAgreement(),
                ReplaceWidgetIdByKeyInDashboards(),
                RebuildTextIndexForTeams().apply { name = "RebuildTeaxtIndexForTeams" },
                FixGroupResources(),
                FixSharedGroupResources(),
                FixGroupResourceNames(),
                replaceGlobalTeamWithGroup(),
                DeleteAuthProvidersAndProjectRolesPermissions(),
                RebuildTextIndexForPermissions(),
                RebuildTextIndexForUsers(),
                setInternalSettingsTokenInterval(),
                FixBackLinksForAvatars(),
                AddImpliedPermissions().apply { name = "AddImpliedPermissions.1" },
                SetUpPermanentTokenAuthor(),
                Set2FAStatusForAllUsers(),
                ReplaceWelcomeImageInNotesWidget(),
                CalculateGroupUserCount(),
                FixDuplicateTeams(),
                CleanupLicensesMigration()
            )
    }

    @Bean
    fun addSaltToJPPasswords() = AddSaltToJPPasswords()

    @Bean
    fun checkAllUserDetailsAssociated() = CheckAllUserDetailsAssociated()

    @Bean
    fun renameJPSpaceItemsLinks() = RenameJPSpaceItemsLinks()

    @Bean
    fun installDefaultHubRoles() = InstallDefaultHubRoles()

    @Bean
    fun moveResourceIdToKeyAndSetUUID() = MoveResourceIdToKeyAndSetUUID()

    /**
     * order1 to order8 are all OrderMigration instances and differ only in the name set here. Each
     * method yields its own singleton, so calling order1() and order5() from the list gives two
     * distinct objects.
     */
    @Bean
    fun order1() = OrderMigration().also { it.name = "order1" }

    @Bean
    fun order2() = OrderMigration().also { it.name = "order2" }

    @Bean
    fun order3() = OrderMigration().also { it.name = "order3" }

    @Bean
    fun order4() = OrderMigration().also { it.name = "order4" }

    @Bean
    fun order5() = OrderMigration().also { it.name = "order5" }

    @Bean
    fun order6() = OrderMigration().also { it.name = "order6" }

    @Bean
    fun order7() = OrderMigration().also { it.name = "order7" }

    /**
     * order8 is the last of the OrderMigration beans. Each extra one needs its own method and
     * name, because two list entries calling the same method would receive the same singleton.
     */
    @Bean
    fun order8() = OrderMigration().also { it.name = "order8" }

    /**
     * The method name does not match the class name. Lookups by bean name use usernamePassword,
     * not the class-derived name.
     */
    @Bean
    fun usernamePassword() = UsernamePasswordLoginMigration()

    @Bean
    fun convertAuthModuleOrdinalFromLongToInt() = ConvertAuthModuleOrdinalFromLongToInt()

    /**
     * The name "AddGroupResource.1" is set here rather than in the list. The bean therefore
     * carries that name wherever it is injected, not only inside the container.
     */
    @Bean
    fun addGroupResourceMigration() = AddGroupResource().also { it.name = "AddGroupResource.1" }

    /**
     * The bean name cleanGarbageAvatars differs from the class CleanGRAvatarsWithEmptyEmails, so a
     * search by class name will not find this method name.
     */
    @Bean
    fun cleanGarbageAvatars() = CleanGRAvatarsWithEmptyEmails()

    @Bean
    fun defineVCSUserNames() = DefineVCSUserNames()

    @Bean
    fun updateJPResourceProjectRelation() = UpdateJPResourceProjectRelation()

    @Bean
    fun setHostService() = SetHostService()

    /**
     * The bean name cleanUpExifData differs from the class CleanupExifDataFromAvatars.
     */
    @Bean
    fun cleanUpExifData() = CleanupExifDataFromAvatars()

    @Bean
    fun addAllUsersGroupResource() = AddAllUsersGroupResource()

    @Bean
    fun removeEventsAboutDeletedEntityTypes() = RemoveEventsAboutDeletedEntityTypes()

    @Bean
    fun clearJPAvatarAssociation() = ClearJPAvatarAssociation()

    @Bean
    fun fixBrokenResourceKeyIndex() = FixBrokenResourceKeyIndex()

    /**
     * Like the other factories here, this one has no name override, so the instance keeps whatever
     * name its class assigns.
     */
    @Bean
    fun validateDefaultRoleServiceKeyIndex() = ValidateDefaultRoleServiceKeyIndex()

    @Bean
    fun fixUserGroupResourceHomeURL() = FixUserGroupResourceHomeURL()

    @Bean
    fun addEndUserAgreement() = AddEndUserAgreement()

    @Bean
    fun replaceGlobalTeamWithGroup() = ReplaceGlobalTeamWithGroup()

    /**
     * This is the last factory method. Its bean is referenced from the list just before
     * FixBackLinksForAvatars, and that position, not the place of this method in the class, sets
     * its order.
     */
    @Bean
    fun setInternalSettingsTokenInterval() = SetInternalSettingsTokenInterval()
}
