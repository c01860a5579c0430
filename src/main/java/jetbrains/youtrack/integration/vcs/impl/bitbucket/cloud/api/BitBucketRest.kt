/*
 * Talks to the Bitbucket Cloud 2.0 REST API for one changes processor: it creates, reads, updates
 * and deletes the repository webhook, and fetches single commits, branches, pull requests and user
 * nicknames. It also pages through commit lists. Every request appends a path to one WebTarget
 * built at construction from url and sslKey, and carries a Basic authorization header built from
 * the processor's credentials or the caller's. In the paging loops, headers are built inside a
 * transactional block, and the HTTP call runs after that block returns. load and commits count
 * pages themselves, while getCommitsRange follows each page's next link and feeds pages to a
 * closure that fills the shared result list and flags.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicReference
import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.Invocation
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Form
import javax.ws.rs.core.GenericType
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.Localization
import jetbrains.youtrack.integration.vcs.impl.JerseyClientExceptionWrapper
import jetbrains.youtrack.integration.vcs.impl.VcsRestClient
import jetbrains.youtrack.integration.vcs.impl.buildWebTarget
import jetbrains.youtrack.integration.vcs.impl.findCommit
import jetbrains.youtrack.integration.vcs.impl.standardHeaders
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor
import org.apache.commons.codec.binary.Base64
import org.apache.http.client.utils.URLEncodedUtils

class BitBucketRest(processor: XdBitBucketChangesProcessor) : VcsRestClient<XdBitBucketChangesProcessor, BitBucket20Commit>(processor) {
    /**
     * Computed on first access without synchronization; the wr initializer below reads it, so it
     * is resolved while the object is constructed.
     */
    override val url: String by lazy(LazyThreadSafetyMode.NONE, BitBucketRestUrlClosure2(processor))

    /**
     * Built once; every method derives per-request targets from it with path(), so all calls share
     * its base URL and SSL settings.
     */
    private var wr = buildWebTarget(url, sslKey)

    private fun addHeaders(target: WebTarget, creds: CredentialsDTO): Invocation.Builder = addHeaders(target, creds.login, creds.password)

    private fun addHeaders(target: WebTarget, login: String?, password: String?): Invocation.Builder {
        // Kotlin string templates turn a null login or password into the text null before Base64
        // encoding.
        return target.standardHeaders.header("Authorization", "Basic " + Base64.encodeBase64String("$login:$password".toByteArray()))
    }

    /**
     * A failing request propagates as an exception; with no hookId nothing is sent and ping
     * returns normally.
     */
    override fun ping() {
        getHook()
    }

    /**
     * Returns null without any request when no hook id is stored.
     */
    private fun getHook() = processor.hookId?.let {
        val path = "2.0/repositories/${processor.path}/hooks/${getEncodedHookId(processor)}"
        wr.path(path).let {
            addHeaders(it, processor.login, processor.password).executeGet(BitBucket20Hook::class.java)
        }
    }

    override fun findCommit(hash: String): BitBucket20Commit? {
        val path = processor.path ?: throw IllegalArgumentException("No project id is available, nowhere to add")
        return getCommit(processor.login, processor.password, path, hash)
    }

    /**
     * Authenticates with the supplied credentials rather than the processor's stored ones.
     */
    override fun deleteHook(creds: CredentialsDTO) {
        wr.path("2.0/repositories/${processor.path}/hooks/${getEncodedHookId(processor)}").let {
            addHeaders(it, creds).executeDelete()
        }
    }

    /**
     * Only a JerseyClientExceptionWrapper whose cause is ForbiddenException is turned into a
     * BadRequestException with the localized app-password message; every other failure is rethrown
     * unchanged.
     */
    private fun <T> catchAppPasswordPermissionProblem(block: () -> T): T {
        try {
            return block()
        } catch (e: JerseyClientExceptionWrapper) {
            if (e.cause is ForbiddenException) {
                throw BadRequestException(Localization.appPasswordHasNotPermissionToSupportPullRequests.invoke())
            }
            throw e
        }
    }

    /**
     * Registers a hook for six pull-request events plus repo:push, pointing at this processor's
     * receiver URL, and returns the uuid Bitbucket assigns; the !! throws if the response has
     * none.
     */
    override fun createHook(): String {
        val path = "2.0/repositories/${processor.path}/hooks"
        val hook = BitBucket20Hook().also {
            it.url = "${landingUrl}/api/vcsHooksReceiver/bitbucket20/${processor.xdId}"
            it.active = true
            it.events = PULL_REQUEST_EVENTS + REPO_EVENTS
            it.description = Localization.bitbucketHookDescription.invoke(processor.project.name)
        }
        return catchAppPasswordPermissionProblem {
            wr.path(path).let {
                addHeaders(it, processor.credentials).executePost(Entity.json(hook), BitBucket20Hook::class.java)
            }
        }.uuid!!
    }

    /**
     * Reads the current hook, replaces its event list and PUTs the whole object back, so other
     * hook fields keep their server values; it throws when no hook is found.
     */
    override fun updateWebhook(creds: CredentialsDTO) {
        val path = "2.0/repositories/${processor.path}/hooks/${getEncodedHookId(processor)}"
        val oldHook = getHook() ?: throw RuntimeException("No configured web hook found")
        oldHook.also {
            it.events = PULL_REQUEST_EVENTS + REPO_EVENTS
        }
        catchAppPasswordPermissionProblem {
            wr.path(path).let {
                addHeaders(it, processor.credentials).executePut(Entity.json(oldHook), BitBucket20Hook::class.java)
            }
        }
    }

    /**
     * Form-style UTF-8 encoding, so a braced id such as {abc} becomes %7Babc%7D in the path.
     */
    private fun getEncodedHookId(processor: XdBitBucketChangesProcessor): String = URLEncoder.encode(processor.hookId, StandardCharsets.UTF_8.name())

    /**
     * The fetch is passed as a block to the shared findCommit helper, which decides how its result
     * is returned.
     */
    private fun getCommit(login: String?, password: String?, path: String, hash: String): BitBucket20Commit? {
        return findCommit(path, hash) {
            wr.path("2.0/repositories/$path/commit/$hash").let {
                addHeaders(it, login, password).executeGet(BitBucket20Commit::class.java)
            }
        }
    }

    /**
     * Accepts every URL without contacting the server.
     */
    override fun isBaseUrl(url: String, creds: CredentialsDTO, sslKey: XdStorageEntry?): Boolean = true

    /**
     * A null branch gives the path commits, and main gives commits/main; excluded branches force
     * the POST loop, otherwise paging goes through load.
     */
    fun commits(branch: String? = null, excludeBranches: List<String> = emptyList(), action: (BitBucket20Page<BitBucket20Commit>) -> Unit) {
        val pageGeneric = BitBucketRestCommitsPageGenericClosure()
        val branchCommitsPath = "commits${branch?.let { "/$it" } ?: ""}"

        if (excludeBranches.isNotEmpty()) {
            var pageNumber = 0
            val form = Form().also { excludeBranches.forEach { branch ->
                it.param("exclude", branch)
            } }
            // Excluded branches go in a form body, so this endpoint is POSTed. The first request
            // omits the page parameter, and each later request adds page=2, 3 and so on until a
            // response has no next link.
            do {
                // The page counter is bumped while headers are built, so the first POST has no
                // page parameter and the next one sends page=2.
                val request = transactional {
                    var target = wr.path("2.0/repositories/${processor.path}/$branchCommitsPath")
                    if (pageNumber != 0) target = target.queryParam("page", pageNumber + 1)
                    addHeaders(target, processor.credentials).also { pageNumber++ }
                }.executePost(Entity.form(form), pageGeneric)
                action(request)
            } while (request.next != null)
        } else {
            load(branchCommitsPath, pageGeneric, action)
        }
    }

    fun pullRequests(action: (BitBucket20Page<Bitbucket20PullRequest>) -> Unit) {
        load("pullrequests", BitBucketRestPullRequestsPageGenericClosure(), action, BitBucketRestPullRequestsClosure)
    }

    /**
     * pageNumber 0 sends no page parameter, then 1 becomes page=2, 2 becomes page=3, and so on.
     * action sees every page, including the last, and the loop ends once a page has no next link.
     */
    private fun <T> load(path: String, generic: GenericType<BitBucket20Page<T>>, action: (BitBucket20Page<T>) -> Unit, tweak: (WebTarget) -> WebTarget = BitBucketRestLoadClosure) {
        var pageNumber = 0
        var cur: BitBucket20Page<T>?
        do {
            val request = transactional {
                var target = wr.path("2.0/repositories/${processor.path}/$path")
                if (pageNumber != 0) target = target.queryParam("page", pageNumber + 1)
                // Runs after the page parameter is added, so tweak can add its own query
                // parameters to every page.
                target = tweak(target)
                addHeaders(target, processor.credentials).also { pageNumber++ }
            }
            cur = request.executeGet(generic)
            action(cur)
        } while (cur?.next != null)
    }

    /**
     * The closure appends branch data from each page into the list that is returned.
     */
    fun loadAllBranches(): Collection<String> {
        val branches = arrayListOf<String>()
        load("refs/branches", BitBucketRestLoadAllBranchesPageGenericClosure(), BitBucketRestLoadAllBranchesClosure(branches))
        return branches
    }

    companion object {
        val PULL_REQUEST_EVENTS = listOf(
            "pullrequest:fulfilled",
            "pullrequest:unapproved",
            "pullrequest:approved",
            "pullrequest:created",
            "pullrequest:rejected",
            "pullrequest:updated"
        )

        val REPO_EVENTS = listOf(
            "repo:push"
        )

        fun switchHostToApi(url: String): String {
            return if (url.startsWith("https://bitbucket.org", true)) "https://api.bitbucket.org" else url
        }

        /**
         * Maximum number of commits collected by getCommitsRange
         */
        const val MAX_TRUNCATED_COMMITS_TO_LOAD = 2000
    }

    /**
     * Any request failure, or a user with a null nickname, falls back to returning the uuid
     * itself.
     */
    fun getUserNickname(uuid: String): String {
        return runCatching {
            wr.path("2.0/users/$uuid").let {
                addHeaders(it, processor.credentials).executeGet(BitBucket20User::class.java)
            }
        }.getOrNull()?.let {
            it.nickname
        } ?: uuid
    }

    /**
     * Walks the branch's commit pages newest-first, using changesProcessor's path and login, and
     * lets the page closure decide which commits between prevState and lastCommit belong in the
     * result.
     */
    fun getCommitsRange(changesProcessor: XdBitBucketChangesProcessor, prevState: BitBucket20ReferenceState?, lastCommit: BitBucket20Commit, branch: String): Collection<BitBucket20Commit> {
        val commits = arrayListOf<BitBucket20Commit>()
        val pageGeneric = BitBucketRestGetCommitsRangePageGenericClosure()
        // shared with the page loader, which marks where the range starts and stops
        val foundStart = AtomicReference<Boolean?>(false)
        val foundStop = AtomicReference<Boolean?>(false)
        val prevCommit = prevState?.target
        // Null when there is no previous state or it has no target commit.
        val prevStateDate = prevCommit?.let { prevCommit.date.toBitbucketDateTime() }
        val lastTruncatedCommitDate = lastCommit.date.toBitbucketDateTime()

        logger.trace(BitBucketRestGetCommitsRangeClosure(lastCommit))
        logger.trace(BitBucketRestGetCommitsRangeClosure2(prevState))

        val loadCommitsFromPage = BitBucketRestGetCommitsRangeLoadCommitsFromPageClosure(foundStart, lastCommit, prevStateDate, lastTruncatedCommitDate, foundStop, prevCommit, commits, prevState)
        var page = transactional {
            addHeaders(wr.path("2.0/repositories/${changesProcessor.path}/commits/$branch"), changesProcessor.login, changesProcessor.password)
        }.executeGet(pageGeneric)
        logger.info("Loading first commits page")
        loadCommitsFromPage(page)
        var pageNumber = 1
        // A null flag counts as not stopped. The 2000 cap is checked only before each fetch, so
        // the result can exceed it by up to one page.
        while (page.next != null && foundStop.get() != true && commits.size < MAX_TRUNCATED_COMMITS_TO_LOAD) {
            logger.info("Loading next commits page ${++pageNumber}")
            // Only the path and query of the absolute next link are reused. They are re-attached
            // to wr so that its base configuration and the auth header still apply.
            val uri = URI(page.next!!)
            var target = wr.path(uri.path)
            URLEncodedUtils.parse(uri, StandardCharsets.UTF_8).forEach { p ->
                target = target.queryParam(p.name, p.value)
            }
            page = transactional {
                addHeaders(target, changesProcessor.login, changesProcessor.password)
            }.executeGet(pageGeneric)
            loadCommitsFromPage(page)
        }

        // Reached when the cap ended the walk before the closure found where to stop.
        if (foundStop.get() != true && commits.size >= MAX_TRUNCATED_COMMITS_TO_LOAD) {
            logger.info("Truncated commits size exceeded max allowed number of $MAX_TRUNCATED_COMMITS_TO_LOAD")
        }
        return commits
    }
}
