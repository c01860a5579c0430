package jetbrains.youtrack.scripts.persistent

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque

import org.graalvm.polyglot.Context

/**
 * Keeps up to maxSize released contexts for reuse; a released context beyond that is closed. A
 * context that was cancelled or failed is invalidated and never handed out again.
 */
class GraalContextPoolImpl(override val scriptingContextFactory: ScriptingContextFactory,
                           private val maxSize: Int) : GraalContextPool() {

    private val idle = LinkedBlockingDeque<Context>()
    private val invalidated = Collections.newSetFromMap(ConcurrentHashMap<Context, Boolean>())

    override fun createContext(): Context = idle.pollFirst() ?: scriptingContextFactory.newContext()

    override fun closeContext(context: Context) {
        // An invalidated context was closed by whoever invalidated it.
        if (invalidated.remove(context)) return
        context.leave()
        if (idle.size >= maxSize) {
            context.close()
        } else {
            idle.offerFirst(context)
        }
    }

    override fun onContextInvalidation(context: Context) {
        invalidated.add(context)
        idle.remove(context)
    }

    override fun close() {
        while (true) {
            val context = idle.pollFirst() ?: break
            context.close()
        }
    }

    override fun refresh() {
        close()
    }

    override fun canEnter(): Boolean = true
}
