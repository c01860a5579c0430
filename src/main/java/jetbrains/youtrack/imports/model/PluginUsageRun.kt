package jetbrains.youtrack.imports.model

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.imports.api.DocumentInfo
import jetbrains.youtrack.imports.api.findOrCreate
import jetbrains.youtrack.imports.api.suggestByExternalId
import jetbrains.youtrack.imports.misc.getBulkSize
import jetbrains.youtrack.imports.misc.readProjects
import jetbrains.youtrack.imports.persistence.ImportContext
import jetbrains.youtrack.imports.persistence.importScriptEvaluationMonitor
import jetbrains.youtrack.imports.persistence.importScriptingContextFactory
import jetbrains.youtrack.imports.runtime.UsersAndGroups
import jetbrains.youtrack.imports.runtime.client
import jetbrains.youtrack.imports.runtime.findUser
import jetbrains.youtrack.imports.runtime.logger
import jetbrains.youtrack.imports.runtime.pluginUsageValueInc
import jetbrains.youtrack.imports.runtime.processItems
import jetbrains.youtrack.imports.runtime.processLinkTypes
import jetbrains.youtrack.imports.runtime.processUsersAndGroups
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.scripts.persistent.DummyContextPool
import jetbrains.youtrack.scripts.persistent.scriptingContextHolder
import jetbrains.youtrack.scripts.restricted.defaultTimeZoneId
import kotlin.concurrent.thread

/**
 * The state of the usage's import: starting or stopping while that is pending, running while its
 * scripting context is set, else idle.
 */
val XdPluginUsage.state: PluginUsageState
    get() = pendingPluginUsages.getState(this)
            ?: if (scriptingContextHolder.isRunning(this)) PluginUsageState.RUNNING else PluginUsageState.IDLE

/**
 * Starts the import of an idle usage in a thread of its own: its client script, run in an import
 * context, reads the projects and their issues, and the import counts what it made on the usage.
 */
fun XdPluginUsage.start() {
    if (state != PluginUsageState.IDLE) return
    pendingPluginUsages.starting(this)
    thread(name = "Import $pluginName", isDaemon = true) { runImport() }
}

/**
 * Stops the running import: it stops before its next page, and its Graal context is closed, which
 * cancels the client script if it runs.
 */
fun XdPluginUsage.stop() {
    if (state == PluginUsageState.IDLE) return
    pendingPluginUsages.stopping(this)
    scriptingContextHolder.stop(this)
}

private val XdPluginUsage.isStopping: Boolean get() = pendingPluginUsages.getState(this) == PluginUsageState.STOPPING

private fun XdPluginUsage.runImport() {
    val pool = DummyContextPool(importScriptingContextFactory)
    principalManager.setTemporaryServerPrincipal(null)
    try {
        val graalContext = pool.getContext()
        try {
            scriptingContextHolder.set(ImportContext(this))
            try {
                importScriptEvaluationMonitor.startMonitoring()
                if (!isStopping) {
                    pendingPluginUsages.notPending(this)
                    importProjects()
                }
            } finally {
                importScriptEvaluationMonitor.endMonitoring()
                scriptingContextHolder.remove()
            }
        } finally {
            try {
                pool.releaseContext(graalContext)
            } catch (e: IllegalStateException) {
                logger.debug { "The Graal context of import $pluginName was closed: ${e.message}" }
            }
        }
    } catch (e: Throwable) {
        logger.error(e) { "Import $pluginName failed" }
    } finally {
        pendingPluginUsages.notPending(this)
        principalManager.unsetTemporaryServerPrincipal()
    }
}

private fun XdPluginUsage.importProjects() {
    val context = scriptingContextHolder.get() as ImportContext
    transactional {
        context.setObject("timestampFormats", client.getTimestampFormats())
        context.setObject("timezone", defaultTimeZoneId)
    }
    processLinkTypes()
    // the projects the usage names, else every project of the source
    val projects = transactional { getParameter("projectsToImport") }?.readProjects() ?: client.getProjects()
    for (info in projects) {
        if (isStopping) return
        val project = client.getProject(info)
        processUsersAndGroups(UsersAndGroups(user = project.lead))
        val ytProject = transactional {
            val isNew = XdProject.suggestByExternalId(project.id, this) == null
            XdProject.findOrCreate(project.id, project.name, project.key, project.description, findUser(project.lead), this)
                    .also { if (isNew) pluginUsageValueInc("projectsCreated") }
        }
        var after: DocumentInfo? = null
        do {
            if (isStopping) return
            val issues = client.getIssues(info, after, getBulkSize())
            if (issues.isNotEmpty()) {
                processItems(project, ytProject, issues)
                after = issues.last()
            }
        } while (issues.size == getBulkSize())
        logger.info { "Import $pluginName: project ${info.hr()} imported" }
    }
}
