package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import javax.ws.rs.client.Entity
import javax.ws.rs.client.Invocation
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.GenericType
import javax.ws.rs.core.Response
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.impl.VcsRestClient
import jetbrains.youtrack.integration.vcs.impl.buildWebTarget
import jetbrains.youtrack.integration.vcs.impl.findCommit
import jetbrains.youtrack.integration.vcs.impl.standardHeaders
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import kotlinx.dnq.query.isNotEmpty

/**
 * Client of the GitLab REST API v4; the project is addressed by its URL-encoded path and every
 * request authenticates with the processor's token.
 */
class GitLabRestV4(processor: XdGitLabChangesProcessor) : VcsRestClient<XdGitLabChangesProcessor, GitLabCommit>(processor) {
    companion object {
        private const val PER_PAGE = 100
    }

    private val wr: WebTarget by lazy(LazyThreadSafetyMode.NONE) { buildWebTarget("$url/api/v4", sslKey) }

    private val project: WebTarget
        get() = wr.path("projects/${URLEncoder.encode(processor.path, StandardCharsets.UTF_8.name())}")

    private fun WebTarget.withAuth(token: String? = processor.token): Invocation.Builder =
        standardHeaders.header("PRIVATE-TOKEN", token)

    /**
     * Reads pages of per_page items until a page comes back shorter than that.
     */
    private fun <T> paged(target: WebTarget, type: GenericType<List<T>>, action: (List<T>) -> Unit) {
        var page = 1
        do {
            val items = target.queryParam("per_page", PER_PAGE).queryParam("page", page++).withAuth().executeGet(type)
            if (items.isNotEmpty()) action(items)
        } while (items.size >= PER_PAGE)
    }

    private fun <T> all(target: WebTarget, type: GenericType<List<T>>): List<T> =
        mutableListOf<T>().also { result -> paged(target, type) { result.addAll(it) } }

    private fun hook() = GitLabHook("${landingUrl}/api/vcsHooksReceiver/gitlab/${processor.xdId}").apply {
        token = processor.secret
        receivePushEvents = true
        pullRequestEvents = true
        jobEvents = processor.buildProcessors.isNotEmpty()
    }

    override fun createHook(): String =
        executePost(project.path("hooks").withAuth(), Entity.json(hook()), GitLabHook::class.java).id.toString()

    override fun updateWebhook(creds: CredentialsDTO) {
        project.path("hooks/${processor.hookId}").withAuth(creds.token).executePut(Entity.json(hook()), GitLabHook::class.java)
    }

    override fun deleteHook(creds: CredentialsDTO) {
        executeDelete(project.path("hooks/${processor.hookId}").withAuth(creds.token))
    }

    override fun findCommit(hash: String): GitLabCommit? = findCommit(processor.path ?: "", hash) {
        executeGet(project.path("repository/commits/$hash").withAuth(), GitLabCommit::class.java)
    }

    override fun ping() {
        executeGet(project.withAuth(), GitLabProject::class.java)
    }

    /**
     * The URL is a GitLab base URL when its version endpoint answers 200 to these credentials.
     */
    override fun isBaseUrl(url: String, creds: CredentialsDTO, sslKey: XdStorageEntry?): Boolean = try {
        executeGet(buildWebTarget("$url/api/v4", sslKey).path("version").withAuth(creds.token), Response::class.java).status == 200
    } catch (e: Exception) {
        false
    }

    val branches: List<GitLabBranch>
        get() = all(project.path("repository/branches"), object : GenericType<List<GitLabBranch>>() {})

    val openedMergeRequests: List<GitLabMergeRequest>
        get() = all(project.path("merge_requests").queryParam("state", "opened"), object : GenericType<List<GitLabMergeRequest>>() {})

    fun getUser(id: String): GitLabUser? = executeGet(wr.path("users/$id").withAuth(), GitLabUser::class.java)

    /**
     * Commits reachable from [to] but not from [from].
     */
    fun commits(from: String, to: String): List<GitLabCommit> =
        executeGet(project.path("repository/compare").queryParam("from", from).queryParam("to", to).withAuth(), GitLabCompareBranches::class.java).commits

    /**
     * Walks the commits of [branch] page by page; once [importedBranch] is imported, only the
     * commits of [branch] that it lacks are read.
     */
    fun commits(importedBranch: String?, branch: String, action: (List<GitLabCommit>) -> Unit) {
        if (importedBranch == null) {
            paged(project.path("repository/commits").queryParam("ref_name", branch), object : GenericType<List<GitLabCommit>>() {}, action)
        } else {
            commits(importedBranch, branch).takeIf { it.isNotEmpty() }?.let(action)
        }
    }

    /**
     * Loads up to [count] commits of [branch] made until [date], for a push whose payload holds only
     * part of its commits.
     */
    fun loadExtraCommits(projectId: Long, date: String, count: Int, token: String, branch: String): List<GitLabCommit> =
        executeGet(
            wr.path("projects/$projectId/repository/commits")
                .queryParam("ref_name", branch.removePrefix("refs/heads/"))
                .queryParam("until", date)
                .queryParam("per_page", count)
                .withAuth(token),
            GitlabCommits::class.java
        )
}
