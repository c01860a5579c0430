/*
 * Lets Truffle create DebuggerInstrument. create returns a new instance on each call, and the
 * class name and service names it reports must stay in step with DebuggerInstrument's class and
 * its registration.
 */
package jetbrains.youtrack.scripts.debug

import com.oracle.truffle.api.dsl.GeneratedBy
import com.oracle.truffle.api.instrumentation.TruffleInstrument

//Gives Truffle the possibility to create the DebuggerInstrument
@GeneratedBy(DebuggerInstrument::class)
@TruffleInstrument.Registration(id = DebuggerInstrument.INSTRUMENT_ID, name = "YouTrack Scripts Debugger", version = DebuggerInstrument.VERSION)
class ScriptsDebuggerProvider : TruffleInstrument.Provider {

  override fun create(): TruffleInstrument {
    return DebuggerInstrument()
  }

  override fun getInstrumentClassName(): String {
    return "jetbrains.youtrack.scripts.debug.DebuggerInstrument"
  }

  override fun getServicesClassNames(): Collection<String> {
    return listOf("com.oracle.truffle.api.interop.TruffleObject")
  }
}
