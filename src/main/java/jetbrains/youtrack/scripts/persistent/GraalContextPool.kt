/*
 * Base for context pools: subclasses decide how contexts are created, closed and invalidated.
 * getContext enters the context and records it in graalContext, so each call needs a matching
 * releaseContext.
 */
package jetbrains.youtrack.scripts.persistent

import mu.KLogging
import org.graalvm.polyglot.Context

abstract class GraalContextPool {
  companion object : KLogging()

  fun getContext(): Context {
    val context = createContext()
    context.enter()
    graalContext.set(context)
    return context
  }

  fun releaseContext(context: Context) {
    try {
      closeContext(context)
    } finally {
      // In a finally block, so the record is cleared even when closeContext throws.
      graalContext.remove()
    }
  }

  abstract val scriptingContextFactory: ScriptingContextFactory

  protected abstract fun createContext(): Context

  protected abstract fun closeContext(context: Context)

  abstract fun onContextInvalidation(context: Context)

  abstract fun close()

  open fun refresh() {}


  abstract fun canEnter(): Boolean
}
