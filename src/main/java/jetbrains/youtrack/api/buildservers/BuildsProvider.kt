/*
 * Read-only placeholders for build, build time and previous build time, plus default query
 * strings.
 */
package jetbrains.youtrack.api.buildservers

interface BuildsProvider {
    val buildPlaceholder: String
    val buildTimePlaceholder: String
    val prevBuildTimePlaceholder: String
    val defaultBuildMappingQuery: String
    val defaultRelatedIssuesQueryFilter: String
}
