package jetbrains.youtrack.search.service

import jetbrains.charisma.parser.filter.FilterData
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.drop
import kotlinx.dnq.query.indexOf
import kotlinx.dnq.query.size
import kotlinx.dnq.query.take
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * Finds the page of a search (a query in a folder, as the logged-in user runs it) that holds an issue.
 */
@Component("searchPageService")
class SearchPageService {
    /**
     * The issues of the page that holds [issue] (the first page when the search doesn't find it), the page's
     * number counted from 0, and the count of pages.
     */
    fun getPage(issue: Entity, folder: XdIssueFolder?, query: String, unresolvedOnly: Boolean, pageSize: Int): Triple<List<Entity>, Int, Int> {
        val found = FilterData.create(query, folder, xdLoggedInUser).getIssues(true, true, unresolvedOnly)
        val pageNumber = maxOf(0, found.indexOf(issue.toXd<XdIssue>())) / pageSize
        val pageCount = (found.size() + pageSize - 1) / pageSize
        return Triple(found.drop(pageNumber * pageSize).take(pageSize).asSequence().map { it.entity }.toList(), pageNumber, pageCount)
    }
}
