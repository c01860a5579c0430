/*
 * Keeps a per-thread stack of scripting contexts with the newest on top, per-thread temporary
 * files, and a shared map from entities to the Graal context they run in. Pushing a context that
 * has a related entity registers that entity with the current Graal context, and popping it
 * unregisters that same pair. isRunning and stop consult this map.
 */
package jetbrains.youtrack.scripts.model

import java.io.File
import java.io.IOException
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.scripts.persistent.optionalGraalContext
import jetbrains.youtrack.scripts.persistent.requiredGraalContext
import kotlinx.dnq.XdEntity
import org.graalvm.polyglot.Context

class ScriptingContextHolder {
    private val ctx = ThreadLocal<LinkedList<AbstractScriptingContext>>()
    private val tmpFiles = ThreadLocal<MutableSet<File>>()
    // associates entities with their Graal context
    private val relatedEntities = ConcurrentHashMap<XdEntity, EntityContextPair>()

    @PluginSandbox
    fun get(): AbstractScriptingContext = ctx.get()?.peek() ?: throw IllegalStateException("No scripting context is set for the thread")

    fun set(ctx: AbstractScriptingContext) {
        val stack = this.ctx.get() ?: LinkedList<AbstractScriptingContext>().also { this.ctx.set(it) }
        stack.push(ctx)
        ctx.relatedEntity?.also { relatedEntity ->
            val pair = relatedEntities.putIfAbsent(relatedEntity, EntityContextPair(relatedEntity, requiredGraalContext))
            // Fails when the entity is already registered, even by another thread.
            if (pair != null) {
                throw IllegalStateException("The entity $relatedEntity already has an associated context")
            }
        }
    }

    fun remove(): AbstractScriptingContext {
        val stack = ctx.get()
        // The Graal context is read before popping, and only when the top context has a related
        // entity.
        val graalContext = stack.peek()?.relatedEntity?.let { optionalGraalContext }
        val context = stack.pop()
        context.relatedEntity?.also {
            // Removes the entry only if it still holds this same entity and Graal context.
            graalContext?.let { g -> relatedEntities.remove(it, EntityContextPair(it, g)) }
        }
        if (stack.isEmpty()) {
            ctx.remove()
        }
        context.clearTempFiles()
        return context
    }

    /**
     * The bottom of the stack, meaning the earliest pushed context still in place.
     */
    val tail: AbstractScriptingContext? get() = ctx.get()?.let { if(it.isEmpty()) null else it.last }

    private fun getGraalContext(relatedEntity: XdEntity) = relatedEntities[relatedEntity]?.graalContext

    @Throws(IOException::class)
    fun addTmpFile(namePrefix: String, nameSuffix: String): File {
        val files = tmpFiles.get() ?: HashSet<File>().also { tmpFiles.set(it) }
        return File.createTempFile(namePrefix, nameSuffix).also {
            files.add(it)
        }
    }

    fun cleanTempFiles() {
        // Deletes every temporary file this thread created through addTmpFile, then forgets the
        // set.
        tmpFiles.get()?.forEach { it.delete() }
        tmpFiles.remove()
    }

    fun isRunning(associatedEntity: XdEntity) = getGraalContext(associatedEntity) != null

    fun stop(associatedEntity: XdEntity) =
        getGraalContext(associatedEntity)?.run {
            // Closes the entity's Graal context, cancelling any running execution. The map entry
            // is left in place for remove to clear.
            close(true)
            true
        } ?: false

    private data class EntityContextPair(val entity: XdEntity, val graalContext: Context)
}
