/*
 * Implements the user data access contract by sending every read and write to a remote service
 * through a UserClient and converting results between API objects and JSON transfer objects. The
 * base class drives generic fetching, creation, update and deletion through the override hooks
 * near the top, passing them the default field selection set up in the constructor. The
 * user-specific operations follow one pattern: look up the user, call a per-user sub-client, turn
 * any WebApplicationException into the exception built by wrapClientException, then call
 * remoteAPI.syncNow() on success. Results are usually returned by id through getNotNull or a
 * relation end's resolve, so callers get objects from the DAOs rather than raw JSON.
 */
package jetbrains.jetpass.dao.remote.api.authority

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.authority.EndUserAgreementConsent
import jetbrains.jetpass.api.authority.InviteToken
import jetbrains.jetpass.api.authority.Profile
import jetbrains.jetpass.api.authority.SshPublicKey
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.auth.ApprovedScope
import jetbrains.jetpass.api.authority.auth.PermanentToken
import jetbrains.jetpass.api.authority.auth.RefreshToken
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.totp.ApplicationPassword
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.UserClient
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.remote.api.RemoteAuthHolderNamedMutableDAO
import jetbrains.jetpass.dao.remote.api.util.IdRemoteRelationEnd
import jetbrains.jetpass.dao.remote.api.util.ItemRemoteRelationEnd
import jetbrains.jetpass.pojo.api.authority.InviteTokenImpl
import jetbrains.jetpass.rest.dto.ApplicationPasswordJSON
import jetbrains.jetpass.rest.dto.EndUserAgreementConsentJSON
import jetbrains.jetpass.rest.dto.InviteTokenJSON
import jetbrains.jetpass.rest.dto.LicenseJSON
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.PermanentTokenJSON
import jetbrains.jetpass.rest.dto.ProfileJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.SettingsJSON
import jetbrains.jetpass.rest.dto.SshPublicKeyJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

/**
 * The partial handed to the base class is the default field selection for users. It asks for the
 * id and aliases, only the ids of groups, teams, transitive teams, project roles and organization
 * roles, and the profile with email, jabber, locale, avatar and attributes. Each attribute
 * includes its prototype's id, name, type and list-visibility flag.
 */
class RemoteUserDAO(
    client: UserClient
) : RemoteAuthHolderNamedMutableDAO<User, UserJSON, Partial.User>(
    Partial.user(
        Partial.User.ID,
        Partial.User.ALIASES(),
        Partial.User.GROUPS(Partial.UserGroup.ID),
        Partial.User.TEAMS(Partial.ProjectTeam.ID),
        Partial.User.TRANSITIVE_TEAMS(Partial.ProjectTeam.ID),
        Partial.User.PROJECT_ROLES(Partial.ProjectRole.ID),
        Partial.User.ORGANIZATION_ROLES(Partial.OrganizationRole.ID),
        Partial.User.PROFILE(
            Partial.Profile.EMAIL(), Partial.Profile.JABBER(), Partial.Profile.LOCALE(), Partial.Profile.AVATAR(),
            Partial.Profile.ATTRIBUTES(
                Partial.ProfileAttribute.ID, Partial.ProfileAttribute.VALUE,
                Partial.ProfileAttribute.PROTOTYPE(
                    Partial.ProfileAttributePrototype.ID, Partial.ProfileAttributePrototype.NAME,
                    Partial.ProfileAttributePrototype.TYPE, Partial.ProfileAttributePrototype.SHOW_ON_USER_LIST
                )
            )
        )
    )
), UserDAO {

    /**
     * Declared as var and set only in init from the constructor argument, so nothing shown ever
     * replaces it after construction.
     */
    var client: UserClient

    init {
        this.client = client
    }

    /**
     * Base-class hook for paged queries: the filter and field selection go to the client
     * unchanged.
     */
    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.User>): Page<UserJSON> {
        return client.getUserPage(filter, partial)
    }

    /**
     * Returns whatever the client gives for the id, including null.
     */
    override fun fetchItem(id: String, partial: FieldPartial<Partial.User>): UserJSON? {
        return client.getUser(id, partial)
    }

    /**
     * Builds a partial holding one user field named by a string. For example, createPartial("id")
     * in merge asks the server to return only the merged user's id.
     */
    override fun createPartial(fieldName: String): FieldPartial<Partial.User> {
        return Partial.user(Partial.User(fieldName))
    }

    /**
     * Creation hook. The returned JSON carries only the fields named in partial.
     */
    override fun doCreate(json: UserJSON, partial: FieldPartial<Partial.User>): UserJSON {
        return client.createUser(json, partial)
    }

    override fun doUpdate(id: String, change: UserJSON) {
        client.updateUser(id, change)
    }

    /**
     * successor is passed through as given, and null is allowed.
     */
    override fun doDelete(id: String, successor: String?) {
        client.deleteUser(id, successor)
    }

    override fun toJSON(item: User): UserJSON {
        return UserJSON.wrap(item)
    }

    /**
     * Produces a UserJSON whose only set field is the id.
     */
    override fun newJSON(id: String): UserJSON {
        val user = UserJSON()
        user.id = id
        return user
    }

    /**
     * The email is sent as a one-element list and the second argument is null, so first() picks
     * the token for that one address. If the client returns an empty list, first() throws
     * NoSuchElementException, and the catch block does not convert it.
     */
    override fun createUserAndPasswordRestoreToken(email: String, baseUrl: String?, redirectUrl: String?): InviteToken {
        val result: InviteTokenJSON
        try {
            result = client.createUserAndPasswordRestoreToken(listOf(email), null, baseUrl, redirectUrl).first()
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
        // Runs only when the request succeeded, because a failed request has already thrown.
        remoteAPI.syncNow()
        return InviteTokenImpl(result)
    }

    /**
     * Only the new user's id is requested, because the result is looked up again through
     * getNotNull after syncNow.
     */
    @Throws(DataAccessException::class)
    override fun invite(email: String, baseUrl: String?, redirectUrl: String?): User {
        val result: UserJSON
        try {
            result = client.invite(listOf(email), null, baseUrl, Partial.user(Partial.User.ID), redirectUrl).first()
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
        remoteAPI.syncNow()
        return getNotNull(result.id)
    }

    /**
     * Convenience overload that passes no redirect URL.
     */
    override fun invite(email: String, baseUrl: String?): User {
        return invite(email, baseUrl, null)
    }

    /**
     * Convenience overload that passes neither a base URL nor a redirect URL.
     */
    override fun invite(email: String): User {
        return invite(email, null, null)
    }

    /**
     * Role hooks go through sub-clients scoped to the user id, so the id picks which user's roles
     * are changed.
     */
    override fun doCreateRole(
        id: String,
        roleJSON: ProjectRoleJSON,
        partial: FieldPartial<Partial.ProjectRole>
    ): ProjectRoleJSON {
        return client.getProjectRolesClient(id).addProjectRole(roleJSON, partial)
    }

    override fun doCreateRole(
        id: String,
        roleJSON: OrganizationRoleJSON,
        partial: FieldPartial<Partial.OrganizationRole>
    ): OrganizationRoleJSON {
        return client.getOrganizationRolesClient(id).addOrganizationRole(roleJSON, partial)
    }

    /**
     * Removes a project role from the user. Organization roles use the separate method below.
     */
    override fun doDeleteRole(id: String, roleId: String) {
        client.getProjectRolesClient(id).removeProjectRole(roleId)
    }

    override fun doDeleteOrganizationRole(id: String, roleId: String) {
        client.getOrganizationRolesClient(id).removeOrganizationRole(roleId)
    }

    /**
     * Asks the server for the guest user's id only, then returns the matching User through
     * getNotNull.
     */
    override fun getGuest(): User {
        return getNotNull(client.guest(Partial.user(Partial.User.ID)).id)
    }

    @Throws(DataAccessException::class)
    override fun addUserDetails(userID: String, userDetails: UserDetails): UserDetails {
        val userEnd = IdRemoteRelationEnd(this, userID)
        val detailsEnd = ItemRemoteRelationEnd(remoteAPI.userDetailsDAO, userDetails)
        val userId = userEnd.checkExists()
        val userDetailsJSON = detailsEnd.toJSON()
        val idPartial = detailsEnd.dao.createPartial("id")
        val result: IdItem
        try {
            result = client.getUserDetailsClient(userId).addUserDetail(userDetailsJSON, idPartial)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, userId)
        }
        remoteAPI.syncNow()
        // The id is force-unwrapped, so a response without an id throws NullPointerException here.
        // This happens after syncNow has already run.
        return detailsEnd.resolve(result.id!!)
    }

    @Throws(DataAccessException::class)
    override fun removeUserDetails(userID: String, userDetailsID: String) {
        val userEnd = IdRemoteRelationEnd(this, userID)
        val detailsEnd = IdRemoteRelationEnd(remoteAPI.userDetailsDAO, userDetailsID)
        val userId = userEnd.checkExists()
        val userDetailsId = detailsEnd.checkExists()
        try {
            client.getUserDetailsClient(userId).removeUserDetail(userDetailsId)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, userId)
        }
        remoteAPI.syncNow()
    }

    @Throws(DataAccessException::class)
    override fun addLicense(user: User, license: LicenseSettings): LicenseSettings {
        val userEnd = ItemRemoteRelationEnd(this, user)
        val licenseEnd = ItemRemoteRelationEnd(remoteAPI.settingsDAO, license)
        val userId = userEnd.checkExists()
        licenseEnd.checkExists()
        // The JSON from the settings DAO is cast to SettingsJSON and then to LicenseJSON. Settings
        // that do not produce a LicenseJSON fail with ClassCastException before any request is
        // made.
        val licenseJSON = licenseEnd.toJSON() as SettingsJSON
        val result: IdItem
        try {
            result = client.getLicensesClient(userId)
                .addLicense(licenseJSON as LicenseJSON, Partial.license(Partial.License.ID))
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, userId)
        }
        remoteAPI.syncNow()
        // The resolved settings object is cast back to LicenseSettings.
        return licenseEnd.resolve(result.id!!) as LicenseSettings
    }

    @Throws(DataAccessException::class)
    override fun removeLicense(user: User, license: LicenseSettings) {
        val userEnd = ItemRemoteRelationEnd(this, user)
        val licenseEnd = ItemRemoteRelationEnd(remoteAPI.settingsDAO, license)
        val userId = userEnd.checkExists()
        val licenseId = licenseEnd.checkExists()
        try {
            client.getLicensesClient(userId).removeLicense(licenseId)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, userId)
        }
        remoteAPI.syncNow()
    }

    @Throws(DataAccessException::class)
    override fun merge(
        users: Iterable<User>,
        login: String?,
        name: String?,
        email: String?,
        jabber: String?,
        banned: Boolean?,
        banBadge: String?,
        twoFactorAuthentication: String?
    ): User {
        val mergedUser = try {
            client.merge(login, name, email, jabber, banned,
                banBadge, twoFactorAuthentication,
                users.map(this::toJSON).toTypedArray(),
                createPartial("id")
            )
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
        remoteAPI.syncNow()
        // The merged user is looked up by id only after syncNow.
        return getNotNull(mergedUser.id)
    }

    override fun getPermissionQuery(authHolderId: String): PermissionQuery {
        // Permission queries come from the shared permission cache by user id. The true flag is
        // passed unchanged.
        return remoteAPI.permissionCache.user(authHolderId, true)
    }

    @Throws(DataAccessException::class)
    override fun verifyContact(userID: String, profile: Profile): Profile {
        val user: User = getNotNull(userID)
        try {
            client.verifyContact(userID, ProfileJSON(profile), null)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
        return user.profile
    }

    @Throws(DataAccessException::class)
    override fun addSshPublicKey(userID: String, sshPublicKey: SshPublicKey): SshPublicKey {
        getNotNull(userID)
        // Only the key data and the OpenSSH text are copied into the request body.
        val key = SshPublicKeyJSON()
        key.setData(sshPublicKey.data)
        key.setOpenSshKey(sshPublicKey.openSshKey)
        val result: SshPublicKeyJSON
        try {
            result = client.getSshPublicKeysClient(userID)
                .addSshPublicKey(key, Partial.sshPublicKey(Partial.SshPublicKey.FINGER_PRINT, Partial.SshPublicKey.COMMENT))
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, userID)
        }
        remoteAPI.syncNow()
        return result
    }

    @Throws(DataAccessException::class)
    override fun removeSshPublicKey(userID: String, fingerPrint: String) {
        getNotNull(userID)
        try {
            client.getSshPublicKeysClient(userID).removeSshPublicKey(fingerPrint)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, userID)
        }
        remoteAPI.syncNow()
    }

    @Throws(DataAccessException::class)
    override fun removeRefreshToken(user: User, refreshToken: RefreshToken) {
        getNotNull(user.getId())
        try {
            client.getRefreshTokensClient(user.getId()).removeRefreshToken(refreshToken.getId())
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, user.getId())
        }
        remoteAPI.syncNow()
    }

    @Throws(DataAccessException::class)
    override fun removeApprovedScope(user: User, approvedScope: ApprovedScope) {
        getNotNull(user.getId())
        try {
            client.getApprovedScopesClient(user.getId()).removeApprovedScope(approvedScope.id)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, user.getId())
        }
        remoteAPI.syncNow()
    }

    override fun addPermanentToken(user: User, permanentToken: PermanentToken): PermanentToken {
        getNotNull(user.getId())
        val addedPermanentToken: PermanentTokenJSON
        try {
            // The response asks for the id, name, token value and creation time. The JSON is
            // returned directly instead of through a DAO, so this call's result is where the
            // caller gets the token value.
            addedPermanentToken = client.getPermanentTokensClient(user.getId()).addPermanentToken(PermanentTokenJSON.wrap(permanentToken), Partial.permanentToken(Partial.PermanentToken.ID, Partial.PermanentToken.NAME, Partial.PermanentToken.TOKEN, Partial.PermanentToken.CREATION_TIME))
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, user.getId())
        }
        remoteAPI.syncNow()
        return addedPermanentToken
    }

    override fun removePermanentToken(user: User, permanentToken: PermanentToken) {
        getNotNull(user.getId())
        try {
            client.getPermanentTokensClient(user.getId()).removePermanentToken(permanentToken.id)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, user.getId())
        }
        remoteAPI.syncNow()
    }

    override fun addApplicationPassword(user: User, applicationPassword: ApplicationPassword): ApplicationPassword {
        getNotNull(user.getId())
        val addedApplicationPassword: ApplicationPasswordJSON
        try {
            // Works like addPermanentToken: the password and creation time come back in the JSON
            // that is returned.
            addedApplicationPassword = client.getApplicationPasswordsClient(user.getId()).addApplicationPassword(ApplicationPasswordJSON.wrap(applicationPassword), Partial.applicationPassword(Partial.ApplicationPassword.ID, Partial.ApplicationPassword.NAME, Partial.ApplicationPassword.PASSWORD, Partial.ApplicationPassword.CREATION_TIME))
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, user.getId())
        }
        remoteAPI.syncNow()
        return addedApplicationPassword
    }

    override fun removeApplicationPassword(user: User, applicationPassword: ApplicationPassword) {
        getNotNull(user.getId())
        try {
            client.getApplicationPasswordsClient(user.getId()).removeApplicationPassword(applicationPassword.id)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, user.getId())
        }
        remoteAPI.syncNow()
    }

    @Throws(DataAccessException::class)
    override fun addFavoriteProject(user: User, project: Project): Project {
        val userEnd = ItemRemoteRelationEnd(this, user)
        val projectEnd = ItemRemoteRelationEnd(remoteAPI.projectDAO, project)
        val userId = userEnd.checkExists()
        projectEnd.checkExists()
        val projectJSON = projectEnd.toJSON()
        val idPartial = projectEnd.dao.createPartial("id")
        val result: IdItem
        try {
            result = client.getFavoriteProjectsClient(userId).addFavoriteProject(projectJSON, idPartial)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, userId)
        }
        remoteAPI.syncNow()
        return projectEnd.resolve(result.id!!)
    }

    @Throws(DataAccessException::class)
    override fun removeFavoriteProject(user: User, project: Project) {
        val userEnd = ItemRemoteRelationEnd(this, user)
        val projectEnd = ItemRemoteRelationEnd(remoteAPI.projectDAO, project)
        val userId = userEnd.checkExists()
        val projectId = projectEnd.checkExists()
        try {
            client.getFavoriteProjectsClient(userId).removeFavoriteProject(projectId)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, userId)
        }
        remoteAPI.syncNow()
    }

    @Throws(DataAccessException::class)
    override fun acceptEndUserAgreement(): EndUserAgreementConsent {
        val result: EndUserAgreementConsentJSON
        try {
            result = client.acceptEndUserAgreement(Partial.endUserAgreementConsent(Partial.EndUserAgreementConsent.MAJOR_VERSION, Partial.EndUserAgreementConsent.MINOR_VERSION, Partial.EndUserAgreementConsent.TIME, Partial.EndUserAgreementConsent.ACCEPTED))
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
        remoteAPI.syncNow()
        return result
    }

    @Throws(DataAccessException::class)
    override fun revokeEndUserAgreementConsent() {
        try {
            client.revokeEndUserAgreementConsent()
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
        remoteAPI.syncNow()
    }

    /**
     * A read-only call with no syncNow. The client's nested string lists are returned unchanged.
     */
    override fun getPersonalData(user: User): List<List<String>> {
        try {
            return client.getPersonalData(user.getId())
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
    }

    /**
     * The client returns only the erased user's id, which is looked up again after syncNow.
     */
    override fun erasePersonalData(user: User): User {
        val result: UserJSON
        try {
            result = client.erasePersonalData(user.getId(), Partial.user(Partial.User.ID))
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, user.getId())
        }
        remoteAPI.syncNow()
        return getNotNull(result.id)
    }

    /**
     * CREATE and REMOVE events cause the root user group's membership to be refreshed before the
     * base class handles the event. Other event types, and strings that map to a different type,
     * go straight to super.
     */
    override fun newEvent(event: Event) {
        val type = Event.Type.fromString(event.type)
        if (type == Event.Type.CREATE || type == Event.Type.REMOVE) {
            remoteAPI.userGroupDAO.refreshGroupUsers(remoteAPI.userGroupDAO.getRootUserGroup().id)
        }
        super.newEvent(event)
    }

    /**
     * Looks the user up first, then asks the client to remove the locale. Errors are wrapped
     * without the user id, unlike the other per-user removals.
     */
    override fun removeUserLocale(user: User) {
        getNotNull(user.getId())
        try {
            client.removeLocale(user.getId())
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
        remoteAPI.syncNow()
    }
}
