/*
 * Registers Spring beans that each build one type descriptor pairing a persistent entity type with
 * the API interface it is exposed as. Each bean method passes buildTypeDescriptor the entity
 * class's companion object, the API interface's class and a configuration block, which is either a
 * named closure value or an inline lambda calling a shared mapper. Inside a block, map pairs a
 * persistent-side accessor with an API-side one, and null is passed where no API-side accessor is
 * given. Shared mappers call their parent mapper before adding their own pairs, so a subtype's
 * descriptor always starts with its ancestors' mappings in the same order.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import java.io.Serializable
import jetbrains.jetpass.api.Alias
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.EndUserAgreementConsent
import jetbrains.jetpass.api.authority.Profile
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.SshPublicKey
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.authority.VCSUserName
import jetbrains.jetpass.api.authority.WebauthnDevice
import jetbrains.jetpass.api.authority.auth.ApprovedScope
import jetbrains.jetpass.api.authority.auth.PermanentToken
import jetbrains.jetpass.api.authority.auth.RefreshToken
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.profile.Avatar
import jetbrains.jetpass.api.authority.profile.Contact
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.api.authority.profile.GRAvatar
import jetbrains.jetpass.api.authority.profile.JabberContact
import jetbrains.jetpass.api.authority.profile.ProfileAttribute
import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.api.authority.profile.URLAvatar
import jetbrains.jetpass.api.authority.totp.ApplicationPassword
import jetbrains.jetpass.api.authority.totp.TwoFactorAuthentication
import jetbrains.jetpass.api.dashboard.Dashboard
import jetbrains.jetpass.api.dashboard.DashboardPermission
import jetbrains.jetpass.api.dashboard.UserDashboard
import jetbrains.jetpass.api.feature.ScopedFeature
import jetbrains.jetpass.api.metrics.Metrics
import jetbrains.jetpass.api.security.AssignedRole
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping
import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdDataAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreementConsent
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdGravatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdGuestUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdHistoryUUID
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import jetbrains.jetpass.userManagement.persistence.dnq.XdMergeAction
import jetbrains.jetpass.userManagement.persistence.dnq.XdMetrics
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttribute
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdSshPublicKey
import jetbrains.jetpass.userManagement.persistence.dnq.XdURLAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserDashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName
import jetbrains.jetpass.userManagement.persistence.dnq.XdWidget
import jetbrains.jetpass.userManagement.persistence.dnq.feature.XdHubFeature
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleCustomAttributeMapping
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleGroupMapping
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdApprovedScope
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdApplicationPassword
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthentication
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnDevice
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import jetbrains.jetpass.api.authority.module.UserCreationAuthModule
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule
import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module
import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalOAuth2Module
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdUserCreationAuthModule

@Configuration
open class EventMappingConfig {

    /**
     * Every bean below follows this shape: the first argument is the entity class's companion
     * object (a class name used as a value), the second is the API interface's KClass, and the
     * third configures the builder. The two type arguments must match the first two arguments.
     */
    @Bean
    open fun serviceEventMapping() = buildTypeDescriptor<XdService, Service>(
            XdService, Service::class, EventMappingConfigServiceEventMappingClosure
    )

    /**
     * The root service gets its own descriptor but shares the Service interface with plain
     * services, so Service alone does not identify one descriptor here.
     */
    @Bean
    open fun rootServiceEventMapping() = buildTypeDescriptor<XdRootService, Service>(
            XdRootService, Service::class, EventMappingConfigRootServiceEventMappingClosure
    )

    // Shared mapping for all user kinds
    internal fun <XD : XdBaseUser, I : User> TypeDescriptorBuilder<out XD, out I>.mapUser() {
        // The identifier pairs from mapUUIDObject are added before any user-specific pair, so
        // every user descriptor begins with the same two mappings.
        mapUUIDObject()
        // Pairs a persistent-side closure with an API-side closure, the same shape as the
        // property-reference pairs further down.
        map(EventMappingConfigMapUserClosure, EventMappingConfigMapUserClosure2)
        // Passes null for the API-side accessor, so only the persistent side is given for this
        // pair and the next one.
        map(EventMappingConfigMapUserClosure3, null)
        map(EventMappingConfigMapUserClosure4, null)
        map(EventMappingConfigMapUserClosure5, EventMappingConfigMapUserClosure6)
        // The user's groups are the API's and the remote permission cache's "groups".
        map(XdBaseUser::userGroups, User::getGroups)
        // The user's project teams are the API's and the remote permission cache's "teams".
        map(XdBaseUser::projectTeams, User::getTeams)
        // The last two pairs use closures on both sides; together with the groups and teams
        // references, this mapper adds nine pairs after the identifier mappings.
        map(EventMappingConfigMapUserClosure7, EventMappingConfigMapUserClosure8)
        map(EventMappingConfigMapUserClosure9, EventMappingConfigMapUserClosure10)
    }

    /**
     * The base user and the guest user use the identical inline block, so both descriptors hold
     * exactly what mapUser adds and nothing more.
     */
    @Bean
    open fun baseUserEventMapping() = buildTypeDescriptor<XdBaseUser, User>(XdBaseUser, User::class) { mapUser() }

    @Bean
    open fun guestUserEventMapping() = buildTypeDescriptor<XdGuestUser, User>(XdGuestUser, User::class) { mapUser() }

    /**
     * The closure is given this config instance. mapUser, mapBaseGroup, mapContact and mapAvatar
     * are member extensions, so code outside this class can call them only with an
     * EventMappingConfig in scope, while top-level mappers such as mapUUIDObject need no instance.
     */
    @Bean
    open fun userEventMapping() = buildTypeDescriptor<XdUser, User>(
            XdUser, User::class, EventMappingConfigUserEventMappingClosure(this)
    )

    /**
     * This bean and the ones down to the alias mapping use closures built without this instance,
     * so they cannot reach the member extension mappers.
     */
    @Bean
    open fun endUserAgreementConsentEventMapping() = buildTypeDescriptor<XdEndUserAgreementConsent, EndUserAgreementConsent>(
            XdEndUserAgreementConsent, EndUserAgreementConsent::class, EventMappingConfigEndUserAgreementConsentEventMappingClosure
    )

    @Bean
    open fun twoFactorAuthenticationEventMapping() = buildTypeDescriptor<XdTwoFactorAuthentication, TwoFactorAuthentication>(
            XdTwoFactorAuthentication, TwoFactorAuthentication::class, EventMappingConfigTwoFactorAuthenticationEventMappingClosure
    )

    @Bean
    open fun webauthnDeviceEventMapping() = buildTypeDescriptor<XdWebauthnDevice, WebauthnDevice>(
            XdWebauthnDevice, WebauthnDevice::class, EventMappingConfigWebauthnDeviceEventMappingClosure
    )

    @Bean
    open fun authorityHolderEventMapping() = buildTypeDescriptor<XdAuthorityHolder, AuthorityHolder>(
            XdAuthorityHolder, AuthorityHolder::class, EventMappingConfigAuthorityHolderEventMappingClosure
    )

    @Bean
    open fun dashboardEventMapping() = buildTypeDescriptor<XdDashboard, Dashboard>(
            XdDashboard, Dashboard::class, EventMappingConfigDashboardEventMappingClosure
    )

    @Bean
    open fun dashboardPermissionEventMapping() = buildTypeDescriptor<XdDashboardPermission, DashboardPermission>(
            XdDashboardPermission, DashboardPermission::class, EventMappingConfigDashboardPermissionEventMappingClosure
    )

    @Bean
    open fun userDashboardEventMapping() = buildTypeDescriptor<XdUserDashboard, UserDashboard>(
            XdUserDashboard, UserDashboard::class, EventMappingConfigUserDashboardEventMappingClosure
    )

    /**
     * The history UUID entity is exposed through the Alias interface rather than an interface of
     * its own name.
     */
    @Bean
    open fun aliasEventMapping() = buildTypeDescriptor<XdHistoryUUID, Alias>(
            XdHistoryUUID, Alias::class, EventMappingConfigAliasEventMappingClosure
    )

    // Shared mapping for all group kinds
    internal fun <XD : XdBaseUserGroup, I : UserGroup> TypeDescriptorBuilder<out XD, out I>.mapBaseGroup() {
        // As in mapUser, the identifier mappings come first, followed by five group-specific
        // pairs.
        mapUUIDObject()
        map(EventMappingConfigMapBaseGroupClosure, EventMappingConfigMapBaseGroupClosure2)
        map(EventMappingConfigMapBaseGroupClosure3, EventMappingConfigMapBaseGroupClosure4)
        map(EventMappingConfigMapBaseGroupClosure5, EventMappingConfigMapBaseGroupClosure6)
        // Only the persistent side is given for this pair; the API-side argument is null.
        map(EventMappingConfigMapBaseGroupClosure7, null)
        map(EventMappingConfigMapBaseGroupClosure8, EventMappingConfigMapBaseGroupClosure9)
    }

    /**
     * The base group and the all-users group share one inline block and get the same mappings; the
     * user group's closure receives this instance and can build on mapBaseGroup.
     */
    @Bean
    open fun baseUserGroupEventMapping() = buildTypeDescriptor<XdBaseUserGroup, UserGroup>(XdBaseUserGroup, UserGroup::class) { mapBaseGroup() }

    @Bean
    open fun allUserGroupEventMapping() = buildTypeDescriptor<XdAllUsersGroup, UserGroup>(XdAllUsersGroup, UserGroup::class) { mapBaseGroup() }

    /**
     * All three group descriptors target UserGroup, so they differ only in the persistent type and
     * in what the closure adds.
     */
    @Bean
    open fun userGroupEventMapping() = buildTypeDescriptor<XdUserGroup, UserGroup>(
            XdUserGroup, UserGroup::class, EventMappingConfigUserGroupEventMappingClosure(this)
    )

    @Bean
    open fun projectTeamEventMapping() = buildTypeDescriptor<XdProjectTeam, ProjectTeam>(
            XdProjectTeam, ProjectTeam::class, EventMappingConfigProjectTeamEventMappingClosure
    )

    /**
     * The profile descriptor uses a closure without this instance; the contact and avatar
     * descriptors below take it.
     */
    @Bean
    open fun profileEventMapping() = buildTypeDescriptor<XdProfile, Profile>(
            XdProfile, Profile::class, EventMappingConfigProfileEventMappingClosure
    )

    // Shared mapping for all contact kinds
    internal fun <XD : XdContact, I : Contact> TypeDescriptorBuilder<out XD, out I>.mapContact() {
        // Unlike the user and group mappers, mapContact does not call mapUUIDObject, and all three
        // of its pairs pass null as the API-side accessor.
        map(EventMappingConfigMapContactClosure, null)
        map(EventMappingConfigMapContactClosure2, null)
        map(EventMappingConfigMapContactClosure3, null)
    }

    /**
     * The email and Jabber contact closures receive this instance, which lets them call mapContact
     * before adding their own pairs.
     */
    @Bean
    open fun emailContactEventMapping() = buildTypeDescriptor<XdEmailContact, EmailContact>(
            XdEmailContact, EmailContact::class, EventMappingConfigEmailContactEventMappingClosure(this)
    )

    @Bean
    open fun jabberContactEventMapping() = buildTypeDescriptor<XdJabberContact, JabberContact>(
            XdJabberContact, JabberContact::class, EventMappingConfigJabberContactEventMappingClosure(this)
    )

    // Shared mapping for all avatar kinds
    internal fun <XD : XdAvatar, I : Avatar> TypeDescriptorBuilder<out XD, out I>.mapAvatar() {
        map(EventMappingConfigMapAvatarClosure, null)
        // The first argument here is a plain name rather than a persistent-side accessor, and the
        // closure supplies the API side for it.
        map("pictureUrl", EventMappingConfigMapAvatarClosure2)
    }

    /**
     * The base avatar descriptor holds only the two mapAvatar pairs; the Gravatar, URL and data
     * avatar closures receive this instance to build on them.
     */
    @Bean
    open fun avatarEventMapping() = buildTypeDescriptor<XdAvatar, Avatar>(XdAvatar, Avatar::class) { mapAvatar() }

    @Bean
    open fun grAvatarEventMapping() = buildTypeDescriptor<XdGravatar, GRAvatar>(
            XdGravatar, GRAvatar::class, EventMappingConfigGrAvatarEventMappingClosure(this)
    )

    @Bean
    open fun urlAvatarEventMapping() = buildTypeDescriptor<XdURLAvatar, URLAvatar>(
            XdURLAvatar, URLAvatar::class, EventMappingConfigUrlAvatarEventMappingClosure(this)
    )

    /**
     * Data avatars are exposed through URLAvatar, the same interface as URL avatars, so the two
     * descriptors share an API type.
     */
    @Bean
    open fun dataAvatarEventMapping() = buildTypeDescriptor<XdDataAvatar, URLAvatar>(
            XdDataAvatar, URLAvatar::class, EventMappingConfigDataAvatarEventMappingClosure(this)
    )

    /**
     * Only the generic auth module has a bean here; the external module mappers at the end of the
     * document are top-level and take no config instance.
     */
    @Bean
    open fun authModuleEventMapping() = buildTypeDescriptor<XdAuthModule, AuthModule>(
            XdAuthModule, AuthModule::class, EventMappingConfigAuthModuleEventMappingClosure
    )

    @Bean
    open fun authModuleGroupMappingEventMapping() = buildTypeDescriptor<XdAuthModuleGroupMapping, AuthModuleGroupMapping>(
            XdAuthModuleGroupMapping, AuthModuleGroupMapping::class, EventMappingConfigAuthModuleGroupMappingEventMappingClosure
    )

    @Bean
    open fun authModuleCustomAttributeMappingEventMapping() = buildTypeDescriptor<XdAuthModuleCustomAttributeMapping, AuthModuleCustomAttributeMapping>(
            XdAuthModuleCustomAttributeMapping, AuthModuleCustomAttributeMapping::class, EventMappingConfigAuthModuleCustomAttributeMappingEventMappingClosure
    )

    @Bean
    open fun userDetailsEventMapping() = buildTypeDescriptor<XdBaseUserDetails, UserDetails>(
            XdBaseUserDetails, UserDetails::class, EventMappingConfigUserDetailsEventMappingClosure
    )

    /**
     * Files are exposed only as IdItem, the same bound that mapUUIDObject requires on the API
     * side.
     */
    @Bean
    open fun idItemEventMapping() = buildTypeDescriptor<XdFile, IdItem>(
            XdFile, IdItem::class, EventMappingConfigIdItemEventMappingClosure
    )

    @Bean
    open fun vcsUserNameEventMapping() = buildTypeDescriptor<XdVCSUserName, VCSUserName>(
            XdVCSUserName, VCSUserName::class, EventMappingConfigVcsUserNameEventMappingClosure
    )

    @Bean
    open fun keyStoreEventMapping() = buildTypeDescriptor<XdKeyStore, KeyStore>(
            XdKeyStore, KeyStore::class, EventMappingConfigKeyStoreEventMappingClosure
    )

    @Bean
    open fun certificateEventMapping() = buildTypeDescriptor<XdCertificate, Certificate>(
            XdCertificate, Certificate::class, EventMappingConfigCertificateEventMappingClosure
    )

    @Bean
    open fun metricsEventMapping() = buildTypeDescriptor<XdMetrics, Metrics>(
            XdMetrics, Metrics::class, EventMappingConfigMetricsEventMappingClosure
    )

    @Bean
    open fun permanentTokenEventMapping() = buildTypeDescriptor<XdPermanentToken, PermanentToken>(
            XdPermanentToken, PermanentToken::class, EventMappingConfigPermanentTokenEventMappingClosure
    )

    @Bean
    open fun refreshTokenEventMapping() = buildTypeDescriptor<XdRefreshToken, RefreshToken>(
            XdRefreshToken, RefreshToken::class, EventMappingConfigRefreshTokenEventMappingClosure
    )

    @Bean
    open fun approvedScopeEventMapping() = buildTypeDescriptor<XdApprovedScope, ApprovedScope>(
            XdApprovedScope, ApprovedScope::class, EventMappingConfigApprovedScopeEventMappingClosure
    )

    @Bean
    open fun applicationPasswordEventMapping() = buildTypeDescriptor<XdApplicationPassword, ApplicationPassword>(
            XdApplicationPassword, ApplicationPassword::class, EventMappingConfigApplicationPasswordEventMappingClosure
    )

    @Bean
    open fun resourceEventMapping() = buildTypeDescriptor<XdResource, Resource>(
            XdResource, Resource::class, EventMappingConfigResourceEventMappingClosure
    )

    /**
     * From here the beans declare TypeDescriptor as their return type, so the declared bean type
     * is TypeDescriptor rather than whatever buildTypeDescriptor's result is inferred as.
     */
    @Bean
    open fun roleEventMapping(): TypeDescriptor = buildTypeDescriptor<XdRole, Role>(
            XdRole, Role::class, EventMappingConfigRoleEventMappingClosure
    )

    /**
     * The default role shares the Role interface with plain roles, as the global project below
     * shares Project.
     */
    @Bean
    open fun defaultRoleEventMapping(): TypeDescriptor = buildTypeDescriptor<XdDefaultRole, Role>(
            XdDefaultRole, Role::class, EventMappingConfigDefaultRoleEventMappingClosure
    )

    @Bean
    open fun projectEventMapping(): TypeDescriptor = buildTypeDescriptor<XdProject, Project> (
            XdProject, Project::class, EventMappingConfigProjectEventMappingClosure
    )

    @Bean
    open fun globalProjectEventMapping(): TypeDescriptor = buildTypeDescriptor<XdGlobalProject, Project> (
            XdGlobalProject, Project::class, EventMappingConfigGlobalProjectEventMappingClosure
    )

    @Bean
    open fun organizationEventMapping(): TypeDescriptor = buildTypeDescriptor<XdOrganization, Organization> (
            XdOrganization, Organization::class, EventMappingConfigOrganizationEventMappingClosure
    )

    @Bean
    open fun assignedRoleEventMapping(): TypeDescriptor = buildTypeDescriptor<XdAssignedRole, AssignedRole> (
            XdAssignedRole, AssignedRole::class, EventMappingConfigAssignedRoleEventMappingClosure
    )

    @Bean
    open fun projectRoleEventMapping(): TypeDescriptor = buildTypeDescriptor<XdProjectRole, ProjectRole> (
            XdProjectRole, ProjectRole::class, EventMappingConfigProjectRoleEventMappingClosure
    )

    @Bean
    open fun organizationRoleEventMapping(): TypeDescriptor = buildTypeDescriptor<XdOrganizationRole, OrganizationRole> (
            XdOrganizationRole, OrganizationRole::class, EventMappingConfigOrganizationRoleEventMappingClosure
    )

    @Bean
    open fun permissionEventMapping(): TypeDescriptor = buildTypeDescriptor<XdPermission, Permission>(
            XdPermission, Permission::class, EventMappingConfigPermissionEventMappingClosure
    )

    @Bean
    open fun widgetEventMapping() = buildTypeDescriptor<XdWidget, Widget>(
            XdWidget, Widget::class, EventMappingConfigWidgetEventMappingClosure
    )

    /**
     * The merge action is exposed as java.io.Serializable, not as an interface from the API
     * packages.
     */
    @Bean
    open fun serializableEventMapping(): TypeDescriptor = buildTypeDescriptor<XdMergeAction, Serializable>(
        XdMergeAction, Serializable::class, EventMappingConfigSerializableEventMappingClosure
    )

    @Bean
    open fun profileAttributePrototypeEventMapping() = buildTypeDescriptor<XdProfileAttributePrototype, ProfileAttributePrototype> (
        XdProfileAttributePrototype, ProfileAttributePrototype::class, EventMappingConfigProfileAttributePrototypeEventMappingClosure
    )

    @Bean
    open fun profileAttributeEventMapping() = buildTypeDescriptor<XdProfileAttribute, ProfileAttribute> (
        XdProfileAttribute, ProfileAttribute::class, EventMappingConfigProfileAttributeEventMappingClosure
    )

    /**
     * The SSH public key and hub feature descriptors are the last beans; the hub feature is
     * exposed as ScopedFeature.
     */
    @Bean
    open fun sshPublicKeyEventMapping() = buildTypeDescriptor<XdSshPublicKey, SshPublicKey>(
            XdSshPublicKey, SshPublicKey::class, EventMappingConfigSshPublicKeyEventMappingClosure
    )

    @Bean
    open fun hubFeatureEventMapping() = buildTypeDescriptor<XdHubFeature, ScopedFeature>(
            XdHubFeature, ScopedFeature::class, EventMappingConfigHubFeatureEventMappingClosure
    )
}

/**
 * Two identifier pairs used by mapUser, mapBaseGroup, mapAuthModule and mapUserDetails, each of
 * which calls this first. The bounds require an XdUUIDObject persistent type and an IdItem API
 * type. The out projections let a builder for a narrower pair, such as XdUser and User, be passed
 * where this wider pair is declared.
 */
fun <XD : XdUUIDObject, I : IdItem> TypeDescriptorBuilder<out XD, out I>.mapUUIDObject() {
    map(EventMappingConfigMapUUIDObjectClosure, EventMappingConfigMapUUIDObjectClosure2)
    map(EventMappingConfigMapUUIDObjectClosure3, EventMappingConfigMapUUIDObjectClosure4)
}

/**
 * Base of the auth module chain: identifier pairs first, then name and ordinal, both given as
 * property references on both sides.
 */
fun <XD : XdAuthModule, I : AuthModule> TypeDescriptorBuilder<out XD, out I>.mapAuthModule() {
    mapUUIDObject()
    map(XdAuthModule::name, AuthModule::name)
    map(XdAuthModule::ordinal, AuthModule::ordinal)
}

/**
 * Adds one closure pair on top of mapAuthModule. Any subtype mapper that calls this inherits all
 * five earlier pairs in order.
 */
fun <XD : XdUserCreationAuthModule, I : UserCreationAuthModule> TypeDescriptorBuilder<out XD, out I>.mapUserCreationAuthModule() {
    mapAuthModule()
    map(EventMappingConfigMapUserCreationAuthModuleClosure, EventMappingConfigMapUserCreationAuthModuleClosure2)
}

/**
 * The persistent url property maps to the API's getServerUrl, so the two sides' names differ here.
 * The group and attribute mapping collections are paired directly.
 */
fun <XD : XdExternalAuthModule, I : ExternalAuthModule> TypeDescriptorBuilder<out XD, out I>.mapExternalAuthModule() {
    mapUserCreationAuthModule()
    map(XdExternalAuthModule::url, ExternalAuthModule::getServerUrl)
    map(XdExternalAuthModule::groupMappings, ExternalAuthModule::getGroupMappings)
    map(XdExternalAuthModule::attributeMappings, ExternalAuthModule::getAttributeMappings)
}

/**
 * A trace of the chain for an OAuth2 module gives ten pairs in this order: two identifier pairs,
 * name, ordinal, the user-creation pair, url, groupMappings, attributeMappings, clientSecret, then
 * extensionGrantType, whose API side is a closure. Reordering the parent calls reorders these
 * pairs.
 */
fun <XD : XdExternalOAuth2Module, I : ExternalOAuth2Module> TypeDescriptorBuilder<out XD, out I>.mapExternalOAuth2Module() {
    mapExternalAuthModule()
    // Unlike every other pair in the chain, the client secret is registered through mapSecret
    // rather than map.
    mapSecret(XdExternalOAuth2Module::clientSecret, ExternalOAuth2Module::getClientSecret)
    map(XdExternalOAuth2Module::extensionGrantType, EventMappingConfigMapExternalOAuth2ModuleClosure4)
}

/**
 * The password module builds on the same external-module chain: eight inherited pairs, then three
 * of its own. The middle one passes null for the API side.
 */
fun <XD : XdExternalPasswordAuthModule, I : ExternalPasswordAuthModule> TypeDescriptorBuilder<out XD, out I>.mapExternalPasswordModule() {
    mapExternalAuthModule()
    map(EventMappingConfigMapExternalPasswordModuleClosure, EventMappingConfigMapExternalPasswordModuleClosure2)
    map(EventMappingConfigMapExternalPasswordModuleClosure3, null)
    map(EventMappingConfigMapExternalPasswordModuleClosure4, EventMappingConfigMapExternalPasswordModuleClosure5)
}

/**
 * Starts with the identifier pairs, then adds four persistent-only pairs (API side null) and one
 * pair with closures on both sides.
 */
fun <XD : XdBaseUserDetails, I : UserDetails> TypeDescriptorBuilder<out XD, out I>.mapUserDetails() {
    mapUUIDObject()
    map(EventMappingConfigMapUserDetailsClosure, null)
    map(EventMappingConfigMapUserDetailsClosure2, null)
    map(EventMappingConfigMapUserDetailsClosure3, null)
    map(EventMappingConfigMapUserDetailsClosure4, null)
    map(EventMappingConfigMapUserDetailsClosure5, EventMappingConfigMapUserDetailsClosure6)
}

/** The mappings above, called with the builder as the argument. */
@JvmName("mapExternalAuthModuleOf")
fun <XD : XdExternalAuthModule, I : ExternalAuthModule> mapExternalAuthModule(builder: TypeDescriptorBuilder<out XD, out I>) = builder.mapExternalAuthModule()

@JvmName("mapExternalOAuth2ModuleOf")
fun <XD : XdExternalOAuth2Module, I : ExternalOAuth2Module> mapExternalOAuth2Module(builder: TypeDescriptorBuilder<out XD, out I>) = builder.mapExternalOAuth2Module()

/**
 * Same pattern for user details. From Java or from a function reference, this form is called with
 * the builder as an argument rather than as the receiver.
 */
@JvmName("mapUserDetailsOf")
fun <XD : XdBaseUserDetails, I : UserDetails> mapUserDetails(builder: TypeDescriptorBuilder<out XD, out I>) = builder.mapUserDetails()
