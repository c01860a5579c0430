/*
 * Builds a per-project lookup of agile board settings from all XdAgile records. init walks every
 * agile, derives its default sprint and field prototypes, and files the agile under each of its
 * projects in a CacheItem. The finished map is published in one volatile write. Getters return
 * empty collections for projects without an entry and throw if init has never run, and
 * initSecondary reruns init periodically on secondary nodes.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.main.periodicFor
import jetbrains.charisma.persistent.multinode.isSecondary
import jetbrains.exodus.core.dataStructures.decorators.HashMapDecorator
import jetbrains.exodus.core.dataStructures.decorators.HashSetDecorator
import jetbrains.exodus.core.dataStructures.hash.HashMap
import jetbrains.exodus.core.dataStructures.hash.HashSet
import jetbrains.youtrack.config.persistentDataEnvironment
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactionalReadonly
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import org.springframework.stereotype.Component

@Component("agileCache")
@LocalScoped
class AgileCache {
    @Volatile
    private var items: Map<XdProject, CacheItem>? = null

    fun init() {
        val items = HashMap<XdProject, CacheItem>()
        XdAgile.all().asSequence().forEach { agile ->
            val timePrototype = agile.timePrototype
            val originalEst = agile.originalEstimation
            val syncPrototype = agile.sprintSyncField

            // A default sprint is looked up only when isExplicit is true.
            val implicit = agile.isExplicit
            val defaultSprint = when {
                implicit -> getDefaultSprint(agile)
                else -> null
            }

            val hideSubs = agile.hideSubtasksOfCards

            // Nothing to cache for this agile
            if (defaultSprint == null &&
                timePrototype == null &&
                syncPrototype == null &&
                implicit &&
                !hideSubs) {
                // Original estimation alone doesn't keep the agile, because agilesWithOriginal
                // also needs a time prototype.
                return@forEach
            }

            agile.projects.asSequence().forEach { project ->
                val item = items.getOrPut(project) { CacheItem() }

                if (!implicit) {
                    item.implicitAgiles.add(agile)
                }
                if (hideSubs) {
                    item.noCardSubtasksAgiles.add(agile)
                }

                // An archived default sprint is not cached, while removal is checked later at read
                // time instead.
                if (defaultSprint != null && !defaultSprint.archived) {
                    item.defaultSprints.add(defaultSprint)
                }
                if (timePrototype != null) {
                    // Keyed by prototype id, so two agiles of one project sharing prototype "a"
                    // end up in one entry whose agiles set holds both.
                    item.putTimePrototype(timePrototype.id, timePrototype, agile)
                }
                if (syncPrototype != null) {
                    item.putSyncPrototype(syncPrototype.id, syncPrototype, agile)
                }
                if (timePrototype != null && originalEst != null) {
                    item.agilesWithOriginal += agile
                }
            }
        }
        this.items = items
    }

    fun initSecondary() {
        if (isSecondary()) {
            // Runs every 30 units of the scheduler only on secondary nodes, and skips a run while
            // the persistent environment is closed.
            periodicFor(this@AgileCache, 30) { cache ->
                if (persistentDataEnvironment.isOpen) {
                    transactionalReadonly { cache.init() }
                }
            }
        }
    }

    /**
     * Removal is checked on each call, so a sprint removed after the last init is filtered out.
     */
    fun getDefaultSprints(project: XdProject): List<XdSprint> =
            getProjectData(project)?.defaultSprints.orEmpty().filter { !it.isRemoved }

    fun getTimePrototypes(project: XdProject): Map<String, AgileCacheItem> =
            getProjectData(project)?.timePrototypes.orEmpty()

    fun getAgilesWithOriginalEstimation(project: XdProject): Set<XdAgile> =
            getProjectData(project)?.agilesWithOriginal.orEmpty()

    fun getSyncPrototypes(project: XdProject): Map<String, AgileCacheItem> =
            getProjectData(project)?.syncPrototypes.orEmpty()

    private fun getProjectData(project: XdProject): CacheItem? {
        // Throws until the first init has finished, and a project with no cached data yields null,
        // which the getters turn into empty collections.
        return (items ?: throw IllegalStateException("Cache not initialized"))[project]
    }

    fun getImplicitAgiles(project: XdProject): Set<XdAgile> = getProjectData(project)?.implicitAgiles.orEmpty()

    fun getAgilesWithoutCardSubtasks(project: XdProject): Set<XdAgile> = getProjectData(project)?.noCardSubtasksAgiles.orEmpty()

    private fun getDefaultSprint(agile: XdAgile): XdSprint? {
        // An explicit default sprint wins; otherwise, with sprints disabled and new issues added
        // to the board, the first sprint whose archived flag isn't true (false or null) is used.
        return agile.defaultSprint ?: when {
            agile.disableSprints && agile.addNewIssueToKanban -> agile.sprints.filter { it.archived ne true }.firstOrNull()
            else -> null
        }
    }

    private inner class CacheItem {
        val defaultSprints = ArrayList<XdSprint>(1)
        val timePrototypes = HashMapDecorator<String, AgileCacheItem>()
        val syncPrototypes = HashMapDecorator<String, AgileCacheItem>()
        val implicitAgiles = HashSetDecorator<XdAgile>()
        val noCardSubtasksAgiles = HashSetDecorator<XdAgile>()
        val agilesWithOriginal = HashSetDecorator<XdAgile>()

        fun putTimePrototype(id: String, prototype: XdCustomFieldPrototype, agile: XdAgile) {
            timePrototypes.getOrPut(id) { AgileCacheItem(prototype) }.agiles.add(agile)
        }

        fun putSyncPrototype(id: String, prototype: XdCustomFieldPrototype, agile: XdAgile) {
            syncPrototypes.getOrPut(id) { AgileCacheItem(prototype) }.agiles.add(agile)
        }
    }

    /**
     * Groups every agile of one project that uses the same field prototype.
     */
    class AgileCacheItem(val prototype: XdCustomFieldPrototype) {
        val agiles = HashSet<XdAgile>()
    }
}
