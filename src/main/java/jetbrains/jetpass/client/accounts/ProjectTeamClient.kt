/*
 * Wraps the REST endpoints under a "projectteams" path of a root WebTarget, plus nested clients
 * for a team's groups, users, own users and project roles. Each request follows the same chain:
 * narrow the target, add paging or field parameters, ask for JSON, authenticate with the shared
 * tokenHolder, then make a typed HTTP call. Sub-clients are built on the target of one team by id
 * and reuse the outer tokenHolder, so they need no state of their own. The nested Page classes are
 * JAXB-bound containers whose private list field must match the response's element name. Only the
 * two team lookups turn a 404 into an empty result; every other failure reaches the caller as a
 * WebApplicationException.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

@Suppress("unused")
class ProjectTeamClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {

    /**
     * Every team request starts from this target, and each sub-client factory below passes
     * resource.id(teamId) on, so nested paths always sit under one specific team.
     */
    val resource = rootResource.path("projectteams")

    /**
     * With a null filter, the elvis makes the totals flag false, so no total count is requested;
     * the default partial asks only for the ID field of each team.
     */
    fun getProjectTeamPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.ProjectTeam>? = Partial.projectTeam(Partial.ProjectTeam.ID)): Page {
        try {
            return resource
                    .pageParams(filter)
                    .fieldsParam(partial, filter?.isTotalRequested ?: false)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(Page::class.java)
        } catch (ex: WebApplicationException) {
            // Only 404 is absorbed and becomes an empty Page, whose getItems returns an empty list
            // because its field stays null; auth or server errors are rethrown unchanged.
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                return Page()
            } else {
                throw ex
            }
        }
    }

    /**
     * Unlike the getters in the nested clients, a missing team yields null here instead of an
     * exception, so callers must null-check the result.
     */
    fun getProjectTeam(
            projectTeamId: String,
            partial: FieldPartial<Partial.ProjectTeam>? = Partial.projectTeam(Partial.ProjectTeam.ID)
    ): ProjectTeamJSON? {
        try {
            return resource
                    .byProperty(null)
                    .id(projectTeamId)
                    .fieldsParam(partial)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(ProjectTeamJSON::class.java)
        } catch (ex: WebApplicationException) {
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                return null
            } else {
                throw ex
            }
        }
    }

    /**
     * No status is caught here, so whatever the shared update helper raises surfaces directly,
     * including a 404 for an unknown team.
     */
    fun updateProjectTeam(projectTeamId: String, patch: ProjectTeamJSON) {
        resource.updateResource(projectTeamId, patch, tokenHolder)
    }


    /**
     * Posts the groups array as the JSON body to the team's "absorb" subpath, with absorbMembers
     * sent as a query parameter, and returns the team in the shape the partial requests; errors
     * are not caught.
     */
    fun absorb(projectTeamId: String, groups: Array<UserGroupJSON>, absorbMembers: Boolean, partial: FieldPartial<Partial.ProjectTeam>? = Partial.projectTeam(Partial.ProjectTeam.ID)): ProjectTeamJSON {
        return resource
            .id(projectTeamId)
            .path("absorb")
            .fieldsParam(partial)
            .queryParamEscaped("absorbMembers", absorbMembers)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(groups), ProjectTeamJSON::class.java)
    }

    /**
     * Each factory call builds a new lightweight client on the current target and tokenHolder;
     * nothing is cached, so calling it per request is cheap.
     */
    fun getGroupsClient(projectTeamId: String): GroupClient = GroupClient(resource.id(projectTeamId), tokenHolder)
    fun getUsersClient(projectTeamId: String): UserClient = UserClient(resource.id(projectTeamId), tokenHolder)
    fun getOwnUsersClient(projectTeamId: String) = OwnUserClient(resource.id(projectTeamId), tokenHolder)

    fun getProjectRolesClient(projectTeamId: String): ProjectRoleClient = ProjectRoleClient(resource.id(projectTeamId), tokenHolder)

    /**
     * Kept only as a forwarding alias; it returns exactly what getProjectRolesClient returns for
     * the same id.
     */
    @Deprecated(message = "Replace with getProjectRolesClient()", replaceWith = ReplaceWith("getProjectRolesClient(projectTeamId)"))
    fun getProjectrolesClient(projectTeamId: String): ProjectRoleClient = getProjectRolesClient(projectTeamId)

    /**
     * FIELD access makes the binder fill the private field directly, so the XmlElement name must
     * equal the response key; both getters fall back to an empty list when the key was absent.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ProjectTeamJSON>() {
        @XmlElement(name = "projectteams")
        private var projectTeams: List<ProjectTeamJSON>? = null
        fun getProjectteams(): List<ProjectTeamJSON> = projectTeams.orEmpty()
        override fun getItems(): List<ProjectTeamJSON> = projectTeams.orEmpty()
    }

    /**
     * Targets the team's "groups" subpath. None of its methods catch WebApplicationException, so a
     * missing group or team throws instead of returning null or an empty page.
     */
    class GroupClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("groups")

        /**
         * Posts the group as JSON and returns the server's copy, limited by default to its ID
         * field.
         */
        fun addGroup(userGroup: UserGroupJSON, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
            return resource
                    .fieldsParam(partial)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .post(Entity.json(userGroup), UserGroupJSON::class.java)
        }

        /**
         * Same paging and field logic as the team page: a null filter means no total count is
         * requested.
         */
        fun getGroupPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): Page {
            return resource
                    .pageParams(filter)
                    .fieldsParam(partial, filter?.isTotalRequested ?: false)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(Page::class.java)
        }

        fun getGroup(
                groupId: String,
                partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)
        ): UserGroupJSON {
            return resource
                    .id(groupId)
                    .fieldsParam(partial)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(UserGroupJSON::class.java)
        }

        /**
         * keepUsers defaults to false and is always sent as a query parameter; the response body
         * is read as a String and discarded.
         */
        fun removeGroup(id: String, keepUsers: Boolean = false) {
            resource
                    .id(id)
                    .queryParamEscaped("keepUsers", keepUsers)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .delete(String::class.java)
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<UserGroupJSON>() {
            /**
             * The element name "groups" must match the key the server uses for this list, or the
             * page reads as empty.
             */
            @XmlElement(name = "groups")
            private var groups: List<UserGroupJSON>? = null
            fun getGroups(): List<UserGroupJSON> = groups.orEmpty()
            override fun getItems(): List<UserGroupJSON> = groups.orEmpty()
        }
    }

    /**
     * Targets the team's "users" subpath; its shape mirrors GroupClient, and no failure is mapped
     * to an empty result.
     */
    class UserClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("users")

        fun addUser(user: UserJSON, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): UserJSON {
            return resource
                    .fieldsParam(partial)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .post(Entity.json(user), UserJSON::class.java)
        }

        /**
         * Totals are requested only when a filter is given and its isTotalRequested is true.
         */
        fun getUserPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): Page {
            return resource
                    .pageParams(filter)
                    .fieldsParam(partial, filter?.isTotalRequested ?: false)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(Page::class.java)
        }

        fun getUser(
                userId: String,
                partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
        ): UserJSON {
            return resource
                    .id(userId)
                    .fieldsParam(partial)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(UserJSON::class.java)
        }

        /**
         * Delegates to the shared removal helper, unlike removeGroup, which builds its own delete
         * request with a query parameter.
         */
        fun removeUser(userId: String) {
            resource.removeSubresource(userId, tokenHolder)
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<UserJSON>() {
            @XmlElement(name = "users")
            private var users: List<UserJSON>? = null
            fun getUsers(): List<UserJSON> = users.orEmpty()
            override fun getItems(): List<UserJSON> = users.orEmpty()
        }
    }

    /**
     * Identical to UserClient apart from the "ownUsers" path segment and the page's element name,
     * so results from the two clients come from separate endpoints.
     */
    class OwnUserClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("ownUsers")

        fun addUser(user: UserJSON, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): UserJSON {
            return resource
                    .fieldsParam(partial)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .post(Entity.json(user), UserJSON::class.java)
        }

        fun getUserPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): Page {
            return resource
                    .pageParams(filter)
                    .fieldsParam(partial, filter?.isTotalRequested ?: false)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(Page::class.java)
        }

        /**
         * Same user DTO as UserClient.getUser, just addressed under the own-users subpath.
         */
        fun getUser(
                id: String,
                partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)
        ): UserJSON {
            return resource
                    .id(id)
                    .fieldsParam(partial)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(UserJSON::class.java)
        }

        fun removeUser(id: String) {
            resource.removeSubresource(id, tokenHolder)
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<UserJSON>() {
            /**
             * The key here is "ownUsers", not "users", so the two Page classes cannot parse each
             * other's responses.
             */
            @XmlElement(name = "ownUsers")
            private var users: List<UserJSON>? = null
            fun getUsers(): List<UserJSON> = users.orEmpty()
            override fun getItems(): List<UserJSON> = users.orEmpty()
        }
    }

    /**
     * Targets the team's "projectroles" subpath with the same add, page, get and remove pattern as
     * the other sub-clients.
     */
    class ProjectRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
        val resource = idResource.path("projectroles")

        fun addProjectRole(projectRole: ProjectRoleJSON, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): ProjectRoleJSON {
            return resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(projectRole), ProjectRoleJSON::class.java)
        }

        /**
         * With a null filter, both the paging parameters and the totals flag fall back to their
         * empty defaults.
         */
        fun getProjectRolePage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): Page {
            return resource
                    .pageParams(filter)
                    .fieldsParam(partial, filter?.isTotalRequested ?: false)
                    .requestJSON()
                    .authenticate(tokenHolder)
                    .get(Page::class.java)
        }

        fun getProjectRole(projectRoleId: String,
                           partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): ProjectRoleJSON {
            return resource
                .id(projectRoleId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(ProjectRoleJSON::class.java)
        }
        /**
         * Removal goes through the shared helper with the same tokenHolder; any error it raises is
         * not caught here.
         */
        fun removeProjectRole(projectRoleId: String) {
            resource.removeSubresource(projectRoleId, tokenHolder)
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<ProjectRoleJSON>() {
            /**
             * Lowercase "projectroles" must match the response key, as must the getProjectroles
             * spelling for code that calls it by name.
             */
            @XmlElement(name = "projectroles")
            private var projectRoles: List<ProjectRoleJSON>? = null
            fun getProjectroles(): List<ProjectRoleJSON> = projectRoles.orEmpty()
            override fun getItems(): List<ProjectRoleJSON> = projectRoles.orEmpty()
        }
    }
}
