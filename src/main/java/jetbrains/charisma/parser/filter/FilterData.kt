package jetbrains.charisma.parser.filter

import jetbrains.charisma.parser.requestBuilderFactory
import jetbrains.charisma.persistent.parser
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

/**
 * A search query in a folder, as a user runs it.
 */
class FilterData private constructor(val query: String?, val folder: XdIssueFolder?, val user: XdUser) {

    /**
     * The issues that the query finds in the folder; [secure] leaves out those the user can't read.
     */
    fun getIssues(secure: Boolean, sort: Boolean, unresolvedOnly: Boolean): XdQuery<XdIssue> {
        val context = Context()
        val parseResult = parser.parse(listOfNotNull(folder), query ?: "", context)
        var builder = requestBuilderFactory.newRequestBuilder(parseResult, context).me(user).unresolvedOnly(unresolvedOnly)
        if (secure) builder = builder.secure()
        if (sort) builder = builder.sort()
        return builder.issues()
    }

    companion object {
        fun create(query: String?, folder: XdIssueFolder?, user: XdUser) = FilterData(query, folder, user)
    }
}
