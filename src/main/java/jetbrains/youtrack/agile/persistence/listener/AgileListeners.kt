/*
 * Wires agile entity listeners into the application lifecycle. On start it uses the current
 * transaction to make the entity store create ids for two links and two properties if absent, then
 * initializes the agile cache in two phases, then adds every injected listener. Stop drops the
 * "_sprints" association from issue metadata and removes each listener.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.agile.settings.agileCache
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.persistentEntityStore
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("agileEntityListeners")
@LocalScoped
class AgileListeners : AppLifecycleListener {

    @Autowired
    lateinit var listeners: Collection<AgileEntityListener<*>>

    override fun start() {
        val persistentEntityStore = persistentEntityStore
        val currentTransaction = persistentEntityStore.andCheckCurrentTransaction

//        initializeLinkIds
        persistentEntityStore.getLinkId(currentTransaction, "_sprints", true)
        persistentEntityStore.getLinkId(currentTransaction, "_issues", true)

//        initializePropertyIds
        persistentEntityStore.getPropertyId(currentTransaction, "resolved", true)
        persistentEntityStore.getPropertyId(currentTransaction, "customOrder", true)

        // init runs before initSecondary, and both finish before any listener is added.
        agileCache.init()
        agileCache.initSecondary()

        listeners.forEach {
            it.add()
        }
    }

    override fun stop() {
        // If removeAssociation throws IllegalArgumentException, only its message is logged, so the
        // listeners below are still removed.
        try {
            DnqUtils.getModelMetaData().removeAssociation(XdIssue.entityType, "_sprints")
        } catch (e: IllegalArgumentException) {
            logger.warn(e.message)
        }

        listeners.forEach {
            it.remove()
        }
    }

    companion object : KLogging()
}
