/*
 * Truffle instrument that exposes the scripts debugger. On creation it builds a DebuggerServer,
 * which publishes a new execution context to the DebugSessionContext bean, and registers an
 * Inspector service built on that server's connection. On finalization it blocks until a connected
 * debugger disconnects, but only when the ConnectionWatcher reports that it should wait. It
 * declares a single boolean option named after the instrument id.
 */
package jetbrains.youtrack.scripts.debug

import com.oracle.truffle.api.instrumentation.TruffleInstrument
import com.oracle.truffle.api.interop.TruffleObject
import com.oracle.truffle.tools.chromeinspector.objects.Inspector
import com.oracle.truffle.tools.chromeinspector.server.ConnectionWatcher
import mu.KLogging
import org.graalvm.options.OptionCategory
import org.graalvm.options.OptionDescriptor
import org.graalvm.options.OptionDescriptors
import org.graalvm.options.OptionKey
import org.graalvm.options.OptionStability

/*
The point of entry of the truffle debugger
 */
@TruffleInstrument.Registration(id = DebuggerInstrument.INSTRUMENT_ID, name = "YouTrack Scripts Debugger", version = DebuggerInstrument.VERSION, services = [TruffleObject::class])
class DebuggerInstrument : TruffleInstrument() {

  private var connectionWatcher: ConnectionWatcher? = null

  protected override fun onCreate(env: Env) {
    logger.debug { "DebuggerInstrument is created" }
    connectionWatcher = ConnectionWatcher()
    val server = DebuggerServer(env, "Main Context", emptyList())
    // The execution-context supplier is lazy, so server.connection, which builds a new connection
    // object on each read, is evaluated only when the Inspector asks for it.
    env.registerService(Inspector(env, server.connection, { _, _, _ -> null }, { server.connection.executionContext }))
  }

  protected override fun onFinalize(env: Env) {
    if (connectionWatcher != null && connectionWatcher?.shouldWaitForClose() == true) {
      logger.debug { "Waiting for the debugger to disconnect..." }
      connectionWatcher?.waitForClose()
    }
  }

  protected override fun getOptionDescriptors(): OptionDescriptors {
    return object : OptionDescriptors {
      override fun iterator(): MutableIterator<OptionDescriptor> {
        // A new list per call gives each caller its own iterator over the one descriptor.
        return mutableListOf(optionDescriptor).iterator()
      }

      override fun get(optionName: String): OptionDescriptor? {
        return if (optionDescriptor.name == optionName) optionDescriptor else null
      }
    }
  }

  private val optionDescriptor: OptionDescriptor = OptionDescriptor.newBuilder(OptionKey(true), INSTRUMENT_ID)
    .deprecated(false)
    .help("Enable the debugger for scripts")
    .category(OptionCategory.USER)
    .stability(OptionStability.STABLE).build()

  companion object : KLogging() {
    const val INSTRUMENT_ID = "scriptsDebugger"
    const val VERSION = "0.1"
  }

}
