package jetbrains.youtrack.scripts.model

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.scripts.model.LoadedScriptingObjectsLocal.LoadedObjectContainer
import jetbrains.youtrack.scripts.model.LoadedScriptingObjectsLocal.ReadyObjectContainer
import jetbrains.youtrack.scripts.persistent.XdScript

/**
 * Per-thread map of scripts being loaded in the current transaction; each thread sees only its own
 * entries.
 */
private val currentlyProcessedObjects = ThreadLocal.withInitial { mutableMapOf<XdScript, LoadedObjectContainer>() }

/**
 * Removes the script from the map and returns a ready container stamped with the script's updated
 * value and its dependencies. Throws if the script was not being processed on this thread.
 */
private fun popObjectFromTransaction(script: XdScript): ReadyObjectContainer =
        currentlyProcessedObjects.get().remove(script)?.run {
            loadedScriptingObjectsLocal.ReadyObjectContainer(scriptingObject, scriptingObject.xdScript.updated).also {
                it.dependsOn.addAll(this.dependsOn)
            }
        } ?: throw IllegalStateException("Object ${script.fullName} is not being processed in the current transaction")

fun clearObjectsAssociatedWithTransaction() {
    // Drops the whole per-thread map so nothing carries over to the next transaction on the same
    // thread.
    currentlyProcessedObjects.remove()
}

val loadedScriptingObjectsLocal: LoadedScriptingObjectsLocal
    get() = ServiceLocator.getBean("loadedScriptingObjectsLocal") as LoadedScriptingObjectsLocal
