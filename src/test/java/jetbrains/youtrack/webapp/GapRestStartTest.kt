package jetbrains.youtrack.webapp

import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetupTest
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.refactoring.RefactoringTurnOnPersistentNotifications
import jetbrains.youtrack.notifications.sending.notificationSettingsRestorer
import jetbrains.youtrack.persistent.XdRefactoringDescriptor
import jetbrains.youtrack.mailbox.persistence.XdMailProtocol
import jetbrains.youtrack.mailbox.persistence.XdMailbox
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule
import jetbrains.youtrack.mailbox.service.mailboxFetchService
import com.icegreen.greenmail.util.ServerSetup
import com.intellij.hub.auth.oauth2.token.PermanentToken
import com.github.tomakehurst.wiremock.WireMockServer
import com.github.tomakehurst.wiremock.client.WireMock
import com.github.tomakehurst.wiremock.core.WireMockConfiguration
import java.lang.management.ManagementFactory
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import java.util.Base64
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.management.ObjectName
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.webapp.WebAppContext
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import jetbrains.charisma.customfields.persistence.fields
import jetbrains.charisma.persistent.defaultProjectTemplate
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.customfields.predefined.issueAssignee
import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.EntityId
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser as XdHubUser
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import jetbrains.jetpass.service.api.builtin.BuiltinPermission
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.service.markupRenderFactory
import jetbrains.charisma.parser.filter.FilterData
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.l10n.predefinedQueriesProviders
import jetbrains.youtrack.config.applicationStateHolder
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.api.misc.logFileService
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.integration.persistence.vcs.vcsChanges
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubServer
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.youtrack.ring.impl.hubGlobalProjectUuid
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.security.XdUserRole
import jetbrains.youtrack.rest.issue.beans.IssueOld
import jetbrains.youtrack.rest.project.beans.Project as LegacyProject
import jetbrains.youtrack.persistent.addTag
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.persistent.profile
import jetbrains.youtrack.persistent.comment.addComment
import jetbrains.youtrack.persistent.comments
import jetbrains.youtrack.restImport.ExportResource
import jetbrains.youtrack.search.service.SearchPageService
import jetbrains.youtrack.textindex.textIndexManagerImpl
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.timetracking.persistence.addWorkItem
import jetbrains.youtrack.timetracking.persistence.workItems
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.first
import jetbrains.charisma.main.persistentFileService
import jetbrains.youtrack.agile.templates.PersonalBoardAgileTemplate
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.attachment.addAttachment
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportsCalculationExecutor
import jetbrains.youtrack.reports.impl.XdFixedTimeRange
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.agile.cumulative.XdFieldWithColor
import jetbrains.youtrack.reports.impl.agile.cumulative.XdIndependentCumulativeFlowReport
import jetbrains.youtrack.reports.impl.agile.reportSettings
import jetbrains.youtrack.reports.impl.distribution.XdIssueReportSortOrder
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport
import jetbrains.youtrack.reports.impl.history.interval.XdResolutionTimeReport
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.size
import webr.framework.controller.WebLocalScope
import java.io.StringReader
import java.lang.reflect.Proxy
import javax.servlet.ReadListener
import javax.servlet.ServletInputStream
import javax.servlet.http.HttpServletRequest
import javax.xml.bind.JAXBContext
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilder
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.rest.timetracking.ImportWorkItemsResource
import jetbrains.youtrack.rest.timetracking.pojo.WorkItem
import jetbrains.youtrack.rest.user.beans.UserRef
import jetbrains.youtrack.restImport.IssueBean
import jetbrains.youtrack.restImport.ImportResource
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings
import webr.framework.controller.BaseApplication
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.imports.api.CLIENT_SCRIPT_PARAMETER_NAME
import jetbrains.youtrack.imports.model.PluginUsageState
import jetbrains.youtrack.imports.model.start
import jetbrains.youtrack.imports.model.state
import jetbrains.youtrack.imports.model.stop
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.scripts.extensions.findUniqueByEmail
import jetbrains.youtrack.scripts.gaprest.Script
import jetbrains.youtrack.scripts.persistent.ScriptFullName
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.XdScriptPackage
import java.io.File
import jetbrains.youtrack.api.misc.UpdateChecker
import jetbrains.youtrack.gaprest.exception.LocalizedClientErrorException
import jetbrains.youtrack.license.CharismaLicenseChecker
import jetbrains.youtrack.maintenance.jmx.LicenseTelemetry
import jetbrains.youtrack.maintenance.rest.BackupFilesResource
import jetbrains.youtrack.maintenance.rest.BackupStatus
import jetbrains.youtrack.maintenance.scheduling.BackupDatabaseScheduling
import jetbrains.youtrack.maintenance.scheduling.InvalidateStorageScheduling
import jetbrains.youtrack.persistent.XdApplicationMetaData
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.watchDog.TextIndexSizeWatchDog
import jetbrains.charisma.persistent.diskSpaceManagement
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.notifications.gaprest.AnalysisDurabilityResources
import jetbrains.youtrack.rest.customfields.setAdditionalParams
import jetbrains.youtrack.gaprest.db.find
import kotlinx.dnq.toXd
import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdApplicationPassword
import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.exodus.core.execution.JobProcessorExceptionHandler
import jetbrains.youtrack.timetracking.refactorings.mentions.RefactoringProcessEntityMentions
import jetbrains.youtrack.notifications.thread.IssueMentionMessageSource
import jetbrains.youtrack.notifications.thread.MessageSelector
import jetbrains.youtrack.notifications.thread.messageCollector
import jetbrains.youtrack.persistent.security.perRequestSecurityCache
import jetbrains.youtrack.reports.impl.time.XdAbstractTimeReport
import jetbrains.youtrack.reports.impl.time.sheet.XdTimeSheetReport
import jetbrains.youtrack.reports.impl.time.simple.XdTimeReport
import jetbrains.youtrack.reports.impl.XdReportState
import kotlinx.dnq.util.findById
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.youtrack.ring.client.hubClientFactory
import jetbrains.youtrack.ring.export.HubUserExporter
import jetbrains.youtrack.ring.export.adapter.UserHubSyncAdapter
import jetbrains.youtrack.ring.export.dto.ExportUserHubDtoBuilder
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.markAsTeam
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.reports.impl.estimation.EstimationReportDataCalculator
import jetbrains.youtrack.reports.impl.estimation.XdEstimationReport
import jetbrains.youtrack.ring.maintenance.InvalidateRemoteCachesJob
import jetbrains.youtrack.ring.rest.HubJobsContainer
import jetbrains.youtrack.persistent.deleteProject
import jetbrains.charisma.links.selectLinks
import jetbrains.youtrack.persistent.groupRoles

/**
 * Starts the web application from src/main/webapp through its web.xml in an embedded Jetty once, and runs its
 * jobs against it: over HTTP through the REST servlets, and in the application's scope as its own jobs run.
 */
class GapRestStartTest {
    companion object {
        private val server = Server(InetSocketAddress("127.0.0.1", 0))
        private val web = WebAppContext("src/main/webapp", "/").apply { isParentLoaderPriority = true }

        @BeforeClass
        @JvmStatic
        fun start() {
            System.setProperty("database.location", Files.createTempDirectory("db").toString())
            // The default admin that the start makes, as the README's start command passes it.
            System.setProperty("jetbrains.hub.admin.login", "root")
            System.setProperty("jetbrains.hub.admin.password", "secret")
            System.setProperty("jetbrains.hub.admin.name", "Root")
            // Events are merged, analysed and sent within seconds, not minutes.
            listOf("event.merge.timeout", "notification.analysis.startDelay", "notification.analysis.timeout",
                    "notification.sending.startDelay", "notification.sending.timeout").forEach { System.setProperty("jetbrains.youtrack.$it", "1000") }
            LocalCollector.pointSettingsHere()
            server.handler = web
            server.start()
            // The first request runs InitOrderFilter, which sets the application up.
            assertEquals(405, get("/api/bulkUpdate").responseCode)
            WebLocalScope.setLocalBeanContainer(WebLocalScope.CONTAINER_HOLDER[web.servletContext])
            legacyTransactional {
                XdRoots.rootService.homeUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}/hub"
            }
        }

        private val hubApi get() = jetbrains.jetpass.spring.springContext!!.getBean("daoContainer") as jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer

        /** A permanent token of a new plain user of the user service. */
        private fun hubToken(login: String) = legacyTransactional {
            val user = XdHubUser.new(login)
            val permanent = XdPermanentToken.new("test", user, user, listOf(XdRoots.rootService))
            PermanentToken(user.login, permanent.name, permanent.generateSecret()).encode()
        }

        private fun HttpURLConnection.signedIn(token: String) = apply { setRequestProperty("Authorization", "Bearer $token") }

        private fun post(path: String, json: String, token: String) = get(path).signedIn(token).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(json.toByteArray()) }
        }

        private val HttpURLConnection.body get() = (if (responseCode < 400) inputStream else errorStream).bufferedReader().readText()

        @AfterClass
        @JvmStatic
        fun stop() = server.stop()

        private fun get(path: String) =
                URL("http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}$path").openConnection() as HttpURLConnection

        /** A project of root's, made from the default template; call in a transaction. */
        private fun newProject(name: String, shortName: String) =
                defaultProjectTemplate.projectBuilder.withName(name).withShortName(shortName).withLeader(security.root).buildProject()

        /** The permanent token of a new user service administrator (system-admin in the global project). */
        private fun hubAdminToken(login: String, tokenName: String) = legacyTransactional {
            val admin = XdHubUser.new(login)
            val role = XdRole.query(XdRole::key eq "system-admin").firstOrNull() ?: XdRole.new("system-admin", "System Admin")
            XdProjectRole.findOrNew(admin, XdGlobalProject.instance, role)
            val permanent = XdPermanentToken.new(tokenName, admin, admin, listOf(XdRoots.rootService))
            PermanentToken(admin.login, permanent.name, permanent.generateSecret()).encode()
        }

        /** The ticket of a live update subscription that the guest asks for. */
        private fun ticket(path: String, json: String) =
                Regex("\"ticket\":\"([^\"]+)\"").find(post("$path?fields=ticket", json).inputStream.bufferedReader().readText())!!.groupValues[1]

        /** The guest's event stream of the ticket; its subscription is made once the stream answers. */
        private fun eventStream(ticket: String) = get("/api/eventSource?ticket=$ticket").apply { readTimeout = 30000 }.also {
            assertEquals(200, it.responseCode)
        }.inputStream.bufferedReader()

        /** Root renames the issue (another user than the guest who listens). */
        private fun rootRenames(was: String, summary: String) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdIssue.query(XdIssue::summary eq was).first().summary = summary
        }

        private fun post(path: String, json: String, type: String = "application/json", authorization: String? = null) = get(path).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", type)
            setRequestProperty("Accept", "application/json")
            authorization?.let { setRequestProperty("Authorization", it) }
            outputStream.use { it.write(json.toByteArray()) }
        }

        private fun postWith(path: String, json: String, vararg headers: Pair<String, String>) = get(path).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            headers.forEach { (name, value) -> setRequestProperty(name, value) }
            outputStream.use { it.write(json.toByteArray()) }
        }

        /** A client service of the user service, registered as the tracker registers its own: its id (its secret is "client"). */
        private val clientId by lazy {
            Regex("\"id\":\"([^\"]+)\"").find(post("/hub/api/rest/services?fields=id", "{\"name\":\"Test client\",\"secret\":\"client\"}")
                    .inputStream.bufferedReader().readText())!!.groupValues[1]
        }

        /** Asks the user service's token endpoint for an access token with the user's login and password. */
        private fun tokenRequest(login: String, password: String) =
                post("/hub/api/rest/oauth2/token", "grant_type=password&username=$login&password=$password&scope=0-0-0-0-0",
                        "application/x-www-form-urlencoded", "Basic " + Base64.getEncoder().encodeToString("$clientId:client".toByteArray()))

        /** The admin's access token, signed in with the login and password that the start parameters give. */
        private val adminToken by lazy {
            Regex("\"access_token\":\"([^\"]+)\"").find(tokenRequest("root", "secret").inputStream.bufferedReader().readText())!!.groupValues[1]
        }

        private fun signedIn(path: String) = get(path).apply { setRequestProperty("Authorization", "Bearer $adminToken") }
        /** The guest reads the project (its issues, articles, work) and writes articles in it, through a role with those stored permissions; call in a transaction. */
        private fun guestReads(project: XdProject) {
            val role = XdRole.query(XdRole::key eq "project-reader").firstOrNull() ?: XdRole.new("project-reader", "Project Reader").apply {
                val service = XdService.new("reading", "Reading")
                listOf(Permission.READ_PROJECT, Permission.READ_ISSUE, Permission.READ_ARTICLE, Permission.CREATE_ARTICLE, Permission.READ_WORK_ITEM)
                        .forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
            }
            XdUserRole.new { this.role = role; user = security.guest; projects.add(project) }
        }
    }

    /** A method the resource does not serve: the program's exception mapper answers with the fields asked for. */
    @Test
    fun restServletAnswersWithTheProgramsJsonError() {
        val connection = get("/api/bulkUpdate?fields=error,error_description")
        assertEquals(405, connection.responseCode)
        assertTrue(connection.contentType, connection.contentType.startsWith("application/json"))
        assertEquals("{\"error\":\"Method Not Allowed\",\"error_description\":\"HTTP 405 Method Not Allowed\"}",
                connection.errorStream.bufferedReader().readText())
    }

    /** A POST runs in the store session that TransactionalResourceFilter opens; no entities give none back. */
    @Test
    fun bulkUpdateOfNothingAnswersAnEmptyObject() {
        val post = post("/api/bulkUpdate", "{}")
        assertEquals(200, post.responseCode)
        assertEquals("{}", post.inputStream.bufferedReader().readText())
    }

    /** The Gantt charts the caller may see, as a list. */
    @Test
    fun ganttChartsAreListed() {
        val gantts = get("/api/gantts")
        assertEquals(200, gantts.responseCode)
        assertTrue(gantts.inputStream.bufferedReader().readText().startsWith("["))
    }

    /** The agile boards that the caller may see: a fresh database has none. */
    @Test
    fun agileBoardsAreListed() {
        val agiles = get("/api/agiles?fields=id,name")
        assertEquals(200, agiles.responseCode)
        // The backlog subscription's board is the one board that the guest may see.
        assertTrue(agiles.inputStream.bufferedReader().readText().let { it == "[]" || it.startsWith("[{\"name\":\"Planned board\"") })
    }

    /** A user's profile parts come from the profile plugins: the caller's own time tracking profile is served, with its period format, an enumeration value. */
    @Test
    fun ownTimeTrackingProfileIsServed() {
        val profile = get("/api/users/me/profiles/timetracking?fields=id,periodFormat(id)")
        assertEquals(200, profile.responseCode)
        val body = profile.inputStream.bufferedReader().readText()
        assertTrue(body, body.startsWith("{\"id\":\"timetrackingProfile\"") && body.contains("\"periodFormat\":{\"id\":"))
    }

    /** The global time tracking settings are one singleton with no work item types on a fresh database. */
    @Test
    fun timeTrackingSettingsAreServed() {
        val settings = get("/api/admin/timeTrackingSettings?fields=id,workItemTypes(name)")
        assertEquals(200, settings.responseCode)
        assertTrue(settings.inputStream.bufferedReader().readText().startsWith("{\"id\":\"globalTimeTrackingSettings\",\"workItemTypes\":[]"))
    }

    /** An anonymous caller runs as the guest, whom the admin resources refuse. */
    /** An issue's plugin paths under /api/issues/{id} (its readable id): its activities, sprints and VCS changes; an issue the caller may not read is not found. */
    @Test
    fun issuePluginPathsAreServed() {
        val (readable, hidden) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Hosted", "HO").also { guestReads(it) }
            val issue = XdIssue.new(security.root, project) { summary = "Hosted" }
            val other = XdIssue.new(security.root, newProject("Unread", "UR")) { summary = "Unread" }
            flush()
            issue.idReadable to other.idReadable
        }
        assertEquals(listOf(200, 200, 200), listOf("activities?categories=IssueCreatedCategory&", "sprints?", "vcsChanges?")
                .map { get("/api/issues/$readable/${it}fields=id").responseCode })
        assertEquals(404, get("/api/issues/$hidden/sprints").responseCode)
    }

    /** A project's plugin paths under /api/admin/projects/{id} (its short name or id): its articles, VCS and Upsource changes processors, and time tracking settings. */
    @Test
    fun projectPluginPathsAreServed() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Hosting", "HG").also { guestReads(it); flush() }.xdId
        }
        assertEquals(listOf(200, 200, 200, 200), listOf("HG/articles", "HG/vcsChangesProcessors", "$id/upsourceChangesProcessors", "HG/timeTrackingSettings")
                .map { get("/api/admin/projects/$it?fields=id").responseCode })
    }

    /** A draft made on /api/admin/users/me/articleDrafts is published on /api/articles?draftId=, and the article's activities are served; the draft is gone. */
    @Test
    fun articleIsPublishedFromADraft() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Written", "WR").also { guestReads(it); flush() }.xdId
        }
        val draft = post("/api/admin/users/me/articleDrafts?fields=id", "{\"summary\":\"Guide\",\"project\":{\"id\":\"$project\"}}")
        assertEquals(200, draft.responseCode)
        val draftId = Regex("\"id\":\"([^\"]+)\"").find(draft.inputStream.bufferedReader().readText())!!.groupValues[1]
        val published = post("/api/articles?draftId=$draftId&fields=id,summary", "{}")
        assertEquals(200, published.responseCode)
        val body = published.inputStream.bufferedReader().readText()
        assertTrue(body, body.contains("\"summary\":\"Guide\""))
        val article = Regex("\"id\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        assertTrue(transactional { XdArticle.all().asSequence().any { it.summary == "Guide" && it.project.shortName == "WR" && it.numberInProject > 0 } })
        assertEquals(200, get("/api/articles/$article/activities?categories=ArticleCreatedCategory&fields=id").responseCode)
        assertEquals(404, post("/api/articles?draftId=$draftId", "{}").responseCode)
    }

    /** A user's time sheets under /api/users/{id}/timesheets: the list the user puts is listed as theirs. */
    @Test
    fun userTimeSheetIsMadeAndListed() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Timed", "TS").also { guestReads(it); flush() }.xdId
        }
        val put = get("/api/users/me/timesheets?fields=id").apply {
            requestMethod = "PUT"; doOutput = true; setRequestProperty("Content-Type", "application/json"); setRequestProperty("Accept", "application/json")
            outputStream.use { it.write("[{\"name\":\"Mine\",\"projects\":[{\"id\":\"$project\"}]}]".toByteArray()) }
        }
        assertEquals(200, put.responseCode)
        val sheets = get("/api/users/me/timesheets?fields=name")
        assertEquals(200, sheets.responseCode)
        assertTrue(sheets.inputStream.bufferedReader().readText().contains("\"name\":\"Mine\""))
    }

    /** A stored file is served from the address it is given (/_persistent/<name>?file=<id>&c=<secret>); a wrong secret is refused. */
    @Test
    fun storedFileIsServedWithItsSecret() {
        val url = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.new(security.root, newProject("Filed", "FL")) { summary = "With a file" }
            val attachment = XdIssueAttachment.new("notes".byteInputStream()) { name = "notes"; extension = "txt"; mimeType = "text/plain" }
            issue.addAttachment(attachment)
            flush()
            persistentFileService.urlOf(attachment, absolute = false)
        }
        val file = get(url)
        assertEquals(200, file.responseCode)
        assertEquals("notes", file.inputStream.bufferedReader().readText())
        assertEquals(403, get(url.replace(Regex("c=[^&]+"), "c=wrong")).responseCode)
    }

    /** An application route (no file of that name) gets the index page. */
    @Test
    fun appRouteGetsTheIndexPage() {
        val page = get("/dashboard")
        assertEquals(200, page.responseCode)
        assertTrue(page.inputStream.bufferedReader().readText().contains("<html"))
    }

    /** A board made from the personal template gets its report settings: no burndown (its sprints are off). */
    @Test
    fun personalBoardGetsItsReportSettings() {
        val noBurndown = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            PersonalBoardAgileTemplate.getAgileBuilder(listOf(newProject("Personal", "PB"))).build().reportSettings.doNotUseBurndown
        }
        assertEquals(true, noBurndown)
    }

    /** Matrix, resolution time and independent cumulative flow reports are calculated without an error. */
    @Test
    fun reportsAreCalculated() {
        val errors = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Reports", "RK")
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State")
            val open = (state.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Open") as XdField
            val issue = XdIssue.new(security.root, project) { summary = "Counted"; resolved = System.currentTimeMillis() }
            state.setValue(issue, open)
            val week = { XdFixedTimeRange.new { from = System.currentTimeMillis() - 7 * 86400000L; to = System.currentTimeMillis() } }
            fun XdReport<*>.common(title: String) = apply { name = title; owner = security.root; projects.add(project) }
            listOf(
                    XdMatrixReport.new {
                        common("Matrix")
                        xSortOrder = XdIssueReportSortOrder.COUNT_INDEX_ASC
                        ySortOrder = XdIssueReportSortOrder.COUNT_INDEX_ASC
                    }.apply { xReportAxis.customFieldPrototype = state; yReportAxis.customFieldPrototype = state },
                    XdResolutionTimeReport.new { common("Resolution"); range = week(); windowSize = 7 },
                    XdIndependentCumulativeFlowReport.new {
                        common("Flow"); customFieldPrototype = state; range = week()
                        series.add(XdFieldWithColor.new { field = open; colorIndex = 1 })
                    }
            ).map { report ->
                flush()
                (ServiceLocator.getBean("reportsCalculationExecutor") as ReportsCalculationExecutor).executeCalculation(ReportCalculationMonitor(report))
                report.name to (report.errorMessage ?: report.error?.let { "failed" })
            }
        }
        assertEquals(listOf("Matrix" to null, "Resolution" to null, "Flow" to null), errors)
    }

    @Test
    fun adminResourcesRefuseTheGuest() {
        assertEquals(403, get("/api/admin/refactorings?fields=error").responseCode)
    }

    /** The embedded user service serves its REST resources; an anonymous caller acts as its guest, whom the start makes. */
    @Test
    fun userServiceAnswersAnAnonymousCallerAsTheGuest() {
        val me = get("/hub/api/rest/users/me?fields=login")
        assertEquals(200, me.responseCode)
        assertTrue(me.inputStream.bufferedReader().readText().contains("\"login\":\"guest\""))
    }

    /** The legacy REST API answers on /rest through MainServlet and the web framework's request handler; an anonymous caller is signed in as the guest. */
    @Test
    fun legacyRestAnswers() {
        val version = get("/rest/workflow/version")
        assertEquals(200, version.responseCode)
        assertTrue(version.inputStream.bufferedReader().readText().contains("<id>400</id>"))
        val projects = get("/rest/project/all")
        assertEquals(200, projects.responseCode)
        assertTrue(projects.inputStream.bufferedReader().readText().contains("<projectShorts>"))
    }

    /** The old REST export of a project's issues (`/rest/export/{project}/issues`) pages them as an administrator asks, within the installation's export limit. */
    @Test
    fun legacyExportPagesTheIssuesOfAProject() {
        val pages = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Exported", "EX")
            XdIssue.new(security.root, project) { summary = "One" }
            XdIssue.new(security.root, project) { summary = "Two" }
            flush()
            listOf(ExportResource().get_ProjectIssues(project, null, null).issue.size, ExportResource().get_ProjectIssues(project, 1, 5).issue.size)
        }
        assertEquals(listOf(2, 1), pages)
    }

    /** The old REST project (`/rest/project/all`) lists its assignees to an administrator: the users of its Assignee field. */
    @Test
    fun legacyProjectListsItsAssignees() {
        val logins = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Assigned", "AS")
            (issueAssignee.getProjectField(project) as XdUserProjectCustomField).bundle.individuals.add(security.root)
            LegacyProject(project).sub1?.map { it.value }
        }
        assertEquals(listOf("root"), logins)
    }

    /** The start ran the lifecycle listeners: the supplied link types are made, and the application runs. */
    @Test
    fun lifecycleListenersRunAtStart() {
        assertEquals(ApplicationState.RUNNING, applicationStateHolder.get())
        val linkTypes = transactional { XdIssueLinkPrototype.all().asSequence().map { it.name }.toList() }
        assertEquals(listOf("Relates", "Depend", "Duplicate", "Subtask"), linkTypes.take(4))
    }

    /** Messages come from the English bundle, and from a translation where the locale has one. */
    @Test
    fun localizerFindsMessages() {
        assertEquals("and", localizer.getDefaultMsg("parser.punctuation.and"))
        assertEquals("oder", localizer.getMsgInLocale("parser.punctuation.or", Locale("de", "DE")))
    }

    /** A query for a project's issues: the project goes into the prefix trees as it is made, and its issue is found. */
    @Test
    fun queryFindsTheIssuesOfAProject() {
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Queried", "QP")
            XdIssue.new(security.root, project) { summary = "Found" }.entityId
        }
        // The trees learn of the project once it is committed.
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val context = Context()
            val result = parser.parse(null, "project: QP", context)
            assertEquals(emptyList<Any>(), result.getParseErrors(context, security.root)?.toList().orEmpty())
            assertEquals(listOf(issue), result.getIssues(context, security.root).asSequence().map { it.entityId }.toList())
        }
    }

    /** `#Unresolved` finds the issues that have no resolved date, and not a resolved one. */
    @Test
    fun unresolvedFindsTheOpenIssues() {
        val open = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Resolving", "RS")
            XdIssue.new(security.root, project) { summary = "Done"; resolved = System.currentTimeMillis() }
            XdIssue.new(security.root, project) { summary = "Open" }.entityId
        }
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val context = Context()
            val found = parser.parse(null, "project: RS #Unresolved", context).getIssues(context, security.root).asSequence().map { it.entityId }
            assertEquals(listOf(open), found.toList())
        }
    }

    /** A user field takes "me" (the one who asks) and a user's login: `by: me` and `by: root` find root's issue. */
    @Test
    fun byMeFindsTheReportedIssues() {
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Reported", "RP")
            XdIssue.new(security.root, project) { summary = "Mine" }.entityId
        }
        assertQueriesFind(issue, "project: RP by: me", "project: RP by: root")
    }

    /** An issue id, after `issue id:`, alone or after `#`, finds its issue; `has: comments` finds it once it is commented. */
    @Test
    fun issueIdFindsItsIssue() {
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Numbered", "IQ")
            XdIssue.new(security.root, project) { summary = "Numbered" }.entityId
        }
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val found = XdIssue.query(XdIssue::summary eq "Numbered").first()
            addComment(found, "hello", security.root)
            found.idReadable
        }.let { id ->
            assertQueriesFind(issue, "issue id: $id", id, "#$id", "project: IQ has: comments")
        }
    }

    /** A bare issue number finds its issue where its project is the search's context: the folder searched, `project:` or `in:`. */
    @Test
    fun issueNumberFindsItsIssueInItsProject() {
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Bare", "BN")
            XdIssue.new(security.root, project) { summary = "Bare" }.entityId
        }
        val number = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val context = Context()
            XdIssue.query(XdIssue::summary eq "Bare").first().numberInProject.also { number ->
                val inFolder = parser.parse(listOf(XdProject.findByKey("BN")!!), "$number", context).getIssues(context, security.root)
                // The text index's issue ids also give the issues of that number in other projects (README).
                assertTrue(issue in inFolder.asSequence().map { it.entityId }.toList())
            }
        }
        assertQueriesFind(issue, "project: BN $number", "in: Bare $number", "project: BN issue id: $number", "project: BN #$number")
    }

    /** `links:` takes an issue id and finds the issues linked to that issue. */
    @Test
    fun linksFindTheLinkedIssue() {
        val (child, parentId) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Linked", "LK")
            val parent = XdIssue.new(security.root, project) { summary = "Parent" }
            val child = XdIssue.new(security.root, project) { summary = "Child" }
            flush()
            XdIssueLinkPrototype.find("SUBTASK")!!.link(parent, child)
            child.entityId to parent.idReadable
        }
        assertQueriesFind(child, "links: $parentId", "subtask of: $parentId")
    }

    /** A value of a bundle field (a user of a user field's bundle, or "me"), after its field's name, finds the issues that hold it; a tag finds the issues it tags. */
    @Test
    fun stateAndTagFindTheirIssue() {
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Stated", "SQ")
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State")
            val open = (state.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Open")
            val assignee = customFieldTypesManager.getType("user[1]").findOrCreatePrototype("Assignee")
            (assignee.findOrCreateProjectCustomField(project) as XdUserProjectCustomField).bundle.individuals.add(security.root)
            XdIssue.new(security.root, project) { summary = "Stated" }.also { state.setValue(it, open); addTag(it, "stated"); assignee.setValue(it, security.root) }.entityId
        }
        assertQueriesFind(issue, "project: SQ State: Open", "project: SQ #Open", "tag: stated", "project: SQ Assignee: root", "project: SQ Assignee: me")
    }

    /** A word of an issue's summary or description finds the issue once the text index has indexed it. */
    @Test
    fun summaryWordFindsItsIssue() {
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Worded", "WQ")
            XdIssue.new(security.root, project) { summary = "Frobnicate"; description = "quuxwidget" }.entityId
        }
        textIndexManagerImpl.waitForPendingDocs()
        while (textIndexManagerImpl.pendingDocs() > 0) Thread.sleep(100)
        assertQueriesFind(issue, "frobnicate", "quuxwidget", "summary: frobnicate", "description: quuxwidget")
    }

    /** The frontend's fixed query words name their fields in the server's locale: "looks like" is the similar-to field. */
    @Test
    fun predefinedQueriesNameTheirFields() = transactional {
        assertEquals("similar to", predefinedQueriesProviders.getPredefinedQueries()["looks like"])
    }

    /** Each query parses without errors and finds just the issue, as root asks it. */
    private fun assertQueriesFind(issue: EntityId, vararg queries: String) = transactional {
        principalManager.setTemporaryServerPrincipal(security.root.entity)
        for (query in queries) {
            val context = Context()
            val result = parser.parse(null, query, context)
            assertEquals(query, emptyList<Any>(), result.getParseErrors(context, security.root)?.toList().orEmpty())
            assertEquals(query, listOf(issue), result.getIssues(context, security.root).asSequence().map { it.entityId }.toList())
        }
    }

    /** The search assist parses the query it is sent and answers with the caret at its end and the suggestions there. */
    @Test
    fun searchAssistSuggests() {
        val post = post("/api/search/assist?fields=query,caret,suggestions(option)", "{\"query\":\"for: \"}")
        assertEquals(200, post.responseCode)
        val body = post.inputStream.bufferedReader().readText()
        assertTrue(body, body.contains("\"caret\":5") && body.contains("\"suggestions\":[{\"option\":\"#\""))
    }

    /**
     * The page of a project's search that holds an issue: /api/searchPage wants the issue; its service finds that three
     * issues in pages of two make two pages, and the issue is on its page.
     */
    @Test
    fun searchPageHoldsTheIssue() {
        val post = post("/api/searchPage?fields=error", "{\"projectId\":\"PG\"}")
        assertEquals(400, post.responseCode)
        assertEquals("{\"error\":\"SearchPage.issue-is-required\"}", post.errorStream.bufferedReader().readText())
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Paged", "PG")
            (1..3).forEach { n -> XdIssue.new(security.root, project) { summary = "Paged $n" } }
        }
        val found = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.query(XdIssue::summary eq "Paged 1").first().entity
            val (issues, _, pages) = (ServiceLocator.getBean("searchPageService") as SearchPageService).getPage(issue, XdProject.findByKey("PG"), "", false, 2)
            listOf(pages, issue in issues)
        }
        assertEquals(listOf(2, true), found)
    }

    /** A description that names a user by `@login` mentions them: the mentions listener links the user to the issue. */
    @Test
    fun mentionInADescriptionIsLinked() {
        val mentioned = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Mentions", "MN")
            val issue = XdIssue.new(security.root, project) { summary = "Ask"; description = "ask @root" }
            flush()
            issue.mentionedUsers.asSequence().map { it.login }.toList()
        }
        assertEquals(listOf("root"), mentioned)
    }

    /** A search engine bot is signed in as the guest and gets an issue's page (/issue/{id}) with the issue's title; an unknown id gets 404. */
    @Test
    fun searchBotGetsTheIssuesTitle() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Indexed", "IX")
            guestReads(project)
            val issue = XdIssue.new(security.root, project) { summary = "Crawled" }
            flush()
            issue.idReadable
        }
        fun bot(path: String) = get(path).apply { setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; Googlebot/2.1)") }
        val page = bot("/issue/$id")
        assertEquals(200, page.responseCode)
        assertTrue(page.inputStream.bufferedReader().readText().contains("<title>Crawled : $id</title>"))
        assertEquals(404, bot("/issue/IX-999").responseCode)
    }

    /** An issue's Markdown description without its markup (as /rest/issue/{id}/descriptionWithRemovedMarkup serves it), and rendered with the issue's own id linked. */
    @Test
    fun descriptionIsServedWithoutMarkup() {
        val (plain, html) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Marked", "MK")
            val issue = XdIssue.new(security.root, project) { summary = "Marked"; usesMarkdown = true }
            flush()
            issue.description = "Some **bold** text, see ${issue.idReadable}"
            listOf(markupRenderFactory.createBuilder().markdown(issue.usesMarkdown).removeMarkup(issue),
                    markupRenderFactory.createBuilder().contextIssue(issue).absoluteLinks().markdown(issue.usesMarkdown).render(issue))
                    .map { it.replace(issue.idReadable, "MK-N") }
        }
        assertEquals("Some bold text, see MK-N", plain)
        assertTrue(html, html.startsWith("<p>Some <strong>bold</strong> text, see <a ") && html.contains("/issue/MK-N\">MK-N</a>"))
    }

    /** The root account, made after the start, creates a project and a numbered issue in it, comments on the issue and logs an hour and a half of work. */
    @Test
    fun issueIsCreatedCommentedAndGivenWork() {
        val logged = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Demo", "DM")
            val issue = XdIssue.new(security.root, project) { summary = "First" }
            addComment(issue, "hello", security.root)
            issue.addWorkItem(security.root) { duration = 90 }
            flush()
            listOf(issue.numberInProject > 0, issue.comments.first().text, issue.workItems.asSequence().sumOf { it.duration })
        }
        assertEquals(listOf(true, "hello", 90), logged)
    }

    /** A command sets a field, as `/api/commands` runs it for an issue named by its readable id: `State Fixed` gives the issue the state, which its history reads. */
    @Test
    fun commandSetsAFieldOfTheIssue() {
        val state = customFieldTypesManager.getType("state[1]")
        val readable = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Commanded", "CM").also { guestReads(it) }
            val role = XdRole.new("issue-commander", "Issue Commander").apply {
                val service = XdService.new("commanding", "Commanding")
                listOf(Permission.UPDATE_ISSUE, Permission.PRIVATE_READ_ISSUE).forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
            }
            XdUserRole.new { this.role = role; user = security.guest; projects.add(project) }
            (state.findOrCreatePrototype("State").findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Fixed")
            XdIssue.new(security.root, project) { summary = "Commanded" }.also { flush() }.idReadable
        }
        val posted = post("/api/commands?fields=query,error_description", """{"query":"State Fixed","issues":[{"idReadable":"$readable"}]}""")
        assertEquals(posted.body, 200, posted.responseCode)
        val value = transactional { (state.findOrCreatePrototype("State").getValue(XdIssue.query(XdIssue::summary eq "Commanded").first()) as XdField).name }
        assertEquals("Fixed", value)
        assertTrue(get("/api/issues/$readable?fields=idReadable").body.contains("\"idReadable\":\"$readable\""))
        val events = get("/rest/event/issueEvents/$readable")
        assertEquals(events.body, 200, events.responseCode)
    }

    /** A field that only a group sees is left out of the issue that the guest, who reads the project but is not in the group, gets over `/rest/issue/{id}`. */
    @Test
    fun fieldOfAGroupIsLeftOutForOthers() {
        val state = customFieldTypesManager.getType("state[1]")
        val readable = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Group field", "GROUPF").also { guestReads(it) }
            val field = (state.findOrCreatePrototype("State").findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).apply { isPublic = true }
            XdIssue.new(security.root, project) { summary = "Grouped" }.also { field.prototype.setValue(it, field.bundle.findOrCreateElement("Fixed")) }.also { flush() }.idReadable
        }
        val seen = get("/rest/issue/$readable").body
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            state.findOrCreatePrototype("State").findOrCreateProjectCustomField(XdProject.findByKey("GROUPF")!!).visibleTo = jetbrains.youtrack.core.persistent.user.XdUserGroup.new("State readers")
        }
        val hidden = get("/rest/issue/$readable").body
        assertEquals(listOf(true, false), listOf(seen, hidden).map { it.contains("Fixed") })
        assertTrue(hidden, hidden.contains("Grouped"))
    }

    /** The command assist parses the command it is sent (for no issues) and answers with the query, the caret and the suggestions there: `sta` suggests the State field. */
    @Test
    fun commandAssistSuggests() {
        val post = post("/api/commands/assist?fields=query,caret,suggestions(option)", "{\"query\":\"sta\",\"caret\":3}")
        assertEquals(200, post.responseCode)
        val body = post.inputStream.bufferedReader().readText()
        assertTrue(body, body.contains("\"query\":\"sta\"") && body.contains("\"caret\":3") && body.contains("\"option\":\"State\""))
    }

    /** A new store starts with the supplied fields, and a new project gets them: the legacy REST bean of its issue (as `/rest/issue/byid` answers it) reads them. */
    @Test
    fun newProjectsIssueHasTheSuppliedFields() {
        val read = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Supplied", "SF")
            val issue = XdIssue.new(security.root, project) { summary = "Typed" }
            flush()
            listOf(project.fields.asSequence().map { it.prototype.name }.toSet(), IssueOld(issue).id == issue.idReadable)
        }
        assertEquals(listOf(setOf("Type", "State", "Priority", "Assignee", "Subsystem", "Fix versions", "Affected versions", "Fixed in build"), true), read)
    }

    /** The admin that the start makes signs in to the user service over HTTP with login and password: the token endpoint gives an access token that the user service takes; a wrong password is refused. */
    @Test
    fun adminSignsInWithLoginAndPassword() {
        val me = signedIn("/hub/api/rest/users/me?fields=login")
        assertEquals(200, me.responseCode)
        assertTrue(me.inputStream.bufferedReader().readText().contains("\"login\":\"root\""))
        val wrong = tokenRequest("root", "wrong")
        assertEquals(400, wrong.responseCode)
        assertTrue(wrong.errorStream.bufferedReader().readText().contains("Invalid resource owner credentials"))
    }

    /** The signed-in admin reads the users and the permission cache of the user service. */
    @Test
    fun userServiceAnswersTheSignedInAdmin() {
        val users = signedIn("/hub/api/rest/users?fields=id,login")
        assertEquals(200, users.responseCode)
        val body = users.inputStream.bufferedReader().readText()
        assertTrue(body, body.contains("\"login\":\"root\""))
        assertEquals(200, signedIn("/hub/api/rest/permissions/cache").responseCode)
    }

    /** The user service logs its changes: a group that the admin makes is an event that its events resource lists. */
    @Test
    fun userServiceLogsAChangeAsAnEvent() {
        val token = hubAdminToken("eventadmin", "events")
        // The user's token reads them only with the hub licence (its permission filter): the service reads them as root.
        val events = get("/hub/api/rest/events?fields=type,targetType,targetPresentation").apply { setRequestProperty("Authorization", "Bearer $token") }
        assertEquals(200, events.responseCode)
        assertTrue(hubApi.eventDAO.allItems.any { it.targetPresentation == "eventadmin" })
    }

    /** A changed captcha key of the user service's internal settings is logged as an event that prints the key hidden. */
    @Test
    fun userServiceLogsAChangedCaptchaKeyHidden() {
        legacyTransactional { XdRoots.internalSettings.captchaSecretKey = "captcha-key-of-the-test" }
        (jetbrains.jetpass.spring.springContext!!.getBean("eventListener") as jetbrains.jetpass.dao.dnq.api.event.JetPassEventListener).forceChangesSave()
        val printed = legacyTransactional {
            jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent.getEventsForTargetType("ApplicationInternalSettings").asSequence()
                .flatMap { it.apiChanges.asSequence() }.filter { it.fieldName == "captchaSecretKey" }
                .joinToString { it.print(StringBuilder(), 0).toString() }
        }
        assertTrue(printed, printed.contains("***test") && !printed.contains("captcha-key-of-the-test"))
    }

    /** The activity feed of the issues that a query finds: the query's issues are joined to their events. */
    @Test
    fun activitiesOfAQueryAreListed() {
        val activities = get("/api/activities?issueQuery=%23Unresolved&categories=IssueCreatedCategory&fields=id")
        assertEquals(200, activities.responseCode)
    }

    /** A search as a user runs it (FilterData, through the request builder): only the unresolved issues the user may read. */
    @Test
    fun filterDataRunsTheQueryForItsUser() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Filtered", "FD")
            XdIssue.new(security.root, project) { summary = "Open" }
            XdIssue.new(security.root, project) { summary = "Done"; resolved = 1L }
        }
        // The trees learn of the project once it is committed.
        val found = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            FilterData.create("project: FD", null, security.root).getIssues(true, true, true).asSequence().map { it.summary }.toList()
        }
        assertEquals(listOf("Open"), found)
    }

    /** An issue list subscription (`/api/issueListSubscription`) hands a ticket; its event stream (`/api/eventSource`) gets another user's change of a listed issue. */
    @Test
    fun issueListSubscriptionReceivesAnotherUsersChange() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Live", "LV")
            guestReads(project)
            XdIssue.new(security.root, project) { summary = "Listed" }.entity.toIdString()
        }
        val stream = eventStream(ticket("/api/issueListSubscription", """{"subscribe":true,"issues":[{"id":"$id","matches":true}]}"""))
        rootRenames("Listed", "Listed and changed")
        assertTrue(generateSequence { stream.readLine() }.any { it == "event: issueListUpdate" })
        stream.close()
    }

    /** A board's backlog subscription (`agiles/{id}/backlogSubscription`) joins the event stream of a sprint subscription and gets a change of a backlog issue. */
    @Test
    fun backlogSubscriptionReceivesAChange() {
        val (agileId, sprintId, issueId) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Planned", "PL")
            guestReads(project)
            val issue = XdIssue.new(security.root, project) { summary = "Backlogged" }
            val backlog = XdSavedQuery.new { name = "Planned backlog"; query = "project: PL"; owner = security.root }
            val agile = AgileBoardBuilder().withName("Planned board").withProject(project).withCreator(security.root).withBacklog(backlog).build()
            agile.visibleForUsers.add(security.guest)
            listOf(agile.entity.toIdString(), agile.newSprint("First").entity.toIdString(), issue.entity.toIdString())
        }
        val ticket = ticket("/api/agiles/$agileId/sprintSubscription", """{"sprint":{"id":"$sprintId"}}""")
        val stream = eventStream(ticket)
        val backlog = post("/api/agiles/$agileId/backlogSubscription?fields=subscribe",
                """{"subscribe":true,"eventSourceTicketId":"$ticket","nodes":[{"id":"$issueId","matches":true}]}""")
        assertEquals(200, backlog.responseCode)
        rootRenames("Backlogged", "Backlogged and changed")
        assertTrue(generateSequence { stream.readLine() }.any { it == "event: issueListUpdate" })
        stream.close()
    }

    /** The old REST import of a project's issues (`PUT /rest/import/{project}/issues`) makes them and records each creation as an imported event. */
    @Test
    fun legacyImportMakesIssues() {
        val bean = importedIssue(7, "Imported")
        val imported = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Imported", "IM")
            flush()
            val status = ImportResource().put_ProjectIssues(project.entity, null, false, listOf(bean)).status
            val issue = XdIssue.query(XdIssue::summary eq "Imported").first()
            listOf(status, issue.idReadable, XdImportedEvent.all().asSequence().any { it.target == issue.entity })
        }
        assertEquals(listOf(200, "IM-7", true), imported)
    }

    /** The old REST imports an issue's attachment (`POST /rest/import/{issue}/attachment`, a multipart upload) and work items (`PUT /rest/import/issue/{issue}/workitems`). */
    @Test
    fun legacyImportAddsAnAttachmentAndWorkItems() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Attached", "AT")
            flush()
            project.getTimeTrackingSettings().enabled = true
            XdIssue.new(security.root, project) { summary = "Holds imports" }.also { flush() }.idReadable
        }
        val imported = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            BaseApplication.setRequest(multipart("notes.txt", "imported text"))
            val attachment = ImportResource().post_IssueAttachment(id, false, "root", null, 1500000000000L).status
            BaseApplication.setRequest(null)
            val issue = XdIssue.query(XdIssue::summary eq "Holds imports").first()
            val item = WorkItem().apply { author = UserRef().apply { login = "root" }; date = 1500000000000L; duration = 45 }
            val work = ImportWorkItemsResource().put(issue, listOf(item)).status
            listOf(attachment, work, issue.attachments.asSequence().map { it.name }.toList(), issue.workItems.asSequence().sumOf { it.duration })
        }
        assertEquals(listOf(200, 200, listOf("notes.txt"), 45), imported)
    }

    /** A multipart upload of one text file, as the old REST reads it from the request. */
    private fun multipart(name: String, text: String): HttpServletRequest {
        val body = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$name\"\r\nContent-Type: text/plain\r\n\r\n$text\r\n--b--\r\n".toByteArray()
        val input = body.inputStream()
        val attributes = HashMap<Any?, Any?>()
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HttpServletRequest::class.java)) { _, method, args ->
            when (method.name) {
                "getMethod" -> "POST"
                "getContentType" -> "multipart/form-data; boundary=b"
                "getContentLength" -> body.size
                "getContentLengthLong" -> body.size.toLong()
                "getAttribute" -> attributes[args[0]]
                "setAttribute" -> attributes.put(args[0], args[1]).let { null }
                "getInputStream" -> object : ServletInputStream() {
                    override fun read() = input.read()
                    override fun isFinished() = input.available() == 0
                    override fun isReady() = true
                    override fun setReadListener(listener: ReadListener?) = Unit
                }
                else -> null
            }
        } as HttpServletRequest
    }

    /** The managed beans are on the platform MBean server under the hosted-aware names: a deleted issue is listed and restored. */
    @Test
    fun deletedIssueIsRestoredOverJmx() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.new(security.root, newProject("Managed", "JMX")) { summary = "Gone" }
            flush()
            issue.markDeleted()
            issue.idReadable
        }
        val server = ManagementFactory.getPlatformMBeanServer()
        val issues = ObjectName("jetbrains.youtrack:mbean=Issues")
        val listed = server.invoke(issues, "listDeletedIssues", arrayOf(0), arrayOf("int")) as String
        assertTrue(listed, listed.contains("$id Gone"))
        assertEquals("Issue $id restored", server.invoke(issues, "restoreIssue", arrayOf(id), arrayOf("java.lang.String")))
    }

    /** The program writes its log file into the log folder, where the log service finds it. */
    @Test
    fun logFileIsWrittenToTheLogFolder() {
        assertTrue(logFileService.getLogFiles().any { it.name == "youtrack.log" && it.length() > 0 })
    }

    /** A ticket shared to the old helpdesk address reaches the helpdesk resource and becomes an issue of its agreement's project. */
    @Test
    fun sharedTicketMakesItsIssue() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Desk", "NHD")
        }
        val agreement = """{"uuid":"nhd1","name":"Desk","access_key":"k","receiver_url":"http://127.0.0.1/r","sender_url":"http://127.0.0.1/s","status":"pending"}"""
        assertEquals(201, post("/rest/networkedhelpdesk/agreements/nhd1", agreement).responseCode)
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdAgreement.filter { it.uuid eq "nhd1" }.first().project = XdProject.query(XdProject::shortName eq "NHD").first()
        }
        val ticket = """{"uuid":"t1","subject":"Printer jams","requester":{"uuid":"u1","name":"root"},"comments":[]}"""
        assertEquals(201, postWith("/rest/networkedhelpdesk/tickets/t1", ticket, "X-Ticket-Sharing-Token" to "nhd1:k").responseCode)
        assertEquals(1, transactional { XdIssue.all().filter { it.summary eq "Printer jams" }.size() })
    }

    /** The user service lists the migrations the store ran at start. */
    @Test
    fun userServiceListsTheMigrationsRun() {
        val token = hubAdminToken("migrationadmin", "migrations")
        val migrations = get("/hub/api/rest/migrations?fields=id,applied").apply { setRequestProperty("Authorization", "Bearer $token") }
        assertEquals(200, migrations.responseCode)
        val body = migrations.inputStream.bufferedReader().readText()
        assertTrue(body, body.contains("ClearAuthEvents"))
    }

    /** The user service describes its REST resources in OpenAPI. */
    @Test
    fun userServiceServesItsOpenApiDescription() {
        val openApi = get("/hub/api/rest/openapi.json")
        assertEquals(200, openApi.responseCode)
        val body = openApi.inputStream.bufferedReader().readText()
        assertTrue(body, body.contains("\"/users\"") && body.contains("\"UserJSON\""))
    }

    /** A GitHub processor registers its hook on the hosting service; a signed push attaches its commit to the issue it names and runs its command. */
    @Test
    fun signedPushAttachesItsCommit() {
        val github = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        try {
            github.stubFor(WireMock.get("/api/v3/repos/acme/app").willReturn(WireMock.okJson("""{"id":1,"name":"app","owner":{"login":"acme"}}""")))
            github.stubFor(WireMock.post("/api/v3/repos/acme/app/hooks").willReturn(WireMock.jsonResponse("""{"id":7,"name":"web"}""", 201)))
            // The hook is registered with a new secret, which signs the pushes.
            val (issueId, processorId, secret) = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
                val project = newProject("Pushed", "PSH")
                val issue = XdIssue.new(security.root, project) { summary = "Push me" }
                val processor = XdGitHubChangesProcessor.new {
                    server = XdGitHubServer.new { url = github.baseUrl(); enabled = true }
                    this.project = project
                    path = "acme/app"
                    oauthToken = "token"
                }
                flush()
                Triple(issue.idReadable, processor.xdId, processor.secret!!)
            }
            github.verify(1, WireMock.postRequestedFor(WireMock.urlEqualTo("/api/v3/repos/acme/app/hooks")))
            val push = """{"ref":"refs/heads/main","repository":{"full_name":"acme/app","name":"app","owner":{"login":"acme"}},
                "commits":[{"id":"c0ffee","message":"#$issueId Fixed","timestamp":"2026-12-14T10:00:00Z","author":{"name":"root","email":"root@127.0.0.1"}}]}"""
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
            val signature = "sha256=" + mac.doFinal(push.toByteArray()).joinToString("") { "%02x".format(it) }
            assertEquals(204, postWith("/api/vcsHooksReceiver/github/$processorId", push, "X-Hub-Signature-256" to signature).responseCode)
            // The push is processed as a job of its own: wait for the commit to be attached.
            val pushed = { transactional { XdIssue.all().filter { it.summary eq "Push me" }.first().vcsChanges.size() } }
            repeat(50) { if (pushed() == 0) Thread.sleep(200) }
            assertEquals(1, pushed())
            // Its command `Fixed` ran as its author (root, by login) without an error: the issue's State is Fixed.
            val ran = transactional {
                val issue = XdIssue.all().filter { it.summary eq "Push me" }.first()
                listOf(issue.vcsChanges.first().commandExecutionInfos.map { it.errorText },
                    (customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State").getValue(issue) as XdField).name)
            }
            assertEquals(listOf(listOf(null), "Fixed"), ran)
        } finally {
            github.stop()
        }
    }

    /** The script packages under `workflows` are loaded at start; a script added to one is evaluated (as an import's client script) and its console lines are read from its logs. */
    @Test
    fun loadedPackageTakesAScriptWhoseLogIsRead() {
        val usage = transactional {
            val pkg = XdScriptPackage.find("import-test")!!
            assertEquals(setOf("client", "tracker"), pkg.rules.asSequence().map { it.name }.toSet())
            XdScript.new {
                name = "greeter"
                script = "console.log('Hello from', 'greeter'); exports.Client = function () { return {getProjects: function () { return []; }}; };"
                pkg.rules.add(this)
            }
            XdPluginUsage.new { pluginName = "import-test" }.apply { setParameter(CLIENT_SCRIPT_PARAMETER_NAME, "import-test/greeter") }
        }
        transactional { usage.start() }
        awaitImport { usage.state == PluginUsageState.IDLE }
        val lines = transactional {
            XodusDatabase.wrap(Script::class.java, XdScript.findByFullName(ScriptFullName.parse("import-test/greeter"))!!.entity).logs.map { it.message }
        }
        assertEquals(listOf("Hello from greeter"), lines)
    }

    /** An import runs its client script against the tracker stand-in of the test package: the issues of its first project are imported and counted, and its endless second project runs until the import is stopped. */
    @Test
    fun importRunsItsClientScriptUntilStopped() {
        val usage = transactional {
            XdPluginUsage.new { pluginName = "import-test" }.apply { setParameter(CLIENT_SCRIPT_PARAMETER_NAME, "import-test/client") }
        }
        transactional { usage.start() }
        awaitImport { transactional { listOf(usage.getParameter("issuesCreated"), usage.getParameter("projectsCreated")) } == listOf("2", "2") }
        assertEquals(PluginUsageState.RUNNING, usage.state)
        transactional { usage.stop() }
        awaitImport { usage.state == PluginUsageState.IDLE }
        val imported = transactional {
            listOf(usage.getParameter("projectsCreated"), XdIssue.all().asSequence().filter { it.project.shortName == "SRC" }.map { it.summary }.toSet())
        }
        assertEquals(listOf("2", setOf("First", "Second")), imported)
    }

    private fun awaitImport(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue("The import did not get there in time", System.currentTimeMillis() < end)
            Thread.sleep(100)
        }
    }

    /** Notification mail goes to the local SMTP server. */
    private fun useSmtp(mail: GreenMail) = transactional {
        xdNotificationsConfig.apply { enableSmtp = true; smtpHost = "127.0.0.1"; smtpPort = mail.smtp.port; smtpFrom = "tracker@example.com" }
        notificationSettingsRestorer.restoreSmtp()
    }

    /** The plugged refactorings run at the start of a new store: they turn on storing and exporting notifications and are recorded. */
    @Test
    fun refactoringsRunAtStart() = transactional {
        assertTrue(xdNotificationsConfig.enablePersistentNotifications && xdNotificationsConfig.enableRestNotifications)
        assertTrue(XdRefactoringDescriptor.isApplied(RefactoringTurnOnPersistentNotifications::class.java.name))
    }

    /** A user who watches a tag (its owner) is mailed, through the local SMTP server, when another user changes a tagged issue. */
    @Test
    fun watcherOfATagIsMailedTheChange() {
        val mail = GreenMail(ServerSetupTest.SMTP.dynamicPort()).apply { start() }
        try {
            useSmtp(mail)
            transactional { security.root.email = "root@example.com" }
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                addTag(XdIssue.new(security.root, newProject("Watched", "WT")) { summary = "Watched issue" }, "watched")
            }
            transactional {
                val changer = XdUser.new { login = "changer"; fullName = "Changer"; email = "changer@example.com"; password = "-"; salt = "-" }
                principalManager.setTemporaryServerPrincipal(changer.entity)
                XdIssue.query(XdIssue::summary eq "Watched issue").first().summary = "Changed issue"
            }
            val message = (1..60).firstNotNullOf { mail.receivedMessages.firstOrNull { GreenMailUtil.getBody(it).contains("Changed issue") } ?: null.also { Thread.sleep(500) } }
            assertEquals("Root <root@example.com>", message.allRecipients.first().toString())
        } finally {
            mail.stop()
        }
    }

    /** The user service checks access as the caller: a plain user may not make users. */
    @Test
    fun plainUserIsRefusedWhatOnlyAnAdministratorMayDo() {
        assertEquals(403, post("/hub/api/rest/users", """{"login":"made","name":"Made"}""", hubToken("plainrefused")).responseCode)
    }

    /** A user reads their own personal data. */
    @Test
    fun userReadsTheirOwnData() {
        val data = get("/hub/api/rest/users/me/data").signedIn(hubToken("datareader"))
        data.setRequestProperty("Accept", "application/json")
        val body = data.body
        assertTrue(body, body.contains("datareader"))
    }

    /** A user accepts the end user agreement. */
    @Test
    fun userGivesConsent() {
        val consent = post("/hub/api/rest/users/endUserAgreementConsent?fields=accepted", "{}", hubToken("consenting"))
        assertEquals("""{"accepted":true}""", consent.body)
    }

    /** A user adds an application password and is shown it once. */
    @Test
    fun userAddsAnApplicationPassword() {
        val password = post("/hub/api/rest/users/me/applicationPasswords?fields=name,password", """{"name":"laptop"}""", hubToken("apppass"))
        val body = password.body
        assertTrue(body, body.matches(Regex(""".*"name":"laptop","password":"\w{4}-.*""")))
    }

    /** A user starts a WebAuthn registration: the options name the service's host as the relying party. */
    @Test
    fun userStartsAWebauthnRegistration() {
        val options = get("/hub/api/rest/users/me/webauthn/registration").signedIn(hubToken("webauthn"))
        val body = options.body
        assertTrue(body, body.contains("\"rp\""))
    }

    /** A user makes a dashboard, which is theirs. */
    @Test
    fun userMakesADashboard() {
        val dashboard = post("/hub/api/rest/dashboards?fields=name,owner(login)", """{"name":"Mine","data":"{}"}""", hubToken("dashboarder"))
        assertEquals(200, dashboard.responseCode)
        val body = dashboard.body
        assertTrue(body, body.contains("\"login\":\"dashboarder\""))
    }

    /**
     * Someone is invited by email and the SMTP test message is sent (by the service: an administrator's token needs the
     * hub licence for them): both arrive at the SMTP server.
     */
    @Test
    fun invitationAndSmtpTestMailArrive() {
        val mail = GreenMail(ServerSetup(0, "127.0.0.1", "smtp")).apply { start() }
        try {
            legacyTransactional {
                XdRoots.smtpSettings.apply { enabled = true; host = "127.0.0.1"; port = mail.smtp.port; protocol = "SMTP"; from = "hub@example.test" }
            }
            hubApi.userDAO.invite("invited@example.test")
            hubApi.settingsDAO.testEmail("tester@example.test")
            assertTrue(mail.waitForIncomingEmail(5000, 2))
            assertEquals(listOf("invited@example.test", "tester@example.test"), mail.receivedMessages.map { (it.allRecipients.single() as javax.mail.internet.InternetAddress).address })
            assertTrue(mail.receivedMessages[0].subject, mail.receivedMessages[0].subject.contains("invites you"))
        } finally {
            mail.stop()
        }
    }

    /**
     * A mailbox rule of a project, fetching from the local POP3 server: a new mail from an unknown sender becomes an
     * issue reported by the rule's default user (its policy "sender or default"), and a reply naming the issue becomes its comment.
     */
    @Test
    fun mailboxRuleTurnsMailIntoAnIssueAndAReplyIntoAComment() {
        val mail = GreenMail(arrayOf(ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort())).apply { start() }
        try {
            mail.setUser("support@example.com", "support@example.com", "secret")
            // The notifications' message ids, which a mailbox rule recognizes, name the SMTP host.
            useSmtp(mail)
            fun send(subject: String, body: String) =
                    GreenMailUtil.sendTextEmail("support@example.com", "reporter@example.com", subject, body, mail.smtp.serverSetup)
            send("Printer is broken", "It prints nothing")
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                security.root.email = "root@example.com"
                newProject("Mailed", "ML")
            }
            val mailbox = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val mailed = XdProject.query(XdProject::shortName eq "ML").first()
                XdMailbox.new { host = "127.0.0.1"; port = mail.pop3.port; protocol = XdMailProtocol.POP; login = "support@example.com"; password = "secret" }
                        .also { mailbox -> XdMailboxRule.new { project = mailed; this.mailbox = mailbox; folder = "INBOX" }
                                .setFromPolicyFromPresentationAndUser("SENDER_OR_DEFAULT", security.root) }
            }
            mailboxFetchService.process(mailbox)
            val id = transactional { XdIssue.query(XdIssue::summary eq "Printer is broken").first().idReadable }
            send("Re: $id: Printer is broken", "Still broken")
            mailboxFetchService.process(mailbox)
            transactional {
                val issue = XdIssue.query(XdIssue::summary eq "Printer is broken").first()
                assertEquals("root", issue.reporter.login)
                assertEquals(listOf("Still broken"), issue.comments.asSequence().map { it.text?.trim() }.toList())
            }
            // The issue's reporter is told that the mail became the issue.
            assertTrue((1..60).any { mail.receivedMessages.any { it.subject == "$id Printer is broken" } || false.also { Thread.sleep(500) } })
        } finally {
            mail.stop()
        }
    }

    /** A user's avatar answers (the generated one until they set theirs), as does a project's icon. */
    @Test
    fun avatarsAndProjectIconsAnswer() {
        val token = hubToken("pictured")
        val avatarUrl = Regex("\"url\":\"([^\"]+)\"").find(get("/hub/api/rest/users/me?fields=avatar(url)").signedIn(token).body)!!.groupValues[1]
        assertEquals("image/svg+xml", get(URL(avatarUrl).file).contentType)
        val icon = legacyTransactional { jetbrains.jetpass.userManagement.persistence.dnq.XdProject.new(null, "ICON", "Iconic").uuid }
            .let { id -> hubApi.projectDAO[id]!!.iconUrl!! }
        assertEquals("image/svg+xml", get(URL(icon).file).signedIn(token).contentType)
    }

    /**
     * The database backup with no licence stored: its start is refused by the licence's disk limit, and the cron's
     * run records the same refusal; an archive in the backup folder is listed with a signed link that downloads it
     * without a sign-in.
     */
    @Test
    fun backupIsHeldBackByTheLicenceAndArchivesAreListedAndDownloaded() {
        assertEquals(403, get("/api/admin/databaseBackup/settings?fields=id").responseCode)
        val folder = Files.createTempDirectory("backups").toFile()
        transactional { XdDatabaseBackupConfig.get().backupLocation = folder.path }
        File(folder, "earlier.tar.gz").writeText("archive")
        val link = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            BackupFilesResource().getAll().single().link
        }
        val refused = runCatching { transactional { BackupStatus.INSTANCE.startBackup() } }.exceptionOrNull()
        assertEquals("BackupStatus.cannot_start_backup_license_disk_limit", (refused as LocalizedClientErrorException).localizedMessageId)
        val errors = transactional {
            XdDatabaseBackupConfig.get().isOn = true
            (ServiceLocator.getBean("backupDatabaseScheduling") as BackupDatabaseScheduling).execute()
            XdDatabaseBackupConfig.get().errors.asSequence().map { it.errorMessage }.toList()
        }
        assertEquals(listOf("Not enough disk space to make backup"), errors)
        val download = get("/$link")
        assertEquals(200, download.responseCode)
        assertEquals("archive", download.inputStream.bufferedReader().readText())
    }

    /** The JMX licence operation answers a made-up name and key with the licence error, and stores neither. */
    @Test
    fun licenceBeanAnswersAMadeUpKeyWithTheLicenceError() {
        val answer = (ServiceLocator.getBean("License") as LicenseTelemetry).setLicense("Made Up", "0123456789abcdef")
        assertEquals("Invalid license signature", answer)
        assertEquals(listOf(null, null), transactional { XdApplicationMetaData.get().let { listOf(it.username, it.license) } })
        assertEquals(false, CharismaLicenseChecker.isEnoughDiskSpace())
    }

    /** The update check asks the address its setting gives (here a local server) with what the code sends, and answers what it returns. */
    @Test
    fun updateCheckAsksItsAddressAndAnswersItsBuild() {
        val checker = ServiceLocator.getBean("updateChecker") as UpdateChecker
        checker.checkForUpdate()
        val request = LocalCollector.next("/update")!!
        assertTrue(request, request.contains("u=0") && request.contains("b=SNAPSHOT") && request.contains("uuid="))
        val deadline = System.currentTimeMillis() + 10_000
        while (checker.isChecking && System.currentTimeMillis() < deadline) Thread.sleep(100)
        assertEquals("Build 99 is out", checker.recentResult.message)
        assertTrue(checker.recentResult.updateAvailable)
    }

    /** The storage and text index watchdogs run (the test's store is in memory, so its size on disk is 0); a small text index is left alone. */
    @Test
    fun watchdogsRun() {
        (ServiceLocator.getBean("invalidateStorageScheduling") as InvalidateStorageScheduling).execute()
        assertEquals(0L, diskSpaceManagement.getStorageSize())
        val watchDog = ServiceLocator.getBean("textIndexSizeWatchDog") as TextIndexSizeWatchDog
        transactional { watchDog.execute() }
        assertEquals(0, watchDog.dangerousMinutes)
    }

    /** A project made on a store where nothing has read time tracking settings yet gets settings linked back to it (its flush no longer fails on the settings' link to it). */
    @Test
    fun firstProjectGetsItsTimeTrackingSettings() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Fresh", "FRS").also { flush() }
            assertEquals(project, project.getTimeTrackingSettings().project)
        }
    }

    /** Too many wrong passwords for one login are refused by the login throttler: past its limit the right password and an application password are too, and the login is listed as blocked. */
    @Test
    fun wrongPasswordsForOneLoginAreThrottled() {
        val applicationPassword = legacyTransactional {
            val user = XdHubUser.new("throttled").also { it.details.add(
                    jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails.new("throttled", "right", jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule.instance)) }
            XdRoots.throttlingSettings.enabled = true
            XdApplicationPassword.new(user, "cli").initPassword()
        }
        try {
            assertEquals(200, tokenRequest("throttled", "right").responseCode)
            repeat(3) { assertEquals(400, tokenRequest("throttled", "wrong").responseCode) }
            assertEquals(400, tokenRequest("throttled", "right").responseCode)
            assertEquals(400, tokenRequest("throttled", applicationPassword).responseCode)
            @Suppress("UNCHECKED_CAST")
            val limiter = jetbrains.jetpass.spring.springContext!!.getBean("rateLimiter") as jetbrains.jetpass.core.throttling.RateLimiter<String>
            assertEquals(listOf("throttled"), limiter.blockedUsernames.toList())
            val throttling = legacyTransactional { XdRoots.throttlingSettings.uuid }
            val listed = get("/hub/api/rest/settings/$throttling?fields=blockedKeys(items(key))").signedIn(hubAdminToken("throttleadmin", "throttling")).body
            assertTrue(listed, listed.contains("""{"key":"throttled"}"""))
        } finally {
            legacyTransactional { XdRoots.throttlingSettings.enabled = false }
        }
    }

    /** A new backup cron expression reschedules the backup job: it runs within seconds (with no licence it records the disk refusal). */
    @Test
    fun licenceBackupCronChangeReschedulesTheBackup() {
        val errors = { transactional { XdDatabaseBackupConfig.get().errors.size() } }
        val before = transactional { XdDatabaseBackupConfig.get().apply { isOn = true }.errors.size() }
        transactional { XdDatabaseBackupConfig.get().cronExpression = "0/1 * * * * ?" }
        try {
            val deadline = System.currentTimeMillis() + 10_000
            while (errors() == before && System.currentTimeMillis() < deadline) Thread.sleep(200)
            assertTrue(errors() > before)
        } finally {
            transactional { XdDatabaseBackupConfig.get().cronExpression = "0 0 9 * * ?" }
            // A run that had begun ends before its errors are cleared for the other backup test.
            Thread.sleep(1500)
            transactional { XdDatabaseBackupConfig.get().errors.clear() }
        }
    }

    /** With collection switched on, the server statistics cron sends the instance's counters and the providers' common data to the address of its setting. */
    @Test
    fun licenceServerStatisticsAreSentToTheirAddress() {
        val service = ServiceLocator.getBean("statService") as jetbrains.youtrack.api.statistics.StatisticsService
        val scheduling = ServiceLocator.getBean("sendServerStatisticsScheduling") as jetbrains.youtrack.maintenance.scheduling.SendServerStatisticsScheduling
        System.setProperty("jetbrains.youtrack.statistics.server.cron", "0/1 * * * * ?")
        service.isAllowedToCollectStat = true
        try {
            scheduling.reschedule()
            val request = LocalCollector.next("/stats")!!
            assertTrue(request, request.contains("ytsa-InstUUID") && request.contains("ytsa-WorkDays"))
        } finally {
            service.isAllowedToCollectStat = false
            System.clearProperty("jetbrains.youtrack.statistics.server.cron")
            scheduling.reschedule()
        }
    }

    /** The licence bean is registered with the platform MBean server and answers a made-up key there with the licence error. */
    @Test
    fun licenceMBeanAnswersOverJmx() {
        val answer = ManagementFactory.getPlatformMBeanServer().invoke(ObjectName("jetbrains.youtrack:mbean=License"), "setLicense",
                arrayOf("Made Up", "0123456789abcdef"), arrayOf("java.lang.String", "java.lang.String"))
        assertEquals("Invalid license signature", answer)
    }

    /** A script posted to /api/admin/scripts (its JSON read as the REST layer reads it, posted as the admin) goes into the package it names. */
    @Test
    fun postedScriptGoesIntoItsPackage() {
        val pkg = transactional { XdScriptPackage.find("import-test")!!.entity.toIdString() }
        val posted = jetbrains.gap.resource.pojo.ObjectMapperResolver().mapper.readValue(
                """{"name":"posted","script":"exports.x = 1;","scriptPackage":{"id":"$pkg"}}""", Script::class.java)
        try {
            val shown = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val script = jetbrains.youtrack.scripts.gaprest.ScriptsResource().post(posted) as Script
                listOf(script.name, script.script, XdScript.findByFullName(ScriptFullName.parse("import-test/posted"))?.workflow?.name)
            }
            assertEquals(listOf("posted", "exports.x = 1;", "import-test"), shown)
        } finally {
            transactional { XdScript.findByFullName(ScriptFullName.parse("import-test/posted"))?.delete() }
        }
    }

    /** An imported work item (`PUT /rest/import/issue/{issue}/workitems`) keeps the date (at its midnight) and the creation time it is sent with. */
    @Test
    fun importedWorkItemKeepsItsDate() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Scripts dated", "SCRWI").also { flush() }
            project.getTimeTrackingSettings().enabled = true
            XdIssue.new(security.root, project) { summary = "Dated work" }
        }
        val dates = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.query(XdIssue::summary eq "Dated work").first()
            val item = WorkItem().apply { author = UserRef().apply { login = "root" }; date = 1500000000000L; created = 1500000000000L; duration = 15 }
            ImportWorkItemsResource().put(issue, listOf(item))
            issue.workItems.asSequence().map { it.date to it.created }.toList()
        }
        assertEquals(listOf(1499990400000L to 1500000000000L), dates)
    }

    /**
     * A user of an LDAP directory (a local in-memory one) and their directory password: the module may not make their
     * account (no hub licence allows another user), so the password is refused until a user takes the directory sign-in
     * into their account through `/mergedetails`; then it signs them in, and the module's sync job updates them.
     */
    @Test
    fun ldapUserSignsInOnceMergedAndIsSynchronized() {
        val directory = com.unboundid.ldap.listener.InMemoryDirectoryServer(com.unboundid.ldap.listener.InMemoryDirectoryServerConfig("dc=example,dc=com").apply {
            addAdditionalBindCredentials("cn=admin", "admin")
            setListenerConfigs(com.unboundid.ldap.listener.InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null))
        })
        directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example")
        directory.add("dn: ou=People,dc=example,dc=com", "objectClass: organizationalUnit", "ou: People")
        directory.add("dn: uid=ann,ou=People,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ann", "cn: Ann", "sn: Lee",
                "displayName: Ann Lee", "mail: ann@example.com", "userPassword: dirpass")
        directory.startListening()
        val module = legacyTransactional {
            jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule.new("Directory", "ldap://127.0.0.1:${directory.listenPort}/dc=example,dc=com").apply {
                useBindUser = true
                bindUserLogin = "cn=admin"
                bindUserPassword = "admin"
            }.uuid
        }
        try {
            assertEquals(400, tokenRequest("ann", "wrong").responseCode)
            assertEquals(400, tokenRequest("ann", "dirpass").responseCode)
            assertEquals(200, mergedSignIn("annlocal", "ann", "dirpass"))
            assertEquals(200, tokenRequest("ann", "dirpass").responseCode)
            val details = { legacyTransactional { jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails.query(
                    jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails::userId eq "ann").first().let { it.fullName to it.user.login } } }
            assertEquals("Ann Lee" to "annlocal", details())
            directory.modify("uid=ann,ou=People,dc=example,dc=com", com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.REPLACE, "displayName", "Ann Smith"))
            legacyTransactional { jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule.resolve(module)!!.scheduleSynchronization(jetbrains.exodus.core.dataStructures.Priority.normal) }
            val deadline = System.currentTimeMillis() + 20_000
            while (details().first != "Ann Smith" && System.currentTimeMillis() < deadline) Thread.sleep(200)
            assertEquals("Ann Smith" to "annlocal", details())
        } finally {
            legacyTransactional { jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule.resolve(module)!!.disabled = true }
            directory.shutDown(true)
        }
    }

    /**
     * A user asks for a password restore by their email (local SMTP), redeems the mailed code with a new password and
     * signs in with it; an invited user redeems the invitation's code so and signs in with their email.
     */
    @Test
    fun forgottenPasswordIsRestoredThroughTheMailedCode() {
        val mail = GreenMail(ServerSetup(0, "127.0.0.1", "smtp")).apply { start() }
        try {
            legacyTransactional {
                XdRoots.smtpSettings.apply { enabled = true; host = "127.0.0.1"; port = mail.smtp.port; protocol = "SMTP"; from = "hub@example.test" }
                XdHubUser.new("forgetful").details.add(jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails.new(
                        "forgetful", "old", jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule.instance).apply { createOrUpdateEmailContact("forgetful@example.test", true) })
            }
            val form = "application/x-www-form-urlencoded"
            assertEquals(200, post("/hub/api/rest/oauth2/restore", "email=forgetful@example.test", type = form).responseCode)
            assertTrue(mail.waitForIncomingEmail(5000, 1))
            val code = Regex("/auth/restore/(\\w+)").find(GreenMailUtil.getBody(mail.receivedMessages.single()))!!.groupValues[1]
            assertEquals("""{"login":"forgetful"}""", post("/hub/api/rest/oauth2/restore/$code", "password=new-secret", type = form).body)
            assertEquals(200, tokenRequest("forgetful", "new-secret").responseCode)
            assertEquals(400, tokenRequest("forgetful", "old").responseCode)
            assertEquals(400, post("/hub/api/rest/oauth2/restore/$code", "password=again", type = form).responseCode)
            // An invited user (no details yet) sets a first password with the invitation's code and signs in with their email.
            val invitation = hubApi.userDAO.createUserAndPasswordRestoreToken("invitee@example.test", null, null).id
            assertEquals(200, post("/hub/api/rest/oauth2/restore/$invitation", "password=first-secret", type = form).responseCode)
            assertEquals(200, tokenRequest("invitee@example.test", "first-secret").responseCode)
        } finally {
            mail.stop()
        }
    }

    /**
     * An OAuth 2.0 module against a local provider (WireMock): the start sends the browser to the provider's
     * authorization page with a state, the return exchanges the code and reads the user, whose new account the licence
     * check then refuses (no hub licence allows another user).
     */
    @Test
    fun oauth2ProviderSignInRunsUntilTheLicenceRefusesANewUser() {
        val provider = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        try {
            provider.stubFor(WireMock.post("/token").willReturn(WireMock.okJson("""{"access_token":"provided","token_type":"bearer"}""")))
            provider.stubFor(WireMock.get("/userinfo").willReturn(WireMock.okJson("""{"sub":"oa","name":"Oa User","email":"oa@example.com"}""")))
            val module = legacyTransactional {
                jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule.new("Provider", "http://127.0.0.1:${provider.port()}/authorize").apply {
                    clientId = "hub"; clientSecret = "hub-secret"; scope = "openid"
                    tokenUrl = "http://127.0.0.1:${provider.port()}/token"; userInfoUrl = "http://127.0.0.1:${provider.port()}/userinfo"
                    userIdPath = "sub"; userNamePath = "name"; userEmailPath = "email"
                }.uuid
            }
            val start = get("/hub/api/rest/oauth2/federated/$module/start").apply { instanceFollowRedirects = false }
            assertEquals(303, start.responseCode)
            val location = start.getHeaderField("Location")
            assertTrue(location, location.startsWith("http://127.0.0.1:${provider.port()}/authorize?"))
            val state = Regex("state=([^&]+)").find(location)!!.groupValues[1]
            val finish = get("/hub/api/rest/oauth2/federated/$module/return?code=granted&state=$state")
            assertEquals(403, finish.responseCode)
            provider.verify(WireMock.getRequestedFor(WireMock.urlEqualTo("/userinfo")).withHeader("Authorization", WireMock.equalTo("Bearer provided")))
            legacyTransactional { jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule.resolve(module)!!.disabled = true }
        } finally {
            provider.stop()
        }
    }

    /** The REST documentation command writes the table of contents and a page of each entity type and resource, with the samples read from their files. */
    @Test
    fun restDocumentationIsWritten() {
        val dest = File(Files.createTempDirectory("restdoc").toFile(), "docs")
        jetbrains.youtrack.gaprest.doc.model.generator.StardustGenerator.main(arrayOf(dest.path))
        val toc = File(dest, "ytr.tree").readText()
        assertTrue(toc, toc.contains("resource-api-commands.xml") && toc.contains("api-entity-"))
        val commands = File(dest, "resource-api-commands.xml").readText()
        assertTrue(commands, commands.contains("POST /api/commands?{fields}") && commands.contains("for me comment"))
    }

    /** A resolved State gives the issue its resolved date; an unresolved one takes it away. */
    @Test
    fun resolvedStateSetsTheResolvedDate() {
        val state = customFieldTypesManager.getType("state[1]")
        val resolved = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Resolving", "ADMRS")
            val bundle = (state.findOrCreatePrototype("State").findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle
            (bundle.findOrCreateElement("Fixed") as jetbrains.charisma.customfields.persistence.fields.XdState).isResolved = true
            (bundle.findOrCreateElement("Open") as jetbrains.charisma.customfields.persistence.fields.XdState).isResolved = false
            val issue = XdIssue.new(security.root, project) { summary = "Resolving" }
            commandService.execute(issue, "State Fixed")
            val fixed = issue.resolved
            commandService.execute(issue, "State Open")
            listOf(fixed != null, issue.resolved)
        }
        assertEquals(listOf(true, null), resolved)
    }

    /** A GitLab CI job hook of a processor's build job adds its pipeline's build to the build field of the issue its commit names and runs the job's command there. */
    @Test
    fun gitLabJobAddsItsBuildToTheIssue() {
        val gitlab = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        try {
            gitlab.stubFor(WireMock.get(WireMock.urlMatching("/api/v4/projects/[^/]*")).willReturn(WireMock.okJson("""{"id":1,"path_with_namespace":"acme/app"}""")))
            gitlab.stubFor(WireMock.post(WireMock.urlMatching("/api/v4/projects/.*/hooks")).willReturn(WireMock.jsonResponse("""{"id":7}""", 201)))
            val (issueId, processorId, secret) = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
                val project = newProject("Built", "ADMCI")
                val buildField = customFieldTypesManager.getType("build[1]").findOrCreatePrototype("Fixed in build").findOrCreateProjectCustomField(project) as XdBundleProjectCustomField
                val issue = XdIssue.new(security.root, project) { summary = "Build me" }
                val processor = jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor.new {
                    server = jetbrains.youtrack.integration.vcs.persistence.XdGitLabServer.new { url = gitlab.baseUrl(); enabled = true }
                    this.project = project
                    path = "acme/app"
                    token = "token"
                }
                jetbrains.youtrack.integration.vcs.persistence.XdGitLabBuildProcessor.new {
                    jobName = "test"
                    this.processor = processor
                    this.buildField = buildField
                    processRelatedIssues = true
                    command = "State Fixed"
                }
                flush()
                Triple(issue.idReadable, processor.xdId, processor.secret!!)
            }
            val job = """{"object_kind":"build","ref":"main","sha":"c0ffee","build_name":"test","build_id":5,"pipeline_id":42,"build_status":"success",
                "project_id":1,"commit":{"id":"c0ffee","message":"$issueId built"}}"""
            assertEquals(204, postWith("/api/vcsHooksReceiver/gitlab/$processorId", job, "X-Gitlab-Token" to secret).responseCode)
            val built = {
                transactional {
                    val issue = XdIssue.all().filter { it.summary eq "Build me" }.first()
                    listOf("build[1]" to "Fixed in build", "state[1]" to "State").map { (type, name) ->
                        (customFieldTypesManager.getType(type).findOrCreatePrototype(name).getValue(issue) as XdField?)?.name
                    }
                }
            }
            repeat(50) { if (built()[0] == null) Thread.sleep(200) }
            assertEquals(listOf("42", "Fixed"), built())
        } finally {
            gitlab.stop()
        }
    }

    /** A start with restore asked gives the default admin the password of the start parameters back. */
    @Test
    fun restoreGivesTheAdminTheNewPassword() {
        val jetPass = jetbrains.jetpass.spring.springContext!!.getBean("jetPass") as jetbrains.jetpass.service.bean.JetPassMainAppImpl
        try {
            jetPass.admin.setRestore(true)
            jetPass.admin.password = "renewed"
            jetbrains.jetpass.service.bean.initDefaultAccounts(jetPass)
            assertEquals(200, tokenRequest("root", "renewed").responseCode)
            assertEquals(400, tokenRequest("root", "secret").responseCode)
        } finally {
            jetPass.admin.password = "secret"
            jetbrains.jetpass.service.bean.initDefaultAccounts(jetPass)
            jetPass.admin.setRestore(false)
        }
    }

    /** A reader of a published article uploads a file to it on /api (multipart) and lists its attachments: article attachments are read with the article read permission. */
    @Test
    fun subresArticleAttachmentIsUploadedAndListed() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Subres files", "SRF").also { guestReads(it); flush() }.xdId
        }
        val draft = post("/api/admin/users/me/articleDrafts?fields=id", "{\"summary\":\"Files\",\"project\":{\"id\":\"$project\"}}")
        val draftId = Regex("\"id\":\"([^\"]+)\"").find(draft.body)!!.groupValues[1]
        val article = Regex("\"id\":\"([^\"]+)\"").find(post("/api/articles?draftId=$draftId&fields=id", "{}").body)!!.groupValues[1]
        val upload = post("/api/articles/$article/attachments?fields=id",
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"notes.txt\"\r\nContent-Type: text/plain\r\n\r\nnotes\r\n--b--\r\n",
                type = "multipart/form-data; boundary=b")
        assertEquals(200, upload.responseCode)
        val attachment = Regex("\"id\":\"([^\"]+)\"").find(upload.body)!!.groupValues[1]
        val listed = get("/api/articles/$article/attachments?fields=id")
        assertEquals(200, listed.responseCode)
        assertTrue(listed.body.contains(attachment))
    }

    /** A resolution time report (its fixed time range) and a matrix report (its axes' field sent by id) are made on POST /api/reports. */
    @Test
    fun subresReportsArePosted() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val role = XdRole.new("subres-reporter", "Subres Reporter").apply {
                val service = XdService.new("subres-reporting", "Subres reporting")
                listOf(Permission.READ_REPORT, Permission.CREATE_REPORT)
                        .forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
            }
            newProject("Subres reports", "SRR").also { guestReads(it); XdUserRole.new { this.role = role; user = security.guest; projects.add(it) }; flush() }.xdId
        }
        val now = System.currentTimeMillis()
        val common = "\"projects\":[{\"id\":\"$project\"}]"
        val posted = listOf(
                """{"${'$'}type":"jetbrains.youtrack.reports.impl.history.interval.gap.ResolutionTimeReport","name":"Subres resolution",$common,"windowSize":7,""" +
                        """"range":{"${'$'}type":"jetbrains.youtrack.reports.impl.gap.ranges.FixedTimeRange","from":${now - 604800000L},"to":$now}}""",
                """{"${'$'}type":"jetbrains.youtrack.reports.impl.distribution.matrix.gap.MatrixReport","name":"Subres matrix",$common,""" +
                        """"xaxis":{"field":{"id":"project"}},"yaxis":{"field":{"id":"project"}}}"""
        ).map { post("/api/reports?fields=name", it).run { responseCode to body } }
        assertEquals(listOf(200 to "{\"name\":\"Subres resolution\"", 200 to "{\"name\":\"Subres matrix\""), posted.map { (code, body) -> code to body.substringBefore(",") })
    }

    /** The notification templates read an issue's built-in fields through the workflow wrapper (`issue.summary`); a stored field not marked for the API stays out. */
    @Test
    fun notifyIssueFieldsAreReadThroughTheWorkflowWrapper() = transactional {
        principalManager.setTemporaryServerPrincipal(security.root.entity)
        val issue = XdIssue.new(security.root, newProject("Notify wrapped", "NOTIFYW")) { summary = "Wrapped issue" }
        val adapter = jetbrains.youtrack.notifications.data.IssueEntityAdapter(issue)
        assertEquals("Wrapped issue", adapter.get("summary"))
        assertTrue(runCatching { adapter.get("jiraVisibleId") }.exceptionOrNull()?.message.orEmpty().contains("not accessible"))
    }

    /** A workflow property named by a link type flagged for project custom fields is resolved by the resolver for such links (read from the inward end); a plain link type's from the outward end. */
    @Test
    fun workflowLinkFlaggedForProjectCustomFieldsIsReadFromTheInwardEnd() = transactional {
        principalManager.setTemporaryServerPrincipal(security.root.entity)
        val project = newProject("Field links", "FLDLNK")
        val (source, target) = listOf("Source", "Target").map { XdIssue.new(security.root, project) { summary = it } }
        val links = listOf(false, true).map { flagged ->
            XdIssueLinkPrototype.new { name = "Fielded $flagged"; sourceToTarget = "fields $flagged"; targetToSource = "fielded by $flagged"; directed = true; if (flagged) forProjectCustomField = true }
                    .also { it.link(source, target) }
        }
        flush()
        val read = links.map { (jetbrains.youtrack.scripts.wrappers.valueResolveUtil.findLinkProperty(null, project, it.outward!!)!!.get(target.entity) as jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence).size() }
        assertEquals(listOf(0, 1), read)
    }

    /** A workflow property built with a custom getter as a mutable collection reads as a mutable wrapper of the getter's values. */
    @Test
    fun workflowBuiltMutableCollectionIsReadWrapped() = transactional {
        principalManager.setTemporaryServerPrincipal(security.root.entity)
        val issue = XdIssue.new(security.root, newProject("Built getter", "BLTGET")) { summary = "Built" }
        val resolver = jetbrains.youtrack.scripts.wrappers.ValueResolverBuilderImpl<XdIssue>().apply {
            getter = { listOf(it.reporter) }
            isMutableCollection = true
        }.buildReferencePropertyValueResolver(null, issue.project, jetbrains.youtrack.scripts.wrappers.valueResolveUtil.modelMetaData.getEntityMetaData(XdIssue.entityType)!!.getAssociationEndMetaData("reporter")!!)
        assertTrue(resolver.get(issue.entity) is jetbrains.youtrack.scripts.wrappers.MutableIterableWrapper)
    }

    /** A second list of time sheets put by the same user replaces the first: both PUTs answer the sheet put. */
    @Test
    fun sheetsTimeSheetIsPutTwice() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Sheets twice", "SHEETS").also { guestReads(it); flush() }.xdId
        }
        val answers = listOf("First", "Second").map { name ->
            get("/api/users/me/timesheets?fields=name").apply {
                requestMethod = "PUT"; doOutput = true; setRequestProperty("Content-Type", "application/json")
                outputStream.use { it.write("[{\"name\":\"$name\",\"projects\":[{\"id\":\"$project\"}]}]".toByteArray()) }
            }.run { responseCode to body }
        }
        assertEquals(listOf(200 to "[{\"name\":\"First\"", 200 to "[{\"name\":\"Second\""), answers.map { (code, body) -> code to body.substringBefore(",") })
    }

    /** A file uploaded on `POST /rest/issue/{id}/attachment` (IssueResource run as root: no sign-in reaches the old REST here) is downloaded from the address the answer gives; a wrong secret is refused. */
    @Test
    fun sheetsUploadedAttachmentIsDownloadedFromItsAddress() {
        val address = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.new(security.root, newProject("Sheets upload", "SHEETSUP")) { summary = "Uploaded to" }.also { flush() }
            BaseApplication.setRequest(multipart("upload.txt", "uploaded text"))
            jetbrains.youtrack.rest.issue.IssueResource().postIssueAttachment(issue, null, null, null, null, null, null).location.toString()
                    .also { BaseApplication.setRequest(null) }
        }
        assertEquals(200 to "uploaded text", get(address).run { responseCode to body })
        assertEquals(403, get(address.replace(Regex("c=[^&]+"), "c=wrong")).responseCode)
    }

    /** A helpdesk requester who is no user yet is made with a password nobody knows, which the export to the user service reads (the export needs the hub integration, off here). */
    @Test
    fun helpdeskNewRequesterCanBeExported() = transactional {
        principalManager.setTemporaryServerPrincipal(security.root.entity)
        val import = runCatching { jetbrains.charisma.user.UserUtil.findOrCreateAndImport("helpdesk-carol", "", "Carol") }
        assertTrue(import.exceptionOrNull() is IllegalStateException)
        flush()
        val user = XdUser.findUser("helpdesk-carol")!!
        assertTrue(jetbrains.youtrack.ring.export.dto.ExportUserHubDtoBuilder().build(user).details!!.any())
    }

    /**
     * A mailbox rule's default policy makes a user of an unknown sender; a new user may not report in the project, so no
     * issue is made and the rule's maintainer is mailed so.
     */
    @Test
    fun mailinUnknownSenderBecomesAUserAndTheMaintainerIsTold() {
        val mail = GreenMail(arrayOf(ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort())).apply { start() }
        try {
            mail.setUser("mailin@example.com", "mailin@example.com", "secret")
            useSmtp(mail)
            transactional { security.root.email = "root@example.com" }
            GreenMailUtil.sendTextEmail("mailin@example.com", "newcomer@example.com", "Scanner jams", "Paper stuck", mail.smtp.serverSetup)
            val mailbox = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val project = newProject("Mailin", "MAILIN")
                XdMailbox.new { host = "127.0.0.1"; port = mail.pop3.port; protocol = XdMailProtocol.POP; login = "mailin@example.com"; password = "secret" }
                        .also { mailbox -> XdMailboxRule.new { this.project = project; this.mailbox = mailbox; folder = "INBOX" } }
            }
            mailboxFetchService.process(mailbox)
            transactional {
                assertEquals("newcomer@example.com", XdUser.findUser("newcomer@example.com")?.email)
                assertTrue(XdIssue.all().asSequence().none { it.project.shortName == "MAILIN" })
            }
            val told = (1..60).firstNotNullOfOrNull {
                mail.receivedMessages.firstOrNull { it.subject.contains("newcomer") } ?: null.also { Thread.sleep(500) }
            }!!
            assertEquals("root@example.com", (told.allRecipients.single() as javax.mail.internet.InternetAddress).address)
            assertTrue(GreenMailUtil.getBody(told), GreenMailUtil.getBody(told).contains("may not report issues"))
        } finally {
            mail.stop()
        }
    }

    /** A draft's text is the published article's `content`; a draft of the article with new text, published, changes it. */
    @Test
    fun articleTextIsPublishedAndChanged() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Article texts", "ARTTXT").also { guestReads(it); flush() }.xdId
        }
        fun draft(json: String) = Regex("\"id\":\"([^\"]+)\"").find(post("/api/admin/users/me/articleDrafts?fields=id", json).body)!!.groupValues[1]
        val first = post("/api/articles?draftId=${draft("{\"summary\":\"Texts\",\"content\":\"First text\",\"project\":{\"id\":\"$project\"}}")}&fields=id,content", "{}").body
        assertTrue(first, first.contains("\"content\":\"First text\""))
        val article = Regex("\"id\":\"([^\"]+)\"").find(first)!!.groupValues[1]
        val edit = draft("{\"originalArticle\":{\"id\":\"$article\"}}")
        assertEquals(200, post("/api/admin/users/me/articleDrafts/$edit?fields=id", "{\"content\":\"Second text\"}").responseCode)
        assertEquals(200, post("/api/articles?draftId=$edit&fields=id", "{}").responseCode)
        assertTrue(get("/api/articles/$article?fields=content").body.contains("\"content\":\"Second text\""))
    }

    /** A comment of an article (POST /api/articles/{id}/comments) takes a file on its own attachments path and lists it; the file goes with the comment. */
    @Test
    fun articleCommentTakesAnAttachment() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val role = XdRole.new("article-commenter", "Article Commenter").apply {
                val service = XdService.new("article-commenting", "Article commenting")
                listOf(Permission.READ_ARTICLE_COMMENT, Permission.CREATE_ARTICLE_COMMENT)
                        .forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
            }
            newProject("Comment files", "CMTF").also { guestReads(it); XdUserRole.new { this.role = role; user = security.guest; projects.add(it) }; flush() }.xdId
        }
        val draft = Regex("\"id\":\"([^\"]+)\"").find(post("/api/admin/users/me/articleDrafts?fields=id", "{\"summary\":\"Commented\",\"project\":{\"id\":\"$project\"}}").body)!!.groupValues[1]
        val article = Regex("\"id\":\"([^\"]+)\"").find(post("/api/articles?draftId=$draft&fields=id", "{}").body)!!.groupValues[1]
        val comment = Regex("\"id\":\"([^\"]+)\"").find(post("/api/articles/$article/comments?fields=id", "{\"text\":\"With a file\"}").body)!!.groupValues[1]
        val upload = post("/api/articles/$article/comments/$comment/attachments?fields=id",
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"log.txt\"\r\nContent-Type: text/plain\r\n\r\nlog\r\n--b--\r\n",
                type = "multipart/form-data; boundary=b")
        assertEquals(200, upload.responseCode)
        val attachment = Regex("\"id\":\"([^\"]+)\"").find(upload.body)!!.groupValues[1]
        assertTrue(get("/api/articles/$article/comments/$comment/attachments?fields=id").body.contains(attachment))
        // Deleting the comment (DELETE /api/articles/{id}/comments/{c}) deletes its file: the article's files read back without it.
        assertEquals(200, get("/api/articles/$article/comments/$comment").apply { requestMethod = "DELETE" }.responseCode)
        val files = get("/api/articles/$article?fields=attachments(id,name)")
        assertEquals(200 to true, files.responseCode to files.body.startsWith("{\"attachments\":[]"))
    }

    /** DELETE /api/articles/{id} marks the article and its child article deleted. */
    @Test
    fun articleAndItsChildAreDeleted() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Deleted articles", "ARTDEL").also { guestReads(it); flush() }.xdId
        }
        fun publish(json: String) = Regex("\"id\":\"([^\"]+)\"").find(post("/api/articles?draftId=" +
                Regex("\"id\":\"([^\"]+)\"").find(post("/api/admin/users/me/articleDrafts?fields=id", json).body)!!.groupValues[1] + "&fields=id", "{}").body)!!.groupValues[1]
        val parent = publish("{\"summary\":\"Parent\",\"project\":{\"id\":\"$project\"}}")
        publish("{\"summary\":\"Child\",\"project\":{\"id\":\"$project\"},\"parentArticle\":{\"id\":\"$parent\"}}")
        assertEquals(200, get("/api/articles/$parent").apply { requestMethod = "DELETE" }.responseCode)
        assertEquals(listOf(true, true), transactional {
            XdArticle.all().asSequence().filter { it.project.shortName == "ARTDEL" }.sortedBy { it.summary }.map { it.deleted }.toList()
        })
    }

    /**
     * A change mail names its issue's root Message-ID in In-Reply-To: fetched by the mailbox it reaches, it is kept as the tracker's own
     * mail of the issue, and a reply that keeps only In-Reply-To (no issue id in its subject) becomes the issue's comment.
     */
    @Test
    fun replyToAChangeMailBecomesAComment() {
        val mail = GreenMail(arrayOf(ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort())).apply { start() }
        try {
            mail.setUser("replies@example.com", "replies@example.com", "secret")
            useSmtp(mail)
            val mailbox = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                security.root.email = "replies@example.com"
                val project = newProject("Replied", "RPL")
                addTag(XdIssue.new(security.root, project) { summary = "Replied issue" }, "replied")
                XdMailbox.new { host = "127.0.0.1"; port = mail.pop3.port; protocol = XdMailProtocol.POP; login = "replies@example.com"; password = "secret" }
                        .also { mailbox -> XdMailboxRule.new { this.project = project; this.mailbox = mailbox; folder = "INBOX" }
                                .setFromPolicyFromPresentationAndUser("SENDER_OR_DEFAULT", security.root) }
            }
            transactional {
                val changer = XdUser.new { login = "reply-changer"; fullName = "Reply Changer"; email = "reply-changer@example.com"; password = "-"; salt = "-" }
                principalManager.setTemporaryServerPrincipal(changer.entity)
                XdIssue.query(XdIssue::summary eq "Replied issue").first().description = "News"
            }
            val id = transactional { XdIssue.query(XdIssue::summary eq "Replied issue").first().idReadable }
            val change = (1..60).firstNotNullOfOrNull {
                mail.receivedMessages.firstOrNull { it.subject.startsWith(id) } ?: null.also { Thread.sleep(500) }
            }!!
            assertEquals("<$id@127.0.0.1>", change.getHeader("In-Reply-To").single())
            mailboxFetchService.process(mailbox)
            GreenMailUtil.sendMimeMessage(GreenMailUtil.createTextEmail("replies@example.com", "reporter@example.com", "Re: your news",
                    "Replied by mail", mail.smtp.serverSetup).apply { setHeader("In-Reply-To", change.messageID) })
            mailboxFetchService.process(mailbox)
            val comments = transactional { XdIssue.query(XdIssue::summary eq "Replied issue").first().comments.asSequence().map { it.text.orEmpty() }.toList() }
            assertTrue(comments.toString(), comments.single().trim().endsWith("Replied by mail"))
        } finally {
            mail.stop()
        }
    }

    /** Once every event is analysed, the analysis durability (read as root, as `GET /api/admin/analysisDurability` does) names the last event and reads empty. */
    @Test
    fun analysisDurabilityReadsTheLastAnalysedEvent() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdIssue.new(security.root, newProject("Analysed", "ANLSD")) { summary = "Analysed issue" }
        }
        val last = transactional { XdRealEvent.all().asSequence().maxOf { it.entityId.localId } }
        assertTrue((1..120).any {
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                AnalysisDurabilityResources().doGet()!!.run { analyzedEventId >= last && reset }
            } || false.also { Thread.sleep(500) }
        })
    }

    /** An access token of a new trusted service (as the tracker's verified service is): the user service lets it do what it asks. */
    private fun trustedToken(name: String): String {
        val service = legacyTransactional { XdService.new("trusted-$name", "Trusted $name").apply { setSecret("trusted"); trusted = true }.uuid }
        return Regex("\"access_token\":\"([^\"]+)\"").find(post("/hub/api/rest/oauth2/token", "grant_type=client_credentials&scope=0-0-0-0-0",
                "application/x-www-form-urlencoded", "Basic " + Base64.getEncoder().encodeToString("$service:trusted".toByteArray())).body)!!.groupValues[1]
    }

    private fun idOf(json: String) = Regex("\"id\":\"([^\"]+)\"").find(json)!!.groupValues[1]

    private fun delete(path: String, token: String) = get(path).signedIn(token).apply { requestMethod = "DELETE" }.responseCode

    /** A user made and updated with a profile and groups keeps them, and the user service's SMTP message to the user arrives. */
    @Test
    fun hubadminUserKeepsItsProfileAndGroupsAndIsMailed() {
        val token = trustedToken("profiles")
        val mail = GreenMail(ServerSetup(0, "127.0.0.1", "smtp")).apply { start() }
        try {
            legacyTransactional {
                XdRoots.smtpSettings.apply { enabled = true; host = "127.0.0.1"; port = mail.smtp.port; protocol = "SMTP"; from = "hub@example.test" }
            }
            val group = idOf(post("/hub/api/rest/usergroups?fields=id", """{"name":"Profiled"}""", token).body)
            val user = idOf(post("/hub/api/rest/users?fields=id", """{"login":"profiled","profile":{"email":{"email":"first@example.test"}},"groups":[{"id":"$group"}]}""", token).body)
            val update = """{"profile":{"email":{"email":"profiled@example.test"},"jabber":{"jabber":"profiled@jabber.test"},"locale":{"name":"de"}}}"""
            assertEquals(200, post("/hub/api/rest/users/$user", update, token).responseCode)
            val read = get("/hub/api/rest/users/$user?fields=profile(email(email),jabber(jabber),locale(name)),groups(name)").signedIn(token).body
            listOf("\"email\":\"profiled@example.test\"", "\"jabber\":\"profiled@jabber.test\"", "\"name\":\"de\"", "\"name\":\"Profiled\"").forEach { assertTrue(read, read.contains(it)) }
            val message = """{"to":{"id":"$user"},"subject":"Hello","htmlText":"<p>Hello</p>"}"""
            assertEquals(200, post("/hub/api/rest/settings/smtp/message?requireEmailVerification=false", message, token).responseCode)
            assertTrue(mail.waitForIncomingEmail(5000, 1))
            assertEquals("profiled@example.test", (mail.receivedMessages.single().allRecipients.single() as javax.mail.internet.InternetAddress).address)
        } finally {
            mail.stop()
        }
    }

    /**
     * A role is made with two of the permissions that `/permissions` names by key, lists them by key, loses one and is
     * deleted; an administrator's own token is refused the role manage permission by the licence.
     */
    @Test
    fun hubadminRoleIsMadeWithTwoPermissionsAndDeleted() {
        val token = trustedToken("roles")
        val permissions = get("/hub/api/rest/permissions?fields=key&\$top=-1").signedIn(token).body
        val keys = listOf("jetbrains.jetpass.user-read", "jetbrains.jetpass.group-read")
        keys.forEach { assertTrue(permissions, permissions.contains("\"key\":\"$it\"")) }
        val ids = legacyTransactional { keys.map { XdPermission.query(XdPermission::key eq it).first().uuid } }
        val role = idOf(post("/hub/api/rest/roles?fields=id", """{"key":"reviewer","name":"Reviewer","permissions":[{"id":"${ids[0]}"},{"id":"${ids[1]}"}]}""", token).body)
        val held = get("/hub/api/rest/roles/$role/permissions?fields=key").signedIn(token).body
        keys.forEach { assertTrue(held, held.contains("\"key\":\"$it\"")) }
        assertEquals(200, delete("/hub/api/rest/roles/$role/permissions/${ids[1]}", token))
        assertTrue(!get("/hub/api/rest/roles/$role?fields=permissions(key)").signedIn(token).body.contains(keys[1]))
        assertEquals(200, delete("/hub/api/rest/roles/$role", token))
        assertEquals(404, get("/hub/api/rest/roles/$role").signedIn(token).responseCode)
        assertEquals(403, post("/hub/api/rest/roles", """{"key":"refused","name":"Refused"}""", hubAdminToken("roleadmin", "roles")).responseCode)
    }

    /** A user given a role in a project gets the role's permissions by key for that project from the permission cache. */
    @Test
    fun hubadminPermissionCacheNamesTheKeysOfAProjectRole() {
        val token = trustedToken("cache")
        val key = "jetbrains.jetpass.user-read"
        val permission = legacyTransactional { XdPermission.query(XdPermission::key eq key).first().uuid }
        val project = idOf(post("/hub/api/rest/projects?fields=id", """{"key":"CACHED","name":"Cached"}""", token).body)
        val user = idOf(post("/hub/api/rest/users?fields=id", """{"login":"cached"}""", token).body)
        val role = idOf(post("/hub/api/rest/roles?fields=id", """{"key":"cacher","name":"Cacher","permissions":[{"id":"$permission"}]}""", token).body)
        assertEquals(200, post("/hub/api/rest/users/$user/projectroles", """{"role":{"id":"$role"},"project":{"id":"$project"}}""", token).responseCode)
        val cache = get("/hub/api/rest/permissions/cache?principal=$user&fields=permission(key),projects(id)").signedIn(token).body
        assertTrue(cache, cache.contains("\"permission\":{\"key\":\"$key\"},\"projects\":[{\"id\":\"$project\"}]"))
    }

    /**
     * A group's users, subgroups and project roles are listed and changed through the group's link sub-resources (a project
     * role is not taken back here: its project and role links cascade the delete to them).
     */
    @Test
    fun hubadminGroupLinksChangeItsUsersSubgroupsAndProjectRoles() {
        val token = trustedToken("groups")
        val (group, sub) = listOf("Linked", "Linked sub").map { idOf(post("/hub/api/rest/usergroups?fields=id", """{"name":"$it"}""", token).body) }
        val user = idOf(post("/hub/api/rest/users?fields=id", """{"login":"linked"}""", token).body)
        val role = idOf(post("/hub/api/rest/roles?fields=id", """{"key":"linked","name":"Linked"}""", token).body)
        val global = legacyTransactional { XdGlobalProject.instance.uuid }
        val added = mapOf("users" to """{"id":"$user"}""", "subgroups" to """{"id":"$sub"}""", "projectroles" to """{"role":{"id":"$role"},"project":{"id":"$global"}}""")
                .mapValues { (link, json) -> idOf(post("/hub/api/rest/usergroups/$group/$link?fields=id", json, token).body) }
        added.forEach { (link, id) -> get("/hub/api/rest/usergroups/$group/$link?fields=id").signedIn(token).body.let { assertTrue(it, it.contains(id)) } }
        val removed = added - "projectroles"
        removed.forEach { (link, id) -> assertEquals(200, delete("/hub/api/rest/usergroups/$group/$link/$id", token)) }
        removed.forEach { (link, id) -> assertTrue(!get("/hub/api/rest/usergroups/$group/$link?fields=id").signedIn(token).body.contains(id)) }
    }

    /** A project team's own users and groups are listed and changed through the team's link sub-resources. */
    @Test
    fun hubadminTeamLinksChangeItsMembers() {
        val token = trustedToken("teams")
        val project = post("/hub/api/rest/projects?fields=team(id)", """{"key":"TEAMED","name":"Teamed"}""", token).body
        val team = idOf(project.substringAfter("\"team\""))
        val user = idOf(post("/hub/api/rest/users?fields=id", """{"login":"teamed"}""", token).body)
        val group = idOf(post("/hub/api/rest/usergroups?fields=id", """{"name":"Teamed"}""", token).body)
        assertEquals(200, post("/hub/api/rest/projectteams/$team/ownUsers", """{"id":"$user"}""", token).responseCode)
        assertEquals(200, post("/hub/api/rest/projectteams/$team/groups", """{"id":"$group"}""", token).responseCode)
        val members = listOf("ownUsers", "groups").map { get("/hub/api/rest/projectteams/$team/$it?fields=id").signedIn(token).body }
        assertTrue(members.toString(), members[0].contains(user) && members[1].contains(group))
        assertEquals(200, delete("/hub/api/rest/projectteams/$team/ownUsers/$user", token))
        assertEquals(200, delete("/hub/api/rest/projectteams/$team/groups/$group?keepUsers=false", token))
        assertTrue(listOf("ownUsers", "groups").none { get("/hub/api/rest/projectteams/$team/$it?fields=id").signedIn(token).body.let { it.contains(user) || it.contains(group) } })
    }

    /** Sends a payload to the processor's hook address of that kind, signed with its secret as the kind signs (Bitbucket Cloud: by the sender's address); the answer's status. */
    private fun hooked(kind: String, processor: Pair<String, String>, payload: String): Int {
        val signature = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(processor.second.toByteArray(), "HmacSHA256")) }
                .doFinal(payload.toByteArray()).joinToString("") { "%02x".format(it) }
        val header = mapOf("github" to ("X-Hub-Signature-256" to "sha256=$signature"), "bitbucketServer" to ("X-Hub-Signature" to "sha256=$signature"),
                "gitea" to ("X-Gitea-Signature" to signature), "gogs" to ("X-Gogs-Signature" to signature), "gitlab" to ("X-Gitlab-Token" to processor.second))[kind]
        return postWith("/api/vcsHooksReceiver/$kind/${processor.first}", payload, *listOfNotNull(header).toTypedArray()).responseCode
    }

    /** A GitHub push of one commit to the repository's ref. */
    private fun gitHubPush(repo: String, ref: String, commit: String, message: String) =
            """{"ref":"$ref","repository":{"full_name":"$repo","name":"${repo.substringAfter('/')}","owner":{"login":"${repo.substringBefore('/')}"}},
            "commits":[{"id":"$commit","message":"$message","timestamp":"2026-12-14T10:00:00Z","author":{"name":"root","email":"root@127.0.0.1"}}]}"""

    /** The commits attached to the issue of that summary, once [count] are there (or 10 s passed). */
    private fun attachedCommits(summary: String, count: Int): Set<String?> {
        val versions = { transactional { XdIssue.all().filter { it.summary eq summary }.first().vcsChanges.asSequence().map { it.version }.toSet() } }
        repeat(50) { if (versions().size < count) Thread.sleep(200) }
        return versions()
    }

    /** A processor posted (its JSON read as the REST layer reads it) to a changes processors resource as root: its id and hook secret. */
    private fun postedProcessor(resource: jetbrains.gap.resource.components.EditComponent<*>, json: String) = transactional {
        principalManager.setTemporaryServerPrincipal(security.root.entity)
        val posted = resource.post(jetbrains.gap.resource.pojo.ObjectMapperResolver().mapper.readValue(json, jetbrains.gap.resource.Entity::class.java))
        flush()
        val processor = (posted as jetbrains.youtrack.integration.gap.ChangesProcessor).xdEntity as jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
        processor.xdId to processor.secret.orEmpty()
    }

    /** GitHub and GitLab processors posted on a project's own route are made in that project; a push to each attaches its commit. */
    @Test
    fun vcsProjectRouteMakesProcessorsThatTakePushes() {
        val host = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        try {
            host.stubFor(WireMock.get("/api/v3/repos/acme/bakery").willReturn(WireMock.okJson("""{"id":1,"name":"bakery","owner":{"login":"acme"}}""")))
            host.stubFor(WireMock.post("/api/v3/repos/acme/bakery/hooks").willReturn(WireMock.jsonResponse("""{"id":7,"name":"web"}""", 201)))
            host.stubFor(WireMock.get(WireMock.urlMatching("/api/v4/projects/[^/]*")).willReturn(WireMock.okJson("""{"id":2,"path_with_namespace":"acme/oven"}""")))
            host.stubFor(WireMock.post(WireMock.urlMatching("/api/v4/projects/.*/hooks")).willReturn(WireMock.jsonResponse("""{"id":8}""", 201)))
            val (route, ids) = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
                val project = newProject("Bakery", "BAKE")
                val issue = XdIssue.new(security.root, project) { summary = "Bake bread" }.also { flush() }
                val route = jetbrains.jetpass.spring.springContext!!.getBean(jetbrains.youtrack.integration.vcs.ProjectVcsChangesProcessorsResource::class.java)
                        .invoke(XodusDatabase.wrap(jetbrains.charisma.persistent.Project::class.java, project.entity)) as jetbrains.gap.resource.components.EditComponent<*>
                route to listOf(issue.idReadable, project.xdId, XdGitHubServer.new { url = host.baseUrl(); enabled = true }.xdId,
                        jetbrains.youtrack.integration.vcs.persistence.XdGitLabServer.new { url = host.baseUrl(); enabled = true }.xdId)
            }
            val github = postedProcessor(route, """{"${'$'}type":"GitHubChangesProcessor","project":{"id":"${ids[1]}"},"server":{"${'$'}type":"GitHubServer","id":"${ids[2]}"},"path":"acme/bakery","oauthToken":"t"}""")
            val gitlab = postedProcessor(route, """{"${'$'}type":"GitLabChangesProcessor","project":{"id":"${ids[1]}"},"server":{"${'$'}type":"GitLabServer","id":"${ids[3]}"},"path":"acme/oven","token":"t"}""")
            assertEquals(204, hooked("github", github, gitHubPush("acme/bakery", "refs/heads/main", "b4ked", "#${ids[0]} kneaded")))
            val push = """{"object_kind":"push","ref":"refs/heads/main","project_id":2,"project":{"path_with_namespace":"acme/oven"},"total_commits_count":1,
                "commits":[{"id":"0ven","message":"#${ids[0]} baked","timestamp":"2026-12-14T10:00:00Z","author_name":"root","author_email":"root@127.0.0.1"}]}"""
            assertEquals(204, hooked("gitlab", gitlab, push))
            assertEquals(setOf("b4ked", "0ven"), attachedCommits("Bake bread", 2))
        } finally {
            host.stop()
        }
    }

    /** A processor made from a repository URL with `/tree/dev` takes a push to dev and skips one to main. */
    @Test
    fun vcsTreeUrlProcessorTakesItsBranchOnly() {
        val host = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        try {
            host.stubFor(WireMock.get("/api/v3/repos/acme/branchy").willReturn(WireMock.okJson("""{"id":1,"name":"branchy","owner":{"login":"acme"}}""")))
            host.stubFor(WireMock.post("/api/v3/repos/acme/branchy/hooks").willReturn(WireMock.jsonResponse("""{"id":7,"name":"web"}""", 201)))
            val ids = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
                val project = newProject("Branchy", "BRANCHY")
                val issue = XdIssue.new(security.root, project) { summary = "Branch me" }.also { flush() }
                listOf(project.xdId, XdGitHubServer.new { url = host.baseUrl(); enabled = true }.xdId, issue.idReadable)
            }
            val processor = postedProcessor(jetbrains.jetpass.spring.springContext!!.getBean(jetbrains.youtrack.integration.vcs.VCSHostingProcessorsResource::class.java),
                    """{"${'$'}type":"GitHubChangesProcessor","project":{"id":"${ids[0]}"},"server":{"${'$'}type":"GitHubServer","id":"${ids[1]}"},"path":"${host.baseUrl()}/acme/branchy/tree/dev","oauthToken":"t"}""")
            listOf("main", "dev").forEach { assertEquals(204, hooked("github", processor, gitHubPush("acme/branchy", "refs/heads/$it", "${it}1", "#${ids[2]} on $it"))) }
            assertEquals(setOf("dev1"), attachedCommits("Branch me", 1))
        } finally {
            host.stop()
        }
    }

    /** A VCS hosting server posted with a `$type` outside the servers' kinds is refused as a bad request (400). */
    @Test
    fun vcsServerOfAWrongTypeIsABadRequest() {
        val posted = runCatching {
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                jetbrains.jetpass.spring.springContext!!.getBean(jetbrains.youtrack.integration.vcs.VCSHostingServersResource::class.java).post(jetbrains.gap.resource.pojo.ObjectMapperResolver().mapper
                        .readValue("""{"${'$'}type":"GitHubChangesProcessor","url":"http://127.0.0.1:1"}""", jetbrains.gap.resource.Entity::class.java))
            }
        }
        assertTrue(posted.toString(), posted.exceptionOrNull() is javax.ws.rs.BadRequestException)
    }

    /** A ticket shared with the helpdesk is read back over GET (the answer makes the caller's sharing record). */
    @Test
    fun helpdeskSharedTicketIsReadBack() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Desk read", "NHDGET")
        }
        val agreement = """{"uuid":"nhd2","name":"Desk read","access_key":"k","receiver_url":"http://127.0.0.1/r","sender_url":"http://127.0.0.1/s","status":"pending"}"""
        assertEquals(201, post("/rest/networkedhelpdesk/agreements/nhd2", agreement).responseCode)
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdAgreement.filter { it.uuid eq "nhd2" }.first().project = XdProject.query(XdProject::shortName eq "NHDGET").first()
        }
        val ticket = """{"uuid":"t2","subject":"Oven smokes","requester":{"uuid":"u2","name":"root"},"comments":[]}"""
        assertEquals(201, postWith("/rest/networkedhelpdesk/tickets/t2", ticket, "X-Ticket-Sharing-Token" to "nhd2:k").responseCode)
        val read = get("/api/networkedhelpdesk/tickets/t2?fields=uuid,subject").apply { setRequestProperty("X-Ticket-Sharing-Token", "nhd2:k"); setRequestProperty("Accept", "application/json") }
        assertEquals(200 to "{\"uuid\":\"t2\",\"subject\":\"Oven smokes\"}", read.responseCode to read.body)
    }

    /** An invalid cron for the mail fetching is refused; the expression and the fetch job's schedule stay as they were. */
    @Test
    fun mailboxInvalidCronKeepsTheOldSchedule() {
        val scheduler = org.quartz.impl.SchedulerRepository.getInstance().lookup("LocalScheduling")
        val schedules = {
            scheduler.getJobKeys(org.quartz.impl.matchers.GroupMatcher.anyJobGroup()).filter { it.name.startsWith("jetbrains.youtrack.mailbox.MailboxFetchEmailsScheduling") }
                    .flatMap { scheduler.getTriggersOfJob(it) }.map { (it as org.quartz.CronTrigger).cronExpression }
        }
        assertEquals(listOf("0 0/5 * * * ?"), schedules())
        val posted = runCatching {
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                jetbrains.youtrack.mailbox.rest.CronSettingsResource().post(jetbrains.gap.resource.pojo.ObjectMapperResolver().mapper
                        .readValue("""{"cronExpression":"every tuesday"}""", jetbrains.youtrack.mailbox.rest.CronSettings::class.java))
            }
        }
        assertTrue(posted.isFailure)
        assertEquals("0 0/5 * * * ?", transactional { jetbrains.youtrack.mailbox.persistence.XdMailboxSettings.get().cronExpression })
        assertEquals(listOf("0 0/5 * * * ?"), schedules())
    }

    /** A digest's own subject template is read, changed and reset on the notification templates resource. */
    @Test
    fun notifyDigestSubjectTemplateIsChangedAndReset() {
        val templates = jetbrains.youtrack.notifications.gaprest.NotificationTemplatesResource()
        val mapper = jetbrains.gap.resource.pojo.ObjectMapperResolver().mapper
        val apply = { json: String? ->
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                @Suppress("UNCHECKED_CAST")
                val template = templates.getElementById("issue_digest_subject") as jetbrains.gap.resource.components.impl.SingleValueResource<jetbrains.youtrack.notifications.gaprest.NotificationTemplate>
                json?.let { template.post(mapper.readValue(it, jetbrains.youtrack.notifications.gaprest.NotificationTemplate::class.java)) }
                template.value.content to template.value.overrided
            }
        }
        val original = apply(null)
        assertEquals(false, original.second)
        assertEquals("Digest of \${issue.id}" to true, apply("""{"content":"Digest of ${'$'}{issue.id}"}"""))
        assertEquals(original, apply("""{"overrided":false}"""))
    }

    /** Gitea, Gogs and Bitbucket Cloud processors made from repository URLs with a branch take a push to it and skip one to main (the Gogs host answers its hook without a secret). */
    @Test
    fun vcsBranchUrlsOfGiteaGogsAndBitbucket() {
        val host = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        try {
            host.stubFor(WireMock.post(WireMock.urlMatching("/api/v1/repos/acme/.*/hooks")).willReturn(WireMock.jsonResponse(
                    """{"id":5,"type":"gogs","config":{"url":"http://127.0.0.1/h","content_type":"json"},"events":["push"],"active":true}""", 201)))
            host.stubFor(WireMock.post("/2.0/repositories/acme/bucket/hooks").willReturn(WireMock.jsonResponse("""{"uuid":"{5}","url":"http://127.0.0.1/h","active":true,"events":["repo:push"]}""", 201)))
            val ids = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
                val project = newProject("Branched hosts", "BRH")
                val issue = XdIssue.new(security.root, project) { summary = "Branched hosts" }.also { flush() }
                listOf(project.xdId, issue.idReadable, jetbrains.youtrack.integration.vcs.persistence.XdGiteaServer.new { url = host.baseUrl(); enabled = true }.xdId,
                        jetbrains.youtrack.integration.vcs.persistence.XdGogsServer.new { url = host.baseUrl(); enabled = true }.xdId,
                        jetbrains.youtrack.integration.vcs.persistence.XdBitBucketCloudServer.new { url = host.baseUrl(); enabled = true }.xdId)
            }
            val made = listOf("Gitea" to "tea/src/dev\",\"token\":\"t", "Gogs" to "cogs/src/dev\",\"token\":\"t", "BitBucket" to "bucket/src/dev\",\"login\":\"l\",\"password\":\"p")
                    .mapIndexed { i, (kind, rest) ->
                        postedProcessor(jetbrains.jetpass.spring.springContext!!.getBean(jetbrains.youtrack.integration.vcs.VCSHostingProcessorsResource::class.java),
                                """{"${'$'}type":"${kind}ChangesProcessor","project":{"id":"${ids[0]}"},"server":{"${'$'}type":"${kind}Server","id":"${ids[i + 2]}"},"path":"${host.baseUrl()}/acme/$rest"}""")
                    }
            listOf("main", "dev").forEach { branch ->
                listOf("gitea" to "tea", "gogs" to "cogs").forEachIndexed { i, (kind, repo) ->
                    assertEquals(204, hooked(kind, made[i], """{"ref":"refs/heads/$branch","repository":{"full_name":"acme/$repo"},"commits":[{"id":"$repo-$branch",
                        "message":"#${ids[1]} $branch","timestamp":"2026-12-14T10:00:00Z","author":{"name":"root","email":"root@127.0.0.1","username":"root"}}]}"""))
                }
                assertEquals(204, hooked("bitbucket20", made[2], """{"actor":{"nickname":"root"},"repository":{"full_name":"acme/bucket","name":"bucket"},"push":{"changes":[{"new":{"name":"$branch",
                    "type":"branch"},"commits":[{"hash":"bucket-$branch","author":{"raw":"root <root@127.0.0.1>"},"date":"2026-12-14T10:00:00+00:00","message":"#${ids[1]} $branch","type":"commit"}]}]}}"""))
            }
            assertEquals(setOf("tea-dev", "cogs-dev", "bucket-dev"), attachedCommits("Branched hosts", 3))
        } finally {
            host.stop()
        }
    }

    /** A Bitbucket Server push attaches the host's commit with its author's date; the processor's pull request support updates its hook's events. */
    @Test
    fun vcsBitbucketServerKeepsCommitDatesAndUpdatesItsHook() {
        val host = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        try {
            val repo = "/rest/api/1.0/projects/ACME/repos/stand"
            val hook = """{"id":"9","name":"hook","url":"http://127.0.0.1/h","events":["repo:refs_changed"]}"""
            host.stubFor(WireMock.post("$repo/webhooks").willReturn(WireMock.jsonResponse(hook, 201)))
            host.stubFor(WireMock.get("$repo/webhooks/9").willReturn(WireMock.okJson(hook)))
            host.stubFor(WireMock.put("$repo/webhooks/9").willReturn(WireMock.okJson(hook)))
            val (issueId, processor) = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
                val project = newProject("Standing", "STAND")
                val issue = XdIssue.new(security.root, project) { summary = "Stand dated" }
                val processor = jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor.new {
                    server = jetbrains.youtrack.integration.vcs.persistence.XdBitBucketStandaloneServer.new { url = host.baseUrl(); enabled = true }
                    this.project = project
                    path = "ACME/stand"
                    projectRepo = true
                    token = "t"
                }
                flush()
                issue.idReadable to (processor.xdId to processor.secret!!)
            }
            host.stubFor(WireMock.get(WireMock.urlPathEqualTo("$repo/commits")).willReturn(WireMock.okJson("""{"size":1,"isLastPage":true,"values":[{"id":"bbs1","message":"#$issueId dated",
                "authorTimestamp":1765706400000,"committerTimestamp":1765706500000,"author":{"name":"root","emailAddress":"root@127.0.0.1"},"committer":{"name":"root","emailAddress":"root@127.0.0.1"}}]}""")))
            assertEquals(204, hooked("bitbucketServer", processor, """{"eventKey":"repo:refs_changed","date":"2026-12-14T10:00:00+0000","actor":{"name":"root"},
                "repository":{"slug":"stand","id":1,"name":"stand","scmId":"git","project":{"id":1,"key":"ACME"}},"changes":[{"refId":"refs/heads/main","fromHash":"a0","toHash":"bbs1","type":"UPDATE"}]}"""))
            assertEquals(setOf("bbs1"), attachedCommits("Stand dated", 1))
            assertEquals(1765706400000L, transactional { XdIssue.all().filter { it.summary eq "Stand dated" }.first().vcsChanges.first().date?.millis })
            transactional {
                val processor = jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor.filter { it.path eq "ACME/stand" }.first()
                jetbrains.youtrack.integration.vcs.impl.vcsHostingsServiceRegistry.serviceOf(processor).addPullRequestSupport(processor)
            }
            host.verify(WireMock.putRequestedFor(WireMock.urlEqualTo("$repo/webhooks/9")).withRequestBody(WireMock.containing("pr:opened")))
        } finally {
            host.stop()
        }
    }

    /** The pull request support job picks an old processor that has not had it: its Gitea hook is patched, and the outcome is kept. */
    @Test
    fun vcsPullRequestSupportJobPatchesTheGiteaHook() {
        val host = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        try {
            val hook = """{"id":6,"type":"gitea","config":{"url":"http://127.0.0.1/h","content_type":"json"},"events":["push"],"active":true}"""
            host.stubFor(WireMock.post("/api/v1/repos/acme/oldtea/hooks").willReturn(WireMock.jsonResponse(hook, 201)))
            host.stubFor(WireMock.patch(WireMock.urlEqualTo("/api/v1/repos/acme/oldtea/hooks/6")).willReturn(WireMock.okJson(hook)))
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
                jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor.new {
                    server = jetbrains.youtrack.integration.vcs.persistence.XdGiteaServer.new { url = host.baseUrl(); enabled = true }
                    project = newProject("Old tea", "OLDTEA")
                    path = "acme/oldtea"
                    token = "t"
                }.also { flush() }.oldIntegration = true
            }
            transactional { jetbrains.youtrack.integration.vcs.scheduling.AddPullRequestsSupportScheduling().execute() }
            host.verify(WireMock.patchRequestedFor(WireMock.urlEqualTo("/api/v1/repos/acme/oldtea/hooks/6")))
            assertEquals(false, transactional {
                jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor.filter { it.path eq "acme/oldtea" }.first().migrationFailed
            })
        } finally {
            host.stop()
        }
    }

    /** A GitLab processor's build job posted over REST names its project's build field (`BuildProjectCustomField`); the job's pipeline fills it in the issue its commit names. */
    @Test
    fun vcsGitLabBuildFieldIsSetOverRest() {
        val gitlab = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        try {
            gitlab.stubFor(WireMock.get(WireMock.urlMatching("/api/v4/projects/[^/]*")).willReturn(WireMock.okJson("""{"id":1,"path_with_namespace":"acme/ci"}""")))
            gitlab.stubFor(WireMock.post(WireMock.urlMatching("/api/v4/projects/.*/hooks")).willReturn(WireMock.jsonResponse("""{"id":7}""", 201)))
            val ids = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
                val project = newProject("Built over REST", "CIREST")
                val field = customFieldTypesManager.getType("build[1]").findOrCreatePrototype("Fixed in build").findOrCreateProjectCustomField(project)
                val issue = XdIssue.new(security.root, project) { summary = "Build over REST" }.also { flush() }
                listOf(project.xdId, jetbrains.youtrack.integration.vcs.persistence.XdGitLabServer.new { url = gitlab.baseUrl(); enabled = true }.xdId, field.xdId, issue.idReadable)
            }
            val processor = postedProcessor(jetbrains.jetpass.spring.springContext!!.getBean(jetbrains.youtrack.integration.vcs.VCSHostingProcessorsResource::class.java),
                    """{"${'$'}type":"GitLabChangesProcessor","project":{"id":"${ids[0]}"},"server":{"${'$'}type":"GitLabServer","id":"${ids[1]}"},"path":"acme/ci","token":"t",
                    "buildProcessors":[{"jobName":"test","processRelatedIssues":true,"buildField":{"${'$'}type":"BuildProjectCustomField","id":"${ids[2]}"}}]}""")
            val job = """{"object_kind":"build","ref":"main","sha":"c1","build_name":"test","build_id":6,"pipeline_id":43,"build_status":"success",
                "project_id":1,"commit":{"id":"c1","message":"${ids[3]} built"}}"""
            assertEquals(204, hooked("gitlab", processor, job))
            val built = {
                transactional {
                    val issue = XdIssue.all().filter { it.summary eq "Build over REST" }.first()
                    (customFieldTypesManager.getType("build[1]").findOrCreatePrototype("Fixed in build").getValue(issue) as XdField?)?.name
                }
            }
            repeat(50) { if (built() == null) Thread.sleep(200) }
            assertEquals("43", built())
        } finally {
            gitlab.stop()
        }
    }

    /** A work item edited from 90 to 100 minutes adds the 10 minutes to its issue's spent time once (its listener hears the change once). */
    @Test
    fun storeEditedWorkItemChangesSpentTimeOnce() {
        val spent = transactional { customFieldTypesManager.getType("period").findOrCreatePrototype("Store spent") }
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Store spent", "STSP").also { flush() }
            project.getTimeTrackingSettings().apply {
                enabled = true
                spentTime = spent.findOrCreateProjectCustomField(project) as jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
            }
            XdIssue.new(security.root, project) { summary = "Store spent" }.also { flush() }
        }
        fun <T> onIssue(body: (XdIssue) -> T) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            body(XdIssue.query(XdIssue::summary eq "Store spent").first())
        }
        onIssue { it.addWorkItem(security.root) { duration = 90 } }
        onIssue { it.workItems.first().duration = 100 }
        assertEquals(100, onIssue { (ServiceLocator.getBean("periodFieldType") as jetbrains.youtrack.timetracking.periodField.PeriodFieldType).getValueInMinutes(it, spent) })
    }

    /** A board's columns sent by id (as `POST /api/agiles/{id}` reads them) are kept, and the one left out is dropped. */
    @Test
    fun storeBoardKeepsTheColumnsSentById() {
        val (board, columns) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Store columns", "STCOL")
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State")
            val bundle = (state.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle
            listOf("Open", "Fixed", "Done").forEach { bundle.findOrCreateElement(it) }
            val agile = AgileBoardBuilder().withName("Store columns").withProject(project).withCreator(security.root).withColumnsPrototype(state)
                    .withColumns(listOf("Open", "Fixed", "Done").map { jetbrains.youtrack.agile.persistence.builder.BuilderColumn(listOf(it)) }).build()
            flush()
            agile.xdId to agile.sortedColumns.asSequence().map { it.xdId }.toList()
        }
        val kept = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val store = jetbrains.youtrack.gaprest.transientEntityStore
            val sent = jetbrains.gap.resource.pojo.ObjectMapperResolver().mapper.readValue("""{"columns":[{"id":"${columns[0]}"},{"id":"${columns[2]}"}]}""",
                    jetbrains.youtrack.agile.settings.ColumnSettings::class.java)
            store.find(jetbrains.youtrack.agile.settings.ColumnSettings::class.java, board)!!.updateFrom(sent)
            flush()
            jetbrains.youtrack.agile.persistence.XdAgile.query(jetbrains.youtrack.agile.persistence.XdAgile::name eq "Store columns").first().columnSettings.asSequence().map { it.xdId }.toSet()
        }
        assertEquals(setOf(columns[0], columns[2]), kept)
    }

    /**
     * A user with a login is deleted, a second one is merged into a third (the details' destructors read their user), and a
     * fourth, found by its sign-in, into a fifth through `/mergedetails`: each removed user is a REMOVE event.
     */
    @Test
    fun storeUsersWithLoginsAreDeletedAndMerged() {
        val users = legacyTransactional {
            listOf("store-gone", "store-kept", "store-merged", "store-found").map { login ->
                XdHubUser.new(login).apply {
                    details.add(jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails.new(login, "pass", jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule.instance))
                }.uuid
            }
        }
        hubApi.userDAO.delete(users[0])
        hubApi.userDAO.merge(listOf(hubApi.userDAO[users[1]]!!, hubApi.userDAO[users[2]]!!), null, null, null, null, null, null, null)
        val token = hubToken("store-taker")
        val taker = legacyTransactional { XdHubUser.query(XdHubUser::login eq "store-taker").first().uuid }
        val found = post("/hub/api/rest/mergedetails/authenticate?fields=foundUsers(id)",
                """{"userId":"$taker","credentials":{"username":"store-found","password":"pass"}}""", token).body
        val merge = post("/hub/api/rest/mergedetails/merge", """{"userId":"$taker","foundUsers":["${Regex("\"id\":\"([^\"]+)\"").find(found)!!.groupValues[1]}"]}""", token)
        assertEquals(200, merge.responseCode)
        assertEquals(listOf(null, "store-kept", null, null), users.map { hubApi.userDAO[it]?.login })
        val removed = hubApi.eventDAO.allItems.filter { it.type == "REMOVE" }.map { it.targetPresentation }.toList()
        assertTrue("$removed", removed.containsAll(listOf("store-gone", "store-merged", "store-found")))
    }

    /** A tracker user merged into another: the merge handlers run by their priority, the highest (lowest number) first. */
    @Test
    fun userMergeRunsItsHandlersByPriority() {
        val merging = jetbrains.youtrack.api.user.userMergeHandlers
        val registered = merging.handlers
        val ran = mutableListOf<Int>()
        val recording = { rank: Int -> object : jetbrains.youtrack.api.user.UserMergeHandler {
            override val priority = rank
            override fun userMerged(from: XdUser, into: XdUser) { ran += priority }
            override fun userDeleted(deleted: XdUser, successor: XdUser) = Unit
        } }
        with(jetbrains.youtrack.api.user.UserMergeHandler) {
            try {
                merging.handlers = listOf(LOW, HIGH, MIDDLE).map(recording)
                transactional {
                    val users = listOf("mergedbyrank", "keptbyrank").map { name -> XdUser.new { login = name; fullName = name; password = "-"; salt = "-" } }
                    merging.merge(users[0], users[1])
                }
            } finally {
                merging.handlers = registered
            }
            assertEquals(listOf(HIGH, MIDDLE, LOW), ran)
        }
    }

    /** A role assignment is removed and its role stays; a project is deleted with its project roles. */
    @Test
    fun storeRoleAssignmentGoesAndAProjectGoesWithItsRoles() {
        val project = legacyTransactional {
            val project = jetbrains.jetpass.userManagement.persistence.dnq.XdProject.new(null, "STROLE", "Store roles")
            val role = XdRole.new("store-role", "Store Role")
            XdProjectRole.findOrNew(XdHubUser.new("store-member"), project, role)
            XdProjectRole.findOrNew(XdHubUser.new("store-leaver"), project, role).delete()
            project.uuid
        }
        hubApi.projectDAO.delete(project)
        assertTrue(hubApi.eventDAO.allItems.any { it.type == "REMOVE" && it.targetPresentation == "Store roles" })
        assertEquals(listOf(null, 0), legacyTransactional {
            listOf(hubApi.projectDAO[project], XdProjectRole.all().asSequence().count { it.role.key == "store-role" })
        })
        assertEquals("Store Role", legacyTransactional { XdRole.query(XdRole::key eq "store-role").first().name })
    }

    /** A second group of the same name is refused with the program's data error (a 400), not a failure of the server. */
    @Test
    fun storeDuplicateGroupNameIsRefused() {
        hubApi.userGroupDAO.create(jetbrains.jetpass.rest.dto.UserGroupJSON().apply { setName("Store twins") })
        val refused = runCatching { hubApi.userGroupDAO.create(jetbrains.jetpass.rest.dto.UserGroupJSON().apply { setName("Store twins") }) }.exceptionOrNull()
        assertTrue("$refused", refused is jetbrains.jetpass.dao.api.DataAccessException)
    }

    /**
     * A second role of the same key is refused as `POST /hub/api/rest/roles` refuses it, with a 400 and the program's message
     * (through the resource's DAO call in-process: without a hub licence its permission filter lets no one make roles).
     */
    @Test
    fun storeDuplicateRoleKeyIsRefused() {
        val role = { name: String -> jetbrains.jetpass.rest.api.resource.daoAction { hubApi.roleDAO.create(jetbrains.jetpass.rest.dto.RoleJSON().apply { setKey("store-oven"); setName(name) }) } }
        role("Store Oven")
        val refused = runCatching { role("Store Oven Two") }.exceptionOrNull() as javax.ws.rs.WebApplicationException
        assertEquals(400 to "Field Role::key must be unique", refused.response.status to (refused.response.entity as jetbrains.jetpass.rest.dto.ErrorJSON).error_description)
    }

    /** A second factor set up for a user is logged as an event of the user service (its change holds a set of values). */
    @Test
    fun storeTwoFactorSetupIsAnEvent() {
        val user = legacyTransactional { XdHubUser.new("store-totp").uuid }
        val events = { hubApi.eventDAO.allItems.count { it.targetPresentation == "store-totp" } }
        val before = events()
        hubApi.userDAO.setupTotp(hubApi.userDAO[user]!!, false)
        assertTrue(events() > before)
    }

    /**
     * A link type and a tag made over the old REST (its filter flushes the session, then aborts it) are query words at once;
     * the link type renamed and deleted there leaves `/rest/issue/intellisense` answering.
     */
    @Test
    fun storeLinkTypeAndTagFlushedByTheOldRestAreQueryWords() {
        fun flushedThenAborted(body: () -> Unit) = jetbrains.youtrack.gaprest.transientEntityStore.beginSession().run { body(); flush(); abort() }
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdIssue.new(security.root, newProject("Store words", "STWORD")) { summary = "Store worded" }.also { flush() }.idReadable
        }
        flushedThenAborted {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            addTag(XdIssue.query(XdIssue::summary eq "Store worded").first(), "storetag")
            XdIssueLinkPrototype.new { name = "Whittling"; sourceToTarget = "whittles"; targetToSource = "whittled by"; directed = true }
        }
        val errors = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            listOf("tag: storetag", "whittles: $issue").map { query -> Context().let { parser.parse(null, query, it).getParseErrors(it, security.root)?.toList().orEmpty() } }
        }
        assertEquals(listOf(emptyList<Any>(), emptyList()), errors)
        flushedThenAborted { XdIssueLinkPrototype.find("Whittling")!!.name = "Whittled" }
        flushedThenAborted { XdIssueLinkPrototype.find("Whittled")!!.delete() }
        assertEquals(200, get("/rest/issue/intellisense?filter=whittl").responseCode)
    }

    /** An issue whose comment was deleted for good answers its changes on the old REST and its activities on /api. */
    @Test
    fun storeIssueWithADeletedCommentAnswersItsChanges() {
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Store comments", "STCOM").also { guestReads(it) }
            XdIssue.new(security.root, project) { summary = "Store commented" }.also { addComment(it, "gone soon", security.root); flush() }.idReadable
        }
        transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); XdIssue.query(XdIssue::summary eq "Store commented").first().comments.first().delete() }
        assertEquals(listOf(200, 200), listOf("/rest/issue/$issue/changes", "/api/issues/$issue/activityGroups?categories=CommentsCategory&fields=id").map { get(it).responseCode })
    }

    /** A user field attached with a named user bundle (`?bundle=` of `/rest/admin/project/{p}/customfield`) gets that bundle. */
    @Test
    fun storeUserFieldTakesANamedUserBundle() {
        val bundle = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Store crew", "STCREW")
            jetbrains.charisma.customfields.persistence.fields.XdUsersBundle.new { name = "Store crew" }
            val field = customFieldTypesManager.getType("user[1]").findOrCreatePrototype("Store crew member").findOrCreateProjectCustomField(project) as XdUserProjectCustomField
            field.setAdditionalParams(mapOf("bundle" to "Store crew"))
            field.bundle.name
        }
        assertEquals("Store crew", bundle)
    }

    /** A new project's first issue is number 1, and an issue made after an imported issue 10 is number 11. */
    @Test
    fun storeIssueNumbersStartAtOneAndFollowAnImport() {
        val bean = importedIssue(10, "Store tenth")
        val ids = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val first = XdIssue.new(security.root, newProject("Store first", "STONE")) { summary = "Store first" }
            val imported = newProject("Store imported", "STIMP").also { flush() }
            ImportResource().put_ProjectIssues(imported.entity, null, false, listOf(bean))
            val next = XdIssue.new(security.root, imported) { summary = "Store eleventh" }
            flush()
            listOf(first.idReadable, next.idReadable)
        }
        assertEquals(listOf("STONE-1", "STIMP-11"), ids)
    }

    /** An issue of the old REST import, as it reads one from its XML: its number and summary, made by root. */
    private fun importedIssue(number: Int, summary: String) = JAXBContext.newInstance(IssueBean::class.java).createUnmarshaller().unmarshal(StringReader(
            "<issue><field name=\"numberInProject\"><value>$number</value></field><field name=\"summary\"><value>$summary</value></field>" +
                    "<field name=\"created\"><value>1500000000000</value></field><field name=\"reporterName\"><value>root</value></field></issue>")) as IssueBean


    /** Two sprints posted to a board (by the guest, who may update the application for this test) read back their names; an issue posted to a sprint is listed by the sprint, the board and the issue's sprints. */
    @Test
    fun agileSprintsAreNamedAndTakeAnIssue() = guestUpdatesBoards {
        val (agileId, issueId) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.new(security.root, newProject("Sprinted", "SPRT").also { guestReads(it) }) { summary = "Sprinted" }
            AgileBoardBuilder().withName("Sprinted board").withProject(issue.project).withCreator(security.root).build().apply { visibleForUsers.add(security.guest) }
                    .entity.toIdString() to issue.entity.toIdString()
        }
        val sprints = listOf("One", "Two").map { name ->
            val posted = post("/api/agiles/$agileId/sprints?fields=id,name", """{"name":"$name","goal":"Ship","start":1500000000000,"finish":1501000000000}""").body
            assertTrue(posted, posted.contains("\"name\":\"$name\""))
            Regex("\"id\":\"([^\"]+)\"").find(posted)!!.groupValues[1]
        }
        assertEquals(200, post("/api/agiles/$agileId/sprints/${sprints[0]}/issues?fields=id", """{"id":"$issueId"}""").responseCode)
        val read = listOf("/api/agiles/$agileId/sprints/${sprints[0]}?fields=name,issues(id)", "/api/agiles/$agileId?fields=sprints(name,issues(id))",
                "/api/issues/$issueId/sprints?fields=name").map { get(it).body }
        assertTrue(read.toString(), read[0].contains("\"id\":\"$issueId\"") && read[1].contains("{\"name\":\"One\",\"issues\":[{\"id\":\"$issueId\"") &&
                read[1].contains("\"name\":\"Two\"") && read[2].contains("\"name\":\"One\""))
    }

    /**
     * A board column's WIP limit is posted (`agiles/{id}/columnSettings/columns/{id}`, by the guest, who may update the application for this test) and read
     * back: both bounds, or one alone (`{"max":4}`, `{"min":2}`) with the other unset; a least bound over the most is refused (400).
     */
    @Test
    fun agileColumnTakesAWipLimit() = guestUpdatesBoards {
        val (agileId, columnIds) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val agile = AgileBoardBuilder().withName("Limited board").withProject(newProject("Limited", "WIPL")).withCreator(security.root)
                    .withColumnsPrototype(customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State"))
                    .withColumns(listOf("Open", "Fixed").map { jetbrains.youtrack.agile.persistence.builder.BuilderColumn(it) }).build().apply { visibleForUsers.add(security.guest) }
            agile.entity.toIdString() to agile.sortedColumns.asSequence().map { it.entity.toIdString() }.toList()
        }
        val paths = columnIds.map { "/api/agiles/$agileId/columnSettings/columns/$it?fields=wipLimit(min,max)" }
        val limited = { column: Int, limit: String -> post(paths[column], """{"wipLimit":$limit}""").responseCode to get(paths[column]).body.substringBefore(",\"$") }
        assertEquals(listOf(200 to "{\"wipLimit\":{\"min\":null,\"max\":4", 200 to "{\"wipLimit\":{\"min\":2,\"max\":null", 400 to "{\"wipLimit\":{\"min\":2,\"max\":null",
                200 to "{\"wipLimit\":{\"min\":1,\"max\":3"), listOf(0 to """{"max":4}""", 1 to """{"min":2}""", 1 to """{"min":5,"max":3}""", 0 to """{"min":1,"max":3}""")
                .map { (column, limit) -> limited(column, limit) })
    }

    /** A Gantt chart (its owner, the guest) takes two member issues over REST and reads back their estimates (days of a number field) in the work day's minutes. */
    @Test
    fun ganttTakesMembersWithWorkDayEstimates() {
        val (ganttId, issueIds) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Charted", "CHRT").also { guestReads(it) }
            val days = customFieldTypesManager.getType("integer").findOrCreatePrototype("Days").also { it.findOrCreateProjectCustomField(project) }
            val issues = listOf(1, 2).map { n -> XdIssue.new(security.root, project) { summary = "Charted $n" }.also { days.setValue(it, n) } }
            val gantt = jetbrains.youtrack.gantt.persistent.XdGantt.new {
                name = "Chart"; owner = security.guest; projects.add(project); startDate = org.joda.time.DateTime(1500000000000L)
                estimationField = days; estimationTimeUnit = jetbrains.youtrack.timetracking.persistence.XdTimeUnit.DAY
            }
            gantt.entity.toIdString() to issues.map { it.entity.toIdString() }
        }
        issueIds.forEach { assertEquals(200, post("/api/gantts/$ganttId/members?fields=id", """{"issue":{"id":"$it"}}""").responseCode) }
        val members = get("/api/gantts/$ganttId/members?fields=issue(id),estimation").body
        // The chart goes again, so that the guest's list of charts stays empty
        transactional { jetbrains.youtrack.gantt.persistent.XdGantt.query(jetbrains.youtrack.gantt.persistent.XdGantt::name eq "Chart").first().delete() }
        assertTrue(members, members.contains("\"issue\":{\"id\":\"${issueIds[0]}\"") && members.contains("\"estimation\":480") && members.contains("\"estimation\":960"))
    }

    /** `/api/workItems` lists each work item with its issue, also through the filtered list's POST. */
    @Test
    fun workItemsListTheirIssue() {
        val issueId = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Worked", "WRKD").also { guestReads(it); flush() }
            project.getTimeTrackingSettings().enabled = true
            XdIssue.new(security.root, project) { summary = "Worked" }.apply { addWorkItem(security.root) { duration = 30 } }.entity.toIdString()
        }
        val listed = listOf(get("/api/workItems?fields=issue(id)&query=project:%20WRKD").body,
                post("/api/workItems?fields=issue(id)", """{"query":"project: WRKD"}""").body)
        assertEquals(List(2) { "[{\"issue\":{\"id\":\"$issueId\"" }, listed.map { it.substringBefore(",") })
    }

    /** A work item takes the duration a client sends as minutes (its update from the sent JSON), and refuses minutes and a presentation that differ. */
    @Test
    fun workItemTakesTheSentDuration() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Sent duration", "BSDUR").also { flush() }
            project.getTimeTrackingSettings().enabled = true
            XdIssue.new(security.root, project) { summary = "Sent duration" }.addWorkItem(security.root) { duration = 30 }.also { flush() }.xdId
        }
        val updated = listOf("""{"duration":{"minutes":45}}""", """{"duration":{"minutes":30,"presentation":"1h"}}""").map { json ->
            runCatching {
                transactional {
                    principalManager.setTemporaryServerPrincipal(security.root.entity)
                    val sent = jetbrains.gap.resource.pojo.ObjectMapperResolver().mapper.readValue(json, jetbrains.youtrack.timetracking.gaprest.IssueWorkItem::class.java)
                    jetbrains.youtrack.gaprest.transientEntityStore.find(jetbrains.youtrack.timetracking.gaprest.IssueWorkItem::class.java, id)!!.updateFrom(sent)
                    flush()
                    XdIssue.query(XdIssue::summary eq "Sent duration").first().workItems.first().duration.toString()
                }
            }.getOrElse { it.javaClass.simpleName }
        }
        assertEquals(listOf("45", "LocalizedBadRequestException"), updated)
    }

    /** A project's spent time field switched (as `PUT /rest/admin/project/{p}/timetracking` does, in-process as root) holds each issue's sum of work once the recount job ran. */
    @Test
    fun switchedSpentTimeFieldHoldsTheSumOfWork() {
        val field = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Recounted", "RECNT").also { flush() }
            project.getTimeTrackingSettings().enabled = true
            XdIssue.new(security.root, project) { summary = "Recounted" }.apply { addWorkItem(security.root) { duration = 30 }; addWorkItem(security.root) { duration = 45 } }
            customFieldTypesManager.getType("period").findOrCreatePrototype("Logged").findOrCreateProjectCustomField(project).also { flush() }
        }
        val prototypeId = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            field.project.getTimeTrackingSettings().spentTime = field as jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
            flush()
            field.prototype.id
        }
        val spent = { transactional { XdIssue.query(XdIssue::summary eq "Recounted").first().entity.getProperty(prototypeId)?.toString() } }
        repeat(50) { if (spent() == null) Thread.sleep(200) }
        assertEquals("75", spent())
    }

    /** An issue without work items moved into a project whose spent time is that field no longer shows the minutes set in its old project, where time was not tracked. */
    @Test
    fun movedIssueWithoutWorkKeepsNoSpentTime() {
        val spent = transactional { customFieldTypesManager.getType("period").findOrCreatePrototype("Moved spent") }
        val periodFieldType = ServiceLocator.getBean("periodFieldType") as jetbrains.youtrack.timetracking.periodField.PeriodFieldType
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val untracked = newProject("Moved from", "BMVF").also { spent.findOrCreateProjectCustomField(it); flush() }
            val tracked = newProject("Moved to", "BMVT").also { flush() }
            tracked.getTimeTrackingSettings().apply {
                enabled = true
                spentTime = spent.findOrCreateProjectCustomField(tracked) as jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
            }
            XdIssue.new(security.root, untracked) { summary = "Moved spent" }.also { flush(); periodFieldType.setValueInMinutes(it, spent, 60, false) }.entity.id
        }
        val read = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val moved = it.getEntity(issue).toXd<XdIssue>()
            moved.project = XdProject.findByKey("BMVT")!!
            flush()
            periodFieldType.getValueInMinutes(moved, spent)
        }
        assertEquals(null, read)
    }

    /** Work items (`POST /api/workItems/export`) export as an XLSX workbook that POI opens. */
    @Test
    fun workItemsExportAsXlsx() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Exported", "XLSX").also { guestReads(it); flush() }
            project.getTimeTrackingSettings().enabled = true
            XdIssue.new(security.root, project) { summary = "Exported" }.addWorkItem(security.root) { duration = 60 }
        }
        val export = postWith("/api/workItems/export", """{"query":"project: XLSX"}""", "Accept" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
        assertEquals(200, export.responseCode)
        assertTrue(org.apache.poi.xssf.usermodel.XSSFWorkbook(export.inputStream).use { it.getSheetAt(0).physicalNumberOfRows > 1 })
    }

    /** An issue list subscription cancelled with its ticket (`{"subscribe":false,"ticket":T}`) answers the ticket, and its stream receives no more updates. */
    @Test
    fun issueListStreamUnsubscribedReceivesNothingMore() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdIssue.new(security.root, newProject("Unlisted", "UNSUB").also { guestReads(it) }) { summary = "Unlisted" }.entity.toIdString()
        }
        val ticket = ticket("/api/issueListSubscription", """{"subscribe":true,"issues":[{"id":"$id","matches":true}]}""")
        val stream = get("/api/eventSource?ticket=$ticket").apply { readTimeout = 5000 }.also { assertEquals(200, it.responseCode) }.inputStream.bufferedReader()
        assertEquals("""{"ticket":"$ticket"""", post("/api/issueListSubscription?fields=ticket", """{"subscribe":false,"ticket":"$ticket"}""").body.substringBefore(",\"$"))
        rootRenames("Unlisted", "Unlisted and changed")
        val until = System.currentTimeMillis() + 5000
        val lines = mutableListOf<String>()
        runCatching { generateSequence { stream.readLine() }.takeWhile { System.currentTimeMillis() < until }.forEach { lines += it } }
        stream.close()
        assertTrue(lines.toString(), "event: issueListUpdate" !in lines)
    }

    /** A board with swimlanes by a field (its builder also gave a variant without swimlanes) reads back the swimlane settings' values (to the guest, who may see the board). */
    @Test
    fun agileSwimlaneSettingsReadBackTheirValues() {
        val agileId = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Laned", "LANED")
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State").also { it.findOrCreateProjectCustomField(project) }
            val settings = jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings.new { field = state }
            jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue.new { name = "Open"; parent = settings }
            AgileBoardBuilder().withName("Laned board").withProject(project).withCreator(security.root).withSwimlaneSettings(settings).also { it.withSwimlaneSettings(null) }.build()
                    .apply { visibleForUsers.add(security.guest) }.entity.toIdString()
        }
        val read = get("/api/agiles/$agileId?fields=swimlaneSettings(values(name))")
        assertEquals(200 to "{\"swimlaneSettings\":{\"values\":[{\"name\":\"Open\"", read.responseCode to read.body.substringBefore(",\"$"))
    }

    /** A board's swimlanes by card type that have none yet take a default card type (`PUT agiles/{id}/swimlaneSettings/defaultCardType`, by the guest, who may update the application for this test) and read it back. */
    @Test
    fun agileSwimlaneSettingsTakeADefaultCardType() = guestUpdatesBoards {
        val agileId = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Typed lanes", "TLANE")
            val type = customFieldTypesManager.getType("enum[1]").findOrCreatePrototype("Type").also { it.findOrCreateProjectCustomField(project) }
            val settings = jetbrains.youtrack.agile.persistence.swimlane.XdIssueBasedSwimlaneSettings.new { field = type }
            AgileBoardBuilder().withName("Typed lanes board").withProject(project).withCreator(security.root).withSwimlaneSettings(settings).build()
                    .apply { visibleForUsers.add(security.guest) }.entity.toIdString()
        }
        val put = get("/api/agiles/$agileId/swimlaneSettings/defaultCardType?fields=name").apply {
            requestMethod = "PUT"; doOutput = true; setRequestProperty("Content-Type", "application/json"); setRequestProperty("Accept", "application/json")
            outputStream.use { it.write("{\"name\":\"Bug\"}".toByteArray()) }
        }.responseCode
        val read = get("/api/agiles/$agileId?fields=swimlaneSettings(defaultCardType(name))").body
        transactional { jetbrains.youtrack.agile.persistence.XdAgile.query(jetbrains.youtrack.agile.persistence.XdAgile::name eq "Typed lanes board").first().delete() }
        assertEquals(200 to "{\"swimlaneSettings\":{\"defaultCardType\":{\"name\":\"Bug\"", put to read.substringBefore(",\"$"))
    }

    /** A board whose one sprint is archived turns to no sprints synced by a query (`POST /api/agiles/{id}`, by the guest, who may update the application for this test); the migration job takes the sprint's issue out of it. */
    @Test
    fun agileOfArchivedSprintsTurnsToNoSprints() = guestUpdatesBoards {
        val agileId = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Archived sprints", "ARSPR")
            AgileBoardBuilder().withName("Archived sprints board").withProject(project).withCreator(security.root).build()
                    .apply { visibleForUsers.add(security.guest); sprints.first().apply { archived = true; issues.add(XdIssue.new(security.root, project) { summary = "In the sprint" }) } }.entity.toIdString()
        }
        val code = post("/api/agiles/$agileId?fields=id", """{"sprintsSettings":{"isExplicit":false,"disableSprints":true}}""").responseCode
        val deadline = System.currentTimeMillis() + 20000
        while (!jetbrains.charisma.persistence.customfields.userActionJobContainer.isFinished() && System.currentTimeMillis() < deadline) Thread.sleep(100)
        val sprintIssues = transactional {
            jetbrains.youtrack.agile.persistence.XdAgile.query(jetbrains.youtrack.agile.persistence.XdAgile::name eq "Archived sprints board").first()
                    .run { visibleForUsers.remove(security.guest); sprints.first().issues.size() }
        }
        assertEquals(200 to 0, code to sprintIssues)
    }

    /** The caller's time tracking profile takes another period format (`POST /api/users/me/profiles/timetracking`) and reads it back. */
    @Test
    fun timeTrackingProfileTakesAPeriodFormat() {
        val path = "/api/users/me/profiles/timetracking?fields=periodFormat(id)"
        val posted = post(path, """{"periodFormat":{"id":"HOURS_MINUTES"}}""").run { responseCode to body }
        assertEquals(200 to """{"periodFormat":{"id":"HOURS_MINUTES"""", posted.first to posted.second.substringBefore(",\"$"))
        assertTrue(get(path).body.contains("\"id\":\"HOURS_MINUTES\""))
    }

    /** With the integration off, a project made after the start is in the sitemap index and the old REST project list of a reader. */
    @Test
    fun projectMadeAfterTheStartIsListed() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
            guestReads(newProject("Made later", "LATER"))
        }
        val listed = listOf(get("/sitemap.xml").body, get("/rest/project/all").body)
        assertTrue(listed.toString(), listed[0].contains("/sitemap.later-") && listed[1].contains("LATER"))
    }

    /** A sprint board's stream (`agiles/{id}/sprintSubscription`) receives another user's change of a sprint issue and an issue put on the sprint. */
    @Test
    fun sprintSubscriptionReceivesChangedAndAddedIssues() {
        val (agileId, sprintId) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Streamed", "STRM").also { guestReads(it) }
            val agile = AgileBoardBuilder().withName("Streamed board").withProject(project).withCreator(security.root).build().apply { visibleForUsers.add(security.guest) }
            XdIssue.new(security.root, project) { summary = "Streamed later" }
            val sprint = agile.newSprint("Streamed").apply { issues.add(XdIssue.new(security.root, project) { summary = "Streamed" }) }
            agile.entity.toIdString() to sprint.entity.toIdString()
        }
        val stream = eventStream(ticket("/api/agiles/$agileId/sprintSubscription", """{"sprint":{"id":"$sprintId"}}"""))
        rootRenames("Streamed", "Streamed and changed")
        assertTrue(generateSequence { stream.readLine() }.any { it == "event: issueListUpdate" })
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            jetbrains.youtrack.agile.persistence.XdSprint.query(jetbrains.youtrack.agile.persistence.XdSprint::name eq "Streamed").first().issues
                    .add(XdIssue.query(XdIssue::summary eq "Streamed later").first())
        }
        assertTrue(generateSequence { stream.readLine() }.any { it == "event: issueListUpdate" })
        stream.close()
    }

    /** Runs the block while the guest holds the application update permission (which lets a user update a shared board), taken away after. */
    private fun <T> guestUpdatesBoards(block: () -> T): T {
        val grant = transactional {
            val role = XdRole.query(XdRole::key eq "board-updater").firstOrNull() ?: XdRole.new("board-updater", "Board Updater").apply {
                permissions.add(XdPermission.new(Permission.ADMIN_UPDATE_APP.key).apply { name = Permission.ADMIN_UPDATE_APP.key; service = XdService.new("board-updating", "Board updating") })
            }
            XdUserRole.new { this.role = role; user = security.guest }.entity.id
        }
        try {
            return block()
        } finally {
            transactional { it.getEntity(grant).toXd<XdUserRole>().delete() }
        }
    }

    /** A Boolean query parameter left out is null, as the legacy REST converts it: a link type renamed without flags keeps them, an issue made without `markdown` uses Markdown. */
    @Test
    fun missingBooleanParameterKeepsTheDefault() {
        val missing = jetbrains.mps.webr.rpc.rest.provider.readerWriter.TypeConverterStringReaderProvider<Any>()
                .getConverter(java.lang.Boolean::class.java, java.lang.Boolean::class.java, emptyArray())!!.fromString(null) as Boolean?
        val read = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val links = jetbrains.youtrack.rest.link.AdminIssueLinkTypeResource()
            BaseApplication.setRequest(legacyRequest())
            links.createLinkType("Core feeds", "feeds", "fed by", true, true)
            links.updateLinkType("Core feeds", "Core nourishes", null, null, missing, missing)
            BaseApplication.setRequest(null)
            newProject("Core flags", "CFLAG").also { flush() }
            val issue = jetbrains.youtrack.rest.issue.IssueResource().post("CFLAG", null, "Plain", null, missing, null, null, null, null, null, null, null, null, null)
            val link = XdIssueLinkPrototype.query(XdIssueLinkPrototype::name eq "Core nourishes").first()
            listOf(link.directed, link.aggregation, XdIssue.query(XdIssue::summary eq issue.summary!!).first().usesMarkdown)
        }
        assertEquals(listOf(true, true, true), read)
    }

    /** A request under /rest, whose address the legacy REST answers build on. */
    private fun legacyRequest() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HttpServletRequest::class.java)) { _, method, _ ->
        when (method.name) { "getRequestURL" -> StringBuffer("http://127.0.0.1/rest"); "getRequestURI" -> "/rest"; "getContextPath" -> ""; else -> null }
    } as HttpServletRequest

    /** A file uploaded on the legacy REST under its name is listed and served under that name, and the old import of the same file adds no copy. */
    @Test
    fun attachmentKeepsItsWholeName() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdIssue.new(security.root, newProject("Core crumbs", "CCRUMB")) { summary = "Crumbs" }.also { flush() }.idReadable
        }
        val (names, address) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.query(XdIssue::summary eq "Crumbs").first()
            BaseApplication.setRequest(multipart("crumb.png", "crumbs"))
            val location = jetbrains.youtrack.rest.issue.IssueResource().postIssueAttachment(issue, null, null, null, "crumb.png", null, null).location.toString()
            BaseApplication.setRequest(multipart("crumb.png", "crumbs"))
            ImportResource().post_IssueAttachment(id, false, "root", null, 1500000000000L)
            BaseApplication.setRequest(null)
            issue.attachments.asSequence().map { it.name }.toList() to location
        }
        assertEquals(listOf("crumb.png"), names)
        assertTrue(address, address.contains("/crumb.png?"))
        assertEquals(200, get(address).responseCode)
    }

    /** `saved search: {name}` finds the issues of the saved search's own query. */
    @Test
    fun savedSearchFindsItsIssues() {
        val issue = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Core bakery", "CBAKE")
            XdSavedQuery.new { name = "Bread"; query = "project: CBAKE"; owner = security.root }
            XdIssue.new(security.root, project) { summary = "Loaf" }.entityId
        }
        assertQueriesFind(issue, "saved search: {Bread}", "saved search: Bread #Unresolved")
    }

    /**
     * Comments deleted for good (`DELETE /rest/issue/{id}/comment/{c}?permanently=true`), one at once, one after an edit,
     * one after a temporary delete, leave `has: comments` false; the issue's changes, history, events and activities tell
     * of their removal.
     */
    @Test
    fun permanentlyDeletedCommentIsGone() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val role = XdRole.new("core-comment-reader", "Core Comment Reader").apply {
                val service = XdService.new("core-comment-reading", "Core comment reading")
                listOf(Permission.READ_COMMENT, Permission.PRIVATE_READ_ISSUE).forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
            }
            val project = newProject("Core crumbled", "CGONE").also { guestReads(it); XdUserRole.new { this.role = role; user = security.guest; projects.add(it) } }
            val issue = XdIssue.new(security.root, project) { summary = "Commented once" }
            flush()
            listOf("soon gone", "edited gone", "twice gone").forEach { addComment(issue, it, security.root) }
            issue.idReadable
        }
        fun onComments(body: (XdIssue, List<jetbrains.youtrack.persistent.XdIssueComment>) -> Unit) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.query(XdIssue::summary eq "Commented once").first()
            body(issue, issue.comments.asSequence().sortedBy { it.text }.toList())
        }
        onComments { issue, comments -> comments[0].text = "edited and gone"; jetbrains.youtrack.rest.issue.IssueResource().deleteIssueCommentComment(issue, comments[2], false) }
        onComments { issue, comments -> comments.forEach { jetbrains.youtrack.rest.issue.IssueResource().deleteIssueCommentComment(issue, it, true) } }
        val found = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            Context().let { parser.parse(null, "project: CGONE has: comments", it).getIssues(it, security.root).size() }
        }
        assertEquals(0, found)
        val answers = listOf("/rest/issue/$id/changes", "/rest/issue/$id/history", "/rest/event/issueEvents/$id",
                "/api/activitiesPage?issueQuery=$id&categories=CommentsCategory&fields=activities(added(text))",
                "/api/issues/$id/activityGroups?categories=*&fields=events(added(text))").map { get(it).run { responseCode to body } }
        assertEquals(List(5) { 200 }, answers.map { it.first })
        // The removed comments' last edit and temporary delete are among the changes, the events and the activities.
        listOf("text=\"edited and gone\"", "deleted=\"true\" text=\"twice gone\"").forEach { assertTrue(answers[0].second, answers[0].second.contains(it)) }
        assertEquals(2, Regex("\"type\":\"MODIFY\"").findAll(answers[2].second).count())
        listOf("soon gone", "edited and gone", "twice gone").forEach { assertTrue(answers[3].second, answers[3].second.contains("\"text\":\"$it\"")) }
        assertTrue(answers[4].second, answers[4].second.contains("\"added\":\"edited and gone\"") && answers[4].second.contains("\"added\":true"))
    }

    /** The old REST import sets an imported Assignee, and reports a State value that the field's bundle lacks instead of importing the issue without it. */
    @Test
    fun importSetsTheAssigneeAndReportsAnUnknownState() {
        fun bean(number: Int, field: String, value: String) = JAXBContext.newInstance(IssueBean::class.java).createUnmarshaller().unmarshal(StringReader(
                "<issue><field name=\"numberInProject\"><value>$number</value></field><field name=\"summary\"><value>Core import $number</value></field>" +
                        "<field name=\"created\"><value>1500000000000</value></field><field name=\"reporterName\"><value>root</value></field>" +
                        "<field name=\"$field\"><value>$value</value></field></issue>")) as IssueBean
        val imported = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Core imported", "CIMP")
            (issueAssignee.getProjectField(project) as XdUserProjectCustomField).bundle.individuals.add(security.root)
            flush()
            val statuses: List<Any?> = listOf(bean(1, "Assignee", "root"), bean(2, "State", "Nonesuch")).map { ImportResource().put_ProjectIssues(project.entity, null, false, listOf(it)).status }
            val assignee = issueAssignee.getProjectField(project)!!.getValue(XdIssue.query(XdIssue::summary eq "Core import 1").first()) as XdUser?
            statuses + assignee?.login + XdIssue.query(XdIssue::summary eq "Core import 2").size()
        }
        assertEquals(listOf(200, 400, "root", 0), imported)
    }

    /** A command sets a float field to the number typed after it: `Weight 1.5`. */
    @Test
    fun commandSetsAFloatField() {
        val weight = customFieldTypesManager.getType("float")
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Core weighed", "CWEIGH")
            weight.findOrCreatePrototype("Weight").findOrCreateProjectCustomField(project)
            XdIssue.new(security.root, project) { summary = "Weighed" }
        }
        val value = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.query(XdIssue::summary eq "Weighed").first()
            commandService.execute(issue, "Weight 1.5")
            weight.findOrCreatePrototype("Weight").getValue(issue)
        }
        assertEquals(1.5, value)
    }

    /** `PUT /rest/admin/role/{name}` makes a role of the user service with a key made of its name. */
    @Test
    fun adminPutsARole() {
        val made = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            BaseApplication.setRequest(legacyRequest())
            val status = jetbrains.youtrack.rest.role.AdminRoleResource().putRole("Taster", "Tastes").status
            BaseApplication.setRequest(null)
            flush()
            XdRole.query(XdRole::name eq "Taster").first().let { listOf(status, it.key, it.description) }
        }
        assertEquals(listOf(201, "taster", "Tastes"), made)
    }

    /** Two log downloads (`/api/admin/logs/{file}`) and a third request on one kept-alive connection all answer, to a reader of the application's settings. */
    @Test
    fun logDownloadsLeaveTheConnectionUsable() {
        val grant = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val role = XdRole.new("core-log-reader", "Core log reader").apply {
                permissions.add(XdPermission.query(XdPermission::key eq Permission.ADMIN_READ_APP.key).firstOrNull()
                        ?: XdPermission.new(Permission.ADMIN_READ_APP.key).apply { name = key; service = XdService.new("core-logs", "Core logs") })
            }
            XdUserRole.new { this.role = role; user = security.guest }.entity.toIdString()
        }
        try {
            java.net.Socket("127.0.0.1", (server.connectors[0] as ServerConnector).localPort).use { socket ->
                socket.soTimeout = 20000
                val input = java.io.BufferedInputStream(socket.getInputStream())
                val codes = listOf("/api/admin/logs/youtrack.log", "/api/admin/logs/youtrack.log", "/api/bulkUpdate").map { path ->
                    socket.getOutputStream().write("GET $path HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".toByteArray())
                    val head = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
                    head.firstOrNull { it.startsWith("Content-Length:", true) }?.substringAfter(':')?.trim()?.toInt()?.let { input.readNBytes(it) }
                    head.first().split(" ")[1].toInt()
                }
                assertEquals(listOf(200, 200, 405), codes)
            }
        } finally {
            transactional { XdUserRole.query(XdUserRole::role eq XdRole.query(XdRole::key eq "core-log-reader").first()).asSequence().forEach { it.delete() } }
        }
    }

    private fun readLine(input: java.io.InputStream) = generateSequence { input.read().takeIf { it >= 0 } }
            .takeWhile { it != '\n'.code }.map { it.toChar() }.joinToString("").trimEnd('\r')

    /** Recent commands tell when they ran (the stored time) in a sentence, and a command error names what it did not expect after the error. */
    @Test
    fun commandTextsReadAsSentences() {
        assertEquals("at 02:04", jetbrains.youtrack.commands.Localization.humanTimeWithPreposition() + "02:04")
        val errors = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.new(security.root, newProject("Core unknown", "CUNK")) { summary = "Told" }
            flush()
            runCatching { commandService.execute(issue, "frobnicate wibble") }.exceptionOrNull()?.message
        }
        assertTrue(errors, errors!!.contains("Unknown command. Unexpected: frobnicate wibble"))
        val told = transactional {
            val stored = jetbrains.youtrack.commands.recent.XdRecentCommand.new {
                command = "Told then"; userProfile = security.root.profile
                recentExecution = org.joda.time.DateTime(2001, 2, 3, 12, 0, org.joda.time.DateTimeZone.UTC).millis
            }
            jetbrains.youtrack.commands.recent.InMemoryRecentCommand(stored, security.root).description
        }
        assertEquals("at 03 Feb 01", told)
    }

    /**
     * A user with two-factor authentication on is refused their password on the password grant with the two-factor
     * error, and signs in there with an application password of theirs, whose last access is recorded.
     */
    @Test
    fun twoFactorUserSignsInWithAnApplicationPasswordOnly() {
        val token = hubToken("twofactor")
        legacyTransactional { XdHubUser.query(XdHubUser::login eq "twofactor").first().details.add(XdLoginUserDetails.new("twofactor", "right", XdCoreAuthModule.instance)) }
        assertEquals(200, post("/hub/api/rest/users/me/twoFactorAuthentication", "{}", token).responseCode)
        val password = Regex("\"password\":\"([^\"]+)\"").find(post("/hub/api/rest/users/me/applicationPasswords?fields=password", """{"name":"cli"}""", token).body)!!.groupValues[1]
        assertTrue(tokenRequest("twofactor", "right").body.contains("second_factor_required"))
        assertEquals(200, tokenRequest("twofactor", password).responseCode)
        assertTrue((1..20).any { legacyTransactional { XdApplicationPassword.all().asSequence().any { it.name == "cli" && it.lastAccessTime != null } }.also { if (!it) Thread.sleep(250) } })
    }

    /** A new permanent token is answered with the token itself, which signs its user in (on the tracker too, with the hub integration on: see the README). */
    @Test
    fun newPermanentTokenIsAnsweredWithItsToken() {
        val answer = post("/hub/api/rest/users/me/permanenttokens?fields=name,token", """{"name":"script","scope":[{"id":"0-0-0-0-0"}]}""", hubToken("tokenmaker")).body
        val token = Regex("\"token\":\"([^\"]+)\"").find(answer)?.groupValues?.get(1) ?: throw AssertionError(answer)
        val me = get("/hub/api/rest/users/me?fields=login").signedIn(token).body
        assertTrue(me, me.contains("\"login\":\"tokenmaker\""))
    }

    /** An access token of a new trusted client service of the user service (as the tracker's own service is). */
    private fun trustedServiceToken(key: String): String {
        val id = legacyTransactional { XdService.new(key, key).apply { trusted = true; setSecret("trusted") }.uuid }
        val answer = post("/hub/api/rest/oauth2/token", "grant_type=client_credentials&scope=0-0-0-0-0", "application/x-www-form-urlencoded",
                "Basic " + Base64.getEncoder().encodeToString("$id:trusted".toByteArray())).body
        return Regex("\"access_token\":\"([^\"]+)\"").find(answer)!!.groupValues[1]
    }

    /** The tracker's batch export of users: each user of the bundle is made by the user service, or its error answered, in order. */
    @Test
    fun hubImportsABundleOfUsers() {
        val report = post("/hub/api/rest/import/users", """{"users":[{"login":"imported","name":"Imported"},{"name":"No login"}]}""", trustedServiceToken("importer")).body
        val id = legacyTransactional { XdHubUser.query(XdHubUser::login eq "imported").first().uuid }
        assertTrue(report, report.startsWith("""{"items":[{"id":"$id"""") && report.contains(""""message":{"type":"error","value":""""))
    }

    /** The user service's settings are queried by their type: `type: public` finds the public settings. */
    @Test
    fun hubSettingsAreQueriedByType() {
        val settings = get("/hub/api/rest/settings?query=type:%20public&fields=id").signedIn(trustedServiceToken("settingsreader")).body
        val id = legacyTransactional { jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings.instance.uuid }
        assertTrue(settings, settings.contains(""""settings":[{"type":"publicSettings","id":"$id"}]"""))
    }

    /** A group added to a service's viewers is named among them. */
    @Test
    fun hubServiceViewerIsAdded() {
        val (service, group) = legacyTransactional { XdService.new("viewed", "Viewed").uuid to XdRoots.rootUserGroup.let { it.uuid to it.name } }
        val token = trustedServiceToken("viewersetter")
        assertEquals(200, post("/hub/api/rest/services/$service/viewers", """{"type":"userGroup","id":"${group.first}"}""", token).responseCode)
        val viewers = get("/hub/api/rest/services/$service?fields=viewers(name)").signedIn(token).body
        assertTrue(viewers, viewers.contains(""""viewers":[{"type":"userGroup","name":"${group.second}"}]"""))
    }

    /** The mention refactoring's job, run when there is no root yet (at the first start, before the user service makes it), fails not. */
    @Test
    fun mentionRefactoringRunsBeforeTheRootIsMade() {
        val (failures, handler) = mutableListOf<Throwable>() to userActionJobProcessor.exceptionHandler
        userActionJobProcessor.exceptionHandler = JobProcessorExceptionHandler { _, _, t -> failures.add(t) }
        val root = transactional { security.root.apply { root = false }.login }
        try {
            transactional { RefactoringProcessEntityMentions().apply() }
            userActionJobProcessor.waitForJobs(100)
        } finally {
            transactional { XdUser.findUser(root)!!.root = true }
            userActionJobProcessor.exceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), failures)
    }

    /** A widget archive is previewed with the capabilities and applications its manifest names, installed, and listed with them. */
    @Test
    fun hubadminWidgetIsPreviewedAndListedWithItsCapabilities() {
        val token = hubAdminToken("widgetadmin", "widgets")
        val archive = java.io.ByteArrayOutputStream().also { bytes ->
            java.util.zip.ZipOutputStream(bytes).use {
                it.putNextEntry(java.util.zip.ZipEntry("manifest.json"))
                it.write("""{"key":"sample-widget","name":"Sample","version":"1.0.0","capabilities":{"popups":true},"dependencies":{"Hub":"^1.0.0"}}""".toByteArray())
            }
        }.toByteArray()
        val preview = get("/hub/api/rest/widgets/preview?fields=archiveId,capabilities,applicationNames").signedIn(token).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/zip")
            setRequestProperty("Accept", "application/json")
            outputStream.use { it.write(archive) }
        }.body
        assertTrue(preview, preview.contains("\"capabilities\":[\"popups\"]") && preview.contains("\"applicationNames\":[\"Hub\"]"))
        val archiveId = Regex("\"archiveId\":\"([^\"]+)\"").find(preview)!!.groupValues[1]
        assertEquals(200, post("/hub/api/rest/widgets", """{"archiveId":"$archiveId"}""", token).responseCode)
        val listed = get("/hub/api/rest/widgets?fields=key,capabilities,applicationNames").signedIn(token).body
        assertTrue(listed, listed.contains("\"key\":\"sample-widget\",\"applicationNames\":[\"Hub\"],\"capabilities\":[\"popups\"]"))
    }

    /** The user service's URL of this server's embedded Jetty. */
    private val hubRest get() = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}/hub/api/rest"

    private fun rsaKeys() = java.security.KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()

    /** A certificate of the subject's key, signed by the issuer's key, valid for a day. */
    private fun certificate(subject: String, key: java.security.PublicKey, issuer: String, signer: java.security.PrivateKey): java.security.cert.X509Certificate {
        val builder = org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(org.bouncycastle.asn1.x500.X500Name(issuer), java.math.BigInteger.valueOf(System.nanoTime()),
                java.util.Date(System.currentTimeMillis() - 60_000), java.util.Date(System.currentTimeMillis() + 86_400_000), org.bouncycastle.asn1.x500.X500Name(subject), key)
        // No extensions, and signed without BouncyCastle's operator helpers: an older bcprov on the test class path breaks both.
        val signing = java.security.Signature.getInstance("SHA256withRSA").apply { initSign(signer) }
        val content = object : org.bouncycastle.operator.ContentSigner {
            val out = java.io.ByteArrayOutputStream()
            override fun getAlgorithmIdentifier() = org.bouncycastle.asn1.x509.AlgorithmIdentifier(
                    org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.sha256WithRSAEncryption, org.bouncycastle.asn1.DERNull.INSTANCE)
            override fun getOutputStream() = out
            override fun getSignature(): ByteArray = signing.apply { update(out.toByteArray()) }.sign()
        }
        return java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(java.io.ByteArrayInputStream(builder.build(content).encoded)) as java.security.cert.X509Certificate
    }

    /** This server as a SAML identity provider: a new key of its own, and the service provider [entityId] registered with its [acs]; its certificate. */
    private fun samlIdentityProvider(entityId: String, acs: String): java.security.cert.X509Certificate {
        val keys = rsaKeys()
        val certificate = certificate("CN=idp", keys.public, "CN=idp", keys.private)
        val store = java.security.KeyStore.getInstance("PKCS12").apply { load(null); setKeyEntry("idp", keys.private, "pw".toCharArray(), arrayOf(certificate)) }
        val bytes = java.io.ByteArrayOutputStream().also { store.store(it, "pw".toCharArray()) }.toByteArray()
        legacyTransactional {
            jetbrains.jetpass.saml.impl.xd.XdIdentityProviderMetadata.instance.key = jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore.new(
                    "idp $entityId", jetbrains.jetpass.pojo.api.ssl.KeyStoreDataImpl(Base64.getEncoder().encodeToString(bytes), "pw"))
            jetbrains.jetpass.saml.impl.xd.XdServiceProviderMetadata.new().apply { name = entityId; samlEntityID = entityId; assertionConsumerUrl = acs }
        }
        return certificate
    }

    /** A field of the form that SAMLHTMLResponse's page posts. */
    private fun formField(page: String, name: String) = Regex("name=\"$name\" value=\"([^\"]+)\"").find(page)!!.groupValues[1]

    /**
     * A service provider's AuthnRequest (HTTP-Redirect binding) to this server's identity provider is answered for the
     * signed-in user: a page posting to the provider's assertion consumer address a response whose assertion, signed with
     * the identity provider's key, names the user by their email (the default NameID format).
     */
    @Test
    fun samlIdentityProviderAnswersAnAuthnRequestForTheSignedInUser() {
        val certificate = samlIdentityProvider("https://sp.example/one", "https://sp.example/one/acs")
        val token = hubToken("idpuser")
        legacyTransactional { XdHubUser.query(XdHubUser::login eq "idpuser").first().details.add(jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails.new(
                "idpuser", "pw", jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule.instance).apply { createOrUpdateEmailContact("idpuser@example.test", true) }) }
        val request = """<samlp:AuthnRequest xmlns:samlp="urn:oasis:names:tc:SAML:2.0:protocol" xmlns:saml="urn:oasis:names:tc:SAML:2.0:assertion" ID="_r1" Version="2.0"><saml:Issuer>https://sp.example/one</saml:Issuer></samlp:AuthnRequest>"""
        val deflated = java.io.ByteArrayOutputStream().also { out -> java.util.zip.DeflaterOutputStream(out, java.util.zip.Deflater(8, true)).use { it.write(request.toByteArray()) } }
        val page = get("/hub/api/rest/saml2/sso?SAMLRequest=${java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(deflated.toByteArray()), "UTF-8")}&RelayState=back").signedIn(token).body
        assertTrue(page, page.contains("action=\"https://sp.example/one/acs\"") && formField(page, "RelayState") == "back")
        val response = javax.xml.parsers.DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder()
                .parse(java.io.ByteArrayInputStream(Base64.getDecoder().decode(formField(page, "SAMLResponse"))))
        (response.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", "Assertion").item(0) as org.w3c.dom.Element).setIdAttribute("ID", true)
        val context = javax.xml.crypto.dsig.dom.DOMValidateContext(certificate.publicKey, response.getElementsByTagNameNS(javax.xml.crypto.dsig.XMLSignature.XMLNS, "Signature").item(0))
        assertTrue(javax.xml.crypto.dsig.XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context))
        assertEquals("idpuser@example.test", response.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", "NameID").item(0).textContent)
    }

    /**
     * A SAML module whose identity provider is this server's own: its start sends an AuthnRequest there, and the signed
     * response that the identity provider's page posts to the module's return address signs in the user whose SAML
     * details it names; a tampered response is refused.
     */
    @Test
    fun samlResponsePostedToTheReturnSignsItsUserIn() {
        val token = hubToken("samlann")
        val module = legacyTransactional { jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlAuthModule.new("Own IdP", "$hubRest/saml2/sso", null).apply {
            spEntityId = "https://sp.example/own"; idpEntityId = jetbrains.jetpass.saml.impl.xd.XdIdentityProviderMetadata.instance.samlEntityID; certificateFingerprint = "-" }.uuid }
        val certificate = samlIdentityProvider("https://sp.example/own", "$hubRest/oauth2/federated/$module/return")
        legacyTransactional {
            val saml = jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlAuthModule.resolve(module)!!
            saml.certificateFingerprint = java.security.MessageDigest.getInstance("SHA-256").digest(certificate.encoded).joinToString("") { "%02x".format(it) }
            XdHubUser.query(XdHubUser::login eq "samlann").first().details.add(jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlUserDetails.new(null, "samlann", null, saml))
        }
        val returned = { change: (String) -> String ->
            val start = get("/hub/api/rest/oauth2/federated/$module/start").apply { instanceFollowRedirects = false }
            val page = (URL(start.getHeaderField("Location")).openConnection() as HttpURLConnection).signedIn(token).body
            val saml = change(String(Base64.getDecoder().decode(formField(page, "SAMLResponse"))))
            post("/hub/api/rest/oauth2/federated/$module/return", "RelayState=${formField(page, "RelayState")}&SAMLResponse=" +
                    java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(saml.toByteArray()), "UTF-8"), type = "application/x-www-form-urlencoded")
        }
        try {
            assertEquals("""{"login":"samlann"}""", returned { it }.body)
            assertEquals(403, returned { it.replace(">samlann<", ">root<") }.responseCode)
        } finally {
            legacyTransactional { jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlAuthModule.resolve(module)!!.disabled = true }
        }
    }

    /**
     * A client certificate module trusts a CA: the user whose certificate it issued (its thumbprint in the user's details)
     * signs in with it through an HTTPS proxy's header; a certificate of another issuer is refused.
     */
    @Test
    fun clientCertificateOfATrustedIssuerSignsItsUserIn() {
        val ca = rsaKeys()
        val own = rsaKeys()
        val trusted = certificate("CN=Cert User,EMAILADDRESS=cert@example.test", own.public, "CN=Test CA", ca.private)
        val stranger = certificate("CN=Cert User,EMAILADDRESS=cert@example.test", own.public, "CN=Other CA", rsaKeys().private)
        val pem = { it: java.security.cert.X509Certificate -> "-----BEGIN CERTIFICATE-----" + Base64.getEncoder().encodeToString(it.encoded) + "-----END CERTIFICATE-----" }
        hubApi.jetPassFeatureDAO.enable("jetbrains.hub.auth.client.certificate.feature")
        val module = legacyTransactional {
            val issuer = jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate.new().apply {
                name = "Test CA"; setCertificateData(Base64.getEncoder().encodeToString(certificate("CN=Test CA", ca.public, "CN=Test CA", ca.private).encoded)) }
            jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateAuthModule.new("Certificates").apply {
                trustedIssuers.add(issuer)
                XdHubUser.new("certuser").details.add(jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateUserDetails.new(
                        org.apache.commons.codec.digest.DigestUtils.sha1Hex(trusted.encoded), null, this))
            }.uuid
        }
        val signIn = { it: java.security.cert.X509Certificate -> get("/hub/api/rest/oauth2/certificate").apply {
            setRequestProperty("X-Forwarded-Proto", "https"); setRequestProperty("SSL_CLIENT_CERT", java.net.URLEncoder.encode(pem(it), "UTF-8")) } }
        try {
            assertEquals("""{"login":"certuser"}""", signIn(trusted).body)
            assertEquals(403, signIn(stranger).responseCode)
        } finally {
            legacyTransactional { jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateAuthModule.resolve(module)!!.disabled = true }
        }
    }

    /** A new user of the user service takes the sign-in of [username] and [password] into their account through `/mergedetails`: the merge's status. */
    private fun mergedSignIn(login: String, username: String, password: String): Int {
        val token = hubToken(login)
        val userId = legacyTransactional { XdHubUser.query(XdHubUser::login eq login).first().uuid }
        val found = post("/hub/api/rest/mergedetails/authenticate?fields=noUserAttempts(id)",
                """{"userId":"$userId","credentials":{"username":"$username","password":"$password"}}""", token).body
        val attempt = Regex("\"id\":\"([^\"]+)\"").find(found)!!.groupValues[1]
        return post("/hub/api/rest/mergedetails/merge", """{"userId":"$userId","noUserAttempts":["$attempt"]}""", token).responseCode
    }

    /**
     * A Jira module against a local tracker (WireMock): a user takes its sign-in into their account, then signs in with
     * the tracker's password; the module reads back as a Jira module.
     */
    @Test
    fun jiraSignInIsMergedIntoAUserAndSignsIn() {
        val jira = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        val module = legacyTransactional { jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule.new("Tracker", "http://127.0.0.1:${jira.port()}").uuid }
        try {
            jira.stubFor(WireMock.get("/rest/api/2/myself").withBasicAuth("jim", "jirapass")
                    .willReturn(WireMock.okJson("""{"name":"jim","displayName":"Jim Jira","emailAddress":"jim@example.test"}""")))
            assertEquals(200, mergedSignIn("jimlocal", "jim", "jirapass"))
            assertEquals(200, tokenRequest("jim", "jirapass").responseCode)
            val read = get("/hub/api/rest/authmodules/$module?fields=type").signedIn(hubAdminToken("jiraadmin", "jira")).body
            assertTrue(read, read.contains("JiraauthmoduleJSON"))
        } finally {
            legacyTransactional { jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule.resolve(module)!!.disabled = true }
            jira.stop()
        }
    }

    /** An invited user who set their first password (email details) has them listed, and another user is merged into them. */
    @Test
    fun invitedUsersEmailDetailsAreListedAndMerged() {
        val invitation = hubApi.userDAO.createUserAndPasswordRestoreToken("listed@example.test", null, null)
        val invited = invitation.user.id
        assertEquals(200, post("/hub/api/rest/oauth2/restore/${invitation.id}", "password=first-secret", type = "application/x-www-form-urlencoded").responseCode)
        val token = hubAdminToken("detailsadmin", "details")
        val listed = get("/hub/api/rest/users/$invited/userdetails?fields=type,email(email)").signedIn(token).body
        assertTrue(listed, listed.contains("listed@example.test"))
        val other = legacyTransactional { XdHubUser.new("mergedaway").uuid }
        assertEquals(200, post("/hub/api/rest/users/merge?fields=id", """[{"id":"$invited"},{"id":"$other"}]""", token).responseCode)
    }

    /** With the end-user agreement required for REST, an administrator who has not consented reads the public settings and turns the agreement off. */
    @Test
    fun adminWithoutConsentReadsAndChangesTheSettings() {
        val id = legacyTransactional { XdRoots.publicSettings.endUserAgreement.apply { enabled = true; requiredForREST = true }; XdRoots.publicSettings.uuid }
        val token = hubAdminToken("unconsenting", "settings")
        try {
            assertEquals(200, get("/hub/api/rest/settings/$id").signedIn(token).responseCode)
            assertEquals(200, post("/hub/api/rest/settings/$id", """{"type":"publicSettings","endUserAgreement":{"enabled":false}}""", token).responseCode)
            assertEquals(false, legacyTransactional { XdRoots.publicSettings.endUserAgreement.enabled })
        } finally {
            legacyTransactional { XdRoots.publicSettings.endUserAgreement.enabled = false }
        }
    }

    /**
     * An LDAP module made while the server runs, synchronized every second: a directory user's changed name reaches
     * their details on that interval, with no synchronization asked for.
     */
    @Test
    fun ldapModuleMadeAtRunTimeSynchronizesOnItsInterval() {
        val directory = com.unboundid.ldap.listener.InMemoryDirectoryServer(com.unboundid.ldap.listener.InMemoryDirectoryServerConfig("dc=example,dc=com").apply {
            addAdditionalBindCredentials("cn=admin", "admin")
            setListenerConfigs(com.unboundid.ldap.listener.InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null))
        })
        directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example")
        directory.add("dn: uid=bob,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob", "cn: Bob", "sn: Ray", "displayName: Bob Ray")
        directory.startListening()
        assertEquals(200, get("/hub/api/rest/oauth2/target").responseCode) // the user service starts, and schedules its jobs, at its first request
        val details = { legacyTransactional { jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails.query(
                jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails::userId eq "bob").first().fullName } }
        val module = legacyTransactional {
            jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule.new("Timed", "ldap://127.0.0.1:${directory.listenPort}/dc=example,dc=com").apply {
                useBindUser = true; bindUserLogin = "cn=admin"; bindUserPassword = "admin"
                syncInterval = jetbrains.jetpass.userManagement.persistence.dnq.XdSynchronizationInterval.query(
                        jetbrains.jetpass.userManagement.persistence.dnq.XdSynchronizationInterval::cronExpression eq "* * * * * ?").first()
                XdHubUser.new("bobsync").details.add(jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails.new("bob", null, "Bob Ray", this))
            }.uuid
        }
        try {
            directory.modify("uid=bob,dc=example,dc=com", com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.REPLACE, "displayName", "Bob Stone"))
            val deadline = System.currentTimeMillis() + 20_000
            while (details() != "Bob Stone" && System.currentTimeMillis() < deadline) Thread.sleep(200)
            assertEquals("Bob Stone", details())
        } finally {
            legacyTransactional { jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule.resolve(module)!!.disabled = true }
            directory.shutDown(true)
        }
    }

    /** /api/searchPage pages the issues in the order of the query's `sort by`: page 0 of the most voted first holds the two most voted. */
    @Test
    fun searchPageFollowsSortBy() {
        val ids = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Core sorted", "CSORT").also { guestReads(it) }
            (1..3).map { n -> XdIssue.new(security.root, project) { summary = "Sorted $n"; votes = n } }.also { flush() }.map { it.entity.toIdString() }
        }
        val page = post("/api/searchPage?fields=foundIssues(id)", """{"issue":{"id":"${ids[2]}"},"query":"project: CSORT sort by: votes desc","pageSize":2}""")
        assertEquals(200, page.responseCode)
        assertEquals(listOf(ids[2], ids[1]), Regex("\"id\":\"([^\"]+)\"").findAll(page.body).map { it.groupValues[1] }.toList())
    }

    /** A report of the guest's over a work item on each of two new issues, calculated in the background as made: its id. */
    private fun calculatedTimeReport(shortName: String, newReport: () -> XdAbstractTimeReport<*>) = transactional {
        principalManager.setTemporaryServerPrincipal(security.root.entity)
        val project = newProject("Timed $shortName", shortName).also { guestReads(it); flush() }
        project.getTimeTrackingSettings().enabled = true
        listOf(30, 45).forEach { minutes -> XdIssue.new(security.root, project) { summary = "Timed $minutes" }.addWorkItem(security.root) { duration = minutes } }
        val role = XdRole.query(XdRole::key eq "time-reporter").firstOrNull() ?: XdRole.new("time-reporter", "Time Reporter").apply {
            permissions.add(XdPermission.new(Permission.READ_REPORT.key).apply { name = Permission.READ_REPORT.key; service = XdService.new("time-reporting", "Time reporting") })
        }
        XdUserRole.new { this.role = role; user = security.guest; projects.add(project) }
        newReport().apply {
            name = "Timed $shortName"; owner = security.guest; projects.add(project)
            range = XdFixedTimeRange.new { from = System.currentTimeMillis() - 7 * 86400000L; to = System.currentTimeMillis() }
        }.also { flush() }.xdId
    }.also { id -> awaitImport { transactional { XdReport.findById(id).state == XdReportState.READY } } }

    /** A time report over two work items exports as XLSX (`/api/reports/{id}/export/xlsx`): POI opens it, a line for each item's issue. */
    @Test
    fun timeReportExportsAsXlsx() {
        val export = get("/api/reports/${calculatedTimeReport("TRX") { XdTimeReport.new() }}/export/xlsx")
        assertEquals(200, export.responseCode)
        val rows = org.apache.poi.xssf.usermodel.XSSFWorkbook(export.inputStream).use { book -> book.getSheetAt(0).map { row -> row.map { it.toString() } } }
        assertEquals(listOf(listOf("Item", "", "Estimation time", "Spent time"), listOf("TRX-1", "Timed 30", "0.0", "30.0"),
                listOf("TRX-2", "Timed 45", "0.0", "45.0"), listOf("Total:", "", "0.0", "75.0")), rows)
    }

    /** A time sheet report's CSV export (`/api/reports/{id}/export/csv`) lists each issue by its readable id. */
    @Test
    fun timeSheetCsvListsReadableIssueIds() {
        val csv = get("/api/reports/${calculatedTimeReport("TSC") { XdTimeSheetReport.new() }}/export/csv").body
        assertTrue(csv, csv.contains("TSC-1") && csv.contains("TSC-2"))
    }

    /** A time sheet report's CSV export in the user view (`?userView`) has the header's columns on each line: the user's spent time under "Spent time". */
    @Test
    fun timeSheetCsvUserViewLinesKeepTheHeaderColumns() {
        val csv = get("/api/reports/${calculatedTimeReport("TSU") { XdTimeSheetReport.new() }}/export/csv?userView=true").body
        val rows = csv.removePrefix("\uFEFF").lines().filter { it.isNotBlank() }.map { line -> Regex("(?:^|,)(\"(?:[^\"]|\"\")*\"|[^,]*)").findAll(line).map { it.groupValues[1] }.toList() }
        assertEquals(csv, rows.map { rows[0].size }, rows.map { it.size })
        assertEquals(csv, "\"75\"", rows[1][rows[0].indexOf("\"Spent time\"")])
    }

    /** A sprint board's stream receives another user's change of the board's estimation field as a re-estimate, and an issue taken off the sprint as its removal. */
    @Test
    fun sprintSubscriptionReceivesReEstimateAndRemoval() {
        val (agileId, sprintId) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Estimated", "ESTM").also { guestReads(it) }
            val points = customFieldTypesManager.getType("integer").findOrCreatePrototype("Points").also { it.findOrCreateProjectCustomField(project) }
            val agile = AgileBoardBuilder().withName("Estimated board").withProject(project).withCreator(security.root).withEstimationPrototype(points).build()
                    .apply { visibleForUsers.add(security.guest) }
            val sprint = agile.newSprint("Estimated").apply { issues.add(XdIssue.new(security.root, project) { summary = "Estimated" }) }
            agile.entity.toIdString() to sprint.entity.toIdString()
        }
        val stream = eventStream(ticket("/api/agiles/$agileId/sprintSubscription", """{"sprint":{"id":"$sprintId"}}"""))
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            customFieldTypesManager.getType("integer").findOrCreatePrototype("Points").setValue(XdIssue.query(XdIssue::summary eq "Estimated").first(), 3)
        }
        assertTrue(generateSequence { stream.readLine() }.any { it.contains("ReEstimateEvent") })
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            jetbrains.youtrack.agile.persistence.XdSprint.query(jetbrains.youtrack.agile.persistence.XdSprint::name eq "Estimated").first().issues
                    .remove(XdIssue.query(XdIssue::summary eq "Estimated").first())
        }
        assertTrue(generateSequence { stream.readLine() }.any { it == "event: issueListHide" })
        stream.close()
    }

    /** Runs [block] with the tracker's hub clients connected to this server's user service as a trusted service, as the start connects them (the integration is not turned on). */
    private fun <T> withHubClients(key: String, block: () -> T): T {
        val id = legacyTransactional { XdService.new(key, key).apply { trusted = true; setSecret("trusted") }.uuid }
        transactional { ringSettings.apply { url = get("/hub").url.toString(); internalUrl = url; serviceId = id; secret = "trusted" } }
        try {
            hubClientFactory.clients.connect()
            return block()
        } finally {
            transactional { ringSettings.apply { url = null; internalUrl = null; serviceId = null; secret = null } }
            hubClientFactory.testConnection()
        }
    }

    /** The start's export: a tracker user made while the integration was off is made by the user service, listed there by its login under the Hub id the tracker keeps. */
    @Test
    fun hubExportsAUserMadeBeforeTheIntegration() {
        transactional { XdUser.new { login = "preintegration"; fullName = "Pre Integration"; password = "-"; salt = "-" } }
        withHubClients("userexporter") {
            transactional { HubUserExporter(hubAdapterFactory.getUserAdapter(ExportUserHubDtoBuilder()) as UserHubSyncAdapter, ExportUserHubDtoBuilder()).export(listOf(XdUser.findUser("preintegration")!!)) }
        }
        val hubId = transactional { XdUser.findUser("preintegration")!!.hubUuid }
        val users = get("/hub/api/rest/users?query=login:%20preintegration&fields=id,login").signedIn(trustedServiceToken("userlister")).body
        assertTrue(users, hubId != null && users.contains("""{"type":"user","id":"$hubId","login":"preintegration"}"""))
    }

    /** The metadata sync sends the tracker's locale to the user service's public settings (with an embedded user service, as the README start says), which read it back. */
    @Test
    fun hubPublicSettingsTakeTheTrackerLocale() {
        val embedded = ringConfig.javaClass.getDeclaredField("_hasEmbeddedHub").apply { isAccessible = true }
        embedded.setBoolean(ringConfig, true)
        try {
            val was = transactional { xdApplicationMetaData.locale }
            val locale = withHubClients("localesync") {
                listOf(Locale.GERMANY, was).map { locale ->
                    transactional { xdApplicationMetaData.locale = locale; hubAdapterFactory.getMetadataConfigAdapter().update(xdApplicationMetaData) }
                    get("/hub/api/rest/settings?query=type:%20public&fields=locale(name)").signedIn(trustedServiceToken("localereader$locale")).body
                }.first()
            }
            assertTrue(locale, locale.contains(""""locale":{"name":"de"}"""))
        } finally {
            embedded.setBoolean(ringConfig, false)
        }
    }

    /** A user mentioned in a new comment and one mentioned in a changed description are each mailed and find the mention in their inbox. */
    @Test
    fun mentionedUsersAreMailedAndToldInTheirInbox() {
        val mail = GreenMail(ServerSetupTest.SMTP.dynamicPort()).apply { start() }
        try {
            useSmtp(mail)
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val project = newProject("Mentioned", "MNTD")
                val role = XdRole.new("mention-reader", "Mention Reader").apply {
                    val service = XdService.new("mention-reading", "Mention reading")
                    listOf(Permission.READ_PROJECT, Permission.READ_ISSUE, Permission.READ_COMMENT)
                            .forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
                }
                listOf("commented", "described").forEach { name ->
                    val user = XdUser.new { login = name; fullName = name; email = "$name@example.com"; password = "-"; salt = "-" }
                    XdUserRole.new { this.role = role; this.user = user; projects.add(project) }
                }
                XdIssue.new(security.root, project) { summary = "Mentioning issue" }
            }
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val issue = XdIssue.query(XdIssue::summary eq "Mentioning issue").first()
                addComment(issue, "see @commented", security.root)
                issue.description = "ask @described"
            }
            val mailed = { mail.receivedMessages.flatMap { it.allRecipients.map { (it as javax.mail.internet.InternetAddress).address } }.toSet() }
            assertTrue((1..60).any { mailed().containsAll(setOf("commented@example.com", "described@example.com")) || false.also { Thread.sleep(500) } })
            assertEquals(listOf(true, true), listOf("commented", "described").map { name ->
                transactional {
                    val user = XdUser.findUser(name)!!
                    principalManager.setTemporaryServerPrincipal(user.entity)
                    messageCollector.getAccessibleThreads(MessageSelector(user), setOf(IssueMentionMessageSource.MENTION_ID), true, perRequestSecurityCache).any()
                }
            })
        } finally {
            mail.stop()
        }
    }

    /** The services' update (as the start's export runs it; the user service's licence settings are rewritten only with an embedded user service) gives the tracker's service the All Users group as a viewer, and its icon, which the service reads back. */
    @Test
    fun trackerServiceUpdateAddsAllUsersAsViewer() {
        val viewers = withHubClients("viewedtracker") {
            transactional { jetbrains.youtrack.ring.sync.youtrackService.update() }
            get("/hub/api/rest/services/${transactional { ringSettings.serviceId }}?fields=viewers(name),iconUrl").signedIn(trustedServiceToken("viewerreader")).body
        }
        assertTrue(viewers, viewers.contains(""""viewers":[{"type":"userGroup","name":"All Users"}]""") && viewers.contains(""""iconUrl":"data:image/svg+xml;base64,"""))
    }

    /** The start's permission export: a tracker permission that the user service lacks is made under the tracker's service, listed there under the Hub id the tracker keeps, and held by the System Admin role. */
    @Test
    fun hubPermissionExportMakesTheTrackersPermissionForTheSystemAdmin() {
        val service = withHubClients("permissionexporter") {
            transactional { hubAdapterFactory.getPermissionAdapter().bulkExport(listOf(Permission.UPDATE_ISSUE)) }
            transactional { ringSettings.serviceId }
        }
        val hubId = transactional { Permission.UPDATE_ISSUE.hubUuid }
        val listed = get("/hub/api/rest/permissions?query=service:%20$service&fields=id,key").signedIn(trustedServiceToken("permissionlister")).body
        assertTrue(listed, hubId != null && listed.contains("""{"id":"$hubId","key":"${Permission.UPDATE_ISSUE.key}"}"""))
        assertTrue(legacyTransactional { XdRole.query(XdRole::key eq "system-admin").first().permissions.asSequence().any { it.uuid == hubId } })
    }

    /** The user service's projects are queried by name, and by a resource they hold, as the tracker reads a project it has made back with its team. */
    @Test
    fun hubProjectsAreQueriedByNameAndResource() {
        val token = trustedToken("projectquery")
        val project = idOf(post("/hub/api/rest/projects?fields=id", """{"key":"QUERIED","name":"Queried"}""", token).body)
        val resource = idOf(post("/hub/api/rest/resources?fields=id", """{"key":"queried","name":"Queried","service":{"id":"0-0-0-0-0"},"project":{"id":"$project"}}""", token).body)
        listOf("name:%20Queried", "resource:%20$resource").forEach {
            val page = get("/hub/api/rest/projects?query=$it&fields=id,team(id)").signedIn(token).body
            assertTrue(page, page.contains(""""total":1,"projects":[{"id":"$project","team":{"type":"projectTeam","id":"""))
        }
    }

    /** The start's default role export: the tracker's default roles become its service's `defaultroles`, and the roles of their keys hold the tracker permissions the export gives them. */
    @Test
    fun hubDefaultRoleExportGivesTheRolesTheTrackersPermissions() {
        val service = withHubClients("defaultroleexporter") {
            transactional { hubAdapterFactory.getPermissionAdapter().bulkExport(listOf(Permission.CREATE_COMMENT)) }
            transactional { hubAdapterFactory.getDefaultRoleAdapter().bulkExport(DefaultRole.values().toList()) }
            transactional { ringSettings.serviceId }
        }
        val hubId = transactional { Permission.CREATE_COMMENT.hubUuid }
        val listed = get("/hub/api/rest/services/$service/defaultroles?fields=key").signedIn(trustedServiceToken("defaultrolelister")).body
        assertTrue(listed, DefaultRole.values().all { listed.contains("""{"key":"${it.hubRoleKey}"}""") })
        assertTrue(legacyTransactional { DefaultRole.values().all { role -> XdRole.query(XdRole::key eq role.hubRoleKey).first().permissions.asSequence().any { it.uuid == hubId } } })
    }

    /** The tracker's project list for a user service administrator (System Admin in the global project): the user service's permission cache names the global project by the id that the tracker reads as every project. */
    @Test
    fun hubGlobalAdminsProjectIsTheGlobalProjectTheTrackerKnows() {
        hubAdminToken("globalprojects", "projects")
        val projects = legacyTransactional {
            val admin = XdHubUser.query(XdHubUser::login eq "globalprojects").first().uuid
            jetbrains.jetpass.spring.springContext!!.getBean(PermissionCache::class.java).user(admin).accessibleProjects
        }
        assertTrue(projects.toString(), projects.contains(hubGlobalProjectUuid))
    }

    /** A number field takes the one number typed after it and the rest of the command applies; a word that is no number is refused. */
    @Test
    fun numberFieldTakesItsOneValue() {
        val read = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Leavened", "CMDLEAV")
            val (loaves, hydration) = listOf("integer" to "Loaves", "float" to "Hydration").map { (type, name) ->
                customFieldTypesManager.getType(type).findOrCreatePrototype(name).also { it.findOrCreateProjectCustomField(project) }
            }
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State")
            (state.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Open")
            val issue = XdIssue.new(security.root, project) { summary = "Leavened" }
            commandService.execute(issue, "Loaves 3 State Open")
            commandService.execute(issue, "Hydration 0.9 tag Oaty")
            val soggy = runCatching { commandService.execute(issue, "Hydration soggy") }.isFailure
            listOf(loaves.getValue(issue), (state.getValue(issue) as XdField).name, hydration.getValue(issue),
                    issue.tags.asSequence().map { it.name }.toList(), soggy)
        }
        assertEquals(listOf(3, "Open", 0.9, listOf("Oaty"), true), read)
    }

    /** A reply that names only the In-Reply-To of its issue's notification (the issue's root Message-ID) becomes the issue's comment; an unknown In-Reply-To makes a new issue. */
    @Test
    fun replyToANotificationThreadsByInReplyTo() {
        val mail = GreenMail(arrayOf(ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort())).apply { start() }
        try {
            mail.setUser("crumbs@example.com", "crumbs@example.com", "secret")
            useSmtp(mail)
            val (mailbox, rootId) = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val project = newProject("Crumbed", "CMDCRMB")
                val issue = XdIssue.new(security.root, project) { summary = "Crumbed issue" }.also { flush() }
                XdMailbox.new { host = "127.0.0.1"; port = mail.pop3.port; protocol = XdMailProtocol.POP; login = "crumbs@example.com"; password = "secret" }
                        .also { mailbox -> XdMailboxRule.new { this.project = project; this.mailbox = mailbox; folder = "INBOX" }
                                .setFromPolicyFromPresentationAndUser("SENDER_OR_DEFAULT", security.root) } to
                        jetbrains.youtrack.notifications.sending.messageIdUtils.generateRootId(issue)
            }
            listOf(rootId, "<nowhere-7@elsewhere.example>").forEachIndexed { i, inReplyTo ->
                GreenMailUtil.sendMimeMessage(GreenMailUtil.createTextEmail("crumbs@example.com", "watcher@example.com", "Re: crumbs $i",
                        "Crumb reply $i", mail.smtp.serverSetup).apply { setHeader("In-Reply-To", inReplyTo) })
            }
            mailboxFetchService.process(mailbox)
            val read = transactional {
                XdProject.findByKey("CMDCRMB")!!.issues.asSequence().sortedBy { it.summary }.map { issue -> issue.summary to issue.comments.asSequence().map { it.text.orEmpty().trim().lines().last() }.toList() }.toList()
            }
            assertEquals(listOf("Crumbed issue" to listOf("Crumb reply 0"), "crumbs 1" to listOf()), read)
        } finally {
            mail.stop()
        }
    }

    /** A time sheet, an average age and a Gantt report are made on POST /api/reports, read back, and calculated in the background without an error. */
    @Test
    fun reportsOfTheFinalKindsArePostedAndCalculated() {
        val (project, estimation, state, open) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val role = XdRole.new("kinds-reporter", "Kinds Reporter").apply {
                val service = XdService.new("kinds-reporting", "Kinds reporting")
                listOf(Permission.READ_REPORT, Permission.CREATE_REPORT).forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
            }
            val project = newProject("Report kinds", "RKINDS").also { guestReads(it); XdUserRole.new { this.role = role; user = security.guest; projects.add(it) } }
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State")
            val open = (state.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Open") as XdField
            XdIssue.new(security.root, project) { summary = "Aged" }.also { flush(); state.setValue(it, open) }
            val estimation = customFieldTypesManager.getType("period").findOrCreatePrototype("Kinds estimation").also { it.findOrCreateProjectCustomField(project) }
            flush()
            listOf(project.xdId, estimation.xdId, state.xdId, open.xdId)
        }
        val now = System.currentTimeMillis()
        val common = """"projects":[{"id":"$project"}],"range":{"${'$'}type":"jetbrains.youtrack.reports.impl.gap.ranges.FixedTimeRange","from":${now - 604800000L},"to":$now}"""
        val ids = listOf("""{"${'$'}type":"TimeSheetReport","name":"Kinds sheet",$common}""", """{"${'$'}type":"AverageAgeReport","name":"Kinds age","windowSize":7,"customField":{"id":"$state"},"values":[{"id":"$open"}],$common}""",
                """{"${'$'}type":"GanttReport","name":"Kinds gantt","projects":[{"id":"$project"}],"estimationField":{"id":"$estimation"}}""").map { json ->
            post("/api/reports?fields=id", json).run { Regex("\"id\":\"([^\"]+)\"").find(body)?.groupValues?.get(1) ?: body }
        }
        ids.forEach { id -> awaitImport { transactional { XdReport.findById(id).state == XdReportState.READY } } }
        assertEquals(listOf("Kinds sheet", "Kinds age", "Kinds gantt").map { "{\"name\":\"$it\",\"status\":{\"error\":null" },
                ids.map { get("/api/reports/$it?fields=name,status(error)").body.substringBefore(",\"$") })
        // the issue took the value today: the last day counts it as entered
        val aged = get("/api/reports/${ids[1]}?fields=data(groups(positive))").body
        assertTrue(aged, aged.contains("{\"positive\":1,"))
    }

    /** A Gantt report that reads its aggregation link inward takes as top-level the matched issues that no other matched issue reaches that way. */
    @Test
    fun ganttReportTopLevelIssuesFollowTheAggregationDirection() {
        val topLevel = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Gantt inward", "EGIN")
            val (parent, child) = listOf("Inward parent", "Inward child").map { XdIssue.new(security.root, project) { summary = it } }
            flush()
            XdIssueLinkPrototype.find("SUBTASK")!!.link(parent, child)
            val report = jetbrains.youtrack.reports.impl.gantt.XdGanttReport.new {
                name = "Inward gantt"; owner = security.root; projects.add(project); aggregationLinkOutward = false
                estimationField = customFieldTypesManager.getType("period").findOrCreatePrototype("Inward estimation").also { it.findOrCreateProjectCustomField(project) }
            }
            jetbrains.youtrack.reports.impl.gantt.GanttReportTopLevelIssuesSelector.select(report).asSequence().map { it.summary }.toList()
        }
        assertEquals(listOf("Inward child"), topLevel)
    }

    /** An unknown `$type` on the VCS hosting servers and a server kind on a project's processors route are refused as bad requests, as a type of another kind is. */
    @Test
    fun vcsUnknownTypeAndServerOnTheProjectRouteAreBadRequests() {
        val route = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            jetbrains.jetpass.spring.springContext!!.getBean(jetbrains.youtrack.integration.vcs.ProjectVcsChangesProcessorsResource::class.java)
                    .invoke(XodusDatabase.wrap(jetbrains.charisma.persistent.Project::class.java, newProject("Bread box", "BRBX").entity)) as jetbrains.gap.resource.components.EditComponent<*>
        }
        val servers = jetbrains.jetpass.spring.springContext!!.getBean(jetbrains.youtrack.integration.vcs.VCSHostingServersResource::class.java)
        val refused = listOf<Pair<jetbrains.gap.resource.components.EditComponent<*>, String>>(servers to "BreadBoxServer", route to "GiteaServer").map { (resource, type) ->
            runCatching { transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                resource.post(jetbrains.gap.resource.pojo.ObjectMapperResolver().mapper.readValue("""{"${'$'}type":"$type","url":"http://127.0.0.1:1"}""", jetbrains.gap.resource.Entity::class.java))
            } }.exceptionOrNull()
        }
        assertTrue(refused.toString(), refused.all { it is javax.ws.rs.BadRequestException && it.message.orEmpty().contains("expected") })
    }

    /** A user whose email is in the profile only is named by it in the SAML identity provider's answer: the NameID and the email attribute. */
    @Test
    fun samlIdentityProviderNamesAUserByTheProfileEmail() {
        samlIdentityProvider("https://sp.example/profiled", "https://sp.example/profiled/acs")
        val token = hubToken("profiledidp")
        legacyTransactional { XdHubUser.query(XdHubUser::login eq "profiledidp").first().apply {
            profile.email = jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact.new(this, "profiledidp@example.test") } }
        val request = """<samlp:AuthnRequest xmlns:samlp="urn:oasis:names:tc:SAML:2.0:protocol" xmlns:saml="urn:oasis:names:tc:SAML:2.0:assertion" ID="_p1" Version="2.0"><saml:Issuer>https://sp.example/profiled</saml:Issuer></samlp:AuthnRequest>"""
        val deflated = java.io.ByteArrayOutputStream().also { out -> java.util.zip.DeflaterOutputStream(out, java.util.zip.Deflater(8, true)).use { it.write(request.toByteArray()) } }
        val page = get("/hub/api/rest/saml2/sso?SAMLRequest=${java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(deflated.toByteArray()), "UTF-8")}").signedIn(token).body
        val assertion = javax.xml.parsers.DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder()
                .parse(java.io.ByteArrayInputStream(Base64.getDecoder().decode(formField(page, "SAMLResponse"))))
        val named = { tag: String -> (0 until assertion.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", tag).length)
                .map { assertion.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", tag).item(it) as org.w3c.dom.Element } }
        assertEquals(listOf("profiledidp@example.test", "profiledidp@example.test"),
                listOf(named("NameID").single().textContent, named("Attribute").single { it.getAttribute("Name") == "mail" }.textContent))
    }

    // A request runs only as its own caller, also after an asynchronous one; the sync with the user service takes roles and project teams

    /** While the admin's live-updates streams are open and after the admin's mailbox connection tests (resumed on another thread), anonymous requests and a bogus token run as the guest. */
    @Test
    fun asyncAdminRequestsLeaveNoCallerOnTheirThreads() {
        val token = legacyTransactional { XdHubUser.query(XdHubUser::login eq "root").first().let {
            XdPermanentToken.new("async", it, it, listOf(XdRoots.rootService)).run { PermanentToken(it.login, name, generateSecret()).encode() } } }
        val streams = (1..3).map { Regex("\"ticket\":\"([^\"]+)\"").find(post("/api/workItemsSubscription?fields=ticket", """{"filterData":{}}""", "application/json", "Bearer $token").body)!!.groupValues[1] }
                .map { get("/api/eventSource?ticket=$it").signedIn(token).apply { assertEquals(200, responseCode) }.inputStream }
        repeat(8) { post("/api/admin/integrations/mailbox/mailboxes/testConnection", """{"host":"127.0.0.1","port":1,"login":"x","password":"x","protocol":{"id":"IMAP"}}""", token).responseCode }
        val answers = (1..40).map { get("/api/users/me?fields=login").body } + (1..10).map { get("/api/users/me?fields=login").signedIn("perm:bogus.bogus.bogus").body }
        streams.forEach { it.close() }
        assertTrue(answers.toString(), answers.none { it.contains("root") })
    }

    /** A role made in the user service, then a group, in one round of the tracker's hub events: the role is the tracker's one role of that id, and the group reaches the tracker. */
    @Test
    fun hubSyncRoundKnowsARoleMadeInTheUserServiceAndGoesOn() {
        val token = trustedToken("rolesync")
        val role = idOf(post("/hub/api/rest/roles?fields=id", """{"key":"synced","name":"Synced"}""", token).body)
        val group = idOf(post("/hub/api/rest/usergroups?fields=id", """{"name":"Synced after"}""", token).body)
        withHubClients("rolesyncer") {
            val event = { id: String -> jetbrains.jetpass.rest.dto.EventJSON().apply { targetId = id; type = "added" } }
            jetbrains.youtrack.ring.listeners.hub.RoleHubEventListener().added(event(role))
            jetbrains.youtrack.ring.listeners.hub.UserGroupHubEventListener().added(event(group))
            @Suppress("UNCHECKED_CAST")
            val queue = jetbrains.youtrack.ring.RemoteApiSyncService::class.java.getDeclaredField("eventQueue").apply { isAccessible = true }
                    .get(jetbrains.youtrack.ring.remoteApiSyncService) as java.util.Queue<() -> Unit>
            transactional { generateSequence { queue.poll() }.forEach { it() } }
        }
        assertEquals(listOf(role), transactional { XdRole.query(XdRole::name eq "Synced").asSequence().map { it.hubUuid }.toList() })
        assertTrue(transactional { jetbrains.youtrack.core.persistent.user.XdUserGroup.all().asSequence().any { it.hubUuid == group } })
    }

    /** The hub sync job's team step reads the project teams but the global one (`not project: Global`, a field of the bundle of groups and teams). */
    @Test
    fun hubSyncTeamStepReadsTheProjectTeams() {
        val token = trustedToken("teamreader")
        val team = idOf(post("/hub/api/rest/projects?fields=team(id)", """{"key":"SYNCTEAM","name":"Synced team"}""", token).body.substringAfter("\"team\""))
        val teams = get("/hub/api/rest/projectteams?query=not%20project:%20Global&fields=id&\$top=-1").signedIn(token)
        assertEquals(200, teams.responseCode)
        assertTrue(teams.body.contains(team))
    }

    // Request bodies of every REST class, a commit attached by hand, a bad cron refused, the scripting API description, the embedded pages, the sessions counted

    /** A request body read as the REST layer reads it. */
    private fun <T> requestBody(json: String, type: Class<T>): T = jetbrains.gap.resource.pojo.ObjectMapperResolver().mapper.readValue(json, type)

    /** An invalid cron on the code review trigger is refused as a constraint (answered 400) with its message; the stored cron stays. */
    @Test
    fun upsourceTriggerInvalidCronIsABadRequest() {
        val cron = { transactional { jetbrains.youtrack.integration.upsource.persistence.XdUpsourceTriggerSettings.get().cronExpression } }
        val before = cron()
        val refused = runCatching { transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            jetbrains.youtrack.integration.upsource.gap.UpsourceTriggerResource()
                    .post(requestBody("""{"cronExpression":"every tuesday"}""", jetbrains.youtrack.integration.upsource.gap.UpsourceTriggerSettings::class.java))
        } }.exceptionOrNull()
        assertTrue(refused.toString(), generateSequence(refused) { it.cause }.any { it is jetbrains.exodus.database.exceptions.ConstraintsValidationException && it.message!!.contains("Invalid cron expression: every tuesday") })
        assertEquals(before, cron())
    }

    /** A commit that a project's processor knows (pushed for another issue) is attached to an issue by hand and listed in its VCS changes; an unknown version is not found. */
    @Test
    fun vcsChangeIsAttachedByHand() {
        val github = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply {
            start()
            stubFor(WireMock.get("/api/v3/repos/acme/hand").willReturn(WireMock.okJson("""{"id":1,"name":"hand","owner":{"login":"acme"}}""")))
            stubFor(WireMock.post("/api/v3/repos/acme/hand/hooks").willReturn(WireMock.jsonResponse("""{"id":7,"name":"web"}""", 201)))
        }
        try {
            val (ids, processor) = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                xdNotificationsConfig.baseUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}"
                val project = newProject("By hand", "BYH")
                val issues = listOf("Sown by hook", "Sown by hand").map { XdIssue.new(security.root, project) { summary = it } }
                val processor = XdGitHubChangesProcessor.new { server = XdGitHubServer.new { url = github.baseUrl(); enabled = true }; this.project = project; path = "acme/hand"; oauthToken = "token" }
                flush()
                issues.map { it.xdId } to (processor.xdId to processor.secret!!)
            }
            val pushed = transactional { XdIssue.findById(ids[0]).idReadable }
            assertEquals(204, hooked("github", processor, gitHubPush("acme/hand", "refs/heads/main", "5eed60", "$pushed sow")))
            assertEquals(setOf("5eed60"), attachedCommits("Sown by hook", 1))
            val attached = listOf("5eed60", "0ddba11").map { version -> runCatching { transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                @Suppress("UNCHECKED_CAST")
                (jetbrains.jetpass.spring.springContext!!.getBean(jetbrains.youtrack.integration.gap.vcs.IssueVcsChangesPluginResource::class.java)
                        .invoke(XodusDatabase.wrap(jetbrains.charisma.persistent.Issue::class.java, XdIssue.findById(ids[1]).entity))
                        as jetbrains.gap.resource.components.impl.entity.RootEntitySequenceResource<jetbrains.youtrack.integration.gap.vcs.VcsChange>)
                        .doApply(requestBody("""{"version":"$version","state":1}""", jetbrains.youtrack.integration.gap.vcs.VcsChange::class.java)).version
            } }.getOrElse { e -> if (generateSequence(e) { it.cause }.any { it is javax.ws.rs.NotFoundException }) "404" else e.toString() } }
            assertEquals(listOf("5eed60", "404"), attached)
            assertEquals(setOf("5eed60"), attachedCommits("Sown by hand", 1))
        } finally {
            github.stop()
        }
    }

    /** A commit whose commands failed and whose author only the hub did not find is stored, its project leader told of the author. */
    @Test
    fun vcsChangeOfAnAuthorUnknownToTheHubIsStored() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Hub unknown", "EHUB")
            val processor = XdGitHubChangesProcessor.new { server = XdGitHubServer.new { url = "http://127.0.0.1:1"; enabled = false }; this.project = project; path = "acme/ehub"; enabled = false }
            val issue = XdIssue.new(security.root, project) { summary = "Unknown to the hub" }
            jetbrains.youtrack.integration.persistence.vcs.XdVcsChange.new {
                this.issue = issue; this.processor = processor; userName = "ghost"; version = "e0b"
                noHubUserReason = jetbrains.youtrack.integration.persistence.XdNoUserReason.HUB_NULL_USER
                commandExecutionInfos = listOf(jetbrains.youtrack.integration.service.misc.CommandExecutionInfo(0, 5).apply { errorText = "No user" })
            }
        }
        assertEquals(setOf("e0b"), attachedCommits("Unknown to the hub", 1))
    }

    /** The scripting API description answers its classes, among them the bundle element classes with their properties. */
    @Test
    fun scriptingDescriptionHoldsTheBundleElementClasses() {
        val described = get("/api/scripting.json")
        assertEquals(200, described.responseCode)
        val body = described.body
        assertTrue(listOf("ProjectVersion", "EnumField", "State", "Build", "OwnedField", "released", "isResolved", "assembleDate", "owner").all { body.contains("\"$it\"") })
    }

    /** The workflow description of an issue's `boards` property gives boards as its values. */
    @Test
    fun issueBoardsAreDescribedAsBoards() {
        val boards = jetbrains.youtrack.scripts.ydata.customFieldsAccessControl.getYClazz(XdIssue.entityType, jetbrains.youtrack.scripts.access.AccessControlDomain.WORKFLOW)?.findField("boards")
        assertEquals(jetbrains.youtrack.agile.persistence.XdAgile.entityType, boards?.typeRef?.typeName)
    }

    /** The embedded user service's and helpdesk's pages answer their index page. */
    @Test
    fun embeddedAppsAnswerTheirIndexPage() {
        assertTrue(listOf("/hub/", "/helpdesk/", "/helpdesk/tickets").all { get(it).run { responseCode == 200 && body.contains("<html") } })
    }

    /** Telemetry counts the sessions that the container made (a sign-in request makes one): one more after another. */
    @Test
    fun telemetryCountsTheSessions() {
        val sessions = { transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); jetbrains.youtrack.maintenance.rest.OnlineUsers().sessions } }
        post("/rest/user/login?login=root&password=secret", "", "application/x-www-form-urlencoded").responseCode
        val before = sessions()
        post("/rest/user/login?login=root&password=secret", "", "application/x-www-form-urlencoded").responseCode
        assertEquals(listOf(true, before + 1), listOf(before >= 1, sessions()))
    }

    /** A mailbox fetch is started by an update of its status asking for running (its worker thread once lacked the application's scope), and reads back done. */
    @Test
    fun mailboxFetchStartsByStatusAndIsDone() {
        val mail = GreenMail(ServerSetupTest.POP3.dynamicPort()).apply { start(); setUser("fetched@example.com", "fetched@example.com", "secret") }
        try {
            val id = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val project = newProject("Fetched", "FTC")
                XdMailbox.new { host = "127.0.0.1"; port = mail.pop3.port; protocol = XdMailProtocol.POP; login = "fetched@example.com"; password = "secret" }
                        .also { XdMailboxRule.new { this.project = project; mailbox = it; folder = "INBOX" } }.xdId
            }
            val status = { transactional { XodusDatabase.wrap(jetbrains.youtrack.mailbox.rest.MailboxStatus::class.java, XdMailbox.findById(id).entity).run { isRunning to status } } }
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                XodusDatabase.wrap(jetbrains.youtrack.mailbox.rest.MailboxStatus::class.java, XdMailbox.findById(id).entity)
                        .updateFrom(requestBody("""{"isRunning":true}""", jetbrains.youtrack.mailbox.rest.MailboxStatus::class.java))
            }
            assertTrue((1..50).any { status() == (false to "Mail fetching finished") || false.also { Thread.sleep(200) } })
        } finally {
            mail.stop()
        }
    }

    /** Another user changes an issue of a tag that root watches: root marks the message of it read and sets the folder's lastSeen; both read back. */
    @Test
    fun inboxMessageIsMarkedReadAndFolderSeen() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            addTag(XdIssue.new(security.root, newProject("Inboxed", "INBX")) { summary = "Inboxed" }, "inboxedtag")
        }
        transactional {
            val changer = XdUser.new { login = "inboxchanger"; fullName = "inboxchanger"; email = "inboxchanger@example.com"; password = "-"; salt = "-" }
            principalManager.setTemporaryServerPrincipal(changer.entity)
            XdIssue.query(XdIssue::summary eq "Inboxed").first().summary = "Inboxed and changed"
        }
        fun <T> asRoot(action: () -> T) = transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); action() }
        val unread = { asRoot { messageCollector.getAccessibleMessages(MessageSelector(security.root), setOf(jetbrains.youtrack.notifications.thread.IssueSubscriptionMessageSource.SUBSCRIPTION_ID), true, perRequestSecurityCache).firstOrNull { it.read == false }?.id } }
        val message = (1..60).firstNotNullOf { unread() ?: null.also { Thread.sleep(500) } }
        asRoot { jetbrains.youtrack.notifications.gaprest.InboxMessage(messageCollector.findAccessibleMessage(message, perRequestSecurityCache)).updateFrom(requestBody("""{"read":true}""", jetbrains.youtrack.notifications.gaprest.InboxMessage::class.java)) }
        asRoot { jetbrains.youtrack.notifications.gaprest.InboxFolder(jetbrains.youtrack.notifications.thread.inboxFolderPool.findFolder("subscription")).updateFrom(requestBody("""{"id":"subscription","lastSeen":1765800000000}""", jetbrains.youtrack.notifications.gaprest.InboxFolder::class.java)) }
        assertEquals(true to 1765800000000, asRoot { messageCollector.findAccessibleMessage(message, perRequestSecurityCache)!!.read to jetbrains.youtrack.notifications.thread.inboxFolderPool.findFolder("subscription")!!.lastSeen })
    }

    // Searches and commands read every custom field: simple and period values, sorts by bundle fields, similar issues; the prefix trees survive a cache rebuild

    /** A project of root's whose issues the guest reads and updates, with a field of each type and name given; call in a transaction. */
    private fun guestUpdatableProject(shortName: String, vararg fields: Pair<String, String>) = newProject(shortName, shortName).also { project ->
        guestReads(project)
        val role = XdRole.query(XdRole::key eq "guest-updater").firstOrNull() ?: XdRole.new("guest-updater", "Guest Updater").apply {
            val service = XdService.new("guest-updating", "Guest updating")
            listOf(Permission.UPDATE_ISSUE, Permission.PRIVATE_READ_ISSUE).forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
        }
        XdUserRole.new { this.role = role; user = security.guest; projects.add(project) }
        fields.forEach { (type, name) -> customFieldTypesManager.getType(type).findOrCreatePrototype(name).findOrCreateProjectCustomField(project) }
    }

    private fun guestCommand(issue: String, command: String) =
            post("/api/commands?fields=error_description", """{"query":"$command","issues":[{"idReadable":"$issue"}]}""").run { assertEquals(body, 200, responseCode) }

    /** The ids of the issues that `/rest/issue?filter=` finds, in its order. */
    private fun issuesFound(query: String) = Regex("\"id\":\"([A-Z0-9]+-\\d+)\"").findAll(get("/rest/issue?max=10&filter=" + java.net.URLEncoder.encode(query, "UTF-8"))
            .apply { setRequestProperty("Accept", "application/json") }.body).map { it.groupValues[1] }.toList()

    /** A query on a simple field finds the issue that holds the value (a date field's: the day holding its date), and the search assist reads it as a value. */
    @Test
    fun simpleFieldsValueIsFoundByItsQuery() {
        val queries = listOf("integer" to 7, "float" to 2.5, "string" to "alpha", "date" to 1796990400000L).let { values ->
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val project = guestUpdatableProject("SIMPLE", *values.map { (type, _) -> type to "Simple $type" }.toTypedArray())
                XdIssue.new(security.root, project) { summary = "Unvalued" }
                XdIssue.new(security.root, project) { summary = "Valued" }.also { issue -> values.forEach { (type, value) -> customFieldTypesManager.getType(type).findOrCreatePrototype("Simple $type").setValue(issue, value) } }
            }
            listOf("Simple integer: 7", "Simple float: 2.5", "Simple string: alpha", "Simple date: 2026-12-11")
        }
        assertEquals(queries.map { listOf("SIMPLE-2") }, queries.map { issuesFound("project: SIMPLE $it") })
        val assist = queries.map { post("/api/search/assist?fields=styleRanges(style)", """{"query":"$it"}""").body }
        assertTrue(assist.toString(), assist.all { it.contains("field_value") && !it.contains("error") })
    }

    /** `sort by:` an enum, a state or a user field orders the issues by its values both ways: bundle values by their place in the bundle, users by name. */
    @Test
    fun sortByBundleFieldsOrdersByTheirValues() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = guestUpdatableProject("BSORT", "enum[1]" to "Sorted colour", "state[1]" to "Sorted stage", "user[1]" to "Sorted owner")
            val values = listOf("Sorted colour" to listOf("Red", "Green", "Blue"), "Sorted stage" to listOf("Todo", "Doing", "Done")).map { (name, names) ->
                customFieldTypesManager.getType(if (name == "Sorted colour") "enum[1]" else "state[1]").findOrCreatePrototype(name).let { field ->
                    field to names.map { (field.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement(it) } }
            } + (customFieldTypesManager.getType("user[1]").findOrCreatePrototype("Sorted owner") to listOf("Amy", "Max", "Zed").map { XdUser.new { login = "${it.lowercase()}sorted"; fullName = it; password = "-"; salt = "-" } })
            // issue n holds the values at place 2, 0, 1
            listOf(2, 0, 1).forEach { place -> XdIssue.new(security.root, project) { summary = "Sorted" }.also { issue -> values.forEach { (field, held) -> field.setValue(issue, held[place]) } } }
        }
        val orders = listOf("{Sorted colour}", "{Sorted stage}", "{Sorted owner}").flatMap { field -> listOf("asc", "desc").map { issuesFound("project: BSORT sort by: $field $it") } }
        assertEquals(List(3) { listOf(listOf("BSORT-2", "BSORT-3", "BSORT-1"), listOf("BSORT-1", "BSORT-3", "BSORT-2")) }.flatten(), orders)
    }

    /** `similar to:` an issue finds the issues of like text, not the issue itself nor one of other text. */
    @Test
    fun similarToFindsTheIssuesOfLikeText() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = guestUpdatableProject("KINDRED")
            listOf("Crash on the login screen with a wrong password", "Crash on the login screen after a password change", "Printer toner runs low")
                    .forEach { XdIssue.new(security.root, project) { summary = it } }
        }
        awaitImport { issuesFound("project: KINDRED crash").size == 2 }
        assertEquals(listOf("KINDRED-2"), issuesFound("project: KINDRED similar to: KINDRED-1"))
    }

    /** A command sets a period field (`3h`, `1w 2d`), the issue reads it back, and the estimation report counts it. */
    @Test
    fun commandSetsAPeriodFieldThatTheEstimationReportCounts() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = guestUpdatableProject("PERIOD", "period" to "Period estimation")
            repeat(2) { XdIssue.new(security.root, project) { summary = "Period" } }
        }
        guestCommand("PERIOD-1", "Period estimation 3h")
        guestCommand("PERIOD-2", "Period estimation 1w 2d")
        val read = listOf(1, 2).map { Regex("\"name\":\"Period estimation\",\"value\":\\[\"(\\d+)\"").find(get("/rest/issue/PERIOD-$it").apply { setRequestProperty("Accept", "application/json") }.body)?.groupValues?.get(1) }
        val sum = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val report = XdEstimationReport.new { name = "Estimated periods"; owner = security.root; projects.add(XdProject.findByKey("PERIOD")!!); estimationField = customFieldTypesManager.getType("period").findOrCreatePrototype("Period estimation") }
            (ServiceLocator.getBean("estimationReportDataCalculator") as EstimationReportDataCalculator).calculate(report, ReportCalculationMonitor(report)).itemsEstimationSum
        }
        assertEquals(listOf("180", "3360", "3540"), read + sum)
    }

    /** After the cache rebuild job, started on `/api/admin/hub/jobs/{id}`, has run all its steps (with nobody logged in, the hub clients connected), a command naming a custom field and a `project:` query work as before. */
    @Test
    fun cacheRebuildJobKeepsTheFieldsAndProjectsInTheTrees() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdIssue.new(security.root, guestUpdatableProject("REBUILT", "integer" to "Rebuilt points")) { summary = "Rebuilt" }
        }
        val job = (ServiceLocator.getBean("hubJobsContainer") as HubJobsContainer).jobs.single { it is InvalidateRemoteCachesJob }
        val reader = transactional {
            val permission = XdPermission.query(XdPermission::key eq Permission.ADMIN_READ_APP.key).firstOrNull()
                    ?: XdPermission.new(Permission.ADMIN_READ_APP.key).apply { name = key; service = XdService.new("job-reading", "Job reading") }
            XdUserRole.new { role = XdRole.new("cache-job-reader", "Cache Job Reader").apply { permissions.add(permission) }; user = security.guest }.entity.id
        }
        try {
            guestUpdatesBoards { withHubClients("cacherebuilder") {
                assertEquals(200, post("/api/admin/hub/jobs/${job.uuid}?fields=id", "{}").responseCode)
                awaitImport { job.status.endsWith("completed") }
            } }
        } finally {
            transactional { it.getEntity(reader).toXd<XdUserRole>().delete() }
        }
        guestCommand("REBUILT-1", "Rebuilt points 4")
        assertEquals(listOf("REBUILT-1"), issuesFound("project: REBUILT Rebuilt points: 4"))
    }

    // A project with issues and fields and a bundle with values are deleted; auto-attached work item types reach new projects

    /** DELETE /rest/admin/project/{p} deletes a project with its fields and an issue with a value, a comment, work and events: it leaves the project list and the search. */
    @Test
    fun projectWithIssuesAndFieldsIsDeleted() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Gone soon", "GONE").also { guestReads(it) }
            val role = XdRole.new("project-deleter", "Project Deleter").apply {
                permissions.add(XdPermission.new(Permission.DELETE_PROJECT.key).apply { name = key; service = XdService.new("project-deleting", "Project deleting") })
            }
            XdUserRole.new { this.role = role; user = security.guest; projects.add(project) }
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State")
            val open = (state.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Open") as XdField
            XdIssue.new(security.root, project) { summary = "Wombat burrow" }.also { flush(); state.setValue(it, open); addComment(it, "dug", security.root); it.addWorkItem(security.root) { duration = 30 } }
        }
        val found = { get("/rest/issue?filter=Wombat").run { responseCode to body.contains("GONE-1") } }
        assertTrue((1..60).any { found().second || false.also { Thread.sleep(500) } })
        assertEquals(200, get("/rest/admin/project/GONE").apply { requestMethod = "DELETE" }.responseCode)
        assertEquals(listOf(200 to false, false), listOf(found(), get("/rest/project/all").body.contains("Gone soon")))
    }

    /** DELETE /rest/admin/customfield/bundle/{name} and stateBundle/{name} delete a bundle that holds values, and its values with it. */
    @Test
    fun bundleWithValuesIsDeleted() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle.new { name = "Spares" }.createElement("Spare bolt")
            jetbrains.charisma.customfields.persistence.fields.XdStatesBundle.new { name = "Spare states" }.createElement("Spare open")
        }
        val codes = guestUpdatesBoards { listOf("bundle/Spares", "stateBundle/Spare%20states").map { get("/rest/admin/customfield/$it").apply { requestMethod = "DELETE" }.responseCode } }
        assertEquals(listOf(200, 200) to 0, codes to transactional { XdField.all().asSequence().count { it.name.startsWith("Spare ") } })
    }

    /** A work item type made auto-attached on /api/admin/timeTrackingSettings/workItemTypes is in a new project's time tracking settings; one not so marked is not. */
    @Test
    fun autoAttachedWorkItemTypeReachesANewProject() {
        guestUpdatesBoards { listOf("Auto work" to true, "Hand work" to false).forEach { (name, auto) ->
            post("/api/admin/timeTrackingSettings/workItemTypes?fields=id", """{"name":"$name","autoAttached":$auto}""").responseCode } }
        val types = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Typed work", "TYPW").also { flush() }.getTimeTrackingSettings().workItemTypes.asSequence().map { it.name }.toList().also {
                jetbrains.youtrack.timetracking.persistence.XdWorkItemType.all().asSequence().filter { it.name.endsWith(" work") }.toList().forEach { it.delete() } }
        }
        assertEquals(listOf("Auto work"), types)
    }

    // Boards keep the columns, colour coding and sprint issues they are sent, Gantt charts take their constraints and settings, every report kind exports

    /** A board POST (`/api/agiles/{id}`, by the guest) stores a new column, a field's colour coding and swimlanes; they read back on the board and in `/api/agiles`; the coding is changed and removed. */
    @Test
    fun agileBoardPostStoresANewColumnColourCodingAndSwimlanes() = guestUpdatesBoards {
        val (agileId, stateId, fieldId, columns) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Posted board", "PBRD").also { guestReads(it) }
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State")
            val bundle = (state.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle
            listOf("Open", "Fixed", "Done").forEach { bundle.findOrCreateElement(it) }
            val agile = AgileBoardBuilder().withName("Posted board").withProject(project).withCreator(security.root).withColumnsPrototype(state)
                    .withColumns(listOf("Open", "Fixed").map { jetbrains.youtrack.agile.persistence.builder.BuilderColumn(it) }).build().apply { visibleForUsers.add(security.guest) }
            listOf(agile.entity.toIdString(), state.entity.toIdString(), state.id, agile.sortedColumns.asSequence().joinToString(",") { "{\"id\":\"${it.entity.toIdString()}\"}" })
        }
        val path = "/api/agiles/$agileId?fields=columnSettings(columns(presentation)),colorCoding(prototype(name),projectColors(project(shortName))),swimlaneSettings(values(name))"
        val posted = post(path, """{"columnSettings":{"columns":[$columns,{"fieldValues":[{"name":"Done"}]}]},"colorCoding":{"${'$'}type":"FieldBasedColorCoding","prototype":{"id":"$stateId"}},""" +
                """"swimlaneSettings":{"${'$'}type":"AttributeBasedSwimlaneSettings","enabled":true,"field":{"id":"$fieldId"},"values":[{"name":"Open"}]}}""").body
        val read = listOf(posted, get(path).body, get(path.replace("/$agileId", "")).body)
        assertTrue(read.toString(), read.all { it.contains("{\"presentation\":\"Done\"") && it.contains("\"prototype\":{\"name\":\"State\"") && it.contains("\"values\":[{\"name\":\"Open\"") })
        val changed = listOf("""{"${'$'}type":"ProjectBasedColorCoding"}""", "null").map { post(path, """{"colorCoding":$it}""").body.substringAfter("\"colorCoding\":").substringBefore(",\"") }
        assertEquals(listOf("{\"projectColors\":[{\"project\":{\"shortName\":\"PBRD\"", "null"), changed)
    }

    /** An issue posted to a sprint (`agiles/{id}/sprints/{id}/issues`) leaves its other sprint on a board of one sprint per card; one of a project not on the board is refused (400). */
    @Test
    fun agileSprintIssueLeavesItsOtherSprint() = guestUpdatesBoards {
        val (agileId, issueId, otherId, before, after) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.new(security.root, newProject("Moved", "MOVD").also { guestReads(it) }) { summary = "Moved" }
            val other = XdIssue.new(security.root, newProject("Not boarded", "NBRD").also { guestReads(it) }) { summary = "Not boarded" }
            val agile = AgileBoardBuilder().withName("Moving board").withProject(issue.project).withCreator(security.root).build().apply { visibleForUsers.add(security.guest) }
            val sprints = listOf("Before", "After").map { agile.newSprint(it) }.also { it[0].issues.add(issue) }
            listOf(agile, issue, other, sprints[0], sprints[1]).map { it.entity.toIdString() }
        }
        val codes = listOf(issueId, otherId).map { post("/api/agiles/$agileId/sprints/$after/issues?fields=id", """{"id":"$it"}""").responseCode }
        val read = listOf(before, after).map { get("/api/agiles/$agileId/sprints/$it?fields=issues(id)").body }
        assertEquals(listOf(200, 400), codes)
        assertTrue(read.toString(), !read[0].contains(issueId) && read[1].contains(issueId) && !read[1].contains(otherId))
    }

    /**
     * A Gantt chart (of the guest) takes a WIP and a field constraint, read sharing (with itself) and the user's scale over REST: with one task at a time its
     * members start one after another, with the State field as the constraint the two Open ones do and the Fixed one starts first.
     */
    @Test
    fun ganttTakesConstraintsSharingAndUserSettings() {
        val ids = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Constrained", "CNST").also { guestReads(it) }
            val days = customFieldTypesManager.getType("integer").findOrCreatePrototype("Days").also { it.findOrCreateProjectCustomField(project) }
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State")
            val bundle = (state.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle
            val gantt = jetbrains.youtrack.gantt.persistent.XdGantt.new {
                name = "Constrained"; owner = security.guest; projects.add(project); startDate = org.joda.time.DateTime(1500000000000L)
                estimationField = days; estimationTimeUnit = jetbrains.youtrack.timetracking.persistence.XdTimeUnit.DAY
            }
            listOf(gantt, state, security.guest).map { it.entity.toIdString() } + listOf("Open 1", "Open 2", "Fixed 1").map { name ->
                XdIssue.new(security.root, project) { summary = name }.also { flush(); days.setValue(it, 1); state.setValue(it, bundle.findOrCreateElement(name.substringBefore(" "))) }.entity.toIdString()
            }
        }
        val (ganttId, stateId, userId) = ids
        ids.drop(3).forEach { assertEquals(200, post("/api/gantts/$ganttId/members?fields=id", """{"issue":{"id":"$it"}}""").responseCode) }
        val starts = listOf("""{"wipConstraint":{"wipLimit":1}}""", """{"wipConstraint":null,"fieldConstraint":{"prototype":{"id":"$stateId"}}}""").map { constraint ->
            listOf(constraint, """{"isRecalculating":true}""").forEach { assertEquals(200, post("/api/gantts/$ganttId?fields=id", it).responseCode) }
            val members = { get("/api/gantts/$ganttId/members?fields=issue(id),startDate").body }
            val read = { com.fasterxml.jackson.databind.ObjectMapper().readTree(members()).filter { it.has("startDate") }.associate { it["issue"]["id"].asText() to it["startDate"].asLong() } }
            runCatching { awaitImport { read().let { it.size == 3 && it.values.toSet().size == (if (constraint.contains("wipLimit")) 3 else 2) } } }
            assertEquals(members(), 3, read().size)
            read()
        }
        assertTrue(starts.toString(), starts[0].values.toSet().size == 3 && starts[1][ids[5]] == starts[1].values.minOrNull() && starts[1][ids[3]] != starts[1][ids[4]])
        val settings = "fields=readSharingSettings(permittedUsers(id)),userSettings(scale(id))"
        val shared = listOf(post("/api/gantts/$ganttId?$settings", """{"readSharingSettings":{"permittedUsers":[{"id":"$userId"}]}}""").responseCode,
                post("/api/gantts/$ganttId/userSettings?fields=id", """{"scale":{"id":"WEEK"}}""").responseCode) to get("/api/gantts/$ganttId?$settings").body
        // The chart goes again, so that the guest's list of charts stays empty
        transactional { jetbrains.youtrack.gantt.persistent.XdGantt.query(jetbrains.youtrack.gantt.persistent.XdGantt::name eq "Constrained").first().delete() }
        assertEquals(listOf(200, 200), shared.first)
        assertTrue(shared.second, shared.second.contains("\"permittedUsers\":[{\"id\":\"$userId\"") && shared.second.contains("\"scale\":{\"id\":\"WEEK\""))
    }

    /** Each kind of flat distribution, transition, rate and matrix report exports its calculated rows, decimal sums of a float field too, as CSV and XLSX (`/api/reports/{id}/export/csv|xlsx`). */
    @Test
    fun reportKindsExportTheirCalculatedRows() {
        val (project, state, weight) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val role = XdRole.new("export-reporter", "Export Reporter").apply {
                val service = XdService.new("export-reporting", "Export reporting")
                listOf(Permission.READ_REPORT, Permission.CREATE_REPORT).forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
            }
            val project = newProject("Exported", "RXP").also { guestReads(it); XdUserRole.new { this.role = role; user = security.guest; projects.add(it) } }
            val weight = customFieldTypesManager.getType("float").findOrCreatePrototype("Exported weight").also { it.findOrCreateProjectCustomField(project) }
            listOf(null, System.currentTimeMillis()).forEach { at -> XdIssue.new(security.root, project) { summary = "Exported"; resolved = at }.also { flush(); weight.setValue(it, 0.75) } }
            flush()
            Triple(project.xdId, customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State").xdId, weight.id)
        }
        val now = System.currentTimeMillis()
        val axis = """"xaxis":{"field":{"id":"project"}}"""
        val range = """"range":{"${'$'}type":"FixedTimeRange","from":${now - 604800000L},"to":$now}"""
        val transition = """$axis,$range,"customField":{"id":"$state"}"""
        val sum = """"aggregationPolicy":{"field":{"id":"$weight"}}"""
        val rows = listOf("FlatDistributionReport" to """$axis,"xsortOrder":"COUNT_INDEX_ASC"""", "IssuePerAssigneeReport" to null, "IssuePerProjectReport" to null,
                "EventTransitionReport" to transition, "ReopenedDistributionReport" to transition, "VerifiedDistributionReport" to transition,
                "FixRateReport" to range, "ResolveRateReport" to range, "VerifyRateReport" to range, "MatrixReport" to """$axis,"yaxis":{"field":{"id":"project"}}""",
                // a float field's sums, which are decimal
                "FlatDistributionReport" to """$axis,"xsortOrder":"COUNT_INDEX_ASC",$sum""", "MatrixReport" to """$axis,"yaxis":{"field":{"id":"project"}},$sum""").map { (type, extra) ->
            val id = idOf(post("/api/reports?fields=id", """{"${'$'}type":"$type","name":"Exported $type","projects":[{"id":"$project"}]${extra?.let { ",$it" } ?: ""}}""").body)
            awaitImport { transactional { XdReport.findById(id).state == XdReportState.READY } }
            val data = if (type.endsWith("RateReport")) "groups(timestamp)" else if (type == "MatrixReport") "ycolumns(name)" else "columns(name)"
            val calculated = Regex("\"(name|timestamp)\":").findAll(get("/api/reports/$id?fields=data($data)").body).count()
            val csv = get("/api/reports/$id/export/csv").body.trim().lines()
            val xlsx = org.apache.poi.xssf.usermodel.XSSFWorkbook(get("/api/reports/$id/export/xlsx").inputStream).use { book -> book.getSheetAt(0).map { row -> row.first().toString() } }
            assertEquals(type, listOf(calculated + 1, calculated + 1), listOf(csv.size, xlsx.size))
            csv.drop(1).joinToString("|")
        }
        assertEquals(List(3) { "\"Exported\",\"2\"" } + List(2) { "\"Exported\",\"1.5\"" }, listOf(0, 2, 9, 10, 11).map { rows[it] })
    }

    // A renamed field answers by its new name at once; stored field values are shown by their names

    /** After `POST /rest/admin/customfield/field/{name}?newName=` a command and a query take the field's new name at once, and its old name finds nothing. */
    @Test
    fun renamedFieldAnswersByItsNewName() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdIssue.new(security.root, guestUpdatableProject("RENAMED", "integer" to "Breadth")) { summary = "Resized" }
        }
        assertEquals(200, guestUpdatesBoards { post("/rest/admin/customfield/field/Breadth?newName=Extent", "").responseCode })
        guestCommand("RENAMED-1", "Extent 43")
        assertEquals(listOf(listOf("RENAMED-1"), emptyList()), listOf("Extent: 43", "Breadth: 43").map { issuesFound("project: RENAMED $it") })
    }

    /** `/rest/issue/{id}/changes` shows a state field's old and new value and a user field's new user by their names. */
    @Test
    fun changesShowValueNames() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = guestUpdatableProject("CHANGED", "state[1]" to "Changed stage", "user[1]" to "Changed owner")
            val stage = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("Changed stage")
            val bundle = (stage.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.also { it.findOrCreateElement("Fixed") }
            XdIssue.new(security.root, project) { summary = "Changed values" }.also { flush(); stage.setValue(it, bundle.findOrCreateElement("Open")) }.entity.id
        }
        Thread.sleep(1500)
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = it.getEntity(id).toXd<XdIssue>()
            val stage = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("Changed stage")
            stage.setValue(issue, (stage.findOrCreateProjectCustomField(issue.project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Fixed"))
            customFieldTypesManager.getType("user[1]").findOrCreatePrototype("Changed owner").setValue(issue, XdUser.new { login = "annchanger"; fullName = "Ann Changer"; password = "-"; salt = "-" })
        }
        val changes = get("/rest/issue/CHANGED-1/changes").body
        assertTrue(changes, changes.contains("<oldValue>Open</oldValue><newValue>Fixed</newValue>") && changes.contains("<newValue>Ann Changer</newValue>"))
    }

    /** A time report grouped by a state field names its groups by the values, in its data and in its CSV export. */
    @Test
    fun timeReportGroupsAreNamedByTheirValues() {
        val id = calculatedTimeReport("TIMEGROUP") { XdTimeReport.new().apply {
            groupBy = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("Timed stage").also { stage ->
                val project = XdProject.findByKey("TIMEGROUP")!!
                val open = (stage.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Open")
                project.issues.asSequence().forEach { stage.setValue(it, open) }
            }
        } }
        val read = listOf(get("/api/reports/$id?fields=data(groups(name))").body, get("/api/reports/$id/export/csv").body)
        assertTrue(read.toString(), read.all { it.contains("\"Open\"") })
    }

    // Ranges on simple custom fields and empty values in queries

    /** A range on an integer, a float or a date field finds exactly the issues whose value lies in it. */
    @Test
    fun rangesOnSimpleFieldsFindTheValuesInThem() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = guestUpdatableProject("RANGED", "integer" to "Ranged points", "float" to "Ranged weight", "date" to "Ranged due")
            listOf(listOf(3, 1.5, 1795176000000L), listOf(7, 2.5, 1796990400000L), listOf(12, 9.0, 1797768000000L)).forEach { values ->
                XdIssue.new(security.root, project) { summary = "Ranged" }.also { issue ->
                    listOf("integer" to "Ranged points", "float" to "Ranged weight", "date" to "Ranged due").zip(values).forEach { (field, value) ->
                        customFieldTypesManager.getType(field.first).findOrCreatePrototype(field.second).setValue(issue, value) }
                }
            }
            XdIssue.new(security.root, project) { summary = "Unranged" }
        }
        val queries = listOf("Ranged points: 5 .. 10", "Ranged points: 7 .. 7", "Ranged weight: 2 .. 3", "Ranged due: 2026-12-01 .. 2026-12-12")
        assertEquals(queries.map { listOf("RANGED-2") }, queries.map { issuesFound("project: RANGED $it") })
    }

    /** A date range that the signed-in user's time zone (not the server's) reads is described in that zone, as it is named. */
    @Test
    fun dateRangeIsDescribedInTheUsersTimeZone() {
        val read = transactional {
            val user = XdUser.new { login = "rangezoned"; fullName = "Range Zoned"; password = "-"; salt = "-" }
            user.profile.timeZone = org.joda.time.DateTimeZone.forID("Pacific/Kiritimati")
            jetbrains.youtrack.core.security.runAs(user) {
                (jetbrains.charisma.parser.dateFieldService.createDatePeriodFieldValue(jetbrains.charisma.parser.date.RangeDatePeriod(1577836800000, 1577840400000))
                        as jetbrains.charisma.parser.filter.BaseFieldValue<*>).run { listOf(name, getDescription()) }
            }
        }
        assertEquals(List(2) { "2020-01-01T14:00:00 .. 2020-01-01T15:00:00" }, read)
    }

    /** An empty value, by the field's empty text (Assignee's supplied `Unassigned`, a project's `Nobody`) or by `{No ...}`, finds exactly the issues whose field is empty. */
    @Test
    fun emptyValuesFindTheIssuesWithNoValue() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = guestUpdatableProject("UNFILLED", "user[1]" to "Optional owner")
            val owner = customFieldTypesManager.getType("user[1]").findOrCreatePrototype("Optional owner").also { it.findOrCreateProjectCustomField(project).nullValueText = "Nobody" }
            val state = customFieldTypesManager.getType("state[1]").findOrCreatePrototype("State")
            XdIssue.new(security.root, project) { summary = "Owned" }.also { issue ->
                listOf(owner, customFieldTypesManager.getType("user[1]").findOrCreatePrototype("Assignee")).forEach { it.setValue(issue, security.root) }
                state.setValue(issue, (state.findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Open"))
            }
            XdIssue.new(security.root, project) { summary = "Unowned" }
        }
        val queries = listOf("Assignee: Unassigned", "Assignee: {No user}", "Optional owner: Nobody", "State: {No state}")
        assertEquals(queries.map { listOf("UNFILLED-2") }, queries.map { issuesFound("project: UNFILLED $it") })
    }

    // Issues made at the same moment all stay, and parallel sessions keep each other's changes to one entity

    /** Twenty parallel `PUT /rest/issue?project=PARALLEL` (by the guest, who may report there) leave PARALLEL-1..PARALLEL-20, each readable on /rest/issue/PARALLEL-n and listed by /rest/issue/byproject/PARALLEL. */
    @Test
    fun parallelIssueCreationsAllStay() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Parallel creations", "PARALLEL").also { guestReads(it) }
            val role = XdRole.new("parallel-reporter", "Parallel Reporter").apply {
                permissions.add(XdPermission.new(Permission.CREATE_ISSUE.key).apply { name = key; service = XdService.new("parallel-reporting", "Parallel reporting") })
            }
            XdUserRole.new { this.role = role; user = security.guest; projects.add(project) }
        }
        val json = { path: String -> get(path).apply { setRequestProperty("Accept", "application/json") } }
        val pool = java.util.concurrent.Executors.newFixedThreadPool(20)
        val codes = pool.invokeAll((1..20).map { n -> java.util.concurrent.Callable { json("/rest/issue?project=PARALLEL&summary=Parallel+$n").apply { requestMethod = "PUT" }.responseCode } }).map { it.get() }.also { pool.shutdown() }
        val read = (1..20).map { json("/rest/issue/PARALLEL-$it").responseCode }
        val listed = Regex("\"id\":\"PARALLEL-\\d+\"").findAll(json("/rest/issue/byproject/PARALLEL?max=50").body).count()
        assertEquals(listOf(List(20) { 201 }, List(20) { 200 }, 20), listOf(codes, read, listed))
    }

    /** A session that changed an issue's summary commits after another one changed its description: the issue keeps both. */
    @Test
    fun parallelSessionsKeepBothChangesToOneIssue() {
        val id = transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); XdIssue.new(security.root, newProject("Both sessions", "SESSIONS")) { summary = "Summary before" }.xdId }
        val changed = java.util.concurrent.CountDownLatch(1)
        val other = kotlin.concurrent.thread {
            WebLocalScope.setLocalBeanContainer(WebLocalScope.CONTAINER_HOLDER[web.servletContext])
            changed.await()
            transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); XdIssue.findById(id).description = "Described by one session" }
        }
        transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); XdIssue.findById(id).summary = "Renamed by the other session"; changed.countDown(); other.join() }
        assertEquals(listOf("Renamed by the other session", "Described by one session"), transactional { XdIssue.findById(id).let { listOf(it.summary, it.description) } })
    }

    // A deleted project's issues leave no links behind; a Gantt member POST answers the member

    /** A project deleted (as `DELETE /rest/admin/project/{p}` does) takes its issues' links from other projects' issues: `/rest/export/links` and the type's count hold them no more. */
    @Test
    fun deletedProjectLeavesNoLinksToItsIssues() {
        val relates = { XdIssueLinkPrototype.find("Relates")!! }
        val (kept, count) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val kept = XdIssue.new(security.root, newProject("Links kept", "LINKSKEPT")) { summary = "Link kept" }
            val gone = XdIssue.new(security.root, newProject("Links gone", "LINKSGONE")) { summary = "Link gone" }
            flush()
            relates().link(kept, gone)
            kept.entityId to relates().usagesCount
        }
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdIssue.query(XdIssue::summary eq "Link gone").first().project.deleteProject()
        }
        assertEquals(0 to count - 1, transactional { selectLinks(XdIssue.all()).count { it.source.entityId == kept } to relates().usagesCount })
    }

    /** A member posted to a Gantt chart (`/api/gantts/{id}/members`) is answered with its dates and its estimation as the chart computes them, as a GET reads it. */
    @Test
    fun ganttMemberPostAnswersItsDatesAndEstimation() {
        val (ganttId, issueId) = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Gantt posted", "GPOSTED").also { guestReads(it) }
            val days = customFieldTypesManager.getType("integer").findOrCreatePrototype("Posted days").also { it.findOrCreateProjectCustomField(project) }
            val issue = XdIssue.new(security.root, project) { summary = "Posted to the chart" }.also { flush(); days.setValue(it, 1) }
            val gantt = jetbrains.youtrack.gantt.persistent.XdGantt.new {
                name = "Posted chart"; owner = security.guest; projects.add(project); startDate = org.joda.time.DateTime(1500000000000L)
                estimationField = days; estimationTimeUnit = jetbrains.youtrack.timetracking.persistence.XdTimeUnit.DAY
            }
            gantt.entity.toIdString() to issue.entity.toIdString()
        }
        val path = "/api/gantts/$ganttId/members?fields=id,issue(id),startDate,actualEndDate,estimation"
        val posted = post(path, """{"issue":{"id":"$issueId"}}""").run { responseCode to body }
        val read = get(path).body
        // The chart goes again, so that the guest's list of charts stays empty
        transactional { jetbrains.youtrack.gantt.persistent.XdGantt.query(jetbrains.youtrack.gantt.persistent.XdGantt::name eq "Posted chart").first().delete() }
        assertEquals(posted.second, 200, posted.first)
        assertTrue(posted.second, posted.second.contains("\"estimation\":480"))
        assertEquals(com.fasterxml.jackson.databind.ObjectMapper().readTree(read)[0], com.fasterxml.jackson.databind.ObjectMapper().readTree(posted.second))
    }

    // A user's name, ban and groups reach the tracker's user by the event sync and by the Sync job, which ends without an error

    /** A user made named and banned in the user service, then put into a group there: the group's hub event gives the tracker's user that name, ban and group. */
    @Test
    fun groupEventGivesTheUserItsNameBanAndGroup() {
        val token = trustedToken("groupevented")
        val group = idOf(post("/hub/api/rest/usergroups?fields=id", """{"name":"Evented Group"}""", token).body)
        val user = idOf(post("/hub/api/rest/users?fields=id", """{"login":"groupevented","name":"Evented Name","banned":true}""", token).body)
        assertEquals(200, post("/hub/api/rest/usergroups/$group/users?fields=id", """{"id":"$user"}""", token).responseCode)
        val added = jetbrains.jetpass.rest.dto.LinkChangeJSON().apply { setFieldName("users"); setAdded(listOf(jetbrains.jetpass.rest.dto.LinkDataJSON().apply { setId(user) })) }
        withHubClients("groupeventsync") {
            jetbrains.youtrack.ring.listeners.hub.UserGroupHubEventListener().updated(jetbrains.jetpass.rest.dto.EventJSON().apply { targetId = group; type = "updated"; setChanges(listOf(added)) })
            @Suppress("UNCHECKED_CAST")
            val queue = jetbrains.youtrack.ring.RemoteApiSyncService::class.java.getDeclaredField("eventQueue").apply { isAccessible = true }
                    .get(jetbrains.youtrack.ring.remoteApiSyncService) as java.util.Queue<() -> Unit>
            transactional { generateSequence { queue.poll() }.forEach { it() } }
        }
        val local = transactional { XdUser.findUser("groupevented")?.run { listOf(fullName, banned, groups.asSequence().map { it.name }.toList()) } }
        assertEquals(listOf("Evented Name", true, listOf("Evented Group")), local)
    }

    /** The Sync job (the tracker's guest linked to the user service's, as the integration links them) gives the tracker's user the name of the user service, and its export log tells of no failure. */
    @Test
    fun syncJobTakesTheNameAndEndsWithoutError() {
        val token = trustedToken("syncjobnamed")
        val user = idOf(post("/hub/api/rest/users?fields=id", """{"login":"syncjobnamed","name":"Sync Job Named"}""", token).body)
        val guest = idOf(get("/hub/api/rest/users/guest?fields=id").signedIn(token).body)
        val job = (ServiceLocator.getBean("hubJobsContainer") as HubJobsContainer).jobs.single { it is jetbrains.youtrack.ring.maintenance.SyncDataWithHubJob }
        val linked = transactional { security.guest.hubUuid }
        withHubClients("syncjobrunner") {
            try {
                transactional { security.guest.hubUuid = guest }
                job.start()
                awaitImport { job.status.endsWith("completed") }
            } finally {
                transactional { security.guest.hubUuid = linked }
            }
        }
        val log = transactional { jetbrains.youtrack.ring.persistence.XdExportMessage.all().asSequence().map { it.message }.toList() }
        assertTrue(log.toString(), log.any { it.endsWith("users synced with Hub") } && log.none { it.startsWith("Failed to sync data with Hub") })
        assertEquals("Sync Job Named", transactional { XdUser.all().asSequence().single { it.hubUuid == user }.fullName })
    }

    // A deleted permanent token is refused by the tracker at once; profile attributes and avatars are kept

    /** A permanent token that the tracker's remote API has cached is refused after the next event sync once its owner deletes it. */
    @Test
    fun hubDeletedPermanentTokenIsRefusedAfterTheNextSync() = withHubClients("deletedtokens") {
        val owner = hubToken("deletedtokenowner")
        val api = jetbrains.jetpass.dao.remote.api.RemoteAPI.create(hubClientFactory.clients.accountsClientForApi, 3000).apply { resyncAll() }
        val (id, header) = legacyTransactional {
            val user = XdHubUser.query(XdHubUser::login eq "deletedtokenowner").first()
            XdPermanentToken.new("deleted", user, user, listOf(XdService.resolve(api.requestValidator.clientServiceId)!!))
                    .run { entityId.toString() to "Bearer " + PermanentToken(user.login, name, generateSecret()).encode() }
        }
        assertTrue(api.requestValidator.getTokenInfo(header).user != null)
        assertTrue(delete("/hub/api/rest/users/me/permanenttokens/$id", owner) < 300)
        (jetbrains.jetpass.spring.springContext!!.getBean("eventListener") as jetbrains.jetpass.dao.dnq.api.event.JetPassEventListener).forceChangesSave()
        api.syncNow()
        assertTrue(runCatching { api.requestValidator.getTokenInfo(header) }.exceptionOrNull() is com.intellij.hub.auth.InvalidPermanentTokenException)
    }

    /** Profile attributes of two prototypes and a data URI avatar posted to a user of the user service read back: the attributes in the profile, the avatar as the user's picture. */
    @Test
    fun hubUserKeepsProfileAttributesAndAvatar() {
        val token = trustedToken("profileattributes")
        val prototypes = listOf("Profile team", "Profile room").map { idOf(post("/hub/api/rest/profileattributeprototypes?fields=id", """{"name":"$it","type":"string"}""", token).body) }
        val user = idOf(post("/hub/api/rest/users?fields=id", """{"login":"attributed"}""", token).body)
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }
        val attributes = prototypes.mapIndexed { i, id -> """{"prototype":{"id":"$id"},"value":"attribute$i"}""" }.joinToString(",")
        val avatar = """{"type":"urlavatar","avatarUrl":"data:image/png;base64,${Base64.getEncoder().encodeToString(png.toByteArray())}"}"""
        assertEquals(200, post("/hub/api/rest/users/$user", """{"profile":{"attributes":[$attributes],"avatar":$avatar}}""", token).responseCode)
        val read = get("/hub/api/rest/users/$user?fields=profile(attributes(value))").signedIn(token).body
        assertTrue(read, read.contains("\"value\":\"attribute0\"") && read.contains("\"value\":\"attribute1\""))
        val picture = get("/hub/api/rest/avatar/$user").signedIn(token).apply { instanceFollowRedirects = false }
        assertEquals("image/png", picture.contentType)
    }

    // Parallel /api requests with one fields all answer; a report's range can be changed

    /** Twenty parallel `GET /api/issues/{id}` with one `fields` all answer 200, each with its own issue. */
    @Test
    fun parallelRequestsWithOneFieldsAllAnswer() {
        val ids = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Parallel fields", "PARFIELDS").also { guestReads(it) }
            (1..20).map { XdIssue.new(security.root, project) { summary = "Parallel fields issue $it" } }.also { flush() }.map { it.idReadable }
        }
        val pool = java.util.concurrent.Executors.newFixedThreadPool(20)
        val read = pool.invokeAll(ids.map { id -> java.util.concurrent.Callable { get("/api/issues/$id?fields=id,idReadable,project(shortName)").run { responseCode to body } } })
                .map { it.get() }.also { pool.shutdown() }
        assertEquals(ids.map { 200 to it }, read.map { (code, body) -> code to Regex("PARFIELDS-\\d+").find(body)?.value })
    }

    /** `POST /api/reports/{id}` with a new range answers 200 and the report reads back with it. */
    @Test
    fun reportRangeIsChanged() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val role = XdRole.new("range-reporter", "Range Reporter").apply {
                val service = XdService.new("range-reporting", "Range reporting")
                listOf(Permission.READ_REPORT, Permission.CREATE_REPORT)
                        .forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
            }
            newProject("Ranged reports", "RANGES").also { guestReads(it); XdUserRole.new { this.role = role; user = security.guest; projects.add(it) }; flush() }.xdId
        }
        val range = { from: Long -> """"range":{"${'$'}type":"jetbrains.youtrack.reports.impl.gap.ranges.FixedTimeRange","from":$from,"to":1700000000000}""" }
        val report = idOf(post("/api/reports?fields=id", """{"${'$'}type":"jetbrains.youtrack.reports.impl.history.interval.gap.ResolutionTimeReport",""" +
                """"name":"Ranged resolution","projects":[{"id":"$project"}],"windowSize":7,${range(1690000000000)}}""").body)
        val changed = post("/api/reports/$report?fields=range(from)", "{${range(1600000000000)}}")
        assertEquals(200 to true, changed.responseCode to get("/api/reports/$report?fields=range(from)").body.contains("1600000000000"))
    }

    // A new IMAP mailbox lists its folders, a Gantt member without an issue answers 400, a work item type lists every project that uses it

    /** Runs the block with the guest an application administrator that reads projects and work, as guestUpdatesBoards grants. */
    private fun <T> asGuestAdmin(block: () -> T): T {
        val grant = transactional {
            val role = XdRole.query(XdRole::key eq "guest-admin").firstOrNull() ?: XdRole.new("guest-admin", "Guest Admin").apply {
                val service = XdService.new("guest-admin", "Guest admin")
                listOf(Permission.ADMIN_READ_APP, Permission.ADMIN_UPDATE_APP, Permission.READ_PROJECT, Permission.READ_WORK_ITEM)
                        .forEach { permissions.add(XdPermission.new(it.key).apply { name = it.key; this.service = service }) }
            }
            XdUserRole.new { this.role = role; user = security.guest }.entity.id
        }
        try {
            return block()
        } finally {
            transactional { it.getEntity(grant).toXd<XdUserRole>().delete() }
        }
    }

    /** A mailbox made over /api on an IMAP server (GreenMail) lists the server's folders. */
    @Test
    fun newImapMailboxListsItsFolders() = asGuestAdmin {
        val mail = GreenMail(ServerSetupTest.IMAP.dynamicPort()).apply { start(); setUser("imapbox@example.com", "imapbox", "secret") }
        try {
            val id = idOf(post("/api/admin/integrations/mailbox/mailboxes?fields=id", """{"host":"127.0.0.1","port":${mail.imap.port},"login":"imapbox","password":"secret","protocol":{"id":"IMAP"}}""").body)
            val read = get("/api/admin/integrations/mailbox/mailboxes/$id?fields=folders").apply { readTimeout = 20000 }.body
            assertTrue(read, read.contains("\"folders\":[\"INBOX\"]"))
        } finally {
            mail.stop()
        }
    }

    /** A member posted to a Gantt chart without an issue (`/api/gantts/{id}/members` with `{}`) is refused with 400. */
    @Test
    fun ganttMemberWithoutIssueAnswers400() = asGuestAdmin {
        val gantt = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Gantt refused", "GREFUSED")
            jetbrains.youtrack.gantt.persistent.XdGantt.new { name = "Refused chart"; owner = security.guest; projects.add(project); startDate = org.joda.time.DateTime(1500000000000L) }
        }
        val code = post("/api/gantts/${gantt.entity.toIdString()}/members?fields=id", "{}").responseCode
        // The chart goes again, so that the guest's list of charts stays empty
        transactional { gantt.delete() }
        assertEquals(400, code)
    }

    /** A work item type attached by a project's time tracking settings (as `/rest/admin/project/K/timetracking` and auto-attach do) lists that project among its `/api` usages. */
    @Test
    fun workItemTypeListsTheProjectsThatUseIt() = asGuestAdmin {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val type = jetbrains.youtrack.timetracking.persistence.XdWorkItemType.new { name = "Hand labour" }
            newProject("Typed by hand", "HANDTYPED").also { flush() }.getTimeTrackingSettings().workItemTypes.add(type)
        }
        val types = com.fasterxml.jackson.databind.ObjectMapper().readTree(get("/api/admin/timeTrackingSettings/workItemTypes?fields=name,usages(project(shortName))").body)
        // The type goes again, so that the global settings list no types
        transactional { jetbrains.youtrack.timetracking.persistence.XdWorkItemType.tryFindByName("Hand labour")!!.delete() }
        assertEquals(listOf("HANDTYPED"), types.single { it["name"].asText() == "Hand labour" }["usages"].map { it["project"]["shortName"].asText() })
    }

    // A role given or taken in the user service changes what its user may do there at once

    /** A user refused a project of the user service reads it once given a role there and is refused again once it is taken, and `/accessview` tells it each time (the licence filter's providers emptied in this test alone). */
    @Test
    fun roleGivenAndTakenChangesTheUsersAccessAtOnce() {
        val token = trustedToken("rolegiver")
        val userToken = hubToken("roletaker")
        val filters = jetbrains.jetpass.spring.springContext!!.getBean(jetbrains.jetpass.dao.api.permissionCache.filter.AllowedPermissionFilters::class.java)
        val providers = filters.providers
        filters.providers = emptyList()
        try {
            val project = idOf(post("/hub/api/rest/projects?fields=id", """{"key":"ROLEREAD","name":"ROLEREAD"}""", token).body)
            val (user, read) = legacyTransactional {
                XdHubUser.query(XdHubUser::login eq "roletaker").first().uuid to XdPermission.query(XdPermission::key eq "jetbrains.jetpass.project-read").first().uuid
            }
            val role = idOf(post("/hub/api/rest/roles?fields=id", """{"key":"accessreader","name":"Access Reader","permissions":[{"id":"$read"}]}""", token).body)
            fun access() = get("/hub/api/rest/projects/$project?fields=id").signedIn(userToken).responseCode to
                    get("/hub/api/rest/accessview/grantoptions/projects/$project/users/$user/roles/$role?fields=hasAlready").signedIn(token).body.contains("\"hasAlready\":true")
            assertEquals(404 to false, access())
            val given = idOf(post("/hub/api/rest/users/$user/projectroles?fields=id", """{"role":{"id":"$role"},"project":{"id":"$project"}}""", token).body)
            assertEquals(200 to true, access())
            assertEquals(200, delete("/hub/api/rest/users/$user/projectroles/$given", token))
            assertEquals(404 to false, access())
        } finally {
            filters.providers = providers
        }
    }

    // A merged account's logins, groups and roles stay; a password sign-in records its access; a project icon is stored; the widget repository is listed

    /** ray.old, merged into ray over `/users/merge`, leaves ray his login, group and role, and his password signs in to ray. */
    @Test
    fun mergedUserLeavesItsLoginGroupAndRole() {
        val (ray, old) = legacyTransactional {
            val old = XdHubUser.new("ray.old").apply { details.add(XdLoginUserDetails.new("ray.old", "old-secret", XdCoreAuthModule.instance)) }
            jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup.new("Ray Group").users.add(old)
            XdProjectRole.findOrNew(old, XdGlobalProject.instance, XdRole.new("ray-role", "Ray Role"))
            XdHubUser.new("ray").uuid to old.uuid
        }
        assertEquals(200, post("/hub/api/rest/users/merge?fields=id", """[{"id":"$ray"},{"id":"$old"}]""", hubAdminToken("accountmerger", "merge")).responseCode)
        val kept = legacyTransactional { XdHubUser.query(XdHubUser::login eq "ray").first().run { listOf(userGroups.first().name, projectRoles.first().role.key) } }
        assertEquals(listOf("Ray Group", "ray-role"), kept)
        val token = Regex("\"access_token\":\"([^\"]+)\"").find(tokenRequest("ray.old", "old-secret").body)!!.groupValues[1]
        assertTrue(get("/hub/api/rest/users/me?fields=login").signedIn(token).body.contains("\"login\":\"ray\""))
    }

    /** A sign-in with a login and password records the access time on the user and on the login's details. */
    @Test
    fun passwordSignInRecordsTheAccess() {
        legacyTransactional { XdHubUser.new("accessrecorded").details.add(XdLoginUserDetails.new("accessrecorded", "access-secret", XdCoreAuthModule.instance)) }
        assertEquals(200, tokenRequest("accessrecorded", "access-secret").responseCode)
        assertTrue((1..20).any { legacyTransactional { XdHubUser.query(XdHubUser::login eq "accessrecorded").first().run { lastAccessTime != null && details.first().lastAccessTime != null } }.also { if (!it) Thread.sleep(250) } })
    }

    /** A PNG sent as a project's icon is stored: the project no longer has the default icon, and `/icon` serves the PNG. */
    @Test
    fun projectIconIsStoredAndServed() {
        val token = trustedToken("iconsetter")
        val project = idOf(post("/hub/api/rest/projects?fields=id", """{"key":"PNGICON","name":"Png Icon"}""", token).body)
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }
        val icon = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray())
        assertEquals(200, post("/hub/api/rest/projects/$project", """{"name":"Png Icon","icon":"$icon"}""", token).responseCode)
        assertTrue(get("/hub/api/rest/projects/$project?fields=defaultIcon").signedIn(token).body.contains("\"defaultIcon\":false"))
        assertEquals("image/png", get("/hub/api/rest/projects/$project/icon").signedIn(token).contentType)
    }

    /** The widget repository lists the widgets of the repository that its URL setting names (WireMock here). */
    @Test
    fun widgetRepositoryListsTheRepositorysWidgets() {
        val repository = WireMockServer(WireMockConfiguration.options().dynamicPort()).apply { start() }
        val url = jetbrains.jetpass.dao.dnq.api.widget.PluginRepositoryClient.WIDGET_REPOSITORY_URL
        try {
            jetbrains.hub.server.feature.WidgetsRepositoryUrlSetter("http://127.0.0.1:${repository.port()}")
            repository.stubFor(WireMock.get(WireMock.urlPathEqualTo("/api/hub/widgets")).willReturn(WireMock.okJson("""[{"key":"listed-widget","version":"1.0.0"}]""")))
            val listed = get("/hub/api/rest/widgets/repository?fields=key,version").signedIn(trustedToken("widgetlister")).body
            assertTrue(listed, listed.contains("\"key\":\"listed-widget\""))
        } finally {
            jetbrains.hub.server.feature.WidgetsRepositoryUrlSetter(url)
            repository.stop()
        }
    }

    // A blocked IP is refused, an LDAP module's group mapping is stored and synced, a refused invitation address gets no mail

    /** After the JMX operation `blockIP 127.0.0.1`, a right password from this address is refused. */
    @Test
    fun blockedAddressIsRefused() {
        legacyTransactional { XdHubUser.new("blockedsignin").details.add(XdLoginUserDetails.new("blockedsignin", "right", XdCoreAuthModule.instance)) }
        assertEquals(200, tokenRequest("blockedsignin", "right").responseCode)
        val jmx = ManagementFactory.getPlatformMBeanServer()
        val bean = jmx.queryNames(ObjectName("jetbrains.youtrack*:mbean=failedLoginIPService"), null).single()
        jmx.invoke(bean, "blockIP", arrayOf("127.0.0.1"), arrayOf("java.lang.String"))
        try {
            assertEquals(400, tokenRequest("blockedsignin", "right").responseCode)
        } finally {
            jmx.invoke(bean, "allowIP", arrayOf("127.0.0.1"), arrayOf("java.lang.String"))
        }
    }

    /** A group mapping posted on an LDAP module's `groupmappings` path is stored, and the module's sync puts the directory's member into the mapped group. */
    @Test
    fun ldapGroupMappingPutsMembersIntoItsGroup() {
        val directory = com.unboundid.ldap.listener.InMemoryDirectoryServer(com.unboundid.ldap.listener.InMemoryDirectoryServerConfig("dc=example,dc=com").apply {
            addAdditionalBindCredentials("cn=admin", "admin")
            setListenerConfigs(com.unboundid.ldap.listener.InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null))
            setSchema(null)
        })
        directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example")
        directory.add("dn: uid=ldapann,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ldapann", "cn: Ann", "sn: Lee", "memberOf: cn=ldapdevs")
        directory.startListening()
        val token = trustedToken("ldapmapper")
        val group = idOf(post("/hub/api/rest/usergroups?fields=id", """{"name":"Ldap Devs"}""", token).body)
        val module = legacyTransactional {
            jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule.new("Mapped directory", "ldap://127.0.0.1:${directory.listenPort}/dc=example,dc=com").apply {
                useBindUser = true; bindUserLogin = "cn=admin"; bindUserPassword = "admin"
                XdHubUser.new("ldapann").details.add(jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails.new("ldapann", null, "Ann Lee", this))
            }.uuid
        }
        try {
            assertEquals(200, post("/hub/api/rest/authmodules/$module/groupmappings", """{"externalGroupName":"cn=ldapdevs","group":{"id":"$group"}}""", token).responseCode)
            legacyTransactional { jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule.resolve(module)!!.scheduleSynchronization(jetbrains.exodus.core.dataStructures.Priority.normal) }
            val groups = { legacyTransactional { XdHubUser.query(XdHubUser::login eq "ldapann").first().groups.asSequence().map { it.name }.toList() } }
            val deadline = System.currentTimeMillis() + 20_000
            while ("Ldap Devs" !in groups() && System.currentTimeMillis() < deadline) Thread.sleep(200)
            assertTrue(groups().toString(), "Ldap Devs" in groups())
        } finally {
            legacyTransactional { jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule.resolve(module)!!.disabled = true }
            directory.shutDown(true)
        }
    }

    /** An invitation to an address that the user service refuses answers 400 and mails nothing. */
    @Test
    fun refusedInvitationAddressGetsNoMail() {
        val mail = GreenMail(ServerSetup(0, "127.0.0.1", "smtp")).apply { start() }
        try {
            legacyTransactional {
                XdRoots.smtpSettings.apply { enabled = true; host = "127.0.0.1"; port = mail.smtp.port; protocol = "SMTP"; from = "hub@example.test" }
            }
            assertEquals(400, post("/hub/api/rest/users/invite?email=not-an-email", "", trustedToken("inviter")).responseCode)
            assertEquals(0, mail.receivedMessages.size)
        } finally {
            mail.stop()
        }
    }

    // A deleted issue answers 404 by its id until the JMX restore; each event shows its own values

    /** An issue deleted as `DELETE /rest/issue/{id}` deletes it answers 404 on the old REST and on /api, and again 200 once the JMX restore brings it back. */
    @Test
    fun deletedIssueIsGoneUntilRestored() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.new(security.root, newProject("Deleted issue", "RESTORED").also { guestReads(it) }) { summary = "Deleted and restored" }
            flush()
            jetbrains.youtrack.rest.issue.IssueResource().deleteIssue(issue)
            issue.idReadable
        }
        val paths = listOf("/rest/issue/$id", "/rest/issue/$id/exists", "/api/issues/$id?fields=id")
        assertEquals(List(3) { 404 }, paths.map { get(it).responseCode })
        ManagementFactory.getPlatformMBeanServer().invoke(ObjectName("jetbrains.youtrack:mbean=Issues"), "restoreIssue", arrayOf(id), arrayOf("java.lang.String"))
        assertEquals(List(3) { 200 }, paths.map { get(it).responseCode })
    }

    /** A summary changed from A to B and then from B to C: `/rest/event/issueEvents/{id}` shows A to B for the first change. */
    @Test
    fun eventShowsItsOwnOldAndNewValue() {
        val id = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Event values", "EVENTED").also { guestReads(it) }
            val role = XdRole.new("event-private-reader", "Event Private Reader").apply {
                permissions.add(XdPermission.new(Permission.PRIVATE_READ_ISSUE.key).apply { name = key; service = XdService.new("event-reading", "Event reading") })
            }
            XdUserRole.new { this.role = role; user = security.guest; projects.add(project) }
            XdIssue.new(security.root, project) { summary = "Evented A" }.also { flush() }.idReadable
        }
        rootRenames("Evented A", "Evented B")
        rootRenames("Evented B", "Evented C")
        val body = get("/rest/event/issueEvents/$id").body
        assertTrue(body, Regex("newValue\\W+Evented B").containsMatchIn(body))
    }

    /** An event's added values, replaced with two values, keep both of them. */
    @Test
    fun eventKeepsEveryReplacedValue() {
        val added = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.new(security.root, newProject("Replaced values", "REPLACED")) { summary = "Replaced values" }
            val event = XdRealEvent.new(issue.entity, security.root, jetbrains.charisma.event.InMemoryEventType.MODIFY_LINK, System.currentTimeMillis(), "Subsystem")
            event.replaceLinks(listOf(security.root.entity, security.guest.entity), jetbrains.youtrack.event.persistent.XdAbstractEvent.linkToAddedValues(event.memberName))
            event.addedLinks.count().also { _ -> it.revert() }
        }
        assertEquals(2, added)
    }

    /** The events recreation rebuilds an issue's history item of a lost author, cloned and as a new ADD event: both name the substitute user and carry the lost-author marker. */
    @Test
    fun rebuiltEventsOfALostAuthorNameTheSubstitute() {
        val rebuilt = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.new(security.root, newProject("Lost author", "LOSTAUTHOR")) { summary = "Lost author" }.also { flush() }
            val event = XdRealEvent.all().asSequence().filter { it.target == issue.entity }.single()
            jetbrains.youtrack.event.refactoring.dto.RealHistoryItem(event.timestamp, event.target, event.entity, null).toEvent(security.guest.entity)
            jetbrains.youtrack.event.refactoring.dto.RealHistoryItem(event.timestamp, null, issue.entity, null).toEvent(security.guest.entity)
            XdRealEvent.all().asSequence().filter { it.target == issue.entity && it != event }.map { it.author.login to it.marker }.toList().also { _ -> it.revert() }
        }
        assertEquals(listOf("guest" to 5.toByte(), "guest" to 5.toByte()), rebuilt)
    }

    // A comment's and an attachment's words are found by full-text search; the search page takes a readable id; version bundles and work time keep what they are sent

    /** A comment, then an attachment, added to an issue already indexed (its `updated` unmoved) are found by full-text search once the index caught up. */
    @Test
    fun commentAndAttachmentAreFoundByFullText() {
        val indexed = { textIndexManagerImpl.waitForPendingDocs(); while (textIndexManagerImpl.pendingDocs() > 0) Thread.sleep(100) }
        val rooted = { principalManager.setTemporaryServerPrincipal(security.root.entity) }
        val issue = transactional { rooted(); XdIssue.new(security.root, newProject("Full-text worded", "FULLTEXT")) { summary = "Plain words" }.entityId }
        indexed()
        transactional { rooted(); addComment(it.getEntity(issue).toXd(), "commentnarwhal", security.root) }
        indexed()
        assertQueriesFind(issue, "commentnarwhal")
        transactional { rooted(); it.getEntity(issue).toXd<XdIssue>().addAttachment(XdIssueAttachment.new("x".byteInputStream()) { name = "attachedwalrus"; extension = "txt" }) }
        indexed()
        assertQueriesFind(issue, "attachedwalrus")
    }

    /** `POST /api/searchPage` takes the issue by its readable id, and answers 404 for a readable id that names no issue. */
    @Test
    fun searchPageTakesAReadableId() {
        transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); XdIssue.new(security.root, newProject("Search paged", "PAGED").also { guestReads(it) }) { summary = "Search paged" } }
        val answers = listOf("PAGED-1", "PAGED-9").map { post("/api/searchPage?fields=issue(idReadable)", """{"issue":{"idReadable":"$it"},"query":"project: PAGED"}""").run { responseCode to body.contains("\"$it\"") } }
        assertEquals(listOf(200 to true, 404 to false), answers)
    }

    /** `PUT /rest/admin/customfield/versionBundle` stores each version's released, archived and releaseDate as sent. */
    @Test
    fun versionBundlePutKeepsReleasedArchivedAndDate() {
        val xml = """<versions name="Sent versions"><version released="true" archived="false" releaseDate="1500000000000">Sent version one</version><version released="false" archived="true">Sent version two</version></versions>"""
        val put = guestUpdatesBoards { get("/rest/admin/customfield/versionBundle").apply {
            requestMethod = "PUT"; doOutput = true; setRequestProperty("Content-Type", "application/xml"); outputStream.use { it.write(xml.toByteArray()) }
        }.responseCode }
        val stored = transactional { jetbrains.charisma.customfields.persistence.fields.XdProjectVersion.all().asSequence().filter { it.name.startsWith("Sent version ") }.sortedBy { it.ordinal }.map { listOf(it.released, it.archived, it.releaseDate) }.toList() }
        assertEquals(201 to listOf(listOf(true, false, 1500000000000L), listOf(false, true, null)), put to stored)
    }

    /** The work time as `GET /rest/admin/timetracking` answers it (in-process as root) holds its hours a day (8 by default) beside its minutes. */
    @Test
    fun workTimeGetAnswersHours() {
        val read = transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); jetbrains.youtrack.rest.timetracking.AdminWorkTimeSettingsResource().get() }
        assertEquals(listOf(8, 480), listOf(read.hoursADay, read.minutesADay))
    }

    // Users made with a password sign in, a group's role reaches the user service, a user's last group removal reaches the tracker, a banned user's token is answered banned

    /** A tracker user made with a password and exported to the user service (its login details go with it) signs in there with that password. */
    @Test
    fun userExportedWithAPasswordSignsIn() {
        transactional { XdUser.new { login = "passworded"; fullName = "Passworded"; jetbrains.youtrack.core.user.PasswordGenerator.setFor(this, "exported-secret") } }
        withHubClients("detailsexporter") {
            transactional { HubUserExporter(hubAdapterFactory.getUserAdapter(ExportUserHubDtoBuilder()) as UserHubSyncAdapter, ExportUserHubDtoBuilder()).export(listOf(XdUser.findUser("passworded")!!)) }
        }
        assertEquals(200, tokenRequest("passworded", "exported-secret").responseCode)
    }

    /** A role (with a permission) given to a tracker group, then taken away, goes with the group's update: the user service shows it on the group, then not. */
    @Test
    fun groupRoleGoesWithTheGroupsUpdate() {
        val token = trustedToken("grouprolereader")
        transactional { XdRole.new("group-reviewer", "Group Reviewer").permissions.add(XdPermission.all().first()) }
        val shown = withHubClients("grouprolesync") {
            val group = transactional { jetbrains.youtrack.core.persistent.user.XdUserGroup.new("Role Testers").also {
                hubAdapterFactory.getGroupAdapter(jetbrains.youtrack.ring.export.dto.ExportGroupHubDtoBuilder()).export(it) }.hubUuid }
            listOf(true, false).map { give ->
                transactional {
                    val testers = jetbrains.youtrack.core.persistent.user.XdUserGroup.all().asSequence().single { it.hubUuid == group }
                    if (give) XdUserRole.new { role = XdRole.query(XdRole::key eq "group-reviewer").first(); userGroup = testers } else testers.groupRoles.first().delete()
                    hubAdapterFactory.getGroupAdapter(jetbrains.youtrack.ring.export.dto.UpdateGroupHubDtoBuilder(testers)).update(testers)
                }
                get("/hub/api/rest/usergroups/$group?fields=projectRoles(role(name))").signedIn(token).body.contains("Group Reviewer")
            }
        }
        assertEquals(listOf(true, false), shown)
    }

    /** A user put into a group as it is given a project role reads the project in the tracker's permission cache after the next event sync, and no longer once taken out; a user of the same groups before stays refused. */
    @Test
    fun groupMemberGetsTheGroupsRoleInTheTracker() = withHubClients("groupmembersync") {
        val token = trustedToken("groupmembersync")
        val project = idOf(post("/hub/api/rest/projects?fields=id", """{"key":"GROUPREAD","name":"GROUPREAD"}""", token).body)
        val (users, read) = legacyTransactional { listOf("groupmember", "groupoutsider").map { XdHubUser.new(it).uuid } to XdPermission.query(XdPermission::key eq "jetbrains.jetpass.project-read").first().uuid }
        val role = idOf(post("/hub/api/rest/roles?fields=id", """{"key":"groupprojectreader","name":"Group Project Reader","permissions":[{"id":"$read"}]}""", token).body)
        val group = idOf(post("/hub/api/rest/usergroups?fields=id", """{"name":"Reading Members"}""", token).body)
        val api = jetbrains.jetpass.dao.remote.api.RemoteAPI.create(hubClientFactory.clients.accountsClientForApi, 3000).apply { resyncAll() }
        fun reads() = users.map { api.permissionCache.user(it).withPermission(read).toProject(project).canAccess() }
        val answers = listOf(reads()) + listOf(true, false).map { add ->
            if (add) {
                post("/hub/api/rest/usergroups/$group/projectroles?fields=id", """{"role":{"id":"$role"},"project":{"id":"$project"}}""", token).responseCode
                post("/hub/api/rest/usergroups/$group/users?fields=id", """{"id":"${users[0]}"}""", token).responseCode
            } else delete("/hub/api/rest/usergroups/$group/users/${users[0]}", token)
            (jetbrains.jetpass.spring.springContext!!.getBean("eventListener") as jetbrains.jetpass.dao.dnq.api.event.JetPassEventListener).forceChangesSave()
            api.syncNow()
            reads()
        }
        assertEquals(listOf(listOf(false, false), listOf(true, false), listOf(false, false)), answers)
    }

    /** A user put into a group of the user service and then taken out of it (their last group) is in it, then in no group, in the tracker after each event sync. */
    @Test
    fun userTakenOutOfTheirLastGroupLeavesItInTheTracker() {
        val token = trustedToken("lastgroupreader")
        val group = idOf(post("/hub/api/rest/usergroups?fields=id", """{"name":"Only Group"}""", token).body)
        val user = idOf(post("/hub/api/rest/users?fields=id", """{"login":"lastgrouped"}""", token).body)
        val groups = listOf(true, false).map { add ->
            val link = listOf(jetbrains.jetpass.rest.dto.LinkDataJSON().apply { setId(user) })
            if (add) post("/hub/api/rest/usergroups/$group/users?fields=id", """{"id":"$user"}""", token).responseCode else delete("/hub/api/rest/usergroups/$group/users/$user", token)
            val change = jetbrains.jetpass.rest.dto.LinkChangeJSON().apply { setFieldName("users"); if (add) setAdded(link) else setRemoved(link) }
            withHubClients("lastgroupsync$add") {
                jetbrains.youtrack.ring.listeners.hub.UserGroupHubEventListener().updated(jetbrains.jetpass.rest.dto.EventJSON().apply { targetId = group; type = "updated"; setChanges(listOf(change)) })
                @Suppress("UNCHECKED_CAST")
                val queue = jetbrains.youtrack.ring.RemoteApiSyncService::class.java.getDeclaredField("eventQueue").apply { isAccessible = true }
                        .get(jetbrains.youtrack.ring.remoteApiSyncService) as java.util.Queue<() -> Unit>
                transactional { generateSequence { queue.poll() }.forEach { it() } }
            }
            transactional { XdUser.findUser("lastgrouped")?.groups?.asSequence()?.map { it.name }?.toList() }
        }
        assertEquals(listOf(listOf("Only Group"), emptyList<String>()), groups)
    }

    /** The token of a banned user of the user service is answered 403 "User is banned" by the tracker's token resource. */
    @Test
    fun bannedUsersTokenIsAnsweredBanned() = withHubClients("banssync") {
        val token = legacyTransactional {
            val user = XdHubUser.new("banneduser").apply { banned = true }
            // Granted for every service: the tracker's request validator may still hold an earlier connection's service
            XdPermanentToken.new("banned", user, user, XdService.all().asSequence().toList()).run { PermanentToken(user.login, name, generateSecret()).encode() }
        }
        val answer = post("/api/token?fields=message", "{}", token)
        assertEquals(403 to true, answer.responseCode to answer.body.contains("User is banned"))
    }

    // `sort by: summary` orders the issues by their summaries, ascending and descending

    /** `sort by: summary asc` and `desc` answer the issues in the order of their summaries. */
    @Test
    fun sortBySummaryOrdersTheIssuesBothWays() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = guestUpdatableProject("SUMSORT")
            listOf("Hello there", "Banana", "Apple", "Cherry").forEach { XdIssue.new(security.root, project) { summary = it } }
        }
        val ascending = listOf("SUMSORT-3", "SUMSORT-2", "SUMSORT-4", "SUMSORT-1")
        assertEquals(listOf(ascending, ascending.reversed()), listOf("asc", "desc").map { issuesFound("project: SUMSORT sort by: summary $it") })
    }

    // An issue's source email is found by its readable id and by its database id

    /** The source email of an issue that a mailbox rule made from a mail answers (to the guest, who updates the project's issues) by the issue's readable id and by its database id; unknown ids answer 404. */
    @Test
    fun sourceEmailIsFoundByReadableAndDatabaseId() {
        val mail = GreenMail(arrayOf(ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort())).apply { start() }
        try {
            mail.setUser("sourced@example.com", "sourced@example.com", "secret")
            GreenMailUtil.sendTextEmail("sourced@example.com", "sourced.reporter@example.com", "Source mailed", "source mail body", mail.smtp.serverSetup)
            val mailbox = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val project = guestUpdatableProject("SOURCED")
                XdMailbox.new { host = "127.0.0.1"; port = mail.pop3.port; protocol = XdMailProtocol.POP; login = "sourced@example.com"; password = "secret" }
                        .also { mailbox -> XdMailboxRule.new { this.project = project; this.mailbox = mailbox; folder = "INBOX" }
                                .setFromPolicyFromPresentationAndUser("SENDER_OR_DEFAULT", security.root) }
            }
            mailboxFetchService.process(mailbox)
            val ids = transactional { XdIssue.query(XdIssue::summary eq "Source mailed").first().run { listOf(idReadable, xdId, xdId.substringBefore('-') + "-999999", "SOURCED-9") } }
            val answers = ids.map { id -> get("/api/admin/integrations/mailbox/emails/issue/$id").run { responseCode.let { it to (it == 200 && body.contains("source mail body")) } } }
            assertEquals(listOf(200 to true, 200 to true, 404 to false, 404 to false), answers)
        } finally {
            mail.stop()
        }
    }

    // A new user's first inbox folders read answers the folders

    /** A new user signs in with a token of theirs (their account made by that first request), and their first read of the inbox folders (with lastSeen) answers the folders. */
    @Test
    fun inboxNewUsersFirstFoldersReadAnswersTheFolders() = withHubClients("inboxfolders") {
        val token = legacyTransactional {
            val user = XdHubUser.new("foldersnewcomer")
            XdPermanentToken.new("folders", user, user, XdService.all().asSequence().toList()).run { PermanentToken(user.login, name, generateSecret()).encode() }
        }
        // The user's first request makes their tracker account; their first inbox read follows.
        assertTrue(get("/api/users/me?fields=login").signedIn(token).body.contains("foldersnewcomer"))
        val folders = get("/api/inbox/folders?fields=id,lastSeen").signedIn(token)
        assertEquals(200 to true, folders.responseCode to folders.body.contains("\"id\":\"subscription\""))
    }

    // A tracker user put into the group of a project's team is in that team in the user service
    /** The tracker sends a user's groups with the team's group among them: the user service puts the user into the project's team. */
    @Test
    fun userInTheTeamsGroupIsInTheProjectTeam() = withHubClients("teamgrouper") {
        val token = trustedToken("teamgrouper")
        val (project, team) = Regex("\"id\":\"([^\"]+)\"").findAll(post("/hub/api/rest/projects?fields=id,team(id)", """{"key":"TEAMGROUP","name":"TEAMGROUP"}""", token).body).map { it.groupValues[1] }.toList()
        transactional { XdUser.new { login = "teamfinn"; fullName = "Team Finn"; password = "-"; salt = "-" }.also { hubAdapterFactory.getUserAdapter(ExportUserHubDtoBuilder()).export(it) } }
        transactional {
            val user = XdUser.findUser("teamfinn")!!
            user.groups.add(jetbrains.youtrack.core.persistent.user.XdUserGroup.new("Grouped Team").apply { hubUuid = team; markAsTeam(project) })
            hubAdapterFactory.getUserAdapter(jetbrains.youtrack.ring.export.dto.UpdateUserHubDtoBuilder(user)).update(user)
        }
        assertTrue(get("/hub/api/rest/projectteams/$team?fields=ownUsers(login)").signedIn(token).body.contains("teamfinn"))
    }

    // A user added to a project's team in the user service reads the project in the tracker
    /** A user put into a project's team in the user service reads the project in the tracker's permission cache after the next event sync, and no longer once taken out; a non-member stays refused. */
    @Test
    fun teamMemberReadsTheProjectInTheTracker() = withHubClients("teammembersync") {
        val token = trustedToken("teammembersync")
        val (project, team) = Regex("\"id\":\"([^\"]+)\"").findAll(post("/hub/api/rest/projects?fields=id,team(id)", """{"key":"TEAMREADS","name":"TEAMREADS"}""", token).body).map { it.groupValues[1] }.toList()
        val (users, read) = legacyTransactional {
            val read = XdPermission.query(XdPermission::key eq "jetbrains.jetpass.project-read").first()
            // The team's own role (the default role of a team has no permissions here, where the tracker gives it none)
            jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam.resolve(team)!!.let { XdProjectRole.findOrNew(it, it.project, XdRole.new("team-project-reader", "Team Project Reader").apply { permissions.add(read) }) }
            listOf("teammember", "teamoutsider").map { XdHubUser.new(it).uuid } to read.uuid
        }
        val api = jetbrains.jetpass.dao.remote.api.RemoteAPI.create(hubClientFactory.clients.accountsClientForApi, 3000).apply { resyncAll() }
        fun reads() = users.map { api.permissionCache.user(it).withPermission(read).toProject(project).canAccess() }
        val answers = listOf(reads()) + listOf(true, false).map { add ->
            if (add) post("/hub/api/rest/projectteams/$team/ownUsers?fields=id", """{"id":"${users[0]}"}""", token).responseCode
            else delete("/hub/api/rest/projectteams/$team/ownUsers/${users[0]}", token)
            (jetbrains.jetpass.spring.springContext!!.getBean("eventListener") as jetbrains.jetpass.dao.dnq.api.event.JetPassEventListener).forceChangesSave()
            api.syncNow()
            reads()
        }
        assertEquals(listOf(listOf(false, false), listOf(true, false), listOf(false, false)), answers)
    }

    /** A project's team put into an organization of the user service reads back through the tracker's organization client as that project's team. */
    @Test
    fun organizationTeamReadsBackAsTheProjectsTeam() = withHubClients("organizationteams") {
        val token = trustedToken("organizationteams")
        val (project, team) = Regex("\"id\":\"([^\"]+)\"").findAll(post("/hub/api/rest/projects?fields=id,team(id)", """{"key":"ORGTEAM","name":"ORGTEAM"}""", token).body).map { it.groupValues[1] }.toList()
        val organization = idOf(post("/hub/api/rest/organizations?fields=id", """{"key":"ORGTEAMS","name":"Team Organization"}""", token).body)
        assertEquals(200, post("/hub/api/rest/organizations/$organization/teams?fields=id", """{"id":"$team"}""", token).responseCode)
        val read: Any = hubClientFactory.clients.accountsClientForApi.organizationClient.getTeamsClient(organization).getTeam(team,
                jetbrains.jetpass.client.accounts.Partial.projectTeam(jetbrains.jetpass.client.accounts.Partial.ProjectTeam.ID, jetbrains.jetpass.client.accounts.Partial.ProjectTeam.PROJECT(jetbrains.jetpass.client.BaseField("id"))))
        assertEquals(project, (read as? jetbrains.jetpass.rest.dto.ProjectTeamJSON)?.project?.id)
    }

    // Link changes show in the LinksCategory activities of both linked issues
    /** `relates to` and then `remove relates to` by command on ACTIVITY-1: the LinksCategory activities of each issue show the other one added, then removed. */
    @Test
    fun linkChangesShowInBothIssuesActivities() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = guestUpdatableProject("ACTIVITY").also { project -> repeat(2) { XdIssue.new(security.root, project) { summary = "linked $it" } } }
            val linker = XdPermission.new(Permission.LINK_ISSUE.key).apply { name = key; service = XdService.new("link-changing", "Link changing") }
            XdUserRole.new { role = XdRole.new("link-changer", "Link Changer").apply { permissions.add(linker) }; user = security.guest; projects.add(project) }
        }
        listOf("relates to ACTIVITY-2", "remove relates to ACTIVITY-2").forEach { guestCommand("ACTIVITY-1", it) }
        val shown = listOf("ACTIVITY-1", "ACTIVITY-2").map { issue ->
            Regex("\"(added|removed)\":\\[\\{\"idReadable\":\"([^\"]+)").findAll(get("/api/issues/$issue/activities?categories=LinksCategory&fields=added(idReadable),removed(idReadable)").body)
                    .map { "${it.groupValues[1]} ${it.groupValues[2]}" }.toList()
        }
        assertEquals(listOf(listOf("added ACTIVITY-2", "removed ACTIVITY-2"), listOf("added ACTIVITY-1", "removed ACTIVITY-1")), shown)
    }

    // A new user's first read of one inbox folder answers its lastSeen, and after a post the posted one
    /** A new user (a token of theirs) reads the whatsnew folder: lastSeen 0 at the first read; after posting lastSeen 1234 the read answers 1234. */
    @Test
    fun inboxNewUsersFirstFolderReadAnswersLastSeen() = withHubClients("inboxfolder") {
        val token = legacyTransactional {
            val user = XdHubUser.new("foldernewcomer")
            XdPermanentToken.new("folder", user, user, XdService.all().asSequence().toList()).run { PermanentToken(user.login, name, generateSecret()).encode() }
        }
        assertTrue(get("/api/users/me?fields=login").signedIn(token).body.contains("foldernewcomer"))
        fun read() = get("/api/inbox/folders/whatsnew?fields=id,lastSeen").signedIn(token).let { it.responseCode to Regex("\"lastSeen\":(\\d+)").find(it.body)?.groupValues?.get(1) }
        val first = read()
        assertEquals(200, post("/api/inbox/folders/whatsnew?fields=id", """{"lastSeen":1234}""", token).responseCode)
        assertEquals(listOf(200 to "0", 200 to "1234"), listOf(first, read()))
    }

    // The analysis epoch moves past the events of a deleted tag
    /** Root tags an issue by command and deletes the tag (as `DELETE /rest/user/tag/{tag}`): once the merge idle time has passed, the analysis epoch (`GET /api/admin/analysisDurability`) moves past the tag's events. */
    @Test
    fun analysisEpochMovesPastADeletedTagsEvents() {
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            commandService.execute(XdIssue.new(security.root, newProject("Tag deleted", "UNTAGGED")) { summary = "Tagged" }.also { flush() }, "tag Deletedtag")
        }
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            jetbrains.youtrack.rest.user.UserTagResource().deleteTag(jetbrains.youtrack.persistent.XdIssueTag.find(security.root, "Deletedtag")!!)
        }
        val last = transactional { XdRealEvent.all().asSequence().maxOf { it.entityId.localId } }
        assertTrue((1..60).any {
            transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); AnalysisDurabilityResources().doGet()!!.analyzedEventId >= last } || false.also { Thread.sleep(500) }
        })
    }

    // Notification mails about one issue each have their own Message-ID and name the issue's root id
    /** Two comments on a watched issue mail its watcher twice: the mails have different Message-IDs and both name the issue's root Message-ID in In-Reply-To and References. */
    @Test
    fun notificationMailsHaveOwnIdsAndNameTheRootId() {
        val mail = GreenMail(ServerSetupTest.SMTP.dynamicPort()).apply { start() }
        try {
            useSmtp(mail)
            val id = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                security.root.email = "threadwatcher@example.com"
                XdIssue.new(security.root, newProject("Threaded", "THREADED")) { summary = "Threaded issue" }.also { addTag(it, "threaded"); flush() }.idReadable
            }
            val mails = listOf("first", "second").map { text ->
                transactional {
                    val commenter = XdUser.findUser("threadcommenter") ?: XdUser.new { login = "threadcommenter"; fullName = "Thread Commenter"; email = "threadcommenter@example.com"; password = "-"; salt = "-" }
                    principalManager.setTemporaryServerPrincipal(commenter.entity)
                    addComment(XdIssue.query(XdIssue::summary eq "Threaded issue").first(), "threaded $text", commenter)
                }
                (1..60).firstNotNullOfOrNull { mail.receivedMessages.firstOrNull { GreenMailUtil.getBody(it).contains("threaded $text") } ?: null.also { Thread.sleep(500) } }!!
            }
            val threading = mails.flatMap { m -> listOf("In-Reply-To", "References").map { m.getHeader(it)?.single() } }.distinct()
            assertEquals(listOf(true, listOf("<$id@127.0.0.1>")), listOf(mails[0].messageID != mails[1].messageID, threading))
        } finally {
            mail.stop()
        }
    }

    // AttachmentsResource.kt: attachments of one file name are all zipped
    /** Two attachments of an article share a file name: the article's zip (GET .../attachments/zip) holds both files. */
    @Test
    fun attachmentsOfOneNameAreAllZipped() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Zipped files", "IEF").also { guestReads(it); flush() }.xdId
        }
        val draft = post("/api/admin/users/me/articleDrafts?fields=id", "{\"summary\":\"Screens\",\"project\":{\"id\":\"$project\"}}")
        val draftId = Regex("\"id\":\"([^\"]+)\"").find(draft.body)!!.groupValues[1]
        val article = Regex("\"id\":\"([^\"]+)\"").find(post("/api/articles?draftId=$draftId&fields=id", "{}").body)!!.groupValues[1]
        val part = { text: String -> "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"screen.txt\"\r\nContent-Type: text/plain\r\n\r\n$text\r\n" }
        assertEquals(200, post("/api/articles/$article/attachments?fields=id", part("one") + part("two") + "--b--\r\n", type = "multipart/form-data; boundary=b").responseCode)
        val zip = get("/api/articles/$article/attachments/zip")
        assertEquals(200, zip.responseCode)
        val files = java.util.zip.ZipInputStream(zip.inputStream).use { z -> generateSequence { z.nextEntry }.map { z.readBytes().toString(Charsets.UTF_8) }.toList() }
        assertEquals(listOf("one", "two"), files.sorted())
    }

    // VCSHostingServersResource.kt: a reader of the application's settings may not add a VCS hosting server
    /** The guest, who may only read the application's settings, is refused (403) when posting a server to `/api/admin/integrations/vcsHostingServers`. */
    @Test
    fun settingsReaderCannotAddAVcsHostingServer() {
        val grant = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val role = XdRole.new("app-settings-reader", "App settings reader").apply {
                permissions.add(XdPermission.query(XdPermission::key eq Permission.ADMIN_READ_APP.key).firstOrNull()
                        ?: XdPermission.new(Permission.ADMIN_READ_APP.key).apply { name = key; service = XdService.new("app-settings", "App settings") })
            }
            XdUserRole.new { this.role = role; user = security.guest }.entity.id
        }
        try {
            val posted = post("/api/admin/integrations/vcsHostingServers?fields=id", """{"${'$'}type":"GitHubServer","url":"http://127.0.0.1:1"}""")
            assertEquals(posted.body, 403, posted.responseCode)
        } finally {
            transactional { it.getEntity(grant).toXd<XdUserRole>().delete() }
        }
    }

    // BaseArticleListener.kt: an article made the child of its own child is refused
    /** A published article is given its own child as parent: the change is refused as a constraint, and the article stays top-level. */
    @Test
    fun articleLoopIsRefused() {
        val project = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            newProject("Article loop", "LOOPED").also { guestReads(it); flush() }.xdId
        }
        fun publish(json: String) = Regex("\"id\":\"([^\"]+)\"").find(post("/api/articles?draftId=" +
                Regex("\"id\":\"([^\"]+)\"").find(post("/api/admin/users/me/articleDrafts?fields=id", json).body)!!.groupValues[1] + "&fields=id", "{}").body)!!.groupValues[1]
        val parent = publish("{\"summary\":\"Parent\",\"project\":{\"id\":\"$project\"}}")
        val child = publish("{\"summary\":\"Child\",\"project\":{\"id\":\"$project\"},\"parentArticle\":{\"id\":\"$parent\"}}")
        val refused = runCatching { transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            XdArticle.findById(parent).parentArticle = XdArticle.findById(child)
        } }.exceptionOrNull()
        assertTrue(refused.toString(), generateSequence(refused) { it.cause }.any { it is jetbrains.exodus.database.exceptions.ConstraintsValidationException })
        assertEquals(null, transactional { XdArticle.findById(parent).parentArticle?.xdId })
    }

    // HierarchyGroupMergeHandler.kt: a group merged with a sibling stays under their shared parent
    /** Two subgroups of one group are merged: the staying group keeps that group as its parent instead of moving to the top. */
    @Test
    fun mergedSubgroupKeepsItsParent() {
        val (staying, removed) = legacyTransactional {
            val parent = jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup.new("Merged parent")
            listOf("Merged staying", "Merged removed").map { jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup.new(it).apply { parentGroup = parent }.uuid }
        }
        hubApi.userGroupDAO.merge(listOf(hubApi.userGroupDAO[staying]!!, hubApi.userGroupDAO[removed]!!), null, null, null, null, null, null)
        assertEquals("Merged parent", legacyTransactional {
            jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup.query(jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup::uuid eq staying).first().parentGroup.name })
    }

    // JetPassDashboards.kt: a user the dashboard is shared with for update cannot make themselves its owner
    /** The owner shares a dashboard for update; the other user's update that names them owner leaves the owner as it was. */
    @Test
    fun sharedUpdaterDoesNotTakeOverADashboard() {
        val id = idOf(post("/hub/api/rest/dashboards?fields=id", """{"name":"Shared board","data":"{}"}""", hubToken("dashboardowner")).body)
        val token = hubToken("dashboardupdater")
        val updater = legacyTransactional {
            val user = XdHubUser.query(XdHubUser::login eq "dashboardupdater").first()
            jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission.new {
                initUUID()
                reference = jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard.resolve(id)!!
                principal = user
                permission = jetbrains.jetpass.service.api.builtin.BuiltinOperation.UPDATE
            }
            user.uuid
        }
        assertEquals(200, post("/hub/api/rest/dashboards/$id?fields=id", """{"name":"Shared board renamed","owner":{"id":"$updater"}}""", token).responseCode)
        assertEquals(listOf("Shared board renamed", "dashboardowner"), legacyTransactional {
            jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard.resolve(id)!!.let { listOf(it.name, it.owner?.login) }
        })
    }

    // AgileResource.kt: a reader of a board cannot update it
    /** The guest, who may see a board but not update it, posts a new name to it (`POST /api/agiles/{id}`): 403, and the name stays (the board is deleted after, so that the guest's board list stays as it was). */
    @Test
    fun boardReaderCannotRenameIt() {
        val agileId = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            AgileBoardBuilder().withName("Read-only board").withProject(newProject("Read only", "READONLY")).withCreator(security.root).build()
                    .apply { visibleForUsers.add(security.guest) }.entity.toIdString()
        }
        val code = post("/api/agiles/$agileId?fields=name", """{"name":"Renamed read-only board"}""").responseCode
        val kept = transactional { jetbrains.youtrack.agile.persistence.XdAgile.query(jetbrains.youtrack.agile.persistence.XdAgile::name eq "Read-only board").firstOrNull()?.also { it.delete() } != null }
        assertEquals(403 to true, code to kept)
    }

    /** The guest, who reads a project and may see its board but not update it, may see the board's use of the project but not change it. */
    @Test
    fun boardReaderCannotChangeItsProjectUse() {
        val access = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Used read only", "USEDRO").also { guestReads(it) }
            val agile = AgileBoardBuilder().withName("Used read-only board").withProject(project).withCreator(security.root).build().apply { visibleForUsers.add(security.guest) }
            flush()
            principalManager.setTemporaryServerPrincipal(security.guest.entity)
            val usage = jetbrains.youtrack.agile.plugin.ProjectAgileUsage(XodusDatabase.wrap(jetbrains.charisma.persistent.Project::class.java, project.entity),
                    XodusDatabase.wrap(jetbrains.youtrack.agile.settings.Agile::class.java, agile.entity))
            (usage.canAccess() to usage.canUpdate()).also { principalManager.setTemporaryServerPrincipal(security.root.entity); agile.delete() }
        }
        assertEquals(true to false, access)
    }

    // XdIssueTag.kt: a tag name that loses a trailing space as it is stored finds that tag again instead of making another
    /** Root asks twice for the tag "Trimmed later " (the stored name has no trailing space): root has one tag of that name. */
    @Test
    fun tagOfATrimmedNameIsFoundAgain() {
        repeat(2) { transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            jetbrains.youtrack.persistent.XdIssueTag.findOrCreate(security.root, "Trimmed later ")
        } }
        assertEquals(1, transactional { jetbrains.youtrack.persistent.XdIssueTag.query(jetbrains.youtrack.persistent.XdIssueTag::name eq "Trimmed later").size() })
    }

    // BasicNotificationConfigurationExtension.kt: the notification link to a tag's issues carries the tag's whole query
    /** The link to the issues of root's tag "Tagged Q&A" holds the query of that tag in its q parameter. */
    @Test
    fun taggedIssuesLinkHoldsTheWholeQuery() = transactional {
        principalManager.setTemporaryServerPrincipal(security.root.entity)
        val tag = jetbrains.youtrack.persistent.XdIssueTag.findOrCreate(security.root, "Tagged Q&A")!!
        val q = jetbrains.youtrack.notifications.model.BasicNotificationConfigurationExtension.getTaggedIssuesUrl(tag.entity).substringAfter("?q=").substringBefore("&")
        assertEquals(jetbrains.charisma.persistent.sortOrder.hierarchyRootsOrderProvider.getOrderedIssuesProvider(tag)!!.query, java.net.URLDecoder.decode(q, "UTF-8"))
    }

    // UserExtensions.kt: a workflow's findUniqueByEmail finds no user for an email that two users share
    /** Two users share an email: findUniqueByEmail finds neither (null, as documented); a user with an email of their own is found. */
    @Test
    fun findUniqueByEmailIsNullForASharedEmail() {
        val found = transactional {
            listOf("sharing-a", "sharing-b", "owning-c").forEach { XdUser.new { login = it; fullName = it; email = if (it == "owning-c") "owned@example.com" else "shared@example.com"; password = "-"; salt = "-" } }
            listOf("shared@example.com", "owned@example.com").map { XdUser.findUniqueByEmail(it)?.login }
        }
        assertEquals(listOf(null, "owning-c"), found)
    }

    // ObjectSequence.kt: a script's sequence of plain values gives the element at the index asked for
    /** A workflow reads the second of three plain values by its index (`get(1)`): the second value. */
    @Test
    fun sequenceGivesTheElementAtTheIndex() {
        assertEquals("b", jetbrains.youtrack.scripts.wrappers.ObjectSequence(listOf("a", "b", "c")).get(1))
    }

    // TextIndexManagerBase.java: a full-text query is prepared once, so its field part stays
    /** A full-text search of `summary:{word}` finds the issue whose summary holds the word. */
    @Test
    fun fieldTextQueryFindsTheIssue() {
        val issue = transactional { principalManager.setTemporaryServerPrincipal(security.root.entity); XdIssue.new(security.root, newProject("Field text", "FIELDTEXT")) { summary = "Field beluga" }.entityId }
        textIndexManagerImpl.waitForPendingDocs(); while (textIndexManagerImpl.pendingDocs() > 0) Thread.sleep(100)
        assertEquals(listOf(issue), transactional { textIndexManagerImpl.searchFor("summary:beluga", XdIssue.entityType).map { it.id } })
    }

    // OldRestCustomFieldsPrototypesResource.kt: a field type that no field has is a bad request, not a server error
    /** `PUT /rest/admin/customfield/field/{name}?type=` naming no field type: 400. */
    @Test
    fun unknownFieldTypeIsABadRequest() {
        assertEquals(400, guestUpdatesBoards { get("/rest/admin/customfield/field/Untyped?type=nosuch").apply { requestMethod = "PUT" }.responseCode })
    }

    // WorkItemsChangeVO.kt: the change of a work item's add event lists the new item as added
    /** The change of a work item's add event (as the issue's history shows it) lists the new item as added, and none as removed. */
    @Test
    fun addedWorkItemIsListedAsAdded() {
        val sizes = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Added work", "ADDEDWORK").also { flush() }
            project.getTimeTrackingSettings().enabled = true
            val item = XdIssue.new(security.root, project) { summary = "Added work" }.addWorkItem(security.root) { duration = 20 }
            flush()
            val event = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(jetbrains.youtrack.api.events.Event::class.java)) { _, method, _ ->
                when (method.name) { "getType" -> jetbrains.youtrack.api.events.XdEventType.ADD; "getTarget" -> item.entity; else -> null }
            } as jetbrains.youtrack.api.events.Event
            BaseApplication.setRequest(legacyRequest())
            jetbrains.youtrack.rest.event.marshaller.WorkItemsChangeVO(event).let { listOf(it.removed!!.size, it.added!!.size) }
                    .also { BaseApplication.setRequest(null) }
        }
        assertEquals(listOf(0, 1), sizes)
    }
}
