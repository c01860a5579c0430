/*
 * Prepares the inspector state for one debug context. Construction stores a new
 * InspectorExecutionContext, which writes to the instrument's error stream, into the
 * DebugSessionContext bean. The connection it hands out answers only getURL, with the configured
 * base URL; its other methods throw UnsupportedOperationException.
 */
package jetbrains.youtrack.scripts.debug

import com.oracle.truffle.api.instrumentation.TruffleInstrument
import com.oracle.truffle.tools.chromeinspector.InspectorExecutionContext
import com.oracle.truffle.tools.chromeinspector.server.InspectorServerConnection
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.springframework.configuration.runtime.ServiceLocator
import mu.KLogging
import java.io.PrintWriter
import java.net.URI
import java.util.Locale

class DebuggerServer(env: TruffleInstrument.Env, contextName: String?, sourcePath: List<URI>?) {

  /**
   * debugSessionContext is a getter with no backing field, so reading it here, before its
   * declaration, still looks up the bean.
   */
  init {
    debugSessionContext.setContext(InspectorExecutionContext(contextName, false, false,
      env, sourcePath, PrintWriter(env.err(), true)))
    DebuggerInstrument.logger.debug { "New debug context is created" }
  }

  // the bean is looked up by the class simple name with a lowercase first letter
  private val debugSessionContext: DebugSessionContext
    get() = ServiceLocator.getBean(
      DebugSessionContext::class.java.simpleName.take(1).lowercase(Locale.ROOT) +
        DebugSessionContext::class.java.simpleName.drop(1)) as DebugSessionContext

  companion object : KLogging()

  /**
   * A new anonymous object is built on every read.
   */
  val connection: InspectorServerConnection
    get() = object : InspectorServerConnection {
      override fun getURL(): String {
        // Throws NullPointerException when no base URL is configured.
        return xdNotificationsConfig.baseUrl!!
      }

      override fun getExecutionContext(): InspectorExecutionContext {
        throw UnsupportedOperationException("getExecutionContext is redundant here")
      }

      override fun close() {
        throw UnsupportedOperationException("close is redundant here")
      }

      override fun consoleAPICall(type: String, text: Any) {
        throw UnsupportedOperationException("consoleAPICall is redundant here")
      }
    }
}
