/*
 * Parses Bitbucket HTTP clone URLs of the form scm/owner/repo.git into a URL-encoded owner/repo
 * path with no branch.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.gap

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import kotlin.text.Regex

class BitbucketStandaloneHttpCloneRepoUrlParser : BitbucketStandaloneUrlsParser {
  override fun parse(url: String): BitbucketStandalonePathAndBranch? {
    val result = regexp.find(url) ?: return null
    // A leading ~ marks a personal repository, so projectRepo is true only when it is absent; for
    // example, scm/~dev/app.git gives dev/app and false.
    val isProject = result.groupValues[1].isEmpty()
    val pathToOwner = URLEncoder.encode(result.groupValues[2], StandardCharsets.UTF_8.name())
    val repoName = URLEncoder.encode(result.groupValues[3].removeSuffix(".git"), StandardCharsets.UTF_8.name())
    return BitbucketStandalonePathAndBranch("$pathToOwner/$repoName", projectRepo = isProject)
  }

  private val regexp = Regex("scm/(~)?([^/]+)/([^/]+)")
}
