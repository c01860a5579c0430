/*
 * Caches scripting objects built from stored scripts, and the validation problems each script has
 * in each project. A thread-local map tracks the scripts that are loading, so a script loaded
 * while another loads is recorded as that one's dependency. A cached object is reused only while
 * its own updated stamp and those of its dependencies match the stored scripts. Problem lists are
 * computed on demand and dropped by the listener callbacks, or all at once whenever any script is
 * loaded.
 */
package jetbrains.youtrack.scripts.model

import java.util.concurrent.ConcurrentHashMap
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.scripts.checker.checkObject
import jetbrains.youtrack.scripts.checker.problem.ValidationProblem
import jetbrains.youtrack.scripts.model.LoadedScriptingObjectsLocal.LoadedObjectContainer
import jetbrains.youtrack.scripts.model.LoadedScriptingObjectsLocal.ReadyObjectContainer
import jetbrains.youtrack.scripts.persistent.AbstractScriptRunner
import jetbrains.youtrack.scripts.persistent.GraalContextPoolFactory
import jetbrains.youtrack.scripts.persistent.ScriptFullName
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.scripts
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Per thread: the scripts being loaded right now, each with the names of the scripts loaded during
 * its evaluation.
 */
private val currentlyProcessedObjects = ThreadLocal.withInitial { mutableMapOf<XdScript, LoadedObjectContainer>() }

/**
 * Removes the script from this thread's in-progress map and stamps it with the script's current
 * updated value, keeping its dependencies. Throws when the script is not in the map.
 */
private fun popObjectFromTransaction(script: XdScript): ReadyObjectContainer =
        currentlyProcessedObjects.get().remove(script)?.run {
            loadedScriptingObjectsLocal.ReadyObjectContainer(scriptingObject, scriptingObject.xdScript.updated).also {
                it.dependsOn.addAll(this.dependsOn)
            }
        } ?: throw IllegalStateException("Object ${script.fullName} is not being processed in the current transaction")

/**
 * Discards the calling thread's whole in-progress map.
 */
fun clearObjectsAssociatedWithTransaction() {
    currentlyProcessedObjects.remove()
}

val loadedScriptingObjectsLocal: LoadedScriptingObjectsLocal
    get() = ServiceLocator.getBean("loadedScriptingObjectsLocal") as LoadedScriptingObjectsLocal

/**
 * The scripting objects made by loading the stored scripts, kept until their script changes, and the
 * problems they have in each project, kept until a field, value or link type they may name changes.
 */
@Service("loadedScriptingObjectsLocal")
class LoadedScriptingObjectsLocal {
    @Autowired
    private lateinit var runners: List<AbstractScriptRunner<*>>
    @Autowired
    private lateinit var graalContextPoolFactory: GraalContextPoolFactory

    private val readyObjects = ConcurrentHashMap<ScriptFullName, ReadyObjectContainer>()
    private val problems = ConcurrentHashMap<String, MutableMap<ScriptFullName, List<ValidationProblem>>>()

    open inner class LoadedObjectContainer(val scriptingObject: ScriptingObject) {
        val dependsOn: MutableSet<ScriptFullName> = HashSet()
    }

    inner class ReadyObjectContainer(scriptingObject: ScriptingObject, val updated: Long) : LoadedObjectContainer(scriptingObject)

    /**
     * Loads the script anew when it or a script loaded while it loaded changed; a script that failed
     * to load throws its error again until it changes.
     */
    fun getScriptingObject(script: XdScript): ScriptingObject {
        val fullName = script.fullName
        // a script loaded while another one loads is what that one depends on
        currentlyProcessedObjects.get().forEach { (other, container) -> if (other != script) container.dependsOn.add(fullName) }
        /**
         * A request for a script that is already loading on this thread, as in a cycle, gets its
         * container's current object, which is the placeholder while evaluation runs.
         */
        currentlyProcessedObjects.get()[script]?.let { return it.scriptingObject }
        /**
         * Example: cached A has updated 5 and depends on B, cached at 3. If A is still 5 but B is
         * now 4, A is loaded again.
         */
        val ready = readyObjects[fullName]?.takeIf { isUpToDate(it, script.updated) } ?: load(script)
        return ready.scriptingObject.let { if (it is ErroneousObject) throw it.e else it }
    }

    private fun isUpToDate(container: ReadyObjectContainer, updated: Long): Boolean {
        // A dependency that no longer exists or is not cached makes the container stale.
        return container.updated == updated && container.dependsOn.all { name ->
            val dependency = XdScript.findByFullName(name)
            dependency != null && readyObjects[name]?.updated == dependency.updated
        }
    }

    private fun load(script: XdScript): ReadyObjectContainer {
        val fullName = script.fullName
        // The placeholder is registered before evaluation so that nested loads add their names to
        // its dependencies.
        val inProgress = LoadedObjectContainer(MiscellaneousObject(fullName.toString()))
        currentlyProcessedObjects.get()[script] = inProgress
        // Any exception is stored as an erroneous object instead of escaping, so it is cached like
        // a result.
        val scriptingObject = try {
            evaluate(fullName)
        } catch (e: Exception) {
            ErroneousObject(e, fullName.toString())
        }
        // Swaps in the evaluated object while keeping the dependencies gathered under the
        // placeholder.
        currentlyProcessedObjects.get()[script] = LoadedObjectContainer(scriptingObject).also {
            it.dependsOn.addAll(inProgress.dependsOn)
        }
        val ready = popObjectFromTransaction(script)
        readyObjects[fullName] = ready
        // problems found with the old object are no longer known
        problems.clear()
        return ready
    }

    /**
     * The object of the first runner, by descending priority, that makes one of the script.
     */
    private fun evaluate(fullName: ScriptFullName): ScriptingObject {
        // Disabled runners are skipped, and a runner returning null passes the script on to the
        // next one.
        for (runner in runners.filter { it.enabled }.sortedByDescending { it.priority }) {
            val pool = graalContextPoolFactory.getEvaluationContextPool()
            val context = pool.getContext()
            // Each runner gets its own pooled context, released even when the runner throws or
            // returns.
            try {
                runner.doEvaluate(fullName, context)?.let { return it }
            } finally {
                pool.releaseContext(context)
            }
        }
        // When no runner makes an object, the script still gets a plain miscellaneous object.
        return MiscellaneousObject(fullName.toString())
    }

    fun getProblemsForProject(project: XdProject): Map<ScriptFullName, List<ValidationProblem>> {
        // The key is the project's entity id as a string. Each script is checked once, and its
        // problems are kept until the project is forgotten or the cache is cleared.
        val projectProblems = problems.getOrPut(project.entityId.toString()) { ConcurrentHashMap() }
        project.scripts.forEach { script ->
            projectProblems.getOrPut(script.fullName) { script.checkObject(project).toList() }
        }
        return projectProblems
    }

    fun isApplicable(project: XdProject, script: XdScript): Boolean {
        val projectProblems = problems.getOrPut(project.entityId.toString()) { ConcurrentHashMap() }
        // A script applies to a project when checking it there finds no problem.
        return projectProblems.getOrPut(script.fullName) { script.checkObject(project).toList() }.isEmpty()
    }

    /**
     * Each field change drops the whole problem map of the affected project, and it is rebuilt on
     * the next request.
     */
    fun customFieldAdded(field: XdProjectCustomField) = forget(field.project)

    fun customFieldRemoved(field: XdProjectCustomField) = forget(field.project)

    fun customFieldValueAdded(fields: Iterable<XdProjectCustomField>, value: String) = fields.forEach { forget(it.project) }

    fun customFieldValueRemoved(fields: Iterable<XdProjectCustomField>, value: String) = fields.forEach { forget(it.project) }

    fun customFieldValueChanged(fields: Iterable<XdProjectCustomField>, oldValue: String, newValue: String) = fields.forEach { forget(it.project) }

    // link types are shared by every project
    fun issueLinkPrototypeAdded(prototype: XdIssueLinkPrototype) = problems.clear()

    fun issueLinkPrototypeRemoved(prototype: XdIssueLinkPrototype) = problems.clear()

    fun issueLinkPrototypeChanged(old: XdIssueLinkPrototype, current: XdIssueLinkPrototype) = problems.clear()

    private fun forget(project: XdProject) {
        problems.remove(project.entityId.toString())
    }
}
