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
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import java.util.Locale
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
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.security.XdUserRole
import jetbrains.youtrack.rest.issue.beans.IssueOld
import jetbrains.youtrack.rest.project.beans.Project as LegacyProject
import jetbrains.youtrack.persistent.addTag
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
import webr.framework.controller.WebLocalScope
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.imports.api.CLIENT_SCRIPT_PARAMETER_NAME
import jetbrains.youtrack.imports.model.PluginUsageState
import jetbrains.youtrack.imports.model.start
import jetbrains.youtrack.imports.model.state
import jetbrains.youtrack.imports.model.stop
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.scripts.gaprest.Script
import jetbrains.youtrack.scripts.persistent.ScriptFullName
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.XdScriptPackage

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
            server.handler = web
            server.start()
            // The first request runs InitOrderFilter, which sets the application up.
            assertEquals(405, get("/api/bulkUpdate").responseCode)
            WebLocalScope.setLocalBeanContainer(WebLocalScope.CONTAINER_HOLDER[web.servletContext])
            transactional { security.createRoot("root", "secret", "Root") }
            legacyTransactional {
                installHubPermissions()
                XdRoots.rootService.homeUrl = "http://127.0.0.1:${(server.connectors[0] as ServerConnector).localPort}/hub"
            }
        }

        /** The user service's own permissions, which no start installs yet, in its root service and its System Admin role. */
        private fun installHubPermissions() {
            val role = XdRole.query(XdRole::key eq "system-admin").firstOrNull() ?: XdRole.new("system-admin", "System Admin")
            BuiltinPermission::class.java.declaredFields.filter { it.type == String::class.java && it.name.endsWith("PermissionKey") }
                .map { it.get(null) as String }.distinct().forEach { key ->
                    role.permissions.add(XdPermission.new(key).apply { name = key; service = XdRoots.getRootService() })
                }
        }

        /** A permanent token of a new user service user, an administrator or a plain user. */
        private fun hubToken(login: String, admin: Boolean) = legacyTransactional {
            val user = XdHubUser.new(login)
            if (admin) XdProjectRole.findOrNew(user, XdGlobalProject.instance, XdRole.query(XdRole::key eq "system-admin").first())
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

        private fun post(path: String, json: String) = get(path).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(json.toByteArray()) }
        }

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

    /** The Gantt charts the caller may see: a fresh database has none. */
    @Test
    fun ganttChartsAreListed() {
        val gantts = get("/api/gantts")
        assertEquals(200, gantts.responseCode)
        assertEquals("[]", gantts.inputStream.bufferedReader().readText())
    }

    /** The agile boards that the caller may see: a fresh database has none. */
    @Test
    fun agileBoardsAreListed() {
        val agiles = get("/api/agiles?fields=id,name")
        assertEquals(200, agiles.responseCode)
        assertEquals("[]", agiles.inputStream.bufferedReader().readText())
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
        val published = post("/api/articles?draftId=$draftId&fields=idReadable,summary", "{}")
        assertEquals(200, published.responseCode)
        val body = published.inputStream.bufferedReader().readText()
        assertTrue(body, body.contains("\"summary\":\"Guide\"") && body.contains("WR-A-"))
        val article = Regex("\"idReadable\":\"([^\"]+)\"").find(body)!!.groupValues[1]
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
            requestMethod = "PUT"; doOutput = true; setRequestProperty("Content-Type", "application/json")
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
            val issue = XdIssue.new(security.root, newProject("Attached", "AT")) { summary = "With a file" }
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

    /** The embedded user service serves its REST resources; they ask an anonymous caller to authenticate. */
    @Test
    fun userServiceAsksForAuthentication() {
        assertEquals(401, get("/hub/api/rest/users?fields=id,login").responseCode)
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
        assertEquals(listOf("Relates", "Depend", "Duplicate", "Subtask"), linkTypes)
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
                assertEquals(listOf(issue), inFolder.asSequence().map { it.entityId }.toList())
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
            // The guest reads the project's issues through a role that holds the stored permission to read them.
            val read = XdPermission.new(Permission.READ_ISSUE.key).apply { name = "Read Issue"; service = XdService.new("tracker", "Tracker") }
            val reader = XdRole.new("issue-reader", "Issue Reader").apply { permissions.add(read) }
            XdUserRole.new { role = reader; user = security.guest; projects.add(project) }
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

    /** A command sets a field, as `/api/commands` and `/rest/issue/{id}/execute` run it: `State Fixed` gives the issue the state. */
    @Test
    fun commandSetsAFieldOfTheIssue() {
        val state = customFieldTypesManager.getType("state[1]")
        transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val project = newProject("Commanded", "CM")
            (state.findOrCreatePrototype("State").findOrCreateProjectCustomField(project) as XdBundleProjectCustomField).bundle.findOrCreateElement("Fixed")
            XdIssue.new(security.root, project) { summary = "Commanded" }
        }
        val value = transactional {
            principalManager.setTemporaryServerPrincipal(security.root.entity)
            val issue = XdIssue.query(XdIssue::summary eq "Commanded").first()
            commandService.execute(issue, "State Fixed")
            (state.findOrCreatePrototype("State").getValue(issue) as XdField).name
        }
        assertEquals("Fixed", value)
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

    /** A user service admin signs in with a permanent token: the users are listed and the permission cache is served. */
    @Test
    fun userServiceAnswersAPermanentToken() {
        val token = legacyTransactional {
            val admin = XdHubUser.new("hubadmin")
            val role = XdRole.query(XdRole::key eq "system-admin").firstOrNull() ?: XdRole.new("system-admin", "System Admin")
            XdProjectRole.findOrNew(admin, XdGlobalProject.instance, role)
            val permanent = XdPermanentToken.new("test", admin, admin, listOf(XdRoots.rootService))
            PermanentToken(admin.login, permanent.name, permanent.generateSecret()).encode()
        }
        fun signedIn(path: String) = get(path).apply { setRequestProperty("Authorization", "Bearer $token") }
        val users = signedIn("/hub/api/rest/users?fields=id,login")
        assertEquals(200, users.responseCode)
        val body = users.inputStream.bufferedReader().readText()
        assertTrue(body, body.contains("\"login\":\"hubadmin\""))
        assertEquals(200, signedIn("/hub/api/rest/permissions/cache").responseCode)
    }

    /** The user service logs its changes: a new user's creation is an event that its events resource lists. */
    @Test
    fun userServiceLogsAChangeAsAnEvent() {
        val token = legacyTransactional {
            val admin = XdHubUser.new("eventadmin")
            val role = XdRole.query(XdRole::key eq "system-admin").firstOrNull() ?: XdRole.new("system-admin", "System Admin")
            XdProjectRole.findOrNew(admin, XdGlobalProject.instance, role)
            val permanent = XdPermanentToken.new("events", admin, admin, listOf(XdRoots.rootService))
            PermanentToken(admin.login, permanent.name, permanent.generateSecret()).encode()
        }
        val events = get("/hub/api/rest/events?fields=type,targetType,targetPresentation").apply { setRequestProperty("Authorization", "Bearer $token") }
        assertEquals(200, events.responseCode)
        val body = events.inputStream.bufferedReader().readText()
        assertTrue(body, body.contains("eventadmin"))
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
        awaitImport { transactional { usage.getParameter("issuesCreated") } == "2" }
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
            transactional {
                xdNotificationsConfig.apply { enableSmtp = true; smtpHost = "127.0.0.1"; smtpPort = mail.smtp.port; smtpFrom = "tracker@example.com" }
                notificationSettingsRestorer.restoreSmtp()
                security.root.email = "root@example.com"
            }
            transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                addTag(XdIssue.new(security.root, newProject("Watched", "WT")) { summary = "Watched issue" }, "watched")
            }
            transactional {
                val changer = XdUser.new { login = "changer"; fullName = "Changer"; email = "changer@example.com" }
                principalManager.setTemporaryServerPrincipal(changer.entity)
                XdIssue.query(XdIssue::summary eq "Watched issue").first().summary = "Changed issue"
            }
            assertTrue(mail.waitForIncomingEmail(30000, 1))
            val message = mail.receivedMessages.first()
            assertEquals("root@example.com", message.allRecipients.first().toString())
            assertTrue(GreenMailUtil.getBody(message), GreenMailUtil.getBody(message).contains("Changed issue"))
        } finally {
            mail.stop()
        }
    }

    /** The user service checks access as the caller: a plain user may not make users, an administrator may. */
    @Test
    fun plainUserIsRefusedWhatOnlyAnAdministratorMayDo() {
        val user = """{"login":"made","name":"Made"}"""
        assertEquals(403, post("/hub/api/rest/users", user, hubToken("plainrefused", false)).responseCode)
        assertEquals(200, post("/hub/api/rest/users", user, hubToken("adminmakes", true)).responseCode)
    }

    /** A user reads their own personal data. */
    @Test
    fun userReadsTheirOwnData() {
        val data = get("/hub/api/rest/users/me/data").signedIn(hubToken("datareader", false))
        data.setRequestProperty("Accept", "application/json")
        val body = data.body
        assertTrue(body, body.contains("datareader"))
    }

    /** A user accepts the end user agreement. */
    @Test
    fun userGivesConsent() {
        val consent = post("/hub/api/rest/users/endUserAgreementConsent?fields=accepted", "{}", hubToken("consenting", false))
        assertEquals("""{"accepted":true}""", consent.body)
    }

    /** A user adds an application password and is shown it once. */
    @Test
    fun userAddsAnApplicationPassword() {
        val password = post("/hub/api/rest/users/me/applicationPasswords?fields=name,password", """{"name":"laptop"}""", hubToken("apppass", false))
        val body = password.body
        assertTrue(body, body.matches(Regex(""".*"name":"laptop","password":"\w{4}-.*""")))
    }

    /** A user starts a WebAuthn registration: the options name the service's host as the relying party. */
    @Test
    fun userStartsAWebauthnRegistration() {
        val options = get("/hub/api/rest/users/me/webauthn/registration").signedIn(hubToken("webauthn", false))
        val body = options.body
        assertTrue(body, body.contains("\"rp\""))
    }

    /** A user makes a dashboard, which is theirs. */
    @Test
    fun userMakesADashboard() {
        val dashboard = post("/hub/api/rest/dashboards?fields=name,owner(login)", """{"name":"Mine","data":"{}"}""", hubToken("dashboarder", false))
        assertEquals(200, dashboard.responseCode)
        val body = dashboard.body
        assertTrue(body, body.contains("\"login\":\"dashboarder\""))
    }

    /** An administrator invites someone by email and sends the SMTP test message: both arrive at the SMTP server. */
    @Test
    fun invitationAndSmtpTestMailArrive() {
        val mail = GreenMail(ServerSetup(0, "127.0.0.1", "smtp")).apply { start() }
        try {
            val smtp = legacyTransactional {
                XdRoots.smtpSettings.apply { enabled = true; host = "127.0.0.1"; port = mail.smtp.port; protocol = "SMTP"; from = "hub@example.test" }.uuid
            }
            val admin = hubToken("mailer", true)
            assertEquals(200, post("/hub/api/rest/users/invite?email=invited@example.test", "", admin).responseCode)
            assertEquals(200, post("/hub/api/rest/settings/$smtp/test?contact=tester@example.test", "", admin).responseCode)
            assertTrue(mail.waitForIncomingEmail(5000, 2))
            assertEquals(listOf("invited@example.test", "tester@example.test"), mail.receivedMessages.map { it.allRecipients.single().toString() })
            assertTrue(mail.receivedMessages[0].subject, mail.receivedMessages[0].subject.contains("invites you"))
        } finally {
            mail.stop()
        }
    }

    /**
     * A mailbox rule of a project, fetching from the local POP3 server: a new mail from an unknown sender becomes an
     * issue reported by a user made for the sender (the rule's default policy), and a reply to it becomes its comment.
     */
    @Test
    fun mailboxRuleTurnsMailIntoAnIssueAndAReplyIntoAComment() {
        val mail = GreenMail(arrayOf(ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort())).apply { start() }
        try {
            mail.setUser("support@example.com", "support@example.com", "secret")
            fun send(subject: String, body: String) =
                    GreenMailUtil.sendTextEmail("support@example.com", "reporter@example.com", subject, body, mail.smtp.serverSetup)
            send("Printer is broken", "It prints nothing")
            val mailbox = transactional {
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val project = newProject("Mailed", "ML")
                XdMailbox.new { host = "127.0.0.1"; port = mail.pop3.port; protocol = XdMailProtocol.POP; login = "support@example.com"; password = "secret" }
                        .also { mailbox -> XdMailboxRule.new { this.project = project; this.mailbox = mailbox; folder = "INBOX" } }
            }
            mailboxFetchService.process(mailbox)
            val id = transactional { XdIssue.query(XdIssue::summary eq "Printer is broken").first().idReadable }
            send("Re: $id: Printer is broken", "Still broken")
            mailboxFetchService.process(mailbox)
            transactional {
                val issue = XdIssue.query(XdIssue::summary eq "Printer is broken").first()
                assertEquals("reporter@example.com", issue.reporter.email)
                assertEquals(listOf("Still broken"), issue.comments.asSequence().map { it.text?.trim() }.toList())
            }
        } finally {
            mail.stop()
        }
    }

    /** A user's avatar answers (the generated one until they set theirs), as does a project's icon. */
    @Test
    fun avatarsAndProjectIconsAnswer() {
        val token = hubToken("pictured", true)
        val avatarUrl = Regex("\"url\":\"([^\"]+)\"").find(get("/hub/api/rest/users/me?fields=avatar(url)").signedIn(token).body)!!.groupValues[1]
        val avatar = get(URL(avatarUrl).file)
        assertEquals("image/svg+xml", avatar.contentType)
        val project = post("/hub/api/rest/projects?fields=id,iconUrl,owner(login)", """{"name":"Iconic","key":"ICON"}""", token).body
        assertTrue(project, project.contains("\"login\":\"pictured\""))
        val icon = Regex("\"iconUrl\":\"([^\"]+)\"").find(project)!!.groupValues[1]
        assertEquals(200, get(URL(icon).file).signedIn(token).responseCode)
    }
}
