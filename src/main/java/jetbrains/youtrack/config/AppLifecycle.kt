package jetbrains.youtrack.config

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.keyword.prefixTrees
import jetbrains.charisma.persistent.textIndexManager
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.refactoring.pluggedRefactoringContainer
import kotlinx.dnq.query.isEmpty
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Builds the prefix trees and starts the AppLifecycleListener beans once the Spring context and the
 * store are set up, each listener after those it depends on and in a transaction of its own (on a new store its
 * firstStart first), and
 * moves the application state on to RUNNING. A listener that fails to start is logged; the others still start.
 */
@Component("appLifecycle")
class AppLifecycle {
    companion object : KLogging()

    @Autowired(required = false)
    var listeners: List<AppLifecycleListener> = emptyList()

    private val started = mutableSetOf<AppLifecycleListener>()

    private var firstStart = false

    fun start() {
        applicationStateHolder.set(ApplicationState.SPRING_INITIALIZED)
        applyRefactorings()
        // The store's metadata, unique indexes with it, is set up before this runs.
        applicationStateHolder.set(ApplicationState.UNIQUE_INDEXES_INITIALIZED)
        // The text index starts suspended (jetbrains.dnq.textIndex.startSuspended); the store is set up, so it indexes now.
        textIndexManager.resumeIndexing()
        applicationStateHolder.set(ApplicationState.BACKUP_AND_TEXT_INDEX_INITIALIZED)
        try {
            transactional { initPrefixTreesAsGuest() }
            applicationStateHolder.set(ApplicationState.PREFIX_TREES_INITIALIZED)
        } catch (e: Exception) {
            logger.error(e) { "Failed to build the prefix trees" }
        }
        applicationStateHolder.set(ApplicationState.APP_LIFECYCLE_START)
        // A store with neither projects nor custom fields is a new one: the listeners make what it starts with.
        firstStart = transactional { XdProject.all().isEmpty() && XdCustomFieldPrototype.all().isEmpty() }
        listeners.forEach { start(it) }
        applicationStateHolder.set(ApplicationState.RUNNING)
    }

    /**
     * Applies the plugged refactorings (every RefactoringList bean but the ring-context ones), on a new store and
     * on an upgrade alike: each one that should apply runs, in its list's order, and marks itself applied.
     */
    private fun applyRefactorings() {
        applicationStateHolder.set(ApplicationState.REFACTORINGS_STARTED)
        pluggedRefactoringContainer.refactoringLists.flatMap { it.refactorings }.forEach { refactoring ->
            try {
                if (refactoring.requireTnx()) {
                    transactional { if (refactoring.shouldApply()) refactoring.apply() }
                } else if (transactional { refactoring.shouldApply() }) {
                    refactoring.apply()
                }
            } catch (e: Exception) {
                logger.error(e) { "Refactoring ${refactoring.name} failed" }
            }
        }
        applicationStateHolder.set(ApplicationState.REFACTORINGS_FINISHED)
    }

    private fun start(listener: AppLifecycleListener) {
        if (!started.add(listener)) return
        listener.dependencies.forEach { start(it) }
        try {
            transactional {
                if (firstStart) listener.firstStart()
                listener.start()
            }
        } catch (e: Exception) {
            logger.error(e) { "Failed to start ${listener.javaClass.name}" }
        }
    }
}

/**
 * Builds the prefix trees; they print dates for the logged-in user, and nobody is logged in where they are built (the
 * start, the cache rebuild job): the guest is. Call in a transaction.
 */
fun initPrefixTreesAsGuest() {
    principalManager.setTemporaryServerPrincipal(security.guest.entity)
    try {
        prefixTrees.init()
    } finally {
        principalManager.unsetTemporaryServerPrincipal()
    }
}
