/*
 * Registers this listener for entity changes and forwards them to the overridable added, removed
 * and updated hooks only while the application state is RUNNING. Each async callback runs its sync
 * counterpart inside secondary, so both paths share the same stage check and dispatch.
 * Registration with the injected multiplexer happens in afterPropertiesSet, so the multiplexer
 * must be injected before Spring calls that method.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.charisma.persistent.multinode.secondary
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.application.ApplicationState.RUNNING
import jetbrains.youtrack.config.applicationStateHolder
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import org.springframework.beans.factory.InitializingBean
import org.springframework.beans.factory.annotation.Autowired

/**
 * Base class for XdEntityListeners. Instead of the Sync/Async hooks override added/removed/updated,
 * which are called only while the application is running.
 * @param T type of class to listen
 * @property entityTypes set of all entity types that are listened
 */
abstract class BaseWorkflowEntityListener <T : XdEntity>(entityTypes: Array<out XdEntityType<out T>>) : XdEntityListener<T>, InitializingBean {
    /**
     * Unchecked cast so that each type can be passed to addListener together with this listener,
     * which is typed by T.
     */
    private val entityTypes = entityTypes as Array<XdEntityType<T>>

    @Autowired
    @Suppress("LateinitUsage")
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override fun addedSync(added: T) {
        if (isCorrectStage) {
            added(added)
        }
    }

    override fun addedAsync(added: T) {
        secondary {
            addedSync(added)
        }
    }

    protected open fun added(added: T) {
    }

    override fun removedSync(removed: T) {
        if (isCorrectStage) {
            removed(removed)
        }
    }

    override fun removedAsync(removed: T) {
        secondary {
            removedSync(removed)
        }
    }

    protected open fun removed(removed: T) {}

    override fun updatedSync(old: T, current: T) {
        if (isCorrectStage) {
            updated(old, current)
        }
    }

    override fun updatedAsync(old: T, current: T) {
        secondary {
            updatedSync(old, current)
        }
    }

    protected open fun updated(old: T, current: T) {}

    /**
     * The range RUNNING..RUNNING contains only RUNNING itself, so events arriving in any other
     * state are dropped.
     */
    protected open val isCorrectStage: Boolean
        get() = applicationStateHolder.get() in RUNNING..RUNNING

    override fun afterPropertiesSet() {
        // toSet drops duplicate entries, so a type listed twice gets this listener only once.
        entityTypes.toSet().forEach {
            transientChangesMultiplexer.addListener(it, this)
        }
    }
}
