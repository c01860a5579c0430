/*
 * A Kotlin client for a user-management REST API, built on JAX-RS WebTarget. UserClient holds the
 * target for the users collection. Most methods extend that target with path segments and query
 * parameters, turn it into a JSON request through requestJSON, attach credentials with
 * authenticate(tokenHolder) and issue a single HTTP call. Per-user subresources are reached
 * through getXClient(userId) factories. Each factory hands resource.id(userId) and the same
 * tokenHolder to a nested client, which appends its own path segment. Paged reads deserialize into
 * nested Page classes, each binding one named list and exposing it through BasePage.getItems. No
 * mutable state is shared between calls, so methods can be called in any order.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response.Status
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.ApplicationPasswordJSON
import jetbrains.jetpass.rest.dto.ApprovedScopeJSON
import jetbrains.jetpass.rest.dto.Confirm2FAJSON
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.rest.dto.EndUserAgreementConsentJSON
import jetbrains.jetpass.rest.dto.LicenseJSON
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.PermanentTokenJSON
import jetbrains.jetpass.rest.dto.ProfileJSON
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.rest.dto.RefreshTokenJSON
import jetbrains.jetpass.rest.dto.Setup2FAJSON
import jetbrains.jetpass.rest.dto.SourcedOrganizationRoleJSON
import jetbrains.jetpass.rest.dto.SourcedProjectRoleJSON
import jetbrains.jetpass.rest.dto.SshPublicKeyJSON
import jetbrains.jetpass.rest.dto.TwoFactorAuthenticationSecretJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * tokenHolder may be null. It is forwarded unchanged to authenticate on every request in this
 * class, and every get...Client factory passes it on to its nested client.
 */
class UserClient(
    rootResource: WebTarget,
    val tokenHolder: TokenHolder<*>? = null
) {
    /**
     * WebTarget.path returns a new target and leaves the receiver alone. So none of the chains
     * below change this field, and one UserClient can serve any number of calls.
     */
    val resource = rootResource.path("users")

    /**
     * Posts the new user as the JSON body and returns the server's representation, narrowed by
     * partial. The default selection is built only from Partial.User.ID, so a caller who needs
     * other fields of the created user must pass a wider partial. Nothing here catches errors, so
     * a failed request propagates out of the call.
     */
    fun createUser(
        newUser: UserJSON,
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
    ): UserJSON {
        // fieldsParam must act on the WebTarget before requestJSON turns it into a request.
        // authenticate then adds credentials just before the verb runs. Each step uses the value
        // returned by the previous one.
        return resource
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(newUser), UserJSON::class.java)
    }

    /**
     * Fetches one page of users. The second fieldsParam argument comes from the filter. A null
     * filter passes false, and a filter whose isTotalRequested is true passes true. The same null
     * filter is also handed to pageParams as is.
     */
    fun getUserPage(
        filter: BaseFilter<*>? = null,
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
    ): Page {
        return resource
            .pageParams(filter)
            .fieldsParam(partial, filter?.isTotalRequested ?: false)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(Page::class.java)
    }

    /**
     * Looks up a user by id and returns null when the server answers 404. That lets callers test
     * for existence without catching. It differs from getUserByName only in the byProperty
     * argument (null here, "byname" there) and in what the key means.
     */
    fun getUser(
        userId: String,
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
    ): UserJSON? {
        return try {
            resource
                .byProperty(null)
                .id(userId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(UserJSON::class.java)
        } catch (ex: WebApplicationException) {
            // Only NOT_FOUND becomes null. Any other failure status, such as 403 or 500, is
            // rethrown unchanged, so permission and server errors stay visible to the caller.
            if (ex.response.status != Status.NOT_FOUND.statusCode) throw ex else null
        }
    }

    /**
     * Same not-found contract as getUser, but the key passed to id is the user's name rather than
     * the id.
     */
    fun getUserByName(
        name: String,
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
    ): UserJSON? {
        return try {
            resource
                .byProperty("byname")
                .id(name)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(UserJSON::class.java)
        } catch (ex: WebApplicationException) {
            if (ex.response.status != Status.NOT_FOUND.statusCode) throw ex else null
        }
    }

    /**
     * Delegates to the shared updateResource helper with the user id, the patch object and the
     * credentials. The return type is whatever that helper yields.
     */
    fun updateUser(
        userId: String,
        patch: UserJSON
    ) = resource.updateResource(userId, patch, tokenHolder)

    /**
     * successorId is optional and is forwarded to deleteResource together with the id. A null
     * value is passed through as is.
     */
    fun deleteUser(
        userId: String,
        successorId: String? = null
    ) = resource.deleteResource(userId, successorId, tokenHolder)

    /**
     * caret defaults to the end of the query, because Kotlin evaluates this default after query is
     * bound. For example, "name: jo" gives 8 and a null query gives 0. Unlike most methods here,
     * partial defaults to null.
     */
    fun queryAssist(
        query: String?,
        caret: Int? = query?.length ?: 0,
        partial: FieldPartial<Partial.QueryAssist>? = null
    ): QueryAssistJSON = resource.queryAssist(query, caret, partial, tokenHolder)

    /**
     * Every entry in emails becomes its own email query parameter. A list of two emails yields two
     * email parameters, and an empty list adds none. All input travels in the query, and an empty
     * JSON string is posted as the body. The type of the response comes from the closure object
     * passed to post.
     */
    fun createUserAndPasswordRestoreToken(
        emails: List<String>,
        group: String? = null,
        baseUrl: String? = null,
        redirectUrl: String? = null
    ) = resource.path("createToken")
            .multiQueryParamEscaped("email", emails)
            .queryParamEscaped("group", group)
            .queryParamEscaped("baseUrl", baseUrl)
            .queryParamEscaped("redirectUrl", redirectUrl)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(""), UserClientCreateUserAndPasswordRestoreTokenClosure())

    /**
     * Builds the same query parameters as createUserAndPasswordRestoreToken, plus a field
     * selection from partial. It posts an empty JSON string to invite and reads the response
     * through UserClientInviteClosure.
     */
    fun invite(
        emails: List<String>,
        group: String? = null,
        baseUrl: String? = null,
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID),
        redirectUrl: String? = null
    ) = resource.path("invite")
            .fieldsParam(partial)
            .multiQueryParamEscaped("email", emails)
            .queryParamEscaped("group", group)
            .queryParamEscaped("baseUrl", baseUrl)
            .queryParamEscaped("redirectUrl", redirectUrl)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(""), UserClientInviteClosure())

    /**
     * Resolves the calling user through the literal id "me". Which user comes back depends on the
     * credentials that authenticate attaches. Unlike getUser, a 404 is not mapped to null.
     */
    fun me(
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
    ): UserJSON {
        return resource
            .byProperty(null)
            .id("me")
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(UserJSON::class.java)
    }

    /**
     * Fetches the user addressed by the literal id "guest", using the same byProperty(null) form
     * as me and getUser.
     */
    fun guest(
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
    ): UserJSON {
        return resource
            .byProperty(null)
            .id("guest")
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(UserJSON::class.java)
    }

    /**
     * userId defaults to "me". This path goes straight through id, without the byProperty(null)
     * step that getUser and me use. The result is typed as a list of string lists by
     * UserClientGetPersonalDataClosure.
     */
    fun getPersonalData(userId: String = "me"): List<List<String>> {
        return resource
            .id(userId)
            .path("data")
            .requestJSON()
            .authenticate(tokenHolder)
            .get(UserClientGetPersonalDataClosure())
    }

    /**
     * Posts an empty JSON body to data/erase under the given user. It returns the UserJSON the
     * server sends back, narrowed by partial.
     */
    fun erasePersonalData(
        userId: String,
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
    ): UserJSON {
        return resource
            .id(userId)
            .path("data")
            .path("erase")
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(""), UserJSON::class.java)
    }

    /**
     * Convenience overload without banBadge and twoFactorAuthentication. It forwards both as null
     * to the full overload and keeps every other argument in place.
     */
    fun merge(
        login: String? = null,
        name: String? = null,
        email: String? = null,
        jabber: String? = null,
        banned: Boolean? = null,
        users: Array<UserJSON>,
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
    ): UserJSON {
        // Arguments are forwarded by position. The two nulls land in banBadge and
        // twoFactorAuthentication, so reordering or inserting parameters in the full overload
        // would shift what this call sends.
        return merge(login, name, email, jabber, banned, null, null, users, partial)
    }

    /**
     * users is the only argument without a default, and it becomes the JSON array body. The scalar
     * fields are sent as query parameters next to the field selection.
     */
    fun merge(
        login: String? = null,
        name: String? = null,
        email: String? = null,
        jabber: String? = null,
        banned: Boolean? = null,
        banBadge: String? = null,
        twoFactorAuthentication: String? = null,
        users: Array<UserJSON>,
        partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
    ): UserJSON {
        // Each builder step returns the target used by the next, so the chain must stay unbroken.
        // A parameter added on a target that is then discarded would never reach the request.
        return resource
            .path("merge")
            .fieldsParam(partial)
            .queryParamEscaped("login", login)
            .queryParamEscaped("name", name)
            .queryParamEscaped("email", email)
            .queryParamEscaped("jabber", jabber)
            .queryParamEscaped("banned", banned)
            .queryParamEscaped("banBadge", banBadge)
            .queryParamEscaped("twoFactorAuthentication", twoFactorAuthentication)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(users), UserJSON::class.java)
    }

    /**
     * Posts the given profile to the user's verifyContact path and returns the ProfileJSON the
     * server answers with. partial defaults to null.
     */
    fun verifyContact(userId: String, profile: ProfileJSON, partial: FieldPartial<Partial.Profile>? = null): ProfileJSON {
        return resource
            .id(userId)
            .path("verifyContact")
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(profile), ProfileJSON::class.java)
    }

    /**
     * Posts an empty JSON string without asking for a response type. The response is neither read
     * nor checked, so the method returns Unit.
     */
    fun removeLocale(userId: String) {
        resource
            .id(userId)
            .path("removeLocale")
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(""))
    }

    /**
     * The path sits directly under users, with no user id. The body is a newly constructed
     * EndUserAgreementConsentJSON with nothing set on it, and the stored consent comes back
     * narrowed by partial.
     */
    fun acceptEndUserAgreement(partial: FieldPartial<Partial.EndUserAgreementConsent>? = null): EndUserAgreementConsentJSON {
        return resource.path("endUserAgreementConsent")
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(EndUserAgreementConsentJSON()), EndUserAgreementConsentJSON::class.java)
    }

    /**
     * Sends DELETE to the same endUserAgreementConsent path that acceptEndUserAgreement posts to.
     * The response is discarded.
     */
    fun revokeEndUserAgreementConsent() {
        resource.path("endUserAgreementConsent")
            .requestJSON()
            .authenticate(tokenHolder)
            .delete()
    }

    /**
     * Target type for getUserPage. With FIELD access the binder fills the private usersField under
     * the element name "users". Both readers below map a missing list to an empty one, so a body
     * without a users element yields size 0 instead of null.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<UserJSON>() {
        val users: List<UserJSON> get() = usersField ?: emptyList()
        /**
         * Override of BasePage.getItems that returns the same list as users. Code typed only on
         * BasePage<UserJSON> therefore sees these users.
         */
        override fun getItems(): List<UserJSON> = usersField ?: emptyList()

        /**
         * Kept private and nullable because only the binder writes it. Read it through users or
         * getItems, which never return null.
         */
        @XmlElement(name = "users")
        private var usersField: List<UserJSON>? = null
    }

    /**
     * Gives the nested client a target rooted at resource.id(userId), plus this client's
     * tokenHolder. Every get...Client factory below follows this pattern, and each nested class
     * appends its own segment.
     */
    fun getUserDetailsClient(userId: String)
            = UserDetailClient(resource.id(userId), tokenHolder)

    /**
     * Add, page, single read and remove for one user's userdetails. There is no update method.
     * Inside this class the name Page resolves to the nested type, not UserClient.Page.
     */
    class UserDetailClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("userdetails")

        // Posts the new detail. The returned DetailsJSON is narrowed by partial, which by default
        // is built from Partial.Details.ID.
        fun addUserDetail(details: DetailsJSON, partial: FieldPartial<Partial.Details>? = Partial.details(Partial.Details.ID)): DetailsJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(details), DetailsJSON::class.java)
        }

        // Same paging contract as getUserPage: a null filter sends false as the total flag.
        fun getUserDetailPage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.Details>? = Partial.details(Partial.Details.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        // Unlike getUser, there is no not-found handling, so a missing detail id is not turned
        // into null.
        fun getUserDetail(detailsId: String, partial: FieldPartial<Partial.Details>? = Partial.details(Partial.Details.ID)): DetailsJSON {
            return resource.id(detailsId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(DetailsJSON::class.java)
        }

        // Removal goes through the shared removeSubresource helper, keyed by the detail id under
        // userdetails.
        fun removeUserDetail(detailsId: String) {
            resource.removeSubresource(detailsId, tokenHolder)
        }

        // Binds the "userdetails" element the same way the outer Page binds "users". Absent lists
        // read as empty.
        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<DetailsJSON>() {
            val userdetails: List<DetailsJSON> get() = userdetailsField ?: emptyList()
            override fun getItems(): List<DetailsJSON> = userdetailsField ?: emptyList()

            @XmlElement(name = "userdetails")
            private var userdetailsField: List<DetailsJSON>? = null
        }
    }

    fun getProjectRolesClient(userId: String)
            = ProjectRoleClient(resource.id(userId), tokenHolder)

    /**
     * Add, page, single read and remove for the user's projectroles, mirroring UserDetailClient
     * with ProjectRole partials.
     */
    class ProjectRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("projectroles")

        fun addProjectRole(projectRole: ProjectRoleJSON, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): ProjectRoleJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(projectRole), ProjectRoleJSON::class.java)
        }

        fun getProjectRolePage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getProjectRole(projectRoleId: String, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): ProjectRoleJSON {
            return resource.id(projectRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ProjectRoleJSON::class.java)
        }

        fun removeProjectRole(projectRoleId: String) {
            resource.removeSubresource(projectRoleId, tokenHolder)
        }

        // Shadows UserClient.Page inside ProjectRoleClient, so getProjectRolePage deserializes the
        // "projectroles" list rather than users.
        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<ProjectRoleJSON>() {
            val projectroles: List<ProjectRoleJSON> get() = projectrolesField ?: emptyList()
            override fun getItems(): List<ProjectRoleJSON> = projectrolesField ?: emptyList()

            @XmlElement(name = "projectroles")
            private var projectrolesField: List<ProjectRoleJSON>? = null
        }
    }

    fun getTransitiveProjectRolesClient(userId: String)
            = TransitiveProjectRoleClient(resource.id(userId), tokenHolder)

    /**
     * Offers only page and single reads under transitiveprojectroles, with the same ProjectRole
     * partial and JSON types as ProjectRoleClient.
     */
    class TransitiveProjectRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("transitiveprojectroles")

        fun getTransitiveProjectRolePage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getTransitiveProjectRole(projectRoleId: String, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): ProjectRoleJSON {
            return resource.id(projectRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ProjectRoleJSON::class.java)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<ProjectRoleJSON>() {
            val transitiveprojectroles: List<ProjectRoleJSON> get() = transitiveprojectrolesField ?: emptyList()
            override fun getItems(): List<ProjectRoleJSON> = transitiveprojectrolesField ?: emptyList()

            @XmlElement(name = "transitiveprojectroles")
            private var transitiveprojectrolesField: List<ProjectRoleJSON>? = null
        }
    }

    fun getSourcedProjectRolesClient(userId: String)
            = SourcedProjectRoleClient(resource.id(userId), tokenHolder)

    /**
     * Offers only page and single reads under sourcedprojectroles. Field selection uses the
     * SourcedProjectRole partial, the page holds SourcedProjectRoleJSON items and the single read
     * is typed as ProjectRoleJSON.
     */
    class SourcedProjectRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("sourcedprojectroles")

        fun getSourcedProjectRolePage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.SourcedProjectRole>? = Partial.sourcedProjectRole(Partial.SourcedProjectRole.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getSourcedProjectRole(projectRoleId: String, partial: FieldPartial<Partial.SourcedProjectRole>? = Partial.sourcedProjectRole(Partial.SourcedProjectRole.ID)): ProjectRoleJSON {
            return resource.id(projectRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ProjectRoleJSON::class.java)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<SourcedProjectRoleJSON>() {
            /**
             * The property name sourcedProjectRoles differs in case from the bound element
             * "sourcedprojectroles". Only the XmlElement name governs binding, so renaming the
             * property is harmless while renaming the element is not.
             */
            val sourcedProjectRoles: List<SourcedProjectRoleJSON> get() = sourcedprojectrolesField ?: emptyList()
            override fun getItems(): List<SourcedProjectRoleJSON> = sourcedprojectrolesField ?: emptyList()

            @XmlElement(name = "sourcedprojectroles")
            private var sourcedprojectrolesField: List<SourcedProjectRoleJSON>? = null
        }
    }

    fun getOrganizationRolesClient(userId: String)
            = OrganizationRolesClient(resource.id(userId), tokenHolder)

    /**
     * Add, page, single read and remove on organizationroles, using OrganizationRole partials and
     * JSON.
     */
    class OrganizationRolesClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("organizationroles")

        fun addOrganizationRole(organizationRole: OrganizationRoleJSON, partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)): OrganizationRoleJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(organizationRole), OrganizationRoleJSON::class.java)
        }

        fun getOrganizationRolePage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getOrganizationRole(organizationRoleId: String, partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)): OrganizationRoleJSON {
            return resource.id(organizationRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(OrganizationRoleJSON::class.java)
        }

        fun removeOrganizationRole(organizationRoleId: String) {
            resource.removeSubresource(organizationRoleId, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<OrganizationRoleJSON>() {
            val organizationRoles: List<OrganizationRoleJSON> get() = organizationRolesField ?: emptyList()
            override fun getItems(): List<OrganizationRoleJSON> = organizationRolesField ?: emptyList()

            /**
             * The element name stays all lower case even though the field and property use camel
             * case.
             */
            @XmlElement(name = "organizationroles")
            private var organizationRolesField: List<OrganizationRoleJSON>? = null
        }
    }

    fun getTransitiveOrganizationRolesClient(userId: String)
            = TransitiveOrganizationRoleClient(resource.id(userId), tokenHolder)

    /**
     * Offers only page and single reads under transitiveorganizationroles, with the same types as
     * OrganizationRolesClient.
     */
    class TransitiveOrganizationRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("transitiveorganizationroles")

        fun getTransitiveOrganizationRolePage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getTransitiveOrganizationRole(organizationRoleId: String, partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)): OrganizationRoleJSON {
            return resource.id(organizationRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(OrganizationRoleJSON::class.java)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<OrganizationRoleJSON>() {
            val transitiveorganizationroles: List<OrganizationRoleJSON> get() = transitiveorganizationrolesField ?: emptyList()
            override fun getItems(): List<OrganizationRoleJSON> = transitiveorganizationrolesField ?: emptyList()

            @XmlElement(name = "transitiveorganizationroles")
            private var transitiveorganizationrolesField: List<OrganizationRoleJSON>? = null
        }
    }

    fun getSourcedOrganizationRolesClient(userId: String)
            = SourcedOrganizationRoleClient(resource.id(userId), tokenHolder)

    /**
     * Offers only page and single reads under sourcedorganizationroles. The page holds
     * SourcedOrganizationRoleJSON, while the single read is typed as OrganizationRoleJSON.
     */
    class SourcedOrganizationRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("sourcedorganizationroles")

        fun getSourcedOrganizationRolePage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.SourcedOrganizationRole>? = Partial.sourcedOrganizationRole(Partial.SourcedOrganizationRole.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getSourcedOrganizationRole(organizationRoleId: String, partial: FieldPartial<Partial.SourcedOrganizationRole>? = Partial.sourcedOrganizationRole(Partial.SourcedOrganizationRole.ID)): OrganizationRoleJSON {
            return resource.id(organizationRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(OrganizationRoleJSON::class.java)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<SourcedOrganizationRoleJSON>() {
            val sourcedOrganizationRoles: List<SourcedOrganizationRoleJSON> get() = sourcedOrganizationRolesField ?: emptyList()
            override fun getItems(): List<SourcedOrganizationRoleJSON> = sourcedOrganizationRolesField ?: emptyList()

            @XmlElement(name = "sourcedorganizationroles")
            private var sourcedOrganizationRolesField: List<SourcedOrganizationRoleJSON>? = null
        }
    }

    fun getGroupsClient(userId: String)
            = GroupClient(resource.id(userId), tokenHolder)

    /**
     * Add, page, single read and remove on the user's groups, with UserGroup partials.
     */
    class GroupClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("groups")

        fun addGroup(group: UserGroupJSON, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(group), UserGroupJSON::class.java)
        }

        fun getGroupPage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getGroup(groupId: String, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
            return resource.id(groupId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(UserGroupJSON::class.java)
        }

        fun removeGroup(groupId: String) {
            resource.removeSubresource(groupId, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<UserGroupJSON>() {
            val groups: List<UserGroupJSON> get() = groupsField ?: emptyList()
            override fun getItems(): List<UserGroupJSON> = groupsField ?: emptyList()

            @XmlElement(name = "groups")
            private var groupsField: List<UserGroupJSON>? = null
        }
    }

    fun getTransitiveGroupsClient(userId: String)
            = TransitiveGroupClient(resource.id(userId), tokenHolder)

    /**
     * Uses the same method names as GroupClient, getGroupPage and getGroup, but is rooted at
     * transitivegroups and has no add or remove. Identically named calls on the two clients
     * therefore query different paths.
     */
    class TransitiveGroupClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("transitivegroups")

        fun getGroupPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getGroup(groupId: String, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
            return resource.id(groupId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(UserGroupJSON::class.java)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<UserGroupJSON>() {
            val transitiveGroups: List<UserGroupJSON> get() = transitiveGroupsField ?: emptyList()
            override fun getItems(): List<UserGroupJSON> = transitiveGroupsField ?: emptyList()

            /**
             * The bound element is the lower-case "transitivegroups", while the field and the
             * property above use camel case.
             */
            @XmlElement(name = "transitivegroups")
            private var transitiveGroupsField: List<UserGroupJSON>? = null
        }
    }

    fun getSshPublicKeysClient(userId: String)
            = SshPublicKeyClient(resource.id(userId), tokenHolder)

    /**
     * Keys are addressed by fingerprint rather than by an id. The default partial is built from
     * Partial.SshPublicKey.FINGER_PRINT, so the fingerprint requested from addSshPublicKey is the
     * key that getSshPublicKey and removeSshPublicKey take.
     */
    class SshPublicKeyClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("sshpublickeys")

        fun addSshPublicKey(sshPublicKey: SshPublicKeyJSON, partial: FieldPartial<Partial.SshPublicKey>? = Partial.sshPublicKey(Partial.SshPublicKey.FINGER_PRINT)) : SshPublicKeyJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(sshPublicKey), SshPublicKeyJSON::class.java)
        }

        fun getSshPublicKeyPage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.SshPublicKey>? = Partial.sshPublicKey(Partial.SshPublicKey.FINGER_PRINT))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getSshPublicKey(fingerprint: String, partial: FieldPartial<Partial.SshPublicKey>? = Partial.sshPublicKey(Partial.SshPublicKey.FINGER_PRINT)): SshPublicKeyJSON {
            return resource.id(fingerprint).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(SshPublicKeyJSON::class.java)
        }

        fun removeSshPublicKey(fingerprint: String) {
            resource.removeSubresource(fingerprint, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<SshPublicKeyJSON>() {
            val sshpublickeys: List<SshPublicKeyJSON> get() = sshpublickeysField ?: emptyList()
            override fun getItems(): List<SshPublicKeyJSON> = sshpublickeysField ?: emptyList()

            @XmlElement(name = "sshpublickeys")
            private var sshpublickeysField: List<SshPublicKeyJSON>? = null
        }
    }

    fun getLicensesClient(userId: String)
            = LicenseClient(resource.id(userId), tokenHolder)

    /**
     * Add, page, single read and remove on the user's licenses, keyed by license id.
     */
    class LicenseClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("licenses")

        fun addLicense(license: LicenseJSON, partial: FieldPartial<Partial.License>? = Partial.license(Partial.License.ID)): LicenseJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(license), LicenseJSON::class.java)
        }

        fun getLicensePage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.License>? = Partial.license(Partial.License.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getLicense(licenseId: String, partial: FieldPartial<Partial.License>? = Partial.license(Partial.License.ID)): LicenseJSON {
            return resource.id(licenseId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(LicenseJSON::class.java)
        }

        fun removeLicense(licenseId: String) {
            resource.removeSubresource(licenseId, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<LicenseJSON>() {
            val licenses: List<LicenseJSON> get() = licensesField ?: emptyList()
            override fun getItems(): List<LicenseJSON> = licensesField ?: emptyList()

            @XmlElement(name = "licenses")
            private var licensesField: List<LicenseJSON>? = null
        }
    }

    fun getRefreshTokensClient(userId: String)
            = RefreshTokenClient(resource.id(userId), tokenHolder)

    /**
     * Offers page, single read and remove only. Nothing in this client creates refresh tokens.
     */
    class RefreshTokenClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("refreshtokens")

        fun getRefreshTokenPage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.RefreshToken>? = Partial.refreshToken(Partial.RefreshToken.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getRefreshToken(refreshTokenId: String, partial: FieldPartial<Partial.RefreshToken>? = Partial.refreshToken(Partial.RefreshToken.ID)): RefreshTokenJSON {
            return resource.id(refreshTokenId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(RefreshTokenJSON::class.java)
        }

        fun removeRefreshToken(refreshTokenId: String) {
            resource.removeSubresource(refreshTokenId, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<RefreshTokenJSON>() {
            val refreshtokens: List<RefreshTokenJSON> get() = refreshtokensField ?: emptyList()
            override fun getItems(): List<RefreshTokenJSON> = refreshtokensField ?: emptyList()

            @XmlElement(name = "refreshtokens")
            private var refreshtokensField: List<RefreshTokenJSON>? = null
        }
    }

    fun getPermanentTokensClient(userId: String)
            = PermanentTokenClient(resource.id(userId), tokenHolder)

    /**
     * Add, page, single read and remove on permanenttokens, with PermanentToken partials
     * defaulting to a selection from Partial.PermanentToken.ID.
     */
    class PermanentTokenClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("permanenttokens")

        fun addPermanentToken(permanentToken: PermanentTokenJSON, partial: FieldPartial<Partial.PermanentToken>? = Partial.permanentToken(Partial.PermanentToken.ID)): PermanentTokenJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(permanentToken), PermanentTokenJSON::class.java)
        }

        fun getPermanentTokenPage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.PermanentToken>? = Partial.permanentToken(Partial.PermanentToken.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getPermanentToken(permanentTokenId: String, partial: FieldPartial<Partial.PermanentToken>? = Partial.permanentToken(Partial.PermanentToken.ID)): PermanentTokenJSON {
            return resource.id(permanentTokenId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(PermanentTokenJSON::class.java)
        }

        fun removePermanentToken(permanentTokenId: String) {
            resource.removeSubresource(permanentTokenId, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<PermanentTokenJSON>() {
            val permanenttokens: List<PermanentTokenJSON> get() = permanenttokensField ?: emptyList()
            override fun getItems(): List<PermanentTokenJSON> = permanenttokensField ?: emptyList()

            @XmlElement(name = "permanenttokens")
            private var permanenttokensField: List<PermanentTokenJSON>? = null
        }
    }

    fun getApplicationPasswordsClient(userId: String)
            = ApplicationPasswordClient(resource.id(userId), tokenHolder)

    /**
     * The path segment applicationPasswords is camel case, as is twoFactorAuthentication, while
     * the other nested segments are lower case. The page binds the same camel-case element name.
     */
    class ApplicationPasswordClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("applicationPasswords")

        fun addApplicationPassword(applicationPassword: ApplicationPasswordJSON, partial: FieldPartial<Partial.ApplicationPassword>? = Partial.applicationPassword(Partial.ApplicationPassword.ID)): ApplicationPasswordJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(applicationPassword), ApplicationPasswordJSON::class.java)
        }

        fun getApplicationPasswordPage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.ApplicationPassword>? = Partial.applicationPassword(Partial.ApplicationPassword.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getApplicationPassword(applicationPasswordId: String, partial: FieldPartial<Partial.ApplicationPassword>? = Partial.applicationPassword(Partial.ApplicationPassword.ID)): ApplicationPasswordJSON {
            return resource.id(applicationPasswordId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ApplicationPasswordJSON::class.java)
        }

        fun removeApplicationPassword(applicationPasswordId: String) {
            resource.removeSubresource(applicationPasswordId, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<ApplicationPasswordJSON>() {
            val applicationPasswords: List<ApplicationPasswordJSON> get() = applicationPasswordsField ?: emptyList()
            override fun getItems(): List<ApplicationPasswordJSON> = applicationPasswordsField ?: emptyList()

            @XmlElement(name = "applicationPasswords")
            private var applicationPasswordsField: List<ApplicationPasswordJSON>? = null
        }
    }

    fun getApprovedScopesClient(userId: String)
            = ApprovedScopeClient(resource.id(userId), tokenHolder)

    /**
     * Offers page, single read and remove under approvedscopes. There is no add method.
     */
    class ApprovedScopeClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("approvedscopes")

        fun getApprovedScopePage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.ApprovedScope>? = Partial.approvedScope(Partial.ApprovedScope.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getApprovedScope(approvedScopeId: String, partial: FieldPartial<Partial.ApprovedScope>? = Partial.approvedScope(Partial.ApprovedScope.ID)): ApprovedScopeJSON {
            return resource.id(approvedScopeId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ApprovedScopeJSON::class.java)
        }

        fun removeApprovedScope(approvedScopeId: String) {
            resource.removeSubresource(approvedScopeId, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<ApprovedScopeJSON>() {
            val approvedscopes: List<ApprovedScopeJSON> get() = approvedscopesField ?: emptyList()
            override fun getItems(): List<ApprovedScopeJSON> = approvedscopesField ?: emptyList()

            @XmlElement(name = "approvedscopes")
            private var approvedscopesField: List<ApprovedScopeJSON>? = null
        }
    }

    fun getFavoriteProjectsClient(userId: String)
            = FavoriteProjectClient(resource.id(userId), tokenHolder)

    /**
     * addFavoriteProject posts a whole ProjectJSON to favoriteprojects. Reads and removal take a
     * project id as the key.
     */
    class FavoriteProjectClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("favoriteprojects")

        fun addFavoriteProject(project: ProjectJSON, partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): ProjectJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(project), ProjectJSON::class.java)
        }

        fun getFavoriteProjectPage(
                filter: BaseFilter<*>? = null,
                partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID))
                : Page {
            return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
        }

        fun getFavoriteProject(projectId: String, partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): ProjectJSON {
            return resource.id(projectId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ProjectJSON::class.java)
        }

        fun removeFavoriteProject(projectId: String) {
            resource.removeSubresource(projectId, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<ProjectJSON>() {
            val favoriteprojects: List<ProjectJSON> get() = favoriteprojectsField ?: emptyList()
            override fun getItems(): List<ProjectJSON> = favoriteprojectsField ?: emptyList()

            @XmlElement(name = "favoriteprojects")
            private var favoriteprojectsField: List<ProjectJSON>? = null
        }
    }

    fun getTwoFactorAuthenticationClient(userId: String)
            = TwoFactorAuthenticationClient(resource.id(userId), tokenHolder)

    /**
     * setUp asks for a secret and confirm sends a numeric code. The client keeps no state between
     * the two calls, so their sequencing rests with the caller and the server.
     */
    class TwoFactorAuthenticationClient(
        idResource: WebTarget, val tokenHolder: TokenHolder<*>?
    ) {
        val resource = idResource.path("twoFactorAuthentication")

        // also sets confirm on the new Setup2FAJSON and returns that same object, so it can be
        // used directly as the entity. partial defaults to null.
        fun setUp(confirm: Boolean, partial: FieldPartial<Partial.TwoFactorAuthenticationSecret>? = null): TwoFactorAuthenticationSecretJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(Setup2FAJSON().also {
                it.confirm = confirm
            }), TwoFactorAuthenticationSecretJSON::class.java)
        }

        // Returns true only for status 200 exactly. The untyped post hands back the response
        // without deserializing, and any other status, including other success codes such as 204,
        // gives false instead of an exception.
        fun confirm(code: Int): Boolean {
            return resource.path("confirm").requestJSON().authenticate(tokenHolder).post(
                Entity.json(
                    Confirm2FAJSON().also { it.code = code }
                )
            ).status == 200
        }
    }
}
