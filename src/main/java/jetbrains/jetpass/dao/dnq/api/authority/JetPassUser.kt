/*
 * Presents a stored user entity, a full user or the guest, through the User API. Each getter opens
 * its own transaction and turns related entities into API objects through the DAOs of the shared
 * container. Lists are built before the transaction ends, and small values such as VCS names, SSH
 * keys and WebAuthn devices are read inside it into anonymous objects. Fields that only a full
 * user has go through a cast that is null for the guest, so those getters fall back to null, an
 * empty list or false. The nested profile class reads contact data the same way and takes its
 * avatar from the enclosing user.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import java.util.Calendar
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
import jetbrains.jetpass.api.authority.profile.Avatar
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.api.authority.profile.JabberContact
import jetbrains.jetpass.api.authority.profile.ProfileAttribute
import jetbrains.jetpass.api.authority.totp.ApplicationPassword
import jetbrains.jetpass.api.authority.totp.TwoFactorAuthentication
import jetbrains.jetpass.api.authority.totp.TwoFactorAuthenticationSecret
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.api.settings.Locale
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.auth.JetPassApprovedScope
import jetbrains.jetpass.dao.dnq.api.authority.auth.JetPassPermanentToken
import jetbrains.jetpass.dao.dnq.api.authority.auth.JetPassRefreshToken
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassBaseAvatar
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassDefaultAvatar
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassEmailContact
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassJabberContact
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassProfileAttribute
import jetbrains.jetpass.dao.dnq.api.authority.totp.JetPassApplicationPassword
import jetbrains.jetpass.dao.dnq.api.authority.totp.JetPassTwoFactorAuthentication
import jetbrains.jetpass.dao.dnq.api.authority.totp.JetPassTwoFactorAuthenticationSecret
import jetbrains.jetpass.dao.dnq.api.security.access.getOrganizationRoleSources
import jetbrains.jetpass.dao.dnq.api.security.access.getProjectRoleSources
import jetbrains.jetpass.dao.dnq.api.settings.JetPassLicenseSettings
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreementConsent
import jetbrains.jetpass.userManagement.persistence.dnq.XdGuestUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdApprovedScope
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy

/**
 * Declared at file level, so every JetPassUser shares this one cache; it is passed into each
 * license wrapper built in getLicenses.
 */
private val licenseCache: HubLicenseCache by bean()

/**
 * A user (or the guest) as the API sees it; every getter reads the entity in a transaction. Parts
 * that only a full user has (profile details, tokens, second factor) are null or empty for the
 * guest.
 */
open class JetPassUser(xd: XdBaseUser, container: JetPassDAOContainer) :
    JetPassAuthorityHolder<XdBaseUser>(xd, container), User {

    // The full-user view of the entity. It is null for the guest and for any other XdBaseUser
    // subtype, which is why the getters that use it end in a null, an empty list or false.
    private val xdUser: XdUser? get() = xd as? XdUser

    override fun getLogin(): String = transaction { xd.login }

    override fun isBanned(): Boolean = transaction { xd.banned }

    override fun getBanReason(): String? = transaction { xd.banReason }

    /**
     * The store keeps no ban badge.
     */
    override fun getBanBadge(): String? = null

    // The guest is recognised by the entity's type, not by its login.
    override fun isGuest(): Boolean = transaction { xd is XdGuestUser }

    // Never null: when there is no profile, or the profile has no avatar, a default avatar built
    // from the user entity is returned.
    override fun getAvatar(): Avatar = transaction {
        xd.profile?.avatar?.let { JetPassBaseAvatar.toAvatar(it, container) } ?: JetPassDefaultAvatar(xd)
    }

    // A new profile wrapper bound to this user on each call; null when the entity has no profile.
    override fun getProfile(): Profile? = transaction { xd.profile?.let { JetPassProfile(it) } }

    override fun getGroups(): Sequence<UserGroup> = transaction { xd.groups.toSequence(container.jetPassUserGroupDAO) }

    // The direct and transitive variants differ only in which entity relation they read; the same
    // DAO wraps both.
    override fun getTransitiveGroups(): Sequence<UserGroup> =
        transaction { xd.transitiveGroups.toSequence(container.jetPassUserGroupDAO) }

    override fun getOrganizations(): Sequence<Organization> =
        transaction { xd.organizations.toSequence(container.jetPassOrganizationDAO) }

    override fun getTransitiveOrganizations(): Sequence<Organization> =
        transaction { xd.transitiveOrganizations.toSequence(container.jetPassOrganizationDAO) }

    override fun getTeams(): Sequence<ProjectTeam> = transaction { xd.teams.toSequence(container.jetPassProjectTeamDAO) }

    /**
     * The teams of the user's projects that take the user in, directly or through a group.
     */
    override fun getTransitiveTeams(): List<ProjectTeam> = transaction {
        // The transitive groups are gathered into a set once, so each team's group check is a set
        // lookup rather than a new query.
        val groups = xd.transitiveGroups.asSequence().toSet()
        // Starts from the teams that the project-team DAO's security filter lets the caller see,
        // so a team hidden from the caller is left out even when the user belongs to it. Every
        // visible team's members and groups are then scanned in memory.
        container.jetPassProjectTeamDAO.security.filter(jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam.all())
            .asSequence()
            .filter { team -> team.users.asSequence().contains(xd) || team.groups.asSequence().any { it in groups } }
            .map { container.jetPassProjectTeamDAO.wrapEntity(it) }
            .toList()
    }

    // No transaction is opened here; the details DAO does the lookup and is given this wrapper as
    // the key.
    override fun getDetails(): Sequence<UserDetails> = container.jetPassUserDetailsDAO.getDetails(this)

    override fun getVCSUserNames(): List<VCSUserName> = transaction {
        // The name is read inside the transaction and captured, so the returned object never goes
        // back to the entity.
        xd.vcsUserNames.asSequence().map { val name = it.name; object : VCSUserName { override fun getName() = name } }.toList()
    }

    override fun getSshPublicKeys(): List<SshPublicKey> = transaction {
        // All four key fields are read while the transaction is open, and the OpenSSH form is
        // computed once per key, not on each call to the getter.
        xd.sshPublicKeys.asSequence().map { key ->
            val data = key.data
            val openSshKey = key.getOpenSshKey()
            val fingerPrint = key.fingerPrint
            val comment = key.comment
            object : SshPublicKey {
                override fun getFingerPrint() = fingerPrint
                override fun getData() = data
                override fun getOpenSshKey() = openSshKey
                override fun getComment() = comment
            }
        }.toList()
    }

    override fun getLicenses(): List<LicenseSettings> = transaction {
        xd.licenses.asSequence().map { JetPassLicenseSettings(it, container, licenseCache) }.toList()
    }

    // A missing creation or last-access time gives null, not a default date.
    override fun getCreationTime(): Calendar? = transaction { xd.creationTime?.toCalendar(null) }

    override fun getLastAccessTime(): Calendar? = transaction { xd.lastAccess?.toCalendar(null) }

    override fun getRefreshTokens(): List<RefreshToken> = transaction {
        // Refresh tokens are found by a query on the token's user field rather than through a
        // relation of XdUser, so this runs for any user entity, the guest included, unlike the
        // permanent tokens below.
        XdRefreshToken.query(XdRefreshToken::user eq xd).asSequence().map { JetPassRefreshToken(it, container) }.toList()
    }

    override fun getPermanentTokens(): List<PermanentToken> = transaction {
        // For the guest xdUser is null, so the result is an empty list.
        xdUser?.permanentTokens?.asSequence()?.map { JetPassPermanentToken(it, container) }?.toList() ?: emptyList()
    }

    override fun getApprovedScopes(): List<ApprovedScope> = transaction {
        // Found by the same query-by-user pattern as refresh tokens, so it also runs for the
        // guest.
        XdApprovedScope.query(XdApprovedScope::user eq xd).asSequence().map { JetPassApprovedScope(it, container) }.toList()
    }

    override fun getApplicationPasswords(): List<ApplicationPassword> = transaction {
        xdUser?.applicationPasswords?.asSequence()?.map { JetPassApplicationPassword(it, container, null) }?.toList() ?: emptyList()
    }

    // For the guest this returns null, not an empty sequence.
    override fun getFavoriteProjects(): Sequence<Project>? =
        transaction { xdUser?.favoriteProjects?.toSequence(container.jetPassProjectDAO) }

    /**
     * The latest consent the user gave or revoked.
     */
    override fun getEndUserAgreementConsent(): EndUserAgreementConsent? = transaction {
        // Sorting by time, newest first, and taking the first row gives the latest consent; the
        // result is null when no consent row matches.
        XdEndUserAgreementConsent.query(XdEndUserAgreementConsent::user eq xdUser)
            .sortedBy(XdEndUserAgreementConsent::time, ascending = false)
            .firstOrNull()?.let { JetPassEndUserAgreementConsent(it) }
    }

    /**
     * The store keeps no erase time for a user.
     */
    override fun getEraseTimestamp(): Calendar? = null

    override fun getTwoFactorAuthentication(): TwoFactorAuthentication? =
        transaction { xdUser?.twoFactorAuthentication?.let { JetPassTwoFactorAuthentication(it, container) } }

    // Comparing with true turns the guest's null into false.
    override fun isRequiredTwoFactorAuthentication(): Boolean = transaction { xdUser?.requiresTwoFactorAuthentication == true }

    override fun getPendingTwoFactorAuthentication(): TwoFactorAuthenticationSecret? = transaction {
        // The user's login is handed to the secret wrapper together with the pending secret.
        xdUser?.pendingTwoFactorAuthentication?.let { JetPassTwoFactorAuthenticationSecret(it, container, xd.login) }
    }

    override fun getWebauthnDevice(): WebauthnDevice? = transaction {
        // Device fields are read inside the transaction and captured, as with the SSH keys.
        xdUser?.webauthnDevice?.let { device ->
            val name = device.name
            val enabled = device.enabled
            val vendor = device.vendor
            val url = device.url
            val iconUrl = device.iconUrl
            object : WebauthnDevice {
                override fun getName() = name
                override fun isEnabled() = enabled
                override fun getVendor() = vendor
                override fun getUrl() = url
                override fun getIconUrl() = iconUrl
            }
        }
    }

    // Unlike the getters, the role sources open no transaction here and are recomputed by the
    // extension function on every access.
    override val projectRoleSources: Map<XdProjectRole, List<RoleSource>>
        get() = xd.getProjectRoleSources(container)

    override val organizationRoleSources: Map<XdOrganizationRole, List<RoleSource>>
        get() = xd.getOrganizationRoleSources(container)

    // For example, a user with login "admin" prints as "user:admin".
    override fun toString(): String = transaction { "user:" + xd.login }

    // An inner class, so it can reach the outer user's transaction helper, container and avatar.
    private inner class JetPassProfile(private val xdProfile: XdProfile) : Profile {
        /**
         * Uses the outer user's avatar, so a profile also gets the default-avatar fallback.
         */
        override fun getAvatar(): Avatar = this@JetPassUser.getAvatar()

        override fun getEmail(): EmailContact? = transaction { xdProfile.email?.let { JetPassEmailContact(it) } }

        /**
         * The unverified address is a separate contact on the profile, not a flag on the verified
         * one.
         */
        override fun getUnverifiedEmail(): EmailContact? = transaction { xdProfile.unverifiedEmail?.let { JetPassEmailContact(it) } }

        override fun getJabber(): JabberContact? = transaction { xdProfile.jabber?.let { JetPassJabberContact(it) } }

        override fun getLocale(): Locale? = transaction { xdProfile.locale }

        override fun getAttributes(): List<ProfileAttribute> = transaction {
            xdProfile.attributes.asSequence().map { JetPassProfileAttribute(it, container) }.toList()
        }
    }
}
