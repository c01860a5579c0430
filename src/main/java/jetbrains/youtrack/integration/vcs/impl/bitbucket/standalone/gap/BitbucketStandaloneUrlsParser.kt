/*
 * Turns a repository URL into a path and branch, or returns null when it does not recognise the
 * URL.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.gap

interface BitbucketStandaloneUrlsParser {
  fun parse(url: String): BitbucketStandalonePathAndBranch?
}
