/*
 * Wraps a Jenkins HTTP connection as a JenkinsServer that checks whether the server is usable and
 * reads its views, jobs and builds. testConnection runs its checks in a fixed order and returns a
 * localized problem message, or null when the server is usable. getJobs reads a view's job list
 * and expands folders recursively, sending one request per job node. It then keys the leaf jobs by
 * a slash-joined, URL-decoded path. Models fetched here get the same client set on them, so their
 * own follow-up calls go through it.
 */
package jetbrains.youtrack.integration.jenkins.impl.api

import com.offbytwo.jenkins.JenkinsServer
import com.offbytwo.jenkins.client.JenkinsHttpConnection
import com.offbytwo.jenkins.client.util.EncodingUtils
import com.offbytwo.jenkins.client.util.UrlUtils
import com.offbytwo.jenkins.helper.JenkinsVersion
import com.offbytwo.jenkins.helper.Range
import com.offbytwo.jenkins.model.BaseModel
import com.offbytwo.jenkins.model.Build
import com.offbytwo.jenkins.model.FolderJob
import com.offbytwo.jenkins.model.Job
import com.offbytwo.jenkins.model.JobWithDetails
import com.offbytwo.jenkins.model.MainView
import com.offbytwo.jenkins.model.View
import jetbrains.youtrack.core.l10n.localizer
import mu.KLogging
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class JenkinsRestClient(private val restClient: JenkinsHttpConnection) : JenkinsServer(restClient) {

    /**
     * The placeholders are the version strings that testConnection compares against to tell a
     * failed or unauthorized connection from a real version. The two minimums bound the accepted
     * version ranges.
     */
    companion object : KLogging() {
        const val FAILED_CONNECTION_VERSION_PLACEHOLDER = "UNKNOWN"
        const val UNAUTHORIZED_VERSION_PLACEHOLDER = ""
        const val MINIMUM_COMPATIBLE_VERSION_1X = "1.651.3"
        const val MINIMUM_COMPATIBLE_VERSION_2X = "2.15"
    }

    /**
     * The placeholder checks must run before the range check, because a placeholder is not a real
     * version. Any exception, from the version lookup or from the plugin manager request, is
     * logged and turned into a message instead of being thrown.
     */
    fun testConnection(): String? {
        try {
            if (version.toString() == FAILED_CONNECTION_VERSION_PLACEHOLDER) {
                return localizer.localizedMsg("JenkinsClient.connection_failed")
            } else if (version.toString() == UNAUTHORIZED_VERSION_PLACEHOLDER) {
                return localizer.localizedMsg("JenkinsClient.unauthorized")
            } else if (!isSupportedJenkinsVersion(version)) {
                return localizer.localizedMsg("JenkinsClient.incompatible_version",
                        version.toString(), MINIMUM_COMPATIBLE_VERSION_1X, MINIMUM_COMPATIBLE_VERSION_2X)
            } else {
                // The plugin is looked up by its short name. A plugin that is installed but
                // inactive gets its own message.
                val changesPlugin = pluginManager.plugins.firstOrNull { it.shortName == "last-changes" }
                when {
                    changesPlugin == null -> return localizer.localizedMsg("JenkinsClient.no_last_changes_plugin")
                    !changesPlugin.isActive -> return localizer.localizedMsg("JenkinsClient.last_changes_plugin_disabled")
                    else -> return null
                }
            }
        } catch (e: Exception) {
            logger.warn("Jenkins server connection test failed", e)
            return localizer.localizedMsg("JenkinsClient.connection_test_failed", e.message)
        }
    }

    /**
     * Accepts 1.651.3 up to but not including 2.0, or 2.15 and later. For example, 1.700 and 2.20
     * pass, while 1.600 and 2.10 fail.
     */
    private fun isSupportedJenkinsVersion(version: JenkinsVersion): Boolean {
        val result = (version.isGreaterOrEqual(MINIMUM_COMPATIBLE_VERSION_1X) && version.isLessThan("2.0"))
                || version.isGreaterOrEqual(MINIMUM_COMPATIBLE_VERSION_2X)
        when {
            result -> logger.debug("Connected to the compatible Jenkins version $version")
            else -> logger.warn("Connected to an incompatible Jenkins version $version")
        }
        return result
    }

    fun getBasicViews(): List<View> {
        // The tree query asks only for each view's name and url. Setting the client lets the
        // returned views make further requests.
        return restClient.get("/?tree=views[name,url]", MainView::class.java).views.map {
            it.apply { setClient(restClient) }
        }
    }

    /**
     * With no view, the job list of the folder (or of the root) is read. With a view, its encoded
     * name is appended under the folder path. Jobs without a name are dropped, and if two leaves
     * share an id, the later one wins in the map.
     */
    override fun getJobs(folder: FolderJob?, view: String?): Map<String, Job> {
        var path = UrlUtils.toBaseUrl(folder)
        var viewClass: Class<out BaseModel> = MainView::class.java
        if (view != null) {
            path += "view/" + EncodingUtils.encode(view) + "/"
            viewClass = View::class.java
        }
        return (restClient.get(path, viewClass) as MainView).jobs
                .filter { it.name != null }
                .flatMap { flattenJobsTree(it) }
                .associateBy { getId(it) }
    }

    /**
     * Turns the base class's null result for a missing job into a JobNotFoundException.
     */
    override fun getJob(folder: FolderJob?, jobName: String): JobWithDetails {
        return super.getJob(folder, jobName) ?: throw JobNotFoundException(jobName)
    }

    /**
     * Turns the base class's null result for a missing view into a ViewNotFoundException.
     */
    override fun getView(folder: FolderJob?, name: String): View {
        return super.getView(folder, name) ?: throw ViewNotFoundException(name)
    }

    /**
     * rangeString is appended straight after the tree query to limit which builds are listed. A
     * missing response or a missing build list yields an empty list.
     */
    fun getBuilds(job: String, pendingBuildRange: Range): List<Build> {
        val path = getRelativeUrl(getJob(job)) + "?tree=allBuilds[number[*],url[*],queueId[*]]" + pendingBuildRange.rangeString
        // The filter calls details() once per build, which is one more request each, to drop
        // builds that are still running.
        return restClient.get<AllBuilds>(path, AllBuilds::class.java)
                ?.allBuilds
                ?.map { Build(it.number, getRelativeUrl(it)).apply { setClient(restClient) } }
                // filter out pending builds
                ?.filter { !it.details().isBuilding } ?: listOf()
    }

    /**
     * Requests every job as a FolderJob. If Jenkins reports it as a folder, its children are
     * expanded depth-first; otherwise the job itself is returned as a leaf.
     */
    private fun flattenJobsTree(root: Job): List<Job> {
        val maybeFolder = restClient.get(getRelativeUrl(root), FolderJob::class.java)
        return if (maybeFolder.isFolder) {
            maybeFolder.jobs.entries.flatMap { flattenJobsTree(it.value) }
        } else {
            listOf(root)
        }
    }

    /**
     * Example: a url ending in /job/team/job/my%20job/ splits into the host part, team and
     * my%20job/. Dropping the host part, decoding and joining gives team/my job/, and trimming
     * trailing slashes gives team/my job.
     */
    private fun getId(job: Job): String {
        return job.url.split("/job/").drop(1).joinToString("/") {
            URLDecoder.decode(it, StandardCharsets.UTF_8.toString())
        }.dropLastWhile { it == '/' }
    }

    /**
     * Keeps everything from the first /job/ on, so a url ending in /ci/job/a/job/b/ becomes
     * /job/a/job/b/, relative to the connection's base. A url without /job/ is kept whole after
     * the added prefix.
     */
    private fun getRelativeUrl(job: Job): String {
        return "/job/${job.url.substringAfter("/job/")}"
    }

    private fun getRelativeUrl(build: Build): String {
        return "/job/${build.url.substringAfter("/job/")}"
    }

    /**
     * Jackson target for the allBuilds tree response. The list stays null when the field is
     * absent.
     */
    class AllBuilds : BaseModel() {
        var allBuilds: List<Build>? = null
    }
}
