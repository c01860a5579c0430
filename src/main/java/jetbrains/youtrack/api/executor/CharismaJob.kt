/*
 * Gives each job a string identity, fixed at construction, and uses it for equality, hashing, the
 * name and toString. Two jobs of the same class for the same entity or value in the same store
 * therefore count as one job.
 */
package jetbrains.youtrack.api.executor

import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator

abstract class CharismaJob(id: Any) : Job() {

    // The stored id combines the job class, the given id and the identity of the entity store
    var id: Any
        get() {
            return storedId
        }
        set(id) {
            if (id is Entity) {
                // For an entity, its own store is used. For example, class a.B with entity id 3
                // gives "a.B:3@" followed by that store's identity hash.
                this.storedId = "${this::class.java.name}:${id.id}@${System.identityHashCode(id.store)}"
            } else {
                // Any other value is paired with the store bean named transientEntityStore.
                val bean = ServiceLocator.getBean("transientEntityStore")
                this.storedId = "${this::class.java.name}:${id}@${System.identityHashCode(bean)}"
            }
        }

    init {
        this.id = id
    }

    private lateinit var storedId: Any

    override fun toString(): String {
        return id.toString()
    }

    override fun isEqualTo(that: Job): Boolean {
        // Throws ClassCastException if the other job is not a CharismaJob.
        return id == (that as CharismaJob).id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun getName(): String {
        return id.toString()
    }
}
