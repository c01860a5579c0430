package jetbrains.youtrack.integration.upsource.impl.api

/**
 * The findCommits request: one pattern per commit looked up.
 */
class UpsourceFindCommits {
    var commits: List<UpsourceFindCommitsPattern> = listOf()
}
