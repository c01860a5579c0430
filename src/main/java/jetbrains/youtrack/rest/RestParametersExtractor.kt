package jetbrains.youtrack.rest

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.BadRequestException
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

/**
 * Reads the query parameters of a REST request: users, groups, issues, flags and sorting. A
 * parameter that is not given reads as null; a value that can't be read is a bad request.
 */
interface RestParametersExtractor {

    /**
     * All the values of the parameter as they were sent, null when it is not given.
     */
    fun HttpServletRequest?.getRequestedParams(name: String): Set<String>? =
            this?.getParameterValues(name)?.toSet()?.takeIf { it.isNotEmpty() }

    fun HttpServletRequest?.extractBoolean(name: String): Boolean? {
        val value = this?.getParameter(name) ?: return null
        return when (value.lowercase()) {
            "true" -> true
            "false" -> false
            else -> throw BadRequestException("Parameter $name must be true or false, not $value")
        }
    }

    /**
     * true for "asc"/"ascending", false for "desc"/"descending".
     */
    fun HttpServletRequest?.extractSortingType(name: String): Boolean? {
        val value = this?.getParameter(name) ?: return null
        return when (value.lowercase()) {
            "asc", "ascending" -> true
            "desc", "descending" -> false
            else -> throw BadRequestException("Parameter $name must be asc or desc, not $value")
        }
    }

    /**
     * The users named by login, one a value or several separated by commas.
     */
    fun HttpServletRequest?.extractUsers(name: String): List<XdUser>? =
            splitValues(name)?.map { login -> XdUser.findUser(login) ?: throw BadRequestException("No user $login") }

    fun extractUser(request: HttpServletRequest?, name: String): XdUser? =
            request?.getParameter(name)?.let { login -> XdUser.findUser(login) ?: throw BadRequestException("No user $login") }

    /**
     * The groups named by name, one a value or several separated by commas.
     */
    fun HttpServletRequest?.extractUserGroups(name: String): List<XdUserGroup>? =
            splitValues(name)?.map { group -> XdUserGroup.find(group) ?: throw BadRequestException("No group $group") }

    /**
     * The issue given by its id, such as "PRJ-1".
     */
    fun HttpServletRequest?.extractIssue(name: String): XdIssue? =
            this?.getParameter(name)?.let { id -> issueByIdProvider.getIssueById(id) ?: throw BadRequestException("No issue $id") }

    private fun HttpServletRequest?.splitValues(name: String): List<String>? =
            getRequestedParams(name)?.flatMap { it.split(',') }?.map { it.trim() }?.filter { it.isNotEmpty() }
}
