/*
 * Builds a sample request for a board's sprints by joining the path to a fields query.
 */
package jetbrains.youtrack.agile.restdoc

object AgileRestDocClosure1x1x26x2x2x2x1 : () -> String {
    override fun invoke() = "https://example.myjetbrains.com/youtrack/api/agiles/108-4/sprints" +
            "?fields=id,name,isDefault,issues(idReadable),goal,start,finish,unresolvedIssuesCount,archived"
}
