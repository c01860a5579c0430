/*
 * Wraps the egit GitHub client to manage one repository processor's webhook and to read its
 * commits, branches, open pull requests and users. Most operations go through executeCall, which
 * builds a RepositoryService from the processor's OAuth token, looks up the repository from its
 * "owner/name" path, runs a lambda and turns request and I/O failures into GitHubException.
 * Clients come from createClient: github.com hosts talk to the public API host with fixed
 * timeouts, and any other host gets a GitHubCli. Each call builds a fresh client, so calls share
 * no connection state.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import javax.net.ssl.HttpsURLConnection
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.core.ssl.createSSLContext
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.impl.VcsRestClient
import jetbrains.youtrack.integration.vcs.impl.outboundConnectionManager
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import jetbrains.youtrack.service.ConnectionToRemoteHostNotAllowedException
import org.eclipse.egit.github.core.Commit
import org.eclipse.egit.github.core.IRepositoryIdProvider
import org.eclipse.egit.github.core.PullRequest
import org.eclipse.egit.github.core.Repository
import org.eclipse.egit.github.core.RepositoryCommit
import org.eclipse.egit.github.core.RepositoryHook
import org.eclipse.egit.github.core.User
import org.eclipse.egit.github.core.client.DateFormatter
import org.eclipse.egit.github.core.client.EventFormatter
import org.eclipse.egit.github.core.client.GitHubClient
import org.eclipse.egit.github.core.client.GitHubRequest
import org.eclipse.egit.github.core.client.PageIterator
import org.eclipse.egit.github.core.client.RequestException
import org.eclipse.egit.github.core.event.Event
import org.eclipse.egit.github.core.service.CommitService
import org.eclipse.egit.github.core.service.PullRequestService
import org.eclipse.egit.github.core.service.RepositoryService
import org.eclipse.egit.github.core.service.UserService

/**
 * Each instance is bound to the processor passed in, and every request reads that processor's
 * token, path and hook id.
 */
class GitHubRest(processor: XdGitHubChangesProcessor) : VcsRestClient<XdGitHubChangesProcessor, Commit>(processor) {
  companion object {
    const val HOOK_NAME = "web"

    // A repository path is expected to be "owner/name"
    @Throws(IllegalArgumentException::class)
    private fun splitAndCheck(repoPath: String): List<String> = repoPath.split("/").apply { if (size != 2) throw IllegalArgumentException("Invalid repository path format: $repoPath") }
    private fun getOwner(repo: XdGitHubChangesProcessor): String = getOwner(repo.path)
    private fun getName(repo: XdGitHubChangesProcessor): String = getName(repo.path)
    /**
     * The !! throws on a null path before splitting; for example "team/app" gives owner "team" and
     * name "app", while "app" or "a/b/c" fail splitAndCheck.
     */
    private fun getOwner(repoPath: String?): String = splitAndCheck(repoPath!!)[0]
    private fun getName(repoPath: String?): String = splitAndCheck(repoPath!!)[1]
  }

  /**
   * executeCall uses this for a 404 when the call does not expect the webhook to be gone.
   */
  private fun throwNoAdminException(e: RequestException) {
    throw GitHubException(
      localizer.localizedMsg("GitHubRest.You_do_not_have_admin_permission_on_the_repository"), e
    )
  }

  /**
   * executeCall uses this for a 404 when maybeWebhookDeleted is true, since the hook may no longer
   * exist.
   */
  private fun throwNotFoundOrNoAdminException(e: RequestException) {
    throw GitHubException(
      localizer.localizedMsg("GitHubRest.do_not_admin_or_hook_not_found"),
      e
    )
  }

  /**
   * Builds the webhook definition sent on creation; with no stored hookId the id is 0. The
   * delivery url points back to this server's receiver for this processor, and the secret comes
   * from the processor.
   */
  private fun hook(): RepositoryHook {
    val key = processor.secret
    val hook = GitHubRepositoryHook()
    hook.name = HOOK_NAME
    hook.isActive = processor.enabled
    hook.id = processor.hookId?.toLong() ?: 0L
    hook.config = mapOf(
        "url" to "$landingUrl/api/vcsHooksReceiver/github/${processor.xdId}",
        "content_type" to "json",
        "insecure_ssl" to "0",
        "secret" to key
    )
    hook.events = listOf("push", "pull_request")
    return hook
  }

  private fun getRepositoryService(token: String?): RepositoryService {
    return ExtendedRepositoryService(getClient(token))
  }

  private fun getCommitService(token: String?): CommitService {
    return CommitService(getClient(token))
  }

  /**
   * A new client is created on every call, carrying the given token.
   */
  private fun getClient(oauthToken: String?): GitHubClient = createClient(url).apply {
    setOAuth2Token(oauthToken)
  }

  private fun createClient(githubUrl: String): GitHubClient {
    return try {
      val url = URL(githubUrl)
      val host = url.host

      // This exception is not a MalformedURLException, so it passes through the catch below
      // unchanged.
      if (!outboundConnectionManager.isConnectionAllowed(host)) throw ConnectionToRemoteHostNotAllowedException("Connection to $host is not allowed")
      // Public GitHub hosts are sent to the public API host and get the same timeouts as
      // enterprise connections, but no custom SSL factory.
      if (host == "github.com" || host == "gist.github.com") {
        object : GitHubClient("api.github.com") {
          @Throws(IOException::class)
          override fun createConnection(url: String): HttpURLConnection {
            val connection: HttpURLConnection = super.createConnection(url)
            connection.setup()
            return connection
          }
        }
      } else {
        GitHubCli(url)
      }
    } catch (ex: MalformedURLException) {
      // The original exception is not kept as the cause.
      throw RuntimeException("Invalid github url")
    }

  }

  /**
   * Probes a candidate server by sending GET "/" with the given token. A null token fails at the
   * !! before the try, so that case throws instead of returning false.
   */
  override fun isBaseUrl(url: String, creds: CredentialsDTO, sslKey: XdStorageEntry?): Boolean {
    val client = createClient(url)
    (client as? GitHubCli)?.sslEntry = sslKey
    val token = creds.token!!
    client.setOAuth2Token(token)
    return try {
      // Any non-null response counts as a valid base url, and any Throwable gives false.
      GitHubRequest().apply { uri = "/" }.let { client.get(it) } != null
    } catch (e: Throwable) {
      false
    }
  }

  /**
   * Returns null when the commit cannot be read. A 404 is silent, other request errors are logged
   * first, and plain I/O errors give null without logging.
   */
  private fun doGetCommit(repo: XdGitHubChangesProcessor, sha: String): RepositoryCommit? {
    val commitService = getCommitService(repo.oauthToken)
    return try {
      commitService.getCommit(IRepositoryIdProvider { repo.path }, sha)
    } catch (exception: IOException) {
      if (exception is RequestException && exception.status != 404) {
        repo.logException(exception, "Exception when getting a github commit $sha in ${repo.path}", false, false)
      }
      null
    }
  }

  @Throws(IOException::class)
  private fun HttpURLConnection.setup() {
    // Values are in milliseconds: a 10 s connect timeout and a 100 s read timeout.
    connectTimeout = 10000
    readTimeout = 100000
  }

  /**
   * Returns the id that GitHub assigns to the new hook, as a string.
   */
  override fun createHook(): String {
    return executeCall { service, repository ->
      service.createHook(repository, hook()).id.toString()
    }
  }

  /**
   * Uses the token from the given credentials, not the processor's, and bypasses executeCall, so a
   * 404 is not mapped to the permission messages.
   */
  override fun deleteHook(creds: CredentialsDTO) {
    processor.logInfo("Deleting a hook")
    val service = getRepositoryService(creds.token)
    try {
      val repository = service.getRepository(getOwner(processor), getName(processor))
      service.deleteHook(repository, processor.hookId!!.toInt())
    } catch (exception: IOException) {
      throw GitHubException(exception)
    }
  }

  /**
   * Sends only the event list to the stored hook id, or to 0 if none is stored. Passing true makes
   * a 404 report a missing hook or missing admin rights.
   */
  override fun updateWebhook(creds: CredentialsDTO) {
    executeCall(true) { service, _ ->
      service.client.post<Any?>("/repos/${processor.path}/hooks/${processor.hookId?.toLong() ?: 0L}", GitHubUpdateHook(listOf("push", "pull_request")), null)
    }
  }

  /**
   * The sha is read from the outer RepositoryCommit and copied onto the inner Commit that is
   * returned.
   */
  override fun findCommit(hash: String): Commit? {
    return doGetCommit(processor, hash)?.let { rc ->
      return rc.getCommit().apply { sha = rc.sha }
    }
  }

  /**
   * Only obtaining the iterator runs inside executeCall; pages fetched while the caller iterates
   * are outside its exception mapping.
   */
  val openedPullRequests: PageIterator<PullRequest>
    get() {
      return executeCall { _, repository ->
        PullRequestService(getClient(processor.oauthToken)).pagePullRequests(repository, "open")
      }
    }

  val branches: List<String>
    get() {
      return executeCall { _, repository ->
        val prService = RepositoryService(getClient(processor.oauthToken))
        // The default branch comes first and is skipped later so it is not listed twice; for
        // default "main" and branches [dev, main] the result is [main, dev].
        val list = arrayListOf<String>(repository.defaultBranch)
        prService.getBranches(repository).forEach {
          val name = it.name
          if (name != null && name != repository.defaultBranch) {
            list.add(name)
          }
        }
        list
      }
    }

  /**
   * Copies each outer sha onto its inner Commit, so callers get Commit objects that carry their
   * hashes.
   */
  private fun fix(commits: Collection<RepositoryCommit>): List<Commit> {
    return commits.map { it.commit.apply { sha = it.sha } }
  }

  /**
   * With a previously imported branch, tries a compare first; otherwise, or if the compare fails
   * or returns too many commits, it pages through the whole branch.
   */
  fun commits(importedBranch: String?, branch: String, action: (List<Commit>) -> Unit) {
    executeCall { _, repository ->
      val service = CommitService(getClient(processor.oauthToken))
      var getAllCommits = true
      if (importedBranch != null) {
        try {
          val result = service.compare(repository, importedBranch, branch)
          // Use the comparison only when it returns a small enough set of commits
          if (result.commits.size < 250) {
            // This flag is cleared before action runs, so an exception thrown by action is logged
            // but does not start full paging.
            getAllCommits = false
            action(fix(result.commits))
          }
        } catch (e: Exception) {
          processor.logException(e, "can't compare too branches: $importedBranch and $branch. Process then all commits instead", true, false)
        }
      }
      if (getAllCommits) {
        // Full history is delivered in batches of 100 commits, one action call per page.
        service.pageCommits(repository, branch, null, 100).forEach { commits ->
          action(fix(commits))
        }
      }
    }
  }

  /**
   * Goes through executeCall, so it fails with GitHubException whenever the repository cannot be
   * read.
   */
  override fun ping() {
    processor.logInfo("Listing available hooks")
    executeCall(call = GitHubRestPingClosure)
  }

  /**
   * Any failure, including a missing user, is logged as a warning and gives null.
   */
  fun getUser(login: String): User? {
    return try {
      val service = UserService(getClient(processor.oauthToken))
      service.getUser(login)
    } catch (e: Exception) {
      logger.warn(e, GitHubRestGetUserClosure(login))
      null
    }
  }

  /**
   * Both throw helpers always throw, so the generic GitHubException below is reached only for
   * statuses other than 404. An IllegalArgumentException from a bad path is not caught here.
   */
  private fun <R> executeCall(maybeWebhookDeleted: Boolean = false, call: (RepositoryService, Repository) -> R): R {
    try {
      val service = getRepositoryService(processor.oauthToken)
      val repository = service.getRepository(getOwner(processor), getName(processor))
      return call.invoke(service, repository)
    } catch (e: RequestException) {
      if (e.status == 404) {
        if (maybeWebhookDeleted) {
          throwNotFoundOrNoAdminException(e)
        } else {
          throwNoAdminException(e)
        }
      }
      throw GitHubException(e)
    } catch (ex: IOException) {
      throw GitHubException(ex)
    }
  }

  /**
   * Being an inner class lets it read the outer sslKey as the default SSL entry. path defaults to
   * the url's path, for example "/gh" for a server url ending in /gh.
   */
  inner class GitHubCli(url: URL, val path: String = url.path) : GitHubClient(url.host, url.port, url.protocol) {
    var sslEntry: XdStorageEntry? = sslKey

    init {
      // The custom Gson replaces the library default for every request made by this client.
      gson = buildGson()
    }

    @Throws(IOException::class)
    override fun createConnection(url: String): HttpURLConnection {
      val connection: HttpURLConnection = super.createConnection(url)
      if (connection is HttpsURLConnection) {
        // Only HTTPS connections get the socket factory built from sslEntry; plain HTTP connections
        // are left unchanged.
        connection.sslSocketFactory = createSSLContext(sslEntry).socketFactory
      }
      // Enterprise connections get the same timeouts as public ones, applied after the SSL
      // factory.
      connection.setup()
      return connection
    }

    // A non-root path of the enterprise server url is prepended to the API uri
    override fun configureUri(uri: String): String {
      // For path "/gh" the result is "/gh" followed by the library's own uri; an empty or root
      // path adds nothing.
      return if (path.isEmpty() || path == "/") {
        super.configureUri(uri)
      } else {
        path + super.configureUri(uri)
      }
    }

    /**
     * Field names map to snake_case, nulls are written out, and dates and events use the library's
     * own formatters.
     */
    private fun buildGson(): Gson {
      return GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateFormatter())
        .registerTypeAdapter(Event::class.java, EventFormatter())
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .serializeNulls()
        .setExclusionStrategies(GitHubRestGitHubCliBuildGsonClosure1x1())
        .create()
    }
  }

}
