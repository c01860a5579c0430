/*
 * Entry points for the init servlet. startInitLogging resets the MDC and tags log lines with an
 * init user. initApplication marks the context as started and runs ensureInited under a temporary
 * thread name.
 */
@file:JvmName("SpringInitializerKt")

package jetbrains.youtrack.gaprest

import javax.servlet.ServletContext
import jetbrains.springframework.configuration.runtime.ServiceLocator
import mu.KLogging
import org.slf4j.MDC

val startInitLogging : () -> Unit = {
  MDC.clear()
  MDC.put("username", "init")
}

val initApplication : (servletContext: ServletContext) -> Unit = { servletContext: ServletContext ->
  servletContext.setAttribute("jetbrains.youtrack.initialization.started", Any())
  val oldName = Thread.currentThread().name
  try {
    Thread.currentThread().name = "init servlet"
    SpringInitializer.ensureInited(servletContext)
  } catch (e: Throwable) {
    println("Application init failed")
    object : KLogging() {}.logger.error("Application init failed", e)
    // On failure the local scope is closed and the original error rethrown; the thread name is
    // restored either way.
    ServiceLocator.closeLocal()
    throw e
  } finally {
    Thread.currentThread().name = oldName
  }
}
