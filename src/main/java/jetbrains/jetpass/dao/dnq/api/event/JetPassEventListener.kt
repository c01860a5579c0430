/*
 * Turns each flushed change of the entity store into event data and saves it off the caller's
 * thread. The store calls handleChange for each changed entity, and handlerFor picks the handler.
 * It first looks for a CustomEventHandlerProvider interface on the entity's class chain, then
 * tries the fixed list, then falls back to the plain handler. saveChanges queues the resulting set
 * and schedules forceChangesSave on the single saver thread. That thread drains the queue under
 * the object's lock, so sets are saved one at a time in the order queued. The listener is added to
 * the store in onAfterInit.
 */
package jetbrains.jetpass.dao.dnq.api.event

import java.lang.reflect.ParameterizedType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.security.xdPrincipal
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.event.ApplicationPasswordEventHandler
import jetbrains.jetpass.userManagement.persistence.event.AuthModuleCustomAttributeMappingEventHandler
import jetbrains.jetpass.userManagement.persistence.event.AuthModuleGroupMappingEventHandler
import jetbrains.jetpass.userManagement.persistence.event.CustomEventHandlerProvider
import jetbrains.jetpass.userManagement.persistence.event.EndUserAgreementEventHandler
import jetbrains.jetpass.userManagement.persistence.event.EventHandler
import jetbrains.jetpass.userManagement.persistence.event.JPAvatarEventHandler
import jetbrains.jetpass.userManagement.persistence.event.JPContactEventHandler
import jetbrains.jetpass.userManagement.persistence.event.JPDefaultRoleEventHandler
import jetbrains.jetpass.userManagement.persistence.event.JPSshPublicKeyEventHandler
import jetbrains.jetpass.userManagement.persistence.event.JPUserProfileEventHandler
import jetbrains.jetpass.userManagement.persistence.event.JPVCSUserNameEventHandler
import jetbrains.jetpass.userManagement.persistence.event.OrganizationEventHandler
import jetbrains.jetpass.userManagement.persistence.event.PermanentTokenEventHandler
import jetbrains.jetpass.userManagement.persistence.event.TotpEventHandler
import jetbrains.jetpass.userManagement.persistence.event.UUIDObjectEventHandler
import jetbrains.jetpass.userManagement.persistence.event.WebauthnDeviceEventHandler
import jetbrains.jetpass.userManagement.persistence.event.change.DataSet
import jetbrains.jetpass.userManagement.persistence.event.change.EventData
import jetbrains.jetpass.userManagement.persistence.event.change.EventOwner
import jetbrains.jetpass.webr.DnqUtils
import jetbrains.springframework.configuration.runtime.ServiceLocatorListener
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * Records the changes of each flushed session as events of the service: an entity that names its
 * own handler ([CustomEventHandlerProvider]) is reported by that handler, any other by the first handler that applies to it, else by the plain
 * per-entity one. The collected sets are saved in order, each in its own transaction, by one
 * background thread; [forceChangesSave] saves what still waits at once. It listens to the store from the
 * service locator's start on.
 */
@Component("eventListener")
class JetPassEventListener : EventListener(), ServiceLocatorListener {
    private val daoContainer: JetPassDAOContainer by bean()
    private val hubPrincipalManager: HubPrincipalManager by bean()

    /**
     * Holds the sets handed over by saveChanges while they wait to be saved; it is filled on the
     * caller's thread and drained oldest first by forceChangesSave.
     */
    private val pending = ConcurrentLinkedQueue<DataSet>()
    /**
     * There is only one thread, so queued saves run one after another; it is a daemon thread, so
     * it never keeps the JVM from exiting.
     */
    private val saver = Executors.newSingleThreadExecutor { Thread(it, "hub-event-saver").apply { isDaemon = true } }
    private val defaultHandler = UUIDObjectEventHandler()
    // The handlers that tell by isApplicable the entities they report; tried before the plain one
    private val handlers = listOf(OrganizationEventHandler(), JPAvatarEventHandler(), JPContactEventHandler(), JPDefaultRoleEventHandler(),
            JPSshPublicKeyEventHandler(), JPUserProfileEventHandler(), JPVCSUserNameEventHandler(), ApplicationPasswordEventHandler(),
            PermanentTokenEventHandler(), TotpEventHandler(), WebauthnDeviceEventHandler(), EndUserAgreementEventHandler(), AuthModuleGroupMappingEventHandler(),
            AuthModuleCustomAttributeMappingEventHandler())
    /**
     * Keeps one instance per entity class for handlers named through CustomEventHandlerProvider,
     * each built on first use by its no-argument constructor.
     */
    private val customHandlers = ConcurrentHashMap<Class<*>, EventHandler>()

    override fun handleChange(change: TransientEntityChange): Iterable<EventData> {
        // Applicability is checked here for every choice, so a custom or default handler that
        // declines the change yields an empty list instead of events.
        val handler = handlerFor(change)?.takeIf { it.isApplicable(change) } ?: return emptyList()
        return handler.handle(change, daoContainer).toList()
    }

    override fun saveChanges(changes: DataSet) {
        pending.add(changes)
        // Every call schedules a full drain; when an earlier task has already emptied the queue,
        // the later one finds nothing and returns at once.
        saver.execute { forceChangesSave() }
    }

    override fun onAfterInit() = DnqUtils.transientStore.addListener(this)

    override fun getDependeeNames(): List<String> = emptyList()

    /**
     * Null when no principal is set for the current call.
     */
    override fun getPrincipal(): EventOwner? = hubPrincipalManager.xdPrincipal?.let { EventOwner(it) }

    /**
     * Saves the sets collected so far, oldest first.
     */
    @Synchronized
    fun forceChangesSave() {
        // The method is synchronized, so a direct call and the saver thread never save at the same
        // time and the order holds. If a save throws, the loop ends and the sets behind it stay
        // queued for the next call.
        while (true) {
            val changes = pending.poll() ?: return
            // Each set gets a new transaction, so each one commits on its own.
            legacyTransactional(createNewTransaction = true) { changes.save() }
        }
    }

    private fun handlerFor(change: TransientEntityChange): EventHandler? {
        // Uses the class of the typed entity behind the snapshot, which is what custom handlers
        // and the cache are keyed by.
        val entityClass = change.snapshotEntity.toXd<XdEntity>().javaClass
        // Without a custom handler, this takes the first listed handler that accepts the change,
        // else the default one; these are shared instances and are not cached per class.
        val handlerClass = customHandlerClass(entityClass) ?: return handlers.firstOrNull { it.isApplicable(change) } ?: defaultHandler
        return customHandlers.getOrPut(entityClass) { handlerClass.getDeclaredConstructor().newInstance() as EventHandler }
    }

    private fun customHandlerClass(entityClass: Class<*>): Class<*>? {
        var current: Class<*>? = entityClass
        while (current != null) {
            // Only the interfaces declared directly by each class in the chain are examined, not
            // the ones they extend. A match whose type argument is not a plain class, such as a
            // parameterized type, ends the search with null.
            current.genericInterfaces.filterIsInstance<ParameterizedType>()
                .firstOrNull { it.rawType == CustomEventHandlerProvider::class.java }
                ?.let { return it.actualTypeArguments[0] as? Class<*> }
            // Walking up to the superclasses lets a subclass inherit the handler its parent names,
            // while the subclass's own declaration, found first, takes precedence.
            current = current.superclass
        }
        return null
    }
}
