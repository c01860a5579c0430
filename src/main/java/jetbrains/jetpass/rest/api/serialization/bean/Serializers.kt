/*
 * Registers one serializer per domain type as a Spring bean, each pairing a domain interface with
 * the JSON transfer class it is written into. Every bean method has the same shape: it constructs
 * an InheritedJSONSerializer or a JSONSerializer from the two Class objects, adjusts it inside an
 * also block, and returns it from inside that block. The adjustments name DTO setters through
 * selectByDefault, ignore or map, and the auth results bean uses mapVector and mapScalar. The
 * class's one property, hubPrincipalManager, is read only by the profile attribute transform, and
 * only at the moment that transform runs.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import com.intellij.hub.auth.oauth2.token.AccessToken

import jetbrains.jetpass.api.Alias
import jetbrains.jetpass.api.HeaderItem
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.UntrustedRedirectURI
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.EndUserAgreementConsent
import jetbrains.jetpass.api.authority.InviteToken
import jetbrains.jetpass.api.authority.OrganizationMember
import jetbrains.jetpass.api.authority.Profile
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.ProjectTeamMember
import jetbrains.jetpass.api.authority.SshPublicKey
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.authority.VCSUserName
import jetbrains.jetpass.api.authority.WebauthnDevice
import jetbrains.jetpass.api.authority.auth.ApprovedScope
import jetbrains.jetpass.api.authority.auth.PermanentToken
import jetbrains.jetpass.api.authority.auth.RefreshToken
import jetbrains.jetpass.api.authority.auth.TokenInfo
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.login.AuthAttempt
import jetbrains.jetpass.api.authority.login.AuthHubCredentials
import jetbrains.jetpass.api.authority.login.FoundUser
import jetbrains.jetpass.api.authority.login.HierarchicalAuthResults
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.module.PasswordStrength
import jetbrains.jetpass.api.authority.profile.Avatar
import jetbrains.jetpass.api.authority.profile.Contact
import jetbrains.jetpass.api.authority.profile.DefaultAvatar
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.api.authority.profile.GRAvatar
import jetbrains.jetpass.api.authority.profile.JabberContact
import jetbrains.jetpass.api.authority.profile.ProfileAttribute
import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.api.authority.profile.URLAvatar
import jetbrains.jetpass.api.authority.totp.ApplicationPassword
import jetbrains.jetpass.api.authority.totp.TwoFactorAuthentication
import jetbrains.jetpass.api.authority.totp.TwoFactorAuthenticationSecret
import jetbrains.jetpass.api.dashboard.Dashboard
import jetbrains.jetpass.api.dashboard.DashboardPermission
import jetbrains.jetpass.api.dashboard.ProjectTeamDashboardPermission
import jetbrains.jetpass.api.dashboard.UserDashboardPermission
import jetbrains.jetpass.api.dashboard.UserGroupDashboardPermission
import jetbrains.jetpass.api.feature.HubFeature
import jetbrains.jetpass.api.feature.ScopedFeature
import jetbrains.jetpass.api.feature.SystemFeature
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.api.security.Team
import jetbrains.jetpass.api.security.access.GroupRoleSource
import jetbrains.jetpass.api.security.access.OwnRoleSource
import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.api.security.access.SourcedOrganizationRole
import jetbrains.jetpass.api.security.access.SourcedProjectRole
import jetbrains.jetpass.api.security.access.TeamRoleSource
import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.api.ssl.CertificateInfo
import jetbrains.jetpass.api.ssl.Fingerprint
import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.api.ssl.KeyStoreData
import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule
import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module
import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule
import jetbrains.jetpass.auth.module.rest.client.json.AuthModuleCustomAttributeMappingJSON
import jetbrains.jetpass.auth.module.rest.client.json.AuthModuleGroupMappingJSON
import jetbrains.jetpass.auth.module.rest.client.json.ExternalauthmoduleJSON
import jetbrains.jetpass.auth.module.rest.client.json.Externaloauth2moduleJSON
import jetbrains.jetpass.auth.module.rest.client.json.ExternalpasswordauthmoduleJSON
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import jetbrains.jetpass.rest.api.serialization.impl.JSONSerializer
import jetbrains.jetpass.rest.dto.AccessTokenJSON
import jetbrains.jetpass.rest.dto.AliasJSON
import jetbrains.jetpass.rest.dto.ApplicationPasswordJSON
import jetbrains.jetpass.rest.dto.ApprovedScopeJSON
import jetbrains.jetpass.rest.dto.AuthAttemptJSON
import jetbrains.jetpass.rest.dto.AuthFoundUserJSON
import jetbrains.jetpass.rest.dto.AuthResultsJSON
import jetbrains.jetpass.rest.dto.AuthmoduleJSON
import jetbrains.jetpass.rest.dto.AuthorityHolderJSON
import jetbrains.jetpass.rest.dto.AvatarJSON
import jetbrains.jetpass.rest.dto.CertificateInfoJSON
import jetbrains.jetpass.rest.dto.CertificateJSON
import jetbrains.jetpass.rest.dto.ContactJSON
import jetbrains.jetpass.rest.dto.CreateHubDetailsJSON
import jetbrains.jetpass.rest.dto.DashboardJSON
import jetbrains.jetpass.rest.dto.DashboardPermissionJSON
import jetbrains.jetpass.rest.dto.DefaultavatarJSON
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.rest.dto.EmailJSON
import jetbrains.jetpass.rest.dto.EndUserAgreementConsentJSON
import jetbrains.jetpass.rest.dto.FingerprintJSON
import jetbrains.jetpass.rest.dto.GravatarJSON
import jetbrains.jetpass.rest.dto.GroupRoleSourceJSON
import jetbrains.jetpass.rest.dto.HeaderItemJSON
import jetbrains.jetpass.rest.dto.HubFeatureJSON
import jetbrains.jetpass.rest.dto.InviteTokenJSON
import jetbrains.jetpass.rest.dto.JabberJSON
import jetbrains.jetpass.rest.dto.KeyStoreDataJSON
import jetbrains.jetpass.rest.dto.KeyStoreJSON
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.OrganizationMemberJSON
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.OwnRoleSourceJSON
import jetbrains.jetpass.rest.dto.PasswordStrengthJSON
import jetbrains.jetpass.rest.dto.PermanentTokenJSON
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.ProfileAttributeJSON
import jetbrains.jetpass.rest.dto.ProfileAttributePrototypeJSON
import jetbrains.jetpass.rest.dto.ProfileJSON
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.ProjectTeamDashboardPermissionJSON
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.ProjectTeamMemberJSON
import jetbrains.jetpass.rest.dto.RefreshTokenJSON
import jetbrains.jetpass.rest.dto.ResourceJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.RoleSourceJSON
import jetbrains.jetpass.rest.dto.ScopedFeatureJSON
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.jetpass.rest.dto.SourcedOrganizationRoleJSON
import jetbrains.jetpass.rest.dto.SourcedProjectRoleJSON
import jetbrains.jetpass.rest.dto.SshPublicKeyJSON
import jetbrains.jetpass.rest.dto.SystemFeatureJSON
import jetbrains.jetpass.rest.dto.TeamJSON
import jetbrains.jetpass.rest.dto.TeamRoleSourceJSON
import jetbrains.jetpass.rest.dto.TokenInfoJSON
import jetbrains.jetpass.rest.dto.TwoFactorAuthenticationJSON
import jetbrains.jetpass.rest.dto.TwoFactorAuthenticationSecretJSON
import jetbrains.jetpass.rest.dto.UntrustedRedirectURIJSON
import jetbrains.jetpass.rest.dto.UrlavatarJSON
import jetbrains.jetpass.rest.dto.UserDashboardPermissionJSON
import jetbrains.jetpass.rest.dto.UserGroupDashboardPermissionJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.jetpass.rest.dto.UuidJSON
import jetbrains.jetpass.rest.dto.VcsUserNameJSON
import jetbrains.jetpass.rest.dto.WebauthnDeviceJSON
import jetbrains.jetpass.rest.dto.WidgetJSON
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class Serializers {
    /**
     * Each bean is registered under its method name, here avatarSerializer, so renaming a method
     * renames the bean. The Avatar base type selects url by default, and each of the three avatar
     * subtype beans below repeats that same url selection on its own serializer.
     */
    @Bean
    open fun avatarSerializer(): InheritedJSONSerializer<Avatar, AvatarJSON> {
        // also runs the block on the new serializer. Because also is inline, return s inside the
        // block returns from avatarSerializer itself. That non-local return is the only place the
        // bean method produces its value, since no statement follows the also call; every bean in
        // this class relies on the same pattern.
        InheritedJSONSerializer<Avatar, AvatarJSON>(Avatar::class.java, AvatarJSON::class.java).also { s ->
            s.selectByDefault(AvatarJSON::setUrl)
            // Leaving this return out would leave the function without a result for its declared
            // return type, so it would not compile.
            return s
        }
    }

    /**
     * Same url default as avatarSerializer, registered separately for DefaultAvatar and its DTO.
     */
    @Bean
    open fun defaultavatarSerializer(): InheritedJSONSerializer<DefaultAvatar, DefaultavatarJSON> {
        InheritedJSONSerializer<DefaultAvatar, DefaultavatarJSON>(DefaultAvatar::class.java, DefaultavatarJSON::class.java).also { s ->
            s.selectByDefault(DefaultavatarJSON::setUrl)
            return s
        }
    }

    /**
     * Same url-only default, for GRAvatar and GravatarJSON.
     */
    @Bean
    open fun gravatarSerializer(): InheritedJSONSerializer<GRAvatar, GravatarJSON> {
        InheritedJSONSerializer<GRAvatar, GravatarJSON>(GRAvatar::class.java, GravatarJSON::class.java).also { s ->
            s.selectByDefault(GravatarJSON::setUrl)
            return s
        }
    }

    /**
     * Same url-only default, for URLAvatar and UrlavatarJSON; this is the last of the four avatar
     * beans that each carry the url selection independently.
     */
    @Bean
    open fun urlavatarSerializer(): InheritedJSONSerializer<URLAvatar, UrlavatarJSON> {
        InheritedJSONSerializer<URLAvatar, UrlavatarJSON>(URLAvatar::class.java, UrlavatarJSON::class.java).also { s ->
            s.selectByDefault(UrlavatarJSON::setUrl)
            return s
        }
    }

    /**
     * The Contact base type selects only verified by default. emailSerializer and jabberSerializer
     * repeat verified and add email or jabber, so the three contact beans each hold their own copy
     * of the verified default.
     */
    @Bean
    open fun contactSerializer(): InheritedJSONSerializer<Contact, ContactJSON> {
        InheritedJSONSerializer<Contact, ContactJSON>(Contact::class.java, ContactJSON::class.java).also { s ->
            s.selectByDefault(ContactJSON::setVerified)
            return s
        }
    }

    /**
     * No adjustment is made, so this serializer works exactly as its constructor sets it up. The
     * same holds for every bean below whose block contains nothing but return s.
     */
    @Bean
    open fun detailsSerializer(): InheritedJSONSerializer<UserDetails, DetailsJSON> {
        InheritedJSONSerializer<UserDetails, DetailsJSON>(UserDetails::class.java, DetailsJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * Selects verified and email by default for email contacts.
     */
    @Bean
    open fun emailSerializer(): InheritedJSONSerializer<EmailContact, EmailJSON> {
        InheritedJSONSerializer<EmailContact, EmailJSON>(EmailContact::class.java, EmailJSON::class.java).also { s ->
            s.selectByDefault(EmailJSON::setVerified)
            // Together with the line above, this gives EmailJSON two default selections, the same
            // count as JabberJSON gets below.
            s.selectByDefault(EmailJSON::setEmail)
            return s
        }
    }

    /**
     * Selects verified and jabber by default for jabber contacts, mirroring emailSerializer.
     */
    @Bean
    open fun jabberSerializer(): InheritedJSONSerializer<JabberContact, JabberJSON> {
        InheritedJSONSerializer<JabberContact, JabberJSON>(JabberContact::class.java, JabberJSON::class.java).also { s ->
            s.selectByDefault(JabberJSON::setVerified)
            s.selectByDefault(JabberJSON::setJabber)
            return s
        }
    }

    /**
     * Role and Permission are configured identically, each selecting key and name by default.
     */
    @Bean
    open fun roleSerializer(): InheritedJSONSerializer<Role, RoleJSON> {
        InheritedJSONSerializer<Role, RoleJSON>(Role::class.java, RoleJSON::class.java).also { s ->
            s.selectByDefault(RoleJSON::setKey)
            s.selectByDefault(RoleJSON::setName)
            return s
        }
    }

    /**
     * Same key and name defaults as roleSerializer, applied to permissions.
     */
    @Bean
    open fun permissionSerializer(): InheritedJSONSerializer<Permission, PermissionJSON> {
        InheritedJSONSerializer<Permission, PermissionJSON>(Permission::class.java, PermissionJSON::class.java).also { s ->
            s.selectByDefault(PermissionJSON::setKey)
            s.selectByDefault(PermissionJSON::setName)
            return s
        }
    }

    /**
     * Service selects only key by default, unlike Role, Permission and Resource, which also select
     * name.
     */
    @Bean
    open fun serviceSerializer(): InheritedJSONSerializer<Service, ServiceJSON> {
        InheritedJSONSerializer<Service, ServiceJSON>(Service::class.java, ServiceJSON::class.java).also { s ->
            s.selectByDefault(ServiceJSON::setKey)
            return s
        }
    }

    /**
     * Project and Organization beans make no adjustment, so neither has any selectByDefault entry
     * of its own.
     */
    @Bean
    open fun projectSerializer(): InheritedJSONSerializer<Project, ProjectJSON> {
        InheritedJSONSerializer<Project, ProjectJSON>(Project::class.java, ProjectJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun organizationSerializer(): InheritedJSONSerializer<Organization, OrganizationJSON> {
        InheritedJSONSerializer<Organization, OrganizationJSON>(Organization::class.java, OrganizationJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * Resource selects key and name by default, matching Role and Permission.
     */
    @Bean
    open fun resourceSerializer(): InheritedJSONSerializer<Resource, ResourceJSON> {
        InheritedJSONSerializer<Resource, ResourceJSON>(Resource::class.java, ResourceJSON::class.java).also { s ->
            s.selectByDefault(ResourceJSON::setKey)
            s.selectByDefault(ResourceJSON::setName)
            return s
        }
    }

    /**
     * Organization roles select organization, role and owner by default.
     * sourcedOrganizationRoleSerializer repeats those three and adds sources, and the project role
     * pair below follows the same pattern with project in place of organization.
     */
    @Bean
    open fun organizationRoleSerializer(): InheritedJSONSerializer<OrganizationRole, OrganizationRoleJSON> {
        InheritedJSONSerializer<OrganizationRole, OrganizationRoleJSON>(OrganizationRole::class.java, OrganizationRoleJSON::class.java).also { s ->
            s.selectByDefault(OrganizationRoleJSON::setOrganization)
            s.selectByDefault(OrganizationRoleJSON::setRole)
            s.selectByDefault(OrganizationRoleJSON::setOwner)
            return s
        }
    }

    /**
     * Repeats the three OrganizationRole defaults on SourcedOrganizationRoleJSON and adds sources
     * as a fourth default.
     */
    @Bean
    open fun sourcedOrganizationRoleSerializer(): InheritedJSONSerializer<SourcedOrganizationRole, SourcedOrganizationRoleJSON> {
        InheritedJSONSerializer<SourcedOrganizationRole, SourcedOrganizationRoleJSON>(SourcedOrganizationRole::class.java, SourcedOrganizationRoleJSON::class.java).also { s ->
            s.selectByDefault(SourcedOrganizationRoleJSON::setOrganization)
            s.selectByDefault(SourcedOrganizationRoleJSON::setRole)
            s.selectByDefault(SourcedOrganizationRoleJSON::setOwner)
            // sources is the only default selection that separates this bean from
            // organizationRoleSerializer.
            s.selectByDefault(SourcedOrganizationRoleJSON::setSources)
            return s
        }
    }

    @Bean
    open fun organizationMemberSerializer(): InheritedJSONSerializer<OrganizationMember, OrganizationMemberJSON> {
        InheritedJSONSerializer<OrganizationMember, OrganizationMemberJSON>(OrganizationMember::class.java, OrganizationMemberJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * Project roles select project, role and owner by default, parallel to
     * organizationRoleSerializer.
     */
    @Bean
    open fun projectRoleSerializer(): InheritedJSONSerializer<ProjectRole, ProjectRoleJSON> {
        InheritedJSONSerializer<ProjectRole, ProjectRoleJSON>(ProjectRole::class.java, ProjectRoleJSON::class.java).also { s ->
            s.selectByDefault(ProjectRoleJSON::setProject)
            s.selectByDefault(ProjectRoleJSON::setRole)
            s.selectByDefault(ProjectRoleJSON::setOwner)
            return s
        }
    }

    /**
     * Repeats the three ProjectRole defaults and adds sources, parallel to
     * sourcedOrganizationRoleSerializer.
     */
    @Bean
    open fun sourcedProjectRoleSerializer(): InheritedJSONSerializer<SourcedProjectRole, SourcedProjectRoleJSON> {
        InheritedJSONSerializer<SourcedProjectRole, SourcedProjectRoleJSON>(SourcedProjectRole::class.java, SourcedProjectRoleJSON::class.java).also { s ->
            s.selectByDefault(SourcedProjectRoleJSON::setProject)
            s.selectByDefault(SourcedProjectRoleJSON::setRole)
            s.selectByDefault(SourcedProjectRoleJSON::setOwner)
            s.selectByDefault(SourcedProjectRoleJSON::setSources)
            return s
        }
    }

    /**
     * The base role source and the own role source beans add nothing. Of the four role source
     * beans, only the group and team variants below have a default selection, one property each.
     */
    @Bean
    open fun roleSourceSerializer(): InheritedJSONSerializer<RoleSource, RoleSourceJSON> {
        InheritedJSONSerializer<RoleSource, RoleSourceJSON>(RoleSource::class.java, RoleSourceJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun ownRoleSourceSerializer(): InheritedJSONSerializer<OwnRoleSource, OwnRoleSourceJSON> {
        InheritedJSONSerializer<OwnRoleSource, OwnRoleSourceJSON>(OwnRoleSource::class.java, OwnRoleSourceJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * Selects group by default on GroupRoleSourceJSON.
     */
    @Bean
    open fun groupRoleSourceSerializer(): InheritedJSONSerializer<GroupRoleSource, GroupRoleSourceJSON> {
        InheritedJSONSerializer<GroupRoleSource, GroupRoleSourceJSON>(GroupRoleSource::class.java, GroupRoleSourceJSON::class.java).also { s ->
            s.selectByDefault(GroupRoleSourceJSON::setGroup)
            return s
        }
    }

    /**
     * Selects team by default on TeamRoleSourceJSON.
     */
    @Bean
    open fun teamRoleSourceSerializer(): InheritedJSONSerializer<TeamRoleSource, TeamRoleSourceJSON> {
        InheritedJSONSerializer<TeamRoleSource, TeamRoleSourceJSON>(TeamRoleSource::class.java, TeamRoleSourceJSON::class.java).also { s ->
            s.selectByDefault(TeamRoleSourceJSON::setTeam)
            return s
        }
    }

    /**
     * User selects only login by default.
     */
    @Bean
    open fun userSerializer(): InheritedJSONSerializer<User, UserJSON> {
        InheritedJSONSerializer<User, UserJSON>(User::class.java, UserJSON::class.java).also { s ->
            s.selectByDefault(UserJSON::setLogin)
            return s
        }
    }

    /**
     * Invite tokens select id and aliases by default.
     */
    @Bean
    open fun inviteTokenSerializer(): InheritedJSONSerializer<InviteToken, InviteTokenJSON> {
        InheritedJSONSerializer<InviteToken, InviteTokenJSON>(InviteToken::class.java, InviteTokenJSON::class.java).also { s ->
            s.selectByDefault(InviteTokenJSON::setId)
            s.selectByDefault(InviteTokenJSON::setAliases)
            return s
        }
    }

    /**
     * Six consent properties are selected by default: accepted, majorVersion, minorVersion, time,
     * revocationTime and address. This is the largest default set in the class.
     */
    @Bean
    open fun endUserAgreementConsentSerializer(): InheritedJSONSerializer<EndUserAgreementConsent, EndUserAgreementConsentJSON> {
        InheritedJSONSerializer<EndUserAgreementConsent, EndUserAgreementConsentJSON>(EndUserAgreementConsent::class.java, EndUserAgreementConsentJSON::class.java).also { s ->
            s.selectByDefault(EndUserAgreementConsentJSON::setAccepted)
            s.selectByDefault(EndUserAgreementConsentJSON::setMajorVersion)
            s.selectByDefault(EndUserAgreementConsentJSON::setMinorVersion)
            s.selectByDefault(EndUserAgreementConsentJSON::setTime)
            s.selectByDefault(EndUserAgreementConsentJSON::setRevocationTime)
            s.selectByDefault(EndUserAgreementConsentJSON::setAddress)
            return s
        }
    }

    /**
     * The two-factor secret, two-factor and webauthn device beans that follow make no adjustment.
     */
    @Bean
    open fun twoFactorAuthenticationSecretSerializer(): InheritedJSONSerializer<TwoFactorAuthenticationSecret, TwoFactorAuthenticationSecretJSON> {
        InheritedJSONSerializer<TwoFactorAuthenticationSecret, TwoFactorAuthenticationSecretJSON>(TwoFactorAuthenticationSecret::class.java, TwoFactorAuthenticationSecretJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun twoFactorAuthenticationSerializer(): InheritedJSONSerializer<TwoFactorAuthentication, TwoFactorAuthenticationJSON> {
        InheritedJSONSerializer<TwoFactorAuthentication, TwoFactorAuthenticationJSON>(TwoFactorAuthentication::class.java, TwoFactorAuthenticationJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun webauthnDeviceSerializer(): InheritedJSONSerializer<WebauthnDevice, WebauthnDeviceJSON> {
        InheritedJSONSerializer<WebauthnDevice, WebauthnDeviceJSON>(WebauthnDevice::class.java, WebauthnDeviceJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * This is the only bean in the class that calls ignore. It names implicit and queriedSingleton
     * on UserGroupJSON, and it selects nothing by default.
     */
    @Bean
    open fun userGroupSerializer(): InheritedJSONSerializer<UserGroup, UserGroupJSON> {
        InheritedJSONSerializer<UserGroup, UserGroupJSON>(UserGroup::class.java, UserGroupJSON::class.java).also { s ->
            s.ignore(UserGroupJSON::setImplicit)
            s.ignore(UserGroupJSON::setQueriedSingleton)
            return s
        }
    }

    /**
     * Project team, team member and auth module beans from here to
     * externalpasswordauthmoduleSerializer make no adjustment.
     */
    @Bean
    open fun projectTeamSerializer(): InheritedJSONSerializer<ProjectTeam, ProjectTeamJSON> {
        InheritedJSONSerializer<ProjectTeam, ProjectTeamJSON>(ProjectTeam::class.java, ProjectTeamJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun projectTeamMemberSerializer(): InheritedJSONSerializer<ProjectTeamMember, ProjectTeamMemberJSON> {
        InheritedJSONSerializer<ProjectTeamMember, ProjectTeamMemberJSON>(ProjectTeamMember::class.java, ProjectTeamMemberJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun authmoduleSerializer(): InheritedJSONSerializer<AuthModule, AuthmoduleJSON> {
        InheritedJSONSerializer<AuthModule, AuthmoduleJSON>(AuthModule::class.java, AuthmoduleJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun externalauthmoduleSerializer(): InheritedJSONSerializer<ExternalAuthModule, ExternalauthmoduleJSON> {
        InheritedJSONSerializer<ExternalAuthModule, ExternalauthmoduleJSON>(ExternalAuthModule::class.java, ExternalauthmoduleJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun externalpasswordauthmoduleSerializer(): InheritedJSONSerializer<ExternalPasswordAuthModule, ExternalpasswordauthmoduleJSON> {
        InheritedJSONSerializer<ExternalPasswordAuthModule, ExternalpasswordauthmoduleJSON>(ExternalPasswordAuthModule::class.java, ExternalpasswordauthmoduleJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * Group mappings select externalGroupName and group by default.
     */
    @Bean
    open fun authModuleGroupMappingSerializer(): InheritedJSONSerializer<AuthModuleGroupMapping, AuthModuleGroupMappingJSON> {
        InheritedJSONSerializer<AuthModuleGroupMapping, AuthModuleGroupMappingJSON>(AuthModuleGroupMapping::class.java, AuthModuleGroupMappingJSON::class.java).also { s ->
            s.selectByDefault(AuthModuleGroupMappingJSON::setExternalGroupName)
            s.selectByDefault(AuthModuleGroupMappingJSON::setGroup)
            return s
        }
    }

    /**
     * Custom attribute mappings select mapping and attributePrototype by default.
     */
    @Bean
    open fun authModuleCustomAttributeMappingSerializer(): InheritedJSONSerializer<AuthModuleCustomAttributeMapping, AuthModuleCustomAttributeMappingJSON> {
        InheritedJSONSerializer<AuthModuleCustomAttributeMapping, AuthModuleCustomAttributeMappingJSON>(AuthModuleCustomAttributeMapping::class.java, AuthModuleCustomAttributeMappingJSON::class.java).also { s ->
            s.selectByDefault(AuthModuleCustomAttributeMappingJSON::setMapping)
            s.selectByDefault(AuthModuleCustomAttributeMappingJSON::setAttributePrototype)
            return s
        }
    }

    @Bean
    open fun passwordStrengthSerializer(): InheritedJSONSerializer<PasswordStrength, PasswordStrengthJSON> {
        InheritedJSONSerializer<PasswordStrength, PasswordStrengthJSON>(PasswordStrength::class.java, PasswordStrengthJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * Profile selects five properties by default: email, jabber, avatar, locale and attributes.
     */
    @Bean
    open fun profileSerializer(): InheritedJSONSerializer<Profile, ProfileJSON> {
        InheritedJSONSerializer<Profile, ProfileJSON>(Profile::class.java, ProfileJSON::class.java).also { s ->
            s.selectByDefault(ProfileJSON::setEmail)
            s.selectByDefault(ProfileJSON::setJabber)
            s.selectByDefault(ProfileJSON::setAvatar)
            s.selectByDefault(ProfileJSON::setLocale)
            s.selectByDefault(ProfileJSON::setAttributes)
            return s
        }
    }

    /**
     * Builds the one serializer whose map transform is an inline lambda rather than a named
     * transform object. The lambda decides per attribute whether value is passed through or
     * replaced by an empty string.
     */
    @Bean
    open fun profileAttributeSerializer(): InheritedJSONSerializer<ProfileAttribute, ProfileAttributeJSON> {
        InheritedJSONSerializer<ProfileAttribute, ProfileAttributeJSON>(ProfileAttribute::class.java, ProfileAttributeJSON::class.java).also { s ->
            // values of password attributes are only exposed to trusted services
            s.map(ProfileAttributeJSON::setValue) {
                // The comparison ignores case, so types written Password or PASSWORD also match.
                // Kotlin's String?.equals with ignoreCase accepts a null receiver and returns
                // false against the non-null "password", so an attribute whose prototype type is
                // null takes the else branch and keeps its value.
                if (prototype.type.equals("password", ignoreCase = true)) {
                    // The current principal is fetched each time the lambda runs, so the outcome
                    // depends on who is being served during that serialization, not on anything
                    // fixed when the bean was created. as? yields null both for a null principal
                    // and for a principal that is not a Service, such as a user.
                    val service = hubPrincipalManager.getCurrentPrincipal() as? Service
                    // A null from the cast and a false flag both fail this test, because only true
                    // passes. Example: a user reading an attribute of type PASSWORD gets "", while
                    // a Service with isTrusted true gets the stored value.
                    if (service?.isTrusted != true) {
                        ""
                    } else value
                } else {
                    // Attributes of any other type pass their value through unchanged, whatever
                    // the principal.
                    value
                }
            }
            s.selectByDefault(ProfileAttributeJSON::setPrototype)
            return s
        }
    }

    /**
     * Prototypes select type by default.
     */
    @Bean
    open fun profileAttributePrototypeSerializer(): InheritedJSONSerializer<ProfileAttributePrototype, ProfileAttributePrototypeJSON> {
        InheritedJSONSerializer<ProfileAttributePrototype, ProfileAttributePrototypeJSON>(ProfileAttributePrototype::class.java, ProfileAttributePrototypeJSON::class.java).also { s ->
            s.selectByDefault(ProfileAttributePrototypeJSON::setType)
            return s
        }
    }

    /**
     * VCS user names select name by default.
     */
    @Bean
    open fun vcsUserNameSerializer(): InheritedJSONSerializer<VCSUserName, VcsUserNameJSON> {
        InheritedJSONSerializer<VCSUserName, VcsUserNameJSON>(VCSUserName::class.java, VcsUserNameJSON::class.java).also { s ->
            s.selectByDefault(VcsUserNameJSON::setName)
            return s
        }
    }

    /**
     * The OAuth2 module bean makes no adjustment, unlike the two auth module mapping beans above.
     */
    @Bean
    open fun externaloauth2moduleSerializer(): InheritedJSONSerializer<ExternalOAuth2Module, Externaloauth2moduleJSON> {
        InheritedJSONSerializer<ExternalOAuth2Module, Externaloauth2moduleJSON>(ExternalOAuth2Module::class.java, Externaloauth2moduleJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * CertificateInfo and Certificate are configured alike, each selecting only certificateType by
     * default.
     */
    @Bean
    open fun certificateInfoSerializer(): InheritedJSONSerializer<CertificateInfo, CertificateInfoJSON> {
        InheritedJSONSerializer<CertificateInfo, CertificateInfoJSON>(CertificateInfo::class.java, CertificateInfoJSON::class.java).also { s ->
            s.selectByDefault(CertificateInfoJSON::setCertificateType)
            return s
        }
    }

    @Bean
    open fun certificateSerializer(): InheritedJSONSerializer<Certificate, CertificateJSON> {
        InheritedJSONSerializer<Certificate, CertificateJSON>(Certificate::class.java, CertificateJSON::class.java).also { s ->
            s.selectByDefault(CertificateJSON::setCertificateType)
            return s
        }
    }

    /**
     * The key store and key store data beans make no adjustment.
     */
    @Bean
    open fun keyStoreSerializer(): InheritedJSONSerializer<KeyStore, KeyStoreJSON> {
        InheritedJSONSerializer<KeyStore, KeyStoreJSON>(KeyStore::class.java, KeyStoreJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun keyStoreDataSerializer(): InheritedJSONSerializer<KeyStoreData, KeyStoreDataJSON> {
        InheritedJSONSerializer<KeyStoreData, KeyStoreDataJSON>(KeyStoreData::class.java, KeyStoreDataJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * SSH public keys select fingerPrint by default. The setter keeps the capital P, so it must be
     * spelled setFingerPrint here.
     */
    @Bean
    open fun sshPublicKeySerializer(): InheritedJSONSerializer<SshPublicKey, SshPublicKeyJSON> {
        InheritedJSONSerializer<SshPublicKey, SshPublicKeyJSON>(SshPublicKey::class.java, SshPublicKeyJSON::class.java).also { s ->
            s.selectByDefault(SshPublicKeyJSON::setFingerPrint)
            return s
        }
    }

    /**
     * The header item bean makes no adjustment.
     */
    @Bean
    open fun headerItemSerializer(): InheritedJSONSerializer<HeaderItem, HeaderItemJSON> {
        InheritedJSONSerializer<HeaderItem, HeaderItemJSON>(HeaderItem::class.java, HeaderItemJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * usersTotal and groupsTotal are filled through map with named transform objects, not copied
     * directly, so what the totals contain is decided by those objects and not by this method.
     */
    @Bean
    open fun teamSerializer(): InheritedJSONSerializer<Team, TeamJSON> {
        InheritedJSONSerializer<Team, TeamJSON>(Team::class.java, TeamJSON::class.java).also { s ->
            s.map(TeamJSON::setUsersTotal, transform = SerializersTeamSerializerClosure1x2)
            s.map(TeamJSON::setGroupsTotal, transform = SerializersTeamSerializerClosure1x4)
            return s
        }
    }

    /**
     * IdItem is paired with UuidJSON with no adjustment. Its type parameters are the only place
     * the class name and the DTO name differ in subject.
     */
    @Bean
    open fun uuidSerializer(): InheritedJSONSerializer<IdItem, UuidJSON> {
        InheritedJSONSerializer<IdItem, UuidJSON>(IdItem::class.java, UuidJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * The authority holder bean makes no adjustment.
     */
    @Bean
    open fun authorityHolderSerializer(): InheritedJSONSerializer<AuthorityHolder, AuthorityHolderJSON> {
        InheritedJSONSerializer<AuthorityHolder, AuthorityHolderJSON>(AuthorityHolder::class.java, AuthorityHolderJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * Fingerprints select both sha1 and sha256 by default.
     */
    @Bean
    open fun fingerprintSerializer(): InheritedJSONSerializer<Fingerprint, FingerprintJSON> {
        InheritedJSONSerializer<Fingerprint, FingerprintJSON>(Fingerprint::class.java, FingerprintJSON::class.java).also { s ->
            s.selectByDefault(FingerprintJSON::setSha1)
            s.selectByDefault(FingerprintJSON::setSha256)
            return s
        }
    }

    /**
     * Aliases select action by default.
     */
    @Bean
    open fun aliasSerializer(): InheritedJSONSerializer<Alias, AliasJSON> {
        InheritedJSONSerializer<Alias, AliasJSON>(Alias::class.java, AliasJSON::class.java).also { s ->
            s.selectByDefault(AliasJSON::setAction)
            return s
        }
    }

    /**
     * Untrusted redirect URIs select redirectURI by default.
     */
    @Bean
    open fun untrustedRedirectURISerializer(): InheritedJSONSerializer<UntrustedRedirectURI, UntrustedRedirectURIJSON> {
        InheritedJSONSerializer<UntrustedRedirectURI, UntrustedRedirectURIJSON>(UntrustedRedirectURI::class.java, UntrustedRedirectURIJSON::class.java).also { s ->
            s.selectByDefault(UntrustedRedirectURIJSON::setRedirectURI)
            return s
        }
    }

    /**
     * The dashboard's permission is filled through map with a named transform object. The four
     * dashboard permission beans below, one base and three variants, make no adjustment.
     */
    @Bean
    open fun dashboardSerializer(): InheritedJSONSerializer<Dashboard, DashboardJSON> {
        InheritedJSONSerializer<Dashboard, DashboardJSON>(Dashboard::class.java, DashboardJSON::class.java).also { s ->
            s.map(DashboardJSON::setPermission, transform = SerializersDashboardSerializerClosure1x2)
            return s
        }
    }

    @Bean
    open fun dashboardPermissionSerializer(): InheritedJSONSerializer<DashboardPermission, DashboardPermissionJSON> {
        InheritedJSONSerializer<DashboardPermission, DashboardPermissionJSON>(DashboardPermission::class.java, DashboardPermissionJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun userDashboardPermissionSerializer(): InheritedJSONSerializer<UserDashboardPermission, UserDashboardPermissionJSON> {
        InheritedJSONSerializer<UserDashboardPermission, UserDashboardPermissionJSON>(UserDashboardPermission::class.java, UserDashboardPermissionJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun userGroupDashboardPermissionSerializer(): InheritedJSONSerializer<UserGroupDashboardPermission, UserGroupDashboardPermissionJSON> {
        InheritedJSONSerializer<UserGroupDashboardPermission, UserGroupDashboardPermissionJSON>(UserGroupDashboardPermission::class.java, UserGroupDashboardPermissionJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun projectTeamDashboardPermissionSerializer(): InheritedJSONSerializer<ProjectTeamDashboardPermission, ProjectTeamDashboardPermissionJSON> {
        InheritedJSONSerializer<ProjectTeamDashboardPermission, ProjectTeamDashboardPermissionJSON>(ProjectTeamDashboardPermission::class.java, ProjectTeamDashboardPermissionJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * The auth attempt bean makes no adjustment.
     */
    @Bean
    open fun authAttemptSerializer(): InheritedJSONSerializer<AuthAttempt, AuthAttemptJSON> {
        InheritedJSONSerializer<AuthAttempt, AuthAttemptJSON>(AuthAttempt::class.java, AuthAttemptJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * Unlike most beans here, this builds a plain JSONSerializer. Only createHubDetailsSerializer,
     * authResultsSerializer and accessTokenSerializer do so. Its isAllowed and errorId properties
     * come from named transform objects.
     */
    @Bean
    open fun createHubDetailsSerializer(): JSONSerializer<AuthHubCredentials, CreateHubDetailsJSON> {
        JSONSerializer<AuthHubCredentials, CreateHubDetailsJSON>(AuthHubCredentials::class.java, CreateHubDetailsJSON::class.java).also { s ->
            s.map(CreateHubDetailsJSON::setIsAllowed, transform = SerializersCreateHubDetailsSerializerClosure1x2)
            s.map(CreateHubDetailsJSON::setErrorId, transform = SerializersCreateHubDetailsSerializerClosure1x4)
            return s
        }
    }

    /**
     * A plain JSONSerializer that uses mapVector for the two plural properties, foundUsers and
     * noUserAttempts, and mapScalar for the single createHubDetails property. Each of the three is
     * filled by its own transform object.
     */
    @Bean
    open fun authResultsSerializer(): JSONSerializer<HierarchicalAuthResults, AuthResultsJSON> {
        JSONSerializer<HierarchicalAuthResults, AuthResultsJSON>(HierarchicalAuthResults::class.java, AuthResultsJSON::class.java).also { s ->
            s.mapVector(AuthResultsJSON::setFoundUsers, transform = SerializersAuthResultsSerializerClosure1x2)
            s.mapVector(AuthResultsJSON::setNoUserAttempts, transform = SerializersAuthResultsSerializerClosure1x4)
            s.mapScalar(AuthResultsJSON::setCreateHubDetails, transform = SerializersAuthResultsSerializerClosure1x6)
            return s
        }
    }

    /**
     * The found user bean and the token beans from approvedScopeSerializer to
     * permanentTokenSerializer make no adjustment.
     */
    @Bean
    open fun authFoundUserSerializer(): InheritedJSONSerializer<FoundUser, AuthFoundUserJSON> {
        InheritedJSONSerializer<FoundUser, AuthFoundUserJSON>(FoundUser::class.java, AuthFoundUserJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun approvedScopeSerializer(): InheritedJSONSerializer<ApprovedScope, ApprovedScopeJSON> {
        InheritedJSONSerializer<ApprovedScope, ApprovedScopeJSON>(ApprovedScope::class.java, ApprovedScopeJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun refreshTokenSerializer(): InheritedJSONSerializer<RefreshToken, RefreshTokenJSON> {
        InheritedJSONSerializer<RefreshToken, RefreshTokenJSON>(RefreshToken::class.java, RefreshTokenJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun permanentTokenSerializer(): InheritedJSONSerializer<PermanentToken, PermanentTokenJSON> {
        InheritedJSONSerializer<PermanentToken, PermanentTokenJSON>(PermanentToken::class.java, PermanentTokenJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * A plain JSONSerializer whose six mapped setters use the snake_case field names of an OAuth
     * 2.0 and OpenID Connect token response: access_token, token_type, expires_in, scope, id_token
     * and refresh_token. Each is filled from the AccessToken through its own transform object.
     */
    @Bean
    open fun accessTokenSerializer(): JSONSerializer<AccessToken, AccessTokenJSON> {
        JSONSerializer<AccessToken, AccessTokenJSON>(AccessToken::class.java, AccessTokenJSON::class.java).also { s ->
            s.map(AccessTokenJSON::setAccess_token, transform = SerializersAccessTokenSerializerClosure1x2)
            s.map(AccessTokenJSON::setToken_type, transform = SerializersAccessTokenSerializerClosure1x4)
            s.map(AccessTokenJSON::setExpires_in, transform = SerializersAccessTokenSerializerClosure1x6)
            s.map(AccessTokenJSON::setScope, transform = SerializersAccessTokenSerializerClosure1x8)
            s.map(AccessTokenJSON::setId_token, transform = SerializersAccessTokenSerializerClosure1x10)
            s.map(AccessTokenJSON::setRefresh_token, transform = SerializersAccessTokenSerializerClosure1x12)
            return s
        }
    }

    /**
     * The application password, token info, widget and three feature beans through the end of the
     * class make no adjustment.
     */
    @Bean
    open fun applicationPasswordSerializer(): InheritedJSONSerializer<ApplicationPassword, ApplicationPasswordJSON> {
        InheritedJSONSerializer<ApplicationPassword, ApplicationPasswordJSON>(ApplicationPassword::class.java, ApplicationPasswordJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun tokenInfoSerializer(): InheritedJSONSerializer<TokenInfo, TokenInfoJSON> {
        InheritedJSONSerializer<TokenInfo, TokenInfoJSON>(TokenInfo::class.java, TokenInfoJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun widgetSerializer(): InheritedJSONSerializer<Widget, WidgetJSON> {
        InheritedJSONSerializer<Widget, WidgetJSON>(Widget::class.java, WidgetJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun hubFeatureSerializer(): InheritedJSONSerializer<HubFeature, HubFeatureJSON> {
        InheritedJSONSerializer<HubFeature, HubFeatureJSON>(HubFeature::class.java, HubFeatureJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun systemFeatureSerializer(): InheritedJSONSerializer<SystemFeature, SystemFeatureJSON> {
        InheritedJSONSerializer<SystemFeature, SystemFeatureJSON>(SystemFeature::class.java, SystemFeatureJSON::class.java).also { s ->
            return s
        }
    }

    @Bean
    open fun scopedFeatureSerializer(): InheritedJSONSerializer<ScopedFeature, ScopedFeatureJSON> {
        InheritedJSONSerializer<ScopedFeature, ScopedFeatureJSON>(ScopedFeature::class.java, ScopedFeatureJSON::class.java).also { s ->
            return s
        }
    }

    /**
     * This is a delegated property, so each read calls the getValue of the delegate returned by
     * SpringUtils.bean() rather than using a constructor-injected field. It is declared after the
     * bean methods, but it is only read when the profile attribute transform runs, never while the
     * beans are being built.
     */
    val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()
}
