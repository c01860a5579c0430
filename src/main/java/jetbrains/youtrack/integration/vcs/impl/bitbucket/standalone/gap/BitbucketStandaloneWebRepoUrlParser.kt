/*
 * Parses Bitbucket web repository URLs, such as projects/KEY/repos/name or users/name/repos/name
 * with an optional /browse?at=refs suffix, into an encoded path, a decoded branch and a project
 * flag.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.gap

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

import kotlin.text.Regex

class BitbucketStandaloneWebRepoUrlParser : BitbucketStandaloneUrlsParser {
  override fun parse(url: String): BitbucketStandalonePathAndBranch? {
    val result = regexp.find(url) ?: return null
    // Group 6 is the URL-decoded at= value, and an empty or missing value gives null; for example,
    // projects/AB/repos/app/browse?at=refs%2Fheads%2Fmain gives AB/app, branch refs/heads/main and
    // projectRepo true.
    val branch = URLDecoder.decode(result.groupValues[6], StandardCharsets.UTF_8.name()).run { if (isEmpty()) null else this }
    val owner = URLEncoder.encode(result.groupValues[2], StandardCharsets.UTF_8.name())
    val repoName = URLEncoder.encode(result.groupValues[3], StandardCharsets.UTF_8.name())
    val path = "$owner/$repoName"
    return BitbucketStandalonePathAndBranch(path, branch, result.groupValues[1].toLowerCase(Locale.ROOT) == "projects")
  }

  private val regexp = Regex("(projects|users)/(.*)/repos/([^/]*)(/browse)?(\\?at=(refs.*))?")
}
