/*
 * Serves GET requests for user suggestions when replying to comments, answering as XML or JSON
 * inside a transaction. A caller must be logged in to get past the first check. The prefix is then
 * lower-cased and used to find users relevant to the given issues. Those users are narrowed to the
 * ones the caller may read, turned into login and full-name suggestions, and capped.
 */
package jetbrains.youtrack.rest.comment

import java.util.Locale

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.relevantUserService
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.restInternal.JaxbSuggest

import org.springframework.stereotype.Component

@Component
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
@Path("/comment/reply/suggest")
public class MentionSuggestResource : Resource {
    /**
     * Access filtering runs before the cap, so a limit of 5 returns up to 5 users the caller can
     * read; a limit of 0 returns none, and a negative limit makes take throw.
     */
    @GET
    public fun get(@QueryParam("issueIds") issueIds: String,
                   @QueryParam("optionsLimit") optionsLimit: Int?,
                   @QueryParam("prefix") prefix: String?): JaxbSuggest {
        // This check runs before any lookup, so an anonymous request does no work.
        IsLoggedInSecurityConstraint.check()

        // Locale.ROOT keeps lower-casing independent of the server's default locale, and a null
        // prefix is replaced by an empty one.
        val normalizedPrefix = prefix?.toLowerCase(Locale.ROOT) ?: ""

        // The options limit caps the number of users returned, and every decoded issue is passed on.
        // With no limit, at most 10 users are returned.
        val matchedUsers = relevantUserService
            .suggestXdUsers(normalizedPrefix, commandService.decodeIssues(issueIds))
            .filter { it.isAccessible(Operation.READ_BASIC, xdLoggedInUser) }
            .map { Suggestion(it.login, it.fullName) }
            .take(optionsLimit ?: 10)
        // The echoed prefix and its length come from the normalized value, so a prefix of "Ann"
        // comes back as "ann" with length 3.
        return JaxbSuggest(normalizedPrefix, normalizedPrefix.length, matchedUsers)
    }
}
