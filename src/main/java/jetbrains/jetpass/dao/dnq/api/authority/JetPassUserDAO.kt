/*
 * Stores and edits the users behind the user API, the guest among them. It resolves users by id or
 * login, applies the non-null fields of incoming items, and manages what hangs off a user:
 * licenses, details, SSH keys, OAuth and permanent tokens, application passwords, favorite
 * projects, agreement consents, personal data, and second factors such as TOTP and WebAuthn. Each
 * public method that changes data runs inside daoTransaction. Within it, the method first resolves
 * the user, checking read and usually update rights; entities that are not XdUser are turned away
 * with a security exception. Only then are the linked entities changed, and the result is wrapped
 * for the API.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import com.yubico.webauthn.data.AuthenticatorAttestationResponse
import com.yubico.webauthn.data.ClientRegistrationExtensionOutputs
import com.yubico.webauthn.data.PublicKeyCredential
import com.yubico.webauthn.data.PublicKeyCredentialCreationOptions
import jetbrains.jetpass.api.authority.EndUserAgreementConsent
import jetbrains.jetpass.api.authority.Profile
import jetbrains.jetpass.api.authority.SshPublicKey
import jetbrains.jetpass.api.authority.auth.ApprovedScope
import jetbrains.jetpass.api.authority.auth.PermanentToken
import jetbrains.jetpass.api.authority.auth.RefreshToken
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.totp.ApplicationPassword
import jetbrains.jetpass.api.authority.totp.TwoFactorAuthenticationSecret
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.dao.api.Bad2faCodeException
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.SecurityViolationException
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.dao.dnq.api.authority.auth.JetPassPermanentToken
import jetbrains.jetpass.dao.dnq.api.authority.totp.JetPassApplicationPassword
import jetbrains.jetpass.dao.dnq.api.authority.totp.JetPassTwoFactorAuthenticationSecret
import jetbrains.jetpass.dao.dnq.api.throwSecurityException
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.userManagement.persistence.asFMService
import jetbrains.jetpass.userManagement.persistence.asFMUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreementConsent
import jetbrains.jetpass.userManagement.persistence.dnq.XdGuestUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordRestoreToken
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdSshPublicKey
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdApprovedScope
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import jetbrains.jetpass.userManagement.persistence.dnq.persistentID
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdApplicationPassword
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthentication
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthenticationSecret
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.joda.time.DateTime
import org.joda.time.Period
import com.intellij.hub.auth.oauth2.token.PermanentToken as HubPermanentToken
import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.resolveOrNull
import jetbrains.jetpass.dao.dnq.api.security.JetPassUserSecurity
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dao.dnq.api.webauthn.WebauthnService
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.merge
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import jetbrains.jetpass.userManagement.settings.HubInstanceCache
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName

/**
 * File-level services obtained through the bean delegate and shared by every instance of the DAO
 * below; the notification service is picked by its bean name.
 */
private val licenseCache: HubLicenseCache by bean()

private val instanceCache: HubInstanceCache by bean()

private val permissionCache: PermissionCache by bean()

private val hubPrincipalManager: HubPrincipalManager by bean()

private val webauthnService: WebauthnService by bean()

private val notificationService: NotificationService by bean("hubNotificationService")

/**
 * The users (and the guest) of the service: looked up by id or login, created with a login, and
 * asked for their permissions through the permission cache.
 */
class JetPassUserDAO(container: JetPassDAOContainer) : JetPassAuthorityHolderMutableDAO<User, XdBaseUser>(container), UserDAO {
    override val entityType = XdBaseUser

    override val apiType: Class<User> = User::class.java

    override val security = JetPassUserSecurity()

    override val queryExecutor = QueryExecutor(XdBaseUser, security)

    override fun wrapEntity(xd: XdBaseUser): JetPassUser = JetPassUser(xd, container)

    override fun resolveOrNull(id: String): XdBaseUser? = XdBaseUser.resolve(id)

    // A name lookup compares the given string exactly against the stored login column.
    override fun nameFilter(name: String): NodeBase = XdBaseUser::login.getDBName() eq name

    // The check ignores the item, so whether a user may be created depends only on the caller's
    // rights.
    override fun canCreate(item: User?): Boolean = security.canCreate()

    // Only XdUser entities are created here, seeded with the item's login.
    override fun createEntity(item: User): XdBaseUser = XdUser.new(item.login)

    /**
     * Writes the fields the item carries; a null field leaves the stored value.
     */
    override fun updateEntity(xd: XdBaseUser, item: User) {
        item.login?.let { xd.login = it }
        item.name?.let { xd.visibleName = it }
        item.isBanned?.let { xd.banned = it }
        item.banReason?.let { xd.banReason = it }
        item.profile?.let { profile ->
            profile.email?.let { xd.profile?.setEmail(it.email, it.isVerified) }
            profile.jabber?.let { xd.profile?.setJabber(it.jabber, it.isVerified) }
            profile.locale?.let { xd.profile?.locale = it }
            profile.avatar?.let { xd.profile?.setAvatar(it) }
            profile.attributes?.let { xd.profile?.setAttributes(it) }
        }
        // A project team's id among the groups puts the user into that team.
        item.groups?.forEach { it.resolveOrNull(container.jetPassUserGroupDAO)?.addUser(xd) ?: it.id?.let(container.jetPassProjectTeamDAO::resolveOrNull)?.users?.add(xd) }
        // Details exist only on XdUser; a details item that resolves is updated in place, any
        // other is persisted as new details of this user.
        if (xd is XdUser) item.details?.forEach { details ->
            with(container.jetPassUserDetailsDAO) { resolveOrNull(details)?.let { updateEntity(it, details) } ?: persist(details, xd) }
        }
        // The base class's update runs only after the user-specific fields are written.
        super.updateEntity(xd, item)
    }

    override fun getPermissionQuery(authorityHolderId: String): PermissionQuery = permissionCache.user(authorityHolderId)

    /**
     * The user takes a seat of the license (the caller may update the license settings).
     */
    override fun addLicense(user: User, licenseSettings: LicenseSettings): LicenseSettings = daoTransaction(container) {
        val xdLicense = container.jetPassSettingsDAO.resolveLicense(licenseSettings)
        // Only read access to the user is required to attach a license seat.
        resolve(user, checkReadable = true).licenses.add(xdLicense)
        container.jetPassSettingsDAO.wrapEntity(xdLicense) as LicenseSettings
    }

    // Removing a license likewise needs only read access to the user; a license the user lacks
    // leaves the set unchanged.
    override fun removeLicense(user: User, licenseSettings: LicenseSettings) {
        daoTransaction(container) {
            val xdLicense = container.jetPassSettingsDAO.resolveLicense(licenseSettings)
            resolve(user, checkReadable = true).licenses.remove(xdLicense)
        }
    }

    override fun getGuest(): User = daoTransaction(container, false) {
        // Without a stored guest instance, this fails with ItemNotFoundException instead of
        // returning null.
        wrapEntity(XdGuestUser.instance ?: throw ItemNotFoundException("User", "guest"))
    }

    // Resolves with a read check and, by default, an update check; an entity that is not an XdUser
    // fails the cast and raises guestError, which callers override to report their own case.
    private fun resolveUser(user: User, checkUpdatable: Boolean = true, guestError: () -> Exception = { SecurityViolationException.cantUpdateGuest() }): XdUser =
        resolve(user, checkReadable = true, checkUpdatable = checkUpdatable) as? XdUser ?: throw guestError()

    // The id form always checks both read and update rights.
    private fun resolveUser(id: String): XdUser =
        resolve(id, checkReadable = true, checkUpdatable = true) as? XdUser
            ?: throw SecurityViolationException.cantUpdateGuest()

    // Maps the current principal to its stored authority holder; no principal, or one that is not
    // an XdUser, raises cantUpdateGuest.
    private fun currentXdUser(): XdUser =
        hubPrincipalManager.getCurrentPrincipal()?.let { container.authHolderFromAPI(it) } as? XdUser
            ?: throw SecurityViolationException.cantUpdateGuest()

    override fun addUserDetails(userId: String, details: UserDetails): UserDetails = daoTransaction(container) {
        val detailsDAO = container.jetPassUserDetailsDAO
        // resolveUser demands update rights, so adding details to another user needs the right to
        // edit that user.
        detailsDAO.wrapEntity(detailsDAO.persist(details, resolveUser(userId)))
    }

    override fun removeUserDetails(userId: String, detailsId: String) {
        daoTransaction(container) {
            val xdUser = resolveUser(userId)
            val xdDetails = container.jetPassUserDetailsDAO.resolve(detailsId)
            // Details owned by a different user are reported as not found, as if they did not
            // exist.
            if (xdDetails.user != xdUser) throw ItemNotFoundException("UserDetails", detailsId)
            xdDetails.delete()
        }
    }

    /**
     * A new user with the email as login and profile email, and a token that lets it set its first
     * password.
     */
    private fun newInvitedUser(email: String, redirectUrl: String?): XdPasswordRestoreToken {
        // The create check runs with no item, so it matches canCreate for any new user.
        if (!canCreate(null)) throwSecurityException("CREATE", null, this)
        // The login is derived from the email by findUniqueLogin, and the same email becomes the
        // profile email.
        val xdUser = XdUser.new(XdUser.findUniqueLogin(email))
        xdUser.profile.setEmail(email)
        // The restore token expires seven days after the moment it is created.
        return XdPasswordRestoreToken.createToken(xdUser, null, email, DateTime.now().plus(Period.days(7)), true, redirectUrl)
    }

    override fun createUserAndPasswordRestoreToken(email: String, baseUrl: String?, redirectUrl: String?): JetPassInviteToken =
        daoTransaction(container) { JetPassInviteToken(newInvitedUser(email, redirectUrl), container) }

    /**
     * Creates the user and mails it the link (under [baseUrl], else the hub's home URL) to set its
     * password.
     */
    override fun invite(email: String, baseUrl: String?, redirectUrl: String?): User = daoTransaction(container) {
        val token = newInvitedUser(email, redirectUrl)
        // The new user and token are flushed before the link is built from the token code and the
        // mail is sent.
        it.flush()
        val service = XdRoots.rootService
        // Trailing slashes are trimmed from the base, so a base ending in "/" still yields a
        // single slash before "auth/restore/" and the token code.
        val inviteUrl = (baseUrl ?: service.homeUrl ?: "").trimEnd('/') + "/auth/restore/" + token.code
        // The inviter shown in the mail is the current principal's name, or the service name when
        // no one is logged in.
        val inviter = hubPrincipalManager.getCurrentPrincipal()?.name ?: service.name
        notificationService.invite(inviter, asFMUser(token.user, email), asFMService(service), inviteUrl)
        wrapEntity(token.user)
    }

    override fun invite(email: String, baseUrl: String?): User = invite(email, baseUrl, null)

    override fun invite(email: String): User = invite(email, null, null)

    /**
     * The first user stays; the others are merged into it and deleted. [twoFactorAuthentication]
     * names the user whose second factor the result keeps.
     */
    override fun merge(
        users: Iterable<User>,
        login: String?,
        name: String?,
        email: String?,
        jabber: String?,
        banned: Boolean?,
        banReason: String?,
        twoFactorAuthentication: String?
    ): User = daoTransaction(container) {
        // Each user must be readable and updatable and not the guest; distinct drops repeats, so
        // for input A, B, A only B is merged into A.
        val xdUsers = users.map { resolveUser(it) }.distinct()
        val staying = xdUsers.firstOrNull() ?: throw DataAccessException("No users to merge")
        // The named user's second factor replaces the staying user's only when that user is among
        // the merged ones and is not the staying user; otherwise the staying user keeps its own.
        twoFactorAuthentication?.let { id -> xdUsers.firstOrNull { it.uuid == id } }?.takeIf { it != staying }?.let { source ->
            staying.twoFactorAuthentication?.delete()
            staying.twoFactorAuthentication = source.twoFactorAuthentication
        }
        // Scalar overrides are applied after the merge, so a non-null login, name, email, jabber
        // or ban field wins over whatever the merge left.
        xdUsers.drop(1).forEach { staying.merge(it) }
        login?.let { staying.login = it }
        name?.let { staying.visibleName = it }
        email?.let { staying.profile.setEmail(it) }
        jabber?.let { staying.profile.setJabber(it) }
        banned?.let { staying.banned = it }
        banReason?.let { staying.banReason = it }
        wrapEntity(staying)
    }

    override fun verifyContact(userId: String, profile: Profile): Profile = daoTransaction(container) {
        val xdProfile = resolveUser(userId).profile
        profile.email?.email?.let { email ->
            xdProfile.setEmail(email, false)
            listOfNotNull(xdProfile.unverifiedEmail, xdProfile.email).firstOrNull { it.email == email }?.sendVerification()
        }
        // Jabber is stored as unverified, but no verification is sent for it.
        profile.jabber?.jabber?.let { xdProfile.setJabber(it, false) }
        wrapEntity(xdProfile.user).profile ?: throw ItemNotFoundException("Profile", userId)
    }

    override fun addSshPublicKey(userId: String, publicKey: SshPublicKey): JetPassSshPublicKey = daoTransaction(container) {
        // This uses resolve rather than resolveUser, so it accepts any base user that passes the
        // read and update checks.
        val xdUser = resolve(userId, checkReadable = true, checkUpdatable = true)
        val data = publicKey.data ?: throw DataAccessException("Public key data is empty")
        JetPassSshPublicKey(XdSshPublicKey.create(xdUser, data))
    }

    override fun removeSshPublicKey(userId: String, fingerPrint: String) {
        daoTransaction(container) {
            val xdUser = resolve(userId, checkReadable = true, checkUpdatable = true)
            // Keys are matched by fingerprint among this user's keys only; if several share it,
            // only the first is deleted.
            val xdKey = xdUser.sshPublicKeys.query(XdSshPublicKey::fingerPrint eq fingerPrint).firstOrNull()
                ?: throw ItemNotFoundException("SshPublicKey", fingerPrint)
            xdKey.delete()
        }
    }

    override fun removeRefreshToken(user: User, token: RefreshToken) {
        daoTransaction(container) {
            val xdUser = resolve(user, checkReadable = true, checkUpdatable = true)
            // All refresh tokens of the user are scanned and compared by persistent id; if none
            // matches, ItemNotFoundException names the requested id.
            XdRefreshToken.query(XdRefreshToken::user eq xdUser).asSequence()
                .firstOrNull { it.persistentID == token.getId() }?.delete() ?: throw ItemNotFoundException("RefreshToken", token.getId())
        }
    }

    override fun removeApprovedScope(user: User, scope: ApprovedScope) {
        daoTransaction(container) {
            val xdUser = resolve(user, checkReadable = true, checkUpdatable = true)
            // Approved scopes are found the same way: by user, then by persistent id.
            XdApprovedScope.query(XdApprovedScope::user eq xdUser).asSequence()
                .firstOrNull { it.persistentID == scope.id }?.delete() ?: throw ItemNotFoundException("ApprovedScope", scope.id)
        }
    }

    /**
     * The new token's secret is shown once, in the answer; the store keeps its hash only.
     */
    override fun addPermanentToken(user: User, token: PermanentToken): PermanentToken = daoTransaction(container) {
        // A guest target is reported as permanentTokenForGuest instead of the default guest error.
        val xdUser = resolveUser(user) { SecurityViolationException.permanentTokenForGuest() }
        // The author is whoever is logged in, which may differ from the token's owner; with no
        // principal the call fails.
        val author = hubPrincipalManager.getCurrentPrincipal()?.let { container.authHolderFromAPI(it) }
            ?: throw SecurityViolationException.permanentTokenForAnotherUser()
        // A null scope list gives a token with no services; each listed service must be readable
        // by the caller.
        val scope = (token.scope ?: emptyList()).map { container.jetPassServiceDAO.resolve(it, checkReadable = true) }
        val xdToken = XdPermanentToken.new(token.name ?: throw DataAccessException("Token name is empty"), xdUser, author, scope)
        // The generated secret is encoded with the token's username and name into the value handed
        // back with the wrapper.
        JetPassPermanentToken(xdToken, container, HubPermanentToken(xdToken.username, xdToken.name, xdToken.generateSecret()).encode())
    }

    override fun removePermanentToken(user: User, token: PermanentToken) {
        daoTransaction(container) {
            // Only tokens owned by the resolved user are searched, so another user's token id is
            // not found here.
            resolveUser(user).permanentTokens.asSequence().firstOrNull { it.persistentID == token.id }?.delete()
                ?: throw ItemNotFoundException("PermanentToken", token.id)
        }
    }

    override fun addApplicationPassword(user: User, newAppPassword: ApplicationPassword): ApplicationPassword = daoTransaction(container) {
        val xdUser = resolveUser(user) { SecurityViolationException.appPasswordTokenForGuest() }
        // Application passwords can be created only by the logged-in user for themselves, even
        // when the caller may edit the target user.
        if (xdUser != currentXdUser()) throw SecurityViolationException.appPasswordTokenForAnotherUser()
        val xdPassword = XdApplicationPassword.new(xdUser, newAppPassword.name ?: throw DataAccessException("Password name is empty"))
        // The plain password from initPassword goes into the wrapper, so the caller receives it
        // along with the new entry.
        JetPassApplicationPassword(xdPassword, container, xdPassword.initPassword())
    }

    override fun removeApplicationPassword(user: User, appPassword: ApplicationPassword) {
        daoTransaction(container) {
            resolveUser(user).applicationPasswords.asSequence().firstOrNull { it.persistentID == appPassword.id }?.delete()
                ?: throw ItemNotFoundException("ApplicationPassword", appPassword.id)
        }
    }

    override fun addFavoriteProject(user: User, project: Project): Project = daoTransaction(container) {
        val projectDAO = container.jetPassProjectDAO
        // The project is resolved with a read check before the user is resolved, so an unreadable
        // project fails first.
        val xdProject = projectDAO.resolve(project, checkReadable = true)
        resolveUser(user) { SecurityViolationException.addFavoriteProjectForGuest() }.favoriteProjects.add(xdProject)
        projectDAO.wrapEntity(xdProject)
    }

    override fun removeFavoriteProject(user: User, project: Project) {
        daoTransaction(container) {
            // Removal resolves the project without a read check and needs only the user's update
            // rights.
            resolveUser(user) { SecurityViolationException.removeFavoriteProjectForGuest() }.favoriteProjects.remove(container.jetPassProjectDAO.resolve(project))
        }
    }

    /**
     * The logged-in user accepts the current version of the agreement.
     */
    override fun acceptEndUserAgreement(): EndUserAgreementConsent = daoTransaction(container) {
        val agreement = XdPublicSettings.instance.endUserAgreement
        val xdUser = currentXdUser()
        // Each call adds a new consent record; earlier consents are left as they are.
        JetPassEndUserAgreementConsent(XdEndUserAgreementConsent.new {
            initUUID()
            this.user = xdUser
            isAccepted = true
            // The version numbers are copied from the public settings at the time of acceptance.
            majorVersion = agreement.majorVersion
            minorVersion = agreement.minorVersion
            time = DateTime.now()
        })
    }

    override fun revokeEndUserAgreementConsent() {
        daoTransaction(container) {
            val xdUser = currentXdUser()
            // Every accepted consent of the current user that has no revocation time gets the same
            // timestamp; consents already revoked keep theirs.
            XdEndUserAgreementConsent.query(XdEndUserAgreementConsent::user eq xdUser).asSequence()
                .filter { it.isAccepted && it.revocationTime == null }
                .forEach { it.revocationTime = DateTime.now() }
        }
    }

    override fun removeUserLocale(user: User) {
        // Clearing the locale needs update rights on a non-guest user.
        daoTransaction(container) { resolveUser(user).profile.locale = null }
    }

    /**
     * One row a field: its name, then its values.
     */
    override fun getPersonalData(user: User): List<List<String>> = daoTransaction(container, false) {
        // Only read rights are checked while resolving; the next line then allows the user
        // themselves, or someone who may update them.
        val xdUser = resolveUser(user, checkUpdatable = false)
        if (xdUser != currentXdUser() && !security.canUpdate(xdUser)) throw SecurityViolationException.cantReadPersonalDataOfAnotherUser()
        val profile = wrapEntity(xdUser).profile
        // Email, jabber and the two timestamps are omitted when null; the groups and keys rows are
        // always present, so a user with no keys yields just the header "sshPublicKeys".
        listOfNotNull(
            listOf("login", xdUser.login),
            listOf("name", xdUser.visibleName),
            profile?.email?.email?.let { listOf("email", it) },
            profile?.jabber?.jabber?.let { listOf("jabber", it) },
            xdUser.creationTime?.let { listOf("created", it.toString()) },
            xdUser.lastAccess?.let { listOf("lastAccess", it.toString()) },
            listOf("groups") + xdUser.groups.asSequence().map { it.name }.toList(),
            listOf("sshPublicKeys") + xdUser.sshPublicKeys.asSequence().map { it.fingerPrint }.toList()
        )
    }

    /**
     * The user stays, banned, under a login made from its id; its contacts, details, keys and tokens go.
     */
    override fun erasePersonalData(user: User): User = daoTransaction(container) {
        val xdUser = resolveUser(user)
        // The new login is found from the user's uuid, and the visible name is set to that same
        // login.
        xdUser.login = XdUser.findUniqueLogin(xdUser.uuid)
        xdUser.visibleName = xdUser.login
        xdUser.profile.setEmail(null)
        xdUser.profile.setJabber(null)
        xdUser.profile.setAvatar(null)
        // Each collection is copied to a list before deleting, so the query is not iterated while
        // its entities are removed.
        xdUser.details.asSequence().toList().forEach { it.delete() }
        xdUser.sshPublicKeys.asSequence().toList().forEach { it.delete() }
        xdUser.permanentTokens.asSequence().toList().forEach { it.delete() }
        xdUser.applicationPasswords.asSequence().toList().forEach { it.delete() }
        xdUser.banned = true
        wrapEntity(xdUser)
    }

    /**
     * A new second-factor secret; with [confirm] it waits for [confirmTotp], else it is in force at once.
     */
    fun setupTotp(user: User, confirm: Boolean): TwoFactorAuthenticationSecret = daoTransaction(container) {
        val xdUser = resolveUser(user)
        // A fresh secret is generated on every call, and any older pending secret is deleted
        // whichever branch follows.
        val secret = XdTwoFactorAuthenticationSecret.new { generateSecret() }
        xdUser.pendingTwoFactorAuthentication?.delete()
        if (confirm) {
            xdUser.pendingTwoFactorAuthentication = secret
        } else {
            enableTotp(xdUser, secret)
        }
        // isSecretExposed is true, so the answer carries the new secret for the user to enrol.
        JetPassTwoFactorAuthenticationSecret(secret, container, xdUser.login, isSecretExposed = true)
    }

    fun confirmTotp(user: User, code: Int) {
        daoTransaction(container) {
            val xdUser = resolveUser(user)
            // Confirming without a pending secret fails with DataAccessException.
            val secret = xdUser.pendingTwoFactorAuthentication ?: throw DataAccessException("Two-factor authentication is not set up")
            // A wrong code leaves the pending secret in place, so the same setup can be confirmed
            // again.
            if (!secret.isValid(code)) throw Bad2faCodeException(code, xdUser.login)
            // The pending link is cleared before the secret is copied into the active entry.
            xdUser.pendingTwoFactorAuthentication = null
            enableTotp(xdUser, secret)
        }
    }

    private fun enableTotp(xdUser: XdUser, secret: XdTwoFactorAuthenticationSecret) {
        // An existing active second factor is reused and overwritten; otherwise a new entry is
        // created and linked to the user.
        val totp = xdUser.twoFactorAuthentication ?: XdTwoFactorAuthentication.new().also { xdUser.twoFactorAuthentication = it }
        totp.copySecret(secret)
        totp.enabled = true
    }

    fun removeTotp(user: User) {
        daoTransaction(container) {
            val xdUser = resolveUser(user)
            // Both the active and the pending second factor go; either may already be missing.
            xdUser.twoFactorAuthentication?.delete()
            xdUser.pendingTwoFactorAuthentication?.delete()
        }
    }

    // Registration options come from the WebAuthn service for the resolved non-guest user; the
    // caller must send the signed response to confirmWebauthn.
    fun setupWebauthn(user: User): PublicKeyCredentialCreationOptions = webauthnService.startRegistration(resolveUser(user))

    fun confirmWebauthn(
        user: User,
        credentials: PublicKeyCredential<AuthenticatorAttestationResponse, ClientRegistrationExtensionOutputs>
    ) {
        // The signed credential is checked and stored by the WebAuthn service against the same
        // user.
        webauthnService.confirmRegistration(resolveUser(user), credentials)
    }

    fun deleteWebauthn(user: User) {
        // Deletes the user's WebAuthn device if it has one; with no device nothing happens.
        resolveUser(user).webauthnDevice?.delete()
    }
}
