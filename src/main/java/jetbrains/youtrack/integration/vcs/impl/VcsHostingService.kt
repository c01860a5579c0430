/*
 * Common base for VCS hosting integrations: it manages webhooks on the remote system, imports pull
 * requests and commits, decides when commit commands apply to issues, and derives a server base
 * URL from a URL the user enters. Remote operations go through the client returned by the
 * subclass's rest(processor), and imports go through the importer from newImporter. runImport
 * wraps each import so that the rule engine, the system-apply marker and issue event listeners are
 * suppressed on the current thread, and the import runs as the hosting integration user.
 */
package jetbrains.youtrack.integration.vcs.impl

import java.net.URI

import javax.ws.rs.BadRequestException

import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.event.eventIssueListener
import jetbrains.charisma.user.XdGitHostingIntegrationUser
import jetbrains.youtrack.api.application.RuleEngine
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.integration.service.AbstractVcsService
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.persistence.XdVcsChangesProcessingOption
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
import jetbrains.youtrack.security.SecretGenerationRegistrationHandler

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier

abstract class VcsHostingService<PROCESSOR : XdVcsHostingChangesProcessor, CLIENT : VcsRestClient<PROCESSOR, *>> : AbstractVcsService<PROCESSOR>(),
    VcsWebHooksFacade<PROCESSOR> {

    @Autowired
    private lateinit var ruleEngine: RuleEngine

    @Autowired
    @field:Qualifier("systemApplyEventMarker")
    private lateinit var systemApplyMarker: EventMarker

    abstract override val urlProvider: AbstractVcsHostingUrlProvider<PROCESSOR>

    private fun generateSafeToken(): String = SecretGenerationRegistrationHandler.newSecret()

    /**
     * The new secret is stored on the processor before the remote hook is created, and the hook id
     * returned by the client is kept on the processor.
     */
    override fun createHook(processor: PROCESSOR) {
        processor.logInfo("Creating hook")
        processor.secret = generateSafeToken()
        processor.hookId = rest(processor).createHook()
    }

    override fun deleteHook(processor: PROCESSOR, credentials: CredentialsDTO) {
        processor.logInfo("Deleting hook")
        try {
            rest(processor).deleteHook(credentials)
        } catch (e: Exception) {
            vcsCommonService.logException(processor, e, "Failed to delete hook", false, false)
        }
    }

    override fun addPullRequestSupport(processor: PROCESSOR) {
        processor.logInfo("Add support of pull request to web-hook")
        rest(processor).updateWebhook(processor.credentials)
        // After the webhook is updated, only pull requests are imported, not commits.
        runImport(processor, true)
    }

    /**
     * Pull requests are imported before commits, and commits are skipped when onlyPullRequests is
     * true.
     */
    protected open fun importData(processor: PROCESSOR, onlyPullRequests: Boolean) {
        val importer = newImporter(processor)
        importer.importPullRequests()
        if (!onlyPullRequests) {
            importer.importCommits()
        }
    }

    open fun newImporter(processor: PROCESSOR): VcsDataImporter = NotImplementedImporter

    override fun runImport(processor: PROCESSOR, onlyPullRequests: Boolean) {
        processor.logInfo("Start to importing commits and pull requests")
        // Rules are suppressed, events are marked as system-applied and issue events are ignored
        // on this thread for the whole import; the outer finally undoes all three even when the
        // import fails.
        ruleEngine.addIgnoreThread()
        systemApplyMarker.add()
        eventIssueListener.addIgnoreThread()
        try {
            val user: XdUser = XdGitHostingIntegrationUser.get()
            val userEntity = user.entity
            val principalManager = principalManager

            try {
                // The import runs as the hosting integration user, and the inner finally unsets
                // that principal before the outer cleanup runs.
                principalManager.setTemporaryServerPrincipal(userEntity)
                importData(processor, onlyPullRequests)
            } finally {
                principalManager.unsetTemporaryServerPrincipal()
            }
        } catch (e: Exception) {
            processor.logException(e, "error syncing pull requests", false, false)
        } finally {
            ruleEngine.removeIgnoreThread()
            systemApplyMarker.remove()
            eventIssueListener.removeIgnoreThread()
        }
    }

    override fun ping(processor: PROCESSOR) {
        rest(processor).ping()
    }

    open fun consume(processor: PROCESSOR, payload: Any) {}

    open fun isBaseUrl(processor: PROCESSOR, baseUrl: String, credentials: CredentialsDTO, storageEntry: XdStorageEntry?): Boolean = rest(processor).isBaseUrl(baseUrl, credentials, storageEntry)

    abstract fun rest(processor: PROCESSOR) : CLIENT

    /**
     * For a related issue, commands apply only with ATTACH_AND_APPLY_COMMANDS_TO_ALL_PROJECTS; for
     * any other issue, they apply with either ATTACH_AND_APPLY_COMMANDS or the all-projects
     * option.
     */
    override fun shouldApplyCommand(issue: XdIssue, processor: PROCESSOR): Boolean {
        val isRelated = processor.isRelatedFor(issue)
        val option = processor.changesProcessingOption
        return if (isRelated) {
            option == XdVcsChangesProcessingOption.ATTACH_AND_APPLY_COMMANDS_TO_ALL_PROJECTS
        } else {
            option == XdVcsChangesProcessingOption.ATTACH_AND_APPLY_COMMANDS ||
                option == XdVcsChangesProcessingOption.ATTACH_AND_APPLY_COMMANDS_TO_ALL_PROJECTS
        }
    }

    /**
     * The default returns null, so extractServerURL falls back to credsGetter.
     */
    open fun tryExtractCredentials(processor: PROCESSOR, serverURL: String): CredentialsDTO? = null

    fun extractServerURL(
        vcsHostingURL: String,
        processor: PROCESSOR,
        storageEntry: XdStorageEntry?,
        credsGetter: () -> CredentialsDTO?
    ): String {
        // A malformed URL, or one without a scheme or host, is rejected with a localized bad
        // request.
        val validURI = try {
            URI(vcsHostingURL)
        } catch (e: Exception) {
            throw LocalizedBadRequestException(
                "jetbrains.youtrack.integration.incorrect_url",
                vcsHostingURL
            )
        }
        return if (validURI.scheme == null || validURI.host == null)
            throw LocalizedBadRequestException("jetbrains.youtrack.integration.incorrect_url", vcsHostingURL)
        else {
            var url = extractFromURI(validURI)
            val path = validURI.path.removePrefix("/").removeSuffix("/")
            val contextCount = path.split("/").size
            if (contextCount > 2) {
                // Candidate base urls: the host itself, then each successively longer path prefix
                val baseUrls = mutableListOf(url)
                logger.info("No base url of server provided, and there is more than 2 paths in url. Trying to guess server's base url")
                path.split("/").take(contextCount - 2).forEach {
                    baseUrls.add(baseUrls.last() + "/" + it)
                }
                // Candidates are tried shortest first, and the loop stops at the first one the
                // client accepts as a base URL; if none is accepted, the host-only URL is
                // returned. When no credentials are found, BadRequestException is thrown.
                for (baseUrl in baseUrls) {
                    logger.info("Trying $baseUrl...")
                    val dto = tryExtractCredentials(processor, baseUrl) ?: credsGetter() ?: throw BadRequestException()
                    if (isBaseUrl(processor, baseUrl, dto, storageEntry)) {
                        logger.info("Success")
                        url = baseUrl
                        break
                    }
                    logger.info("$baseUrl not responding")
                }
            }
            url
        }
    }

    protected open fun extractFromURI(uri: URI): String {
        val portSuffix = if (uri.port == -1 || uri.port == 80 || (uri.port == 443 && uri.scheme == "https")) ""
        else ":" + uri.port
        return (uri.scheme.takeIf { it != "ssh" } ?: "https") + "://" + uri.host + portSuffix
    }
}
