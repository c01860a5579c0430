/*
 * Relays entity events from the legacy multiplexer to listeners held by a local multiplexer proxy
 * bean. The first addListener call for an entity type creates a ListenerDelegate, whose
 * constructor registers it with the legacy multiplexer, while the listener itself is stored in the
 * local proxy. When the legacy multiplexer fires an event on a delegate, the delegate replays it
 * to whichever listeners the local proxy holds for that type at that moment. uninstall detaches
 * the stored delegates from the legacy multiplexer.
 */
package jetbrains.jetpass.webr

import jetbrains.exodus.database.IEntityListener
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityAdapter
import jetbrains.springframework.configuration.runtime.ServiceLocator

class EventsMultiplexerProxyImpl<T: Entity> : EventsMultiplexerProxy<T> {

    /**
     * Holds at most one delegate per entity type; addListener synchronizes on this map itself.
     * Entries are never removed.
     */
    private val typeToListeners = HashMap<String, ListenerDelegate>()

    /**
     * The bean is fetched from ServiceLocator on every call, not cached, and cast unchecked to
     * this T.
     */
    private fun getMultiplexerProxy(): LocalEventsMultiplexerProxy<T> = ServiceLocator.getBean("localEventsMultiplexerProxy") as LocalEventsMultiplexerProxy<T>

    override fun addListener(entityType: String, listener: IEntityListener<T>) {
        synchronized(typeToListeners) {
            // The check and the put share one lock so two concurrent first calls for a type cannot
            // build two delegates, which would both register and deliver each event twice.
            if (!typeToListeners.containsKey(entityType)) {
                typeToListeners.put(entityType, ListenerDelegate(entityType))
            }
        }
        // Runs outside the lock; the listener is kept only by the local proxy, never by the
        // delegate.
        getMultiplexerProxy().addListener(entityType, listener)
    }

    override fun removeListener(entityType: String, listener: IEntityListener<T>) {
        // The delegate stays registered, so later events still reach the remaining listeners, or
        // none.
        getMultiplexerProxy().removeListener(entityType, listener)
    }

    fun uninstall() {
        EventsMultiplexerLegacy.instance?.let {
            for ((entityType, value) in typeToListeners) {
                it.removeListener(entityType, value)
            }
        }
    }

    // Registered once per entity type with the legacy multiplexer; forwards every event
    // to the listeners currently held by the local multiplexer proxy.
    internal inner class ListenerDelegate(private val entityType: String) : EntityAdapter<T>() {
        /**
         * Constructing a delegate registers it; if no legacy instance exists it is still stored
         * but receives nothing.
         */
        init {
            EventsMultiplexerLegacy.instance?.addListener(entityType, this)
        }

        fun uninstall(entityType: String) {
            EventsMultiplexerLegacy.instance?.removeListener(entityType, this)
        }

        override fun addedAsync(added: T) {
            delegate { it.addedAsync(added) }
        }

        override fun updatedAsync(old: T, current: T) {
            delegate { it.updatedAsync(old, current) }
        }

        override fun removedAsync(removed: T) {
            delegate { it.removedAsync(removed) }
        }

        override fun addedSync(added: T) {
            delegate { it.addedSync(added) }
        }

        override fun addedSyncBeforeConstraints(added: T) {
            delegate { it.addedSyncBeforeConstraints(added) }
        }

        override fun addedSyncAfterConstraints(added: T) {
            delegate { it.addedSyncAfterConstraints(added) }
        }

        override fun updatedSync(old: T, current: T) {
            delegate { it.updatedSync(old, current) }
        }

        override fun updatedSyncBeforeConstraints(old: T, current: T) {
            delegate(EventsMultiplexerProxyImplListenerDelegateUpdatedSyncBeforeConstraintsClosure(old, current))
        }

        override fun updatedSyncAfterConstraints(old: T, current: T) {
            delegate { it.updatedSyncAfterConstraints(old, current) }
        }

        override fun removedSync(removed: T) {
            delegate { it.removedSync(removed) }
        }

        override fun removedSyncBeforeConstraints(removed: T) {
            delegate { it.removedSyncBeforeConstraints(removed) }
        }

        override fun removedSyncAfterConstraints(removed: T) {
            delegate { it.removedSyncAfterConstraints(removed) }
        }

        override fun addedSyncBeforeFlush(added: T) {
            delegate { it.addedSyncBeforeFlush(added) }
        }

        override fun updatedSyncBeforeFlush(old: T, current: T) {
            delegate(EventsMultiplexerProxyImplListenerDelegateUpdatedSyncBeforeFlushClosure(old, current))
        }

        override fun removedSyncBeforeFlush(removed: T) {
            delegate { it.removedSyncBeforeFlush(removed) }
        }

        /**
         * Listeners are read at event time, so ones added after the delegate was built are
         * included. An exception from one listener propagates, and the remaining listeners are not
         * called.
         */
        private fun delegate(fire: (IEntityListener<T>) -> Unit) {
            for (listener in getMultiplexerProxy().getListeners(entityType)) {
                fire(listener)
            }
        }

    }
}
