package jetbrains.youtrack.scripts.internals

import jetbrains.youtrack.scripts.persistent.GraalContextPool
import jetbrains.youtrack.scripts.persistent.optionalGraalContext
import jetbrains.youtrack.scripts.persistent.scriptWatchDogService
import mu.KLogger
import mu.KLogging
import org.graalvm.polyglot.Context

val logger: KLogger = object : KLogging() {}.logger

/**
 * Invokes [r] within the current [optionalGraalContext], or within a [Context] taken from [contextPool]
 * (watched while in use and released afterwards) if there is no current one.
 */
fun <T> runInContext(contextPool: GraalContextPool, r: () -> T): T {
  val existingContext = optionalGraalContext
  val context: Context = existingContext ?: contextPool.getContext()
  // Only a context taken from the pool here is watched and later released; a caller's existing
  // context is left untouched.
  if (existingContext == null) {
    scriptWatchDogService.watch(context, contextPool)
  }
  try {
    return r()
  } finally {
    // Cleanup failures are logged, not thrown, so they never hide the result or exception of r.
    if (existingContext == null) {
      try {
        scriptWatchDogService.unwatch(context)
        contextPool.releaseContext(context)
      } catch (e: Exception) {
        logger.error(e, RunInContextRunInContextClosure)
      }
    }
  }
}
