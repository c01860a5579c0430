/*
 * Looks up saved searches and tags by name for the logged-in user, and gets or creates tags
 * through watchFolderService. The list lookups call findVisibleQueries and findVisibleTags with
 * xdLoggedInUser and basicSecurityCache. Each single-result lookup takes the first element of its
 * list variant, so "most relevant" means first in the order those functions return. The star tag
 * name is filtered out before any tag query runs.
 */
package jetbrains.youtrack.scripts.extensions

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.watchFolderService
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.findVisibleQueries
import jetbrains.youtrack.persistent.findVisibleTags
import jetbrains.youtrack.persistent.security.basicSecurityCache
import kotlinx.dnq.query.asIterable

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("Finds the most relevant saved search with the specified name that is visible to the current user.")
@ApiDocReturns("The most relevant saved search.")
fun XdSavedQuery.Companion.findQueryByName(@ApiDoc("The name of the saved search to search for.") name: String): XdSavedQuery? = findByName(name).firstOrNull()

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("""
Finds a list of saved searches with the specified name. The list only includes saved searches that are visible to the current user.
The saved searches that were created by the current user are returned at the top of the list.
""")
@ApiDocReturns("A list of saved searches that match the specified name.")
fun XdSavedQuery.Companion.findByName(@ApiDoc("The name of the saved search to search for.") name: String): Iterable<XdSavedQuery> = findVisibleQueries(xdLoggedInUser, name, basicSecurityCache).asIterable()

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("Returns a tag that is visible to the user.")
@ApiDocReturns("The tag.")
fun XdUser.getTag(
    @ApiDoc("The name of the tag.") name: String,
    @ApiDoc("If `true` and the specified tag does not exist or is not visible to the user and the user has permission to create tags, a new tag with the specified name is created.") createIfNotExists: Boolean
): XdIssueTag? = watchFolderService.getTag(this, name, createIfNotExists)

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("""
Finds the most relevant tag with the specified name that is visible to the current user.
"Star" tag is excluded from the results.
""")
@ApiDocReturns("The most relevant tag.")
fun XdIssueTag.Companion.findTagByName(
    @ApiDoc("The name of the tag to search for.") name: String
): XdIssueTag? = findByName(name).firstOrNull()

@ApiMethod(ApiScope.WORKFLOW)
@ApiDoc("""
Finds a list of tags with the specified name. The list only includes tags that are visible to the current user.
The tags that were created by the current user are returned at the top of the list.
"Star" tag is excluded from the results.
""")
@ApiDocReturns("A list of tags that match the specified name.")
fun XdIssueTag.Companion.findByName(
    @ApiDoc("The name of the tag to search for.") name: String
): Iterable<XdIssueTag> = when (name) {
    // The name is compared for exact equality with starService.starName. A match returns an empty
    // list without querying.
    starService.starName -> listOf()
    else -> findVisibleTags(xdLoggedInUser, name, basicSecurityCache).asIterable()
}

@ApiMethod(ApiScope.PLUGIN)
fun XdIssueTag.Companion.getTag(
    owner: XdUser, name: String, create: Boolean
): XdIssueTag? = watchFolderService.getTag(owner, name, create)
