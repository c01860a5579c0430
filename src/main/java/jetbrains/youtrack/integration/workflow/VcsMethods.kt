/*
 * Extension members expose VCS data on issues, projects, change processors, pull requests and
 * changes to workflow scripts. findChange turns a version string into a change DTO ready to attach
 * to an issue. It checks the issue's own attached changes first, then stored changes on other
 * issues reachable through qualifying processors, and finally asks each processor's service to
 * look the version up. Any DTO it finds passes through prepareToAttach, which binds it to the
 * issue. The other members are thin entity queries or URL lookups through the processor's URL
 * provider.
 */
package jetbrains.youtrack.integration.workflow

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.persistence.vcs.pullRequests as persistedPullRequests
import jetbrains.youtrack.integration.persistence.vcs.vcsChanges as persistedVcsChanges
import jetbrains.youtrack.integration.service.getUrlProvider
import jetbrains.youtrack.integration.service.serviceRegistry
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

import jetbrains.charisma.persistent.xdLoggedInUser

fun XdIssue.findChange(version: String?): CommonChangeDTO? {

    val trimmed = version?.trim()
    // Blank or whitespace-only input returns null before the usage statistic is counted.
    if (trimmed.isNullOrEmpty()) return null

    val sf = serviceRegistry

    statisticsService.incForUser(ServiceLocator.getBean("findChangesForManAttach") as StatisticsFeatureDescription)

    // Each attached change is mapped through the service of its primary processor, so versions are
    // compared in DTO form.
    val attachedChanges = vcsChanges.map { sf.serviceOf(it.processor).mapChange(it) }

    // A version already attached to this issue yields null, meaning there is nothing new to
    // attach.
    if (attachedChanges.any { it.version == trimmed }) {
        return null
    }

    val p = project

    // Candidates are processors whose main project is the issue's project or that list it among
    // their related projects.
    val processorsForProject = XdVcsChangeProcessor.all().filter { (it.project eq p) or (it.relatedProjects contains p) }

    val relevantProcessors = processorsForProject.asSequence()
        .filter {
            val service = sf.serviceOf(it)
            // A processor qualifies only if its service is enabled, the logged-in user can access
            // it, and the service agrees to attach changes to this issue.
            service.isEnabled(it) && it.isAccessible(xdLoggedInUser) && service.shouldAttachChange(this@findChange, it)
        }.toList()

    // This matches a stored change on another issue by exact version or by lowercased
    // normalizedVersion, so input "ABC1" also finds a normalizedVersion of "abc1". The first match
    // sharing a processor with the relevant list wins, and it is mapped through its primary
    // processor's service.
    XdVcsChange.all()
        .query(((XdVcsChange::version eq trimmed) or (XdVcsChange::normalizedVersion eq trimmed.lowercase())) and (XdVcsChange::issue ne this))
        .asSequence()
        .filter { relevantProcessors.intersect(it.processors.asIterable()).isNotEmpty() }.firstOrNull()
        ?.let { sf.serviceOf(it.processor).mapChange(it) }
        .let {
            // A stored match returns early and skips the per-processor lookups below.
            if (it != null) {
                return prepareToAttach(it, this)
            }
        }

    // Processors of other projects come first; ties are ordered by id
    val sortedProcessors = relevantProcessors.sortedWith(comparator = Comparator { a, b ->
        when {
            // For example, with own-project processor A and other-project processors B and C, the
            // order becomes B and C by id, then A.
            a.project == p -> when {
                b.project == p -> a.xdId.compareTo(b.xdId)
                else -> 1
            }
            b.project == p -> -1
            else -> a.xdId.compareTo(b.xdId)
        }
    })

    for (processor in sortedProcessors) {
        try {
            // The first processor whose service returns a change wins. NotFoundException counts as
            // a miss, and any other failure is logged at debug level unless its cause is
            // NotFoundException, then the loop moves to the next processor.
            sf.serviceOf(processor).tryFindChange(processor, trimmed)
        } catch (e: javax.ws.rs.NotFoundException) {
            null
        } catch (e: Throwable) {
            if (e.cause !is javax.ws.rs.NotFoundException) {
                processor.logDebug("Error in getCommit for " + e.message)
            }
            null
        }?.let {
            return prepareToAttach(it, this)
        }
    }

    return null
}

@get:ApiMethod(scopes = [])
@get:ApiSince("2018.1.38923")
@get:ApiDoc("The list of commits that are associated with the issue.")
val XdIssue.vcsChanges: Iterable<XdVcsChange>
    get() = persistedVcsChanges.asIterable()

/**
 * The same DTO instance is mutated and returned: it is bound to the issue, its source is cleared
 * and its state is set to 1.
 */
fun prepareToAttach(dto: CommonChangeDTO, issue: XdIssue): CommonChangeDTO = dto.also {
    it.issue = issue
    it.source = null
    it.state = 1
}

@get:ApiMethod(scopes = [])
@get:ApiSince("2020.3")
@get:ApiDoc("The list of pull requests that are associated with the issue.")
val XdIssue.pullRequests: Iterable<XdPullRequest>
    get() = persistedPullRequests.asIterable()

@get:ApiMethod(scopes = [])
@get:ApiSince("2020.3")
@get:ApiDoc("The list of pull requests that are associated with the changes processor.")
val XdVcsChangeProcessor.pullRequests: Iterable<XdPullRequest>
    get() = XdPullRequest.filter { it.processor eq this@pullRequests }.asIterable()

@get:ApiMethod(scopes = [])
@get:ApiSince("2020.3")
@get:ApiDoc("The list of commits that are associated with the changes processor.")
val XdVcsChangeProcessor.vcsChanges: Iterable<XdVcsChange>
    get() = XdVcsChange.filter { it.processor eq this@vcsChanges }.asIterable()

@get:ApiMethod(scopes = [])
@get:ApiSince("2020.3")
@get:ApiDoc("The list of VCS change processors that are integrated with the project.")
val XdProject.changesProcessors: Iterable<XdVcsChangeProcessor>
    get() = XdVcsChangeProcessor.filter { p -> p.project eq (this@changesProcessors) }.asIterable()


@get:ApiMethod(scopes = [])
@get:ApiSince("2020.3")
@get:ApiDoc("The previous state of the pull request.")
val XdPullRequest.previousState: XdPullRequestState?
    get() = this.changes.toList().let { if (it.count() > 1) it[it.count() - 2].state else null }

@get:ApiMethod(scopes = [])
@get:ApiSince("2021.1")
@get:ApiDoc("The URL of the pull request.")
val XdPullRequest.url: String get() = processor.getUrlProvider().urlOf(processor, this)

@ApiMethod(scopes = [])
@ApiSince("2021.2")
@ApiDoc("Returns the URL for a specific VCS change.")
@ApiDocReturns("The URL of the VCS change.")
fun XdVcsChange.getUrl(@ApiDoc("The entity that retrieved the VCS change and created its representation in YouTrack.") processor: XdVcsChangeProcessor): String =
    processor.getUrlProvider().urlOf(processor, this)

@get:ApiMethod(scopes = [])
@get:ApiSince("2021.2")
@get:ApiDoc("The URL of the change processor. Integrations with TeamCity, Jenkins, GitLab CI/CD, and Upsource return the web address of the build configuration or project page.")
val XdVcsChangeProcessor.url: String get() = getUrlProvider().urlOf(this)

@ApiMethod(scopes = [])
@ApiSince("2020.1.1331")
@ApiDoc("Checks whether the specified user has access to view the VCS change.")
@ApiDocReturns("When 'true', the specified user has access to view the VCS change. Otherwise, 'false'.")
fun XdVcsChange.isVisibleTo(@ApiDoc("The user to check.") user: XdUser) =
    processors.asSequence().any { it.isAccessible(user) }

@get:ApiMethod(scopes = [])
@get:ApiSince("2018.1.38923")
@get:ApiDoc("The list of change processors that the VCS change can be retrieved from.")
val XdVcsChange.changesProcessors: Iterable<XdVcsChangeProcessor>
    get() = (sequenceOf(processor) + (processors.asSequence()
            .filter { it != processor })).asIterable()

@get:ApiMethod(scopes = [])
@get:ApiSince("2018.1.38923")
@get:ApiDoc("The date when the change was applied, as returned by the VCS.\nUse `VcsChange.created` instead.\n@deprecated 2018.1.39547")
val XdVcsChange.date: Long?
    get() = date?.millis

@get:ApiMethod(scopes = [])
@get:ApiSince("2018.1.39547")
@get:ApiDoc("The date when the change was applied, as returned by the VCS.")
val XdVcsChange.created: Long?
    get() = created
