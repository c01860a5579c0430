/*
 * Caches, per project entity, the custom fields exposed to workflow scripts, alongside the issue
 * link types. init loads the links and then every project's fields, while listeners later mutate
 * the cache through addFields, withLock and initLinks. All writers share one ReentrantLock.
 * Readers go through the ConcurrentHashMap and the volatile links field without taking the lock.
 * addFields merges new fields into a project's existing array as a set, so equal fields are stored
 * once.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.meta.YCustomField
import jetbrains.youtrack.scripts.meta.YLinkType
import jetbrains.youtrack.scripts.wrappers.PersistentEntityWrapper
import jetbrains.youtrack.scripts.ydata.customFieldsAccessControl
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.query.asIterable
import mu.KLogging
import org.springframework.stereotype.Component
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

@LocalScoped
@Component("yCustomFieldsHolder")
class YCustomFieldsHolderImpl : XdEntityListener<XdProjectCustomField>, YCustomFieldsHolder {
    companion object : KLogging()

    internal val yCustomFields : ConcurrentHashMap<Entity, Array<YCustomField>> = ConcurrentHashMap()

    @Volatile
    final override var links : Array<YLinkType> = arrayOf()
        private set

    internal val writeLock = ReentrantLock()

    override fun get(): Array<YCustomField> {
        // Merges all project arrays through a HashSet, so a field equal across several projects
        // appears once; the result has no defined order.
        return yCustomFields.values.fold(HashSet(), { set: MutableSet<YCustomField>, a -> set.addAll(a); set }).toTypedArray()
    }

    override fun get(project: PersistentEntityWrapper): Array<YCustomField> {
        val entity = project.entity
        if(entity.type != XdProject.entityType) {
            throw IllegalArgumentException("Wrapped entity has unexpected type: ${entity.type}, id: ${entity.id}")
        }
        // A project with no cache entry yields an empty array rather than an error.
        return yCustomFields[entity] ?: arrayOf()
    }

    fun init() {
        writeLock.withLock {
            initLinks()
            XdProject.all().asIterable().forEach(::initForProject)
        }
    }

    internal fun initLinks() {
        // The lock is reentrant, so this also works when called from init, which already holds it.
        writeLock.withLock {
            this.links = customFieldsAccessControl.loadLinks().toTypedArray()
        }
    }

    private fun initForProject(project: XdProject) {
        val cfac = customFieldsAccessControl
        val cfs = project.fields.asIterable().map {
            cfac.createCustomField(it.prototype, null, null, AccessControlDomain.WORKFLOW)
        }

        val additionalFields = cfac.additionalFieldsProviders.flatMap { it.getAdditionalCustomFieldsNoBundles(project.entity) }
        addFields(project, cfs.union(additionalFields))
    }

    internal fun addFields(project: XdProject, toBeAdded: Iterable<YCustomField>) {
        withLock {
            // For example, existing {a, b} plus {b, c} gives {a, b, c}; a fresh array is put into
            // the map rather than mutating the old one.
            val existing = yCustomFields[project.entity]?.toSet() ?: setOf()
            yCustomFields[project.entity] = (existing + toBeAdded).toTypedArray()
        }
    }

    internal fun withLock(action: YCustomFieldsHolderImpl.() -> Unit) {
        writeLock.withLock {
            action(this)
        }
    }
}
