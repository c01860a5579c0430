package jetbrains.youtrack.scripts.persistent

import org.graalvm.polyglot.Context

/**
 * The Graal context that a pool handed to the current thread (set by GraalContextPool.getContext,
 * cleared by releaseContext).
 */
internal val graalContext = ThreadLocal<Context>()

/**
 * The current thread's Graal context, or null when no pool has handed one out.
 */
val optionalGraalContext: Context?
    get() = graalContext.get()

val requiredGraalContext: Context
    get() = graalContext.get() ?: throw IllegalStateException("No Graal context is entered on the current thread")
