package jetbrains.youtrack.scripts.debug

import com.oracle.truffle.tools.chromeinspector.server.InspectServerSession
import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.stereotype.Component

/**
 * This session stores information about the concrete debug session of the graal truffle debugger between
 * a youtrack application and a connected debugger
 */

@LocalScoped
@Component
class DebuggerInstrumentSession {

  /**
   * Written by one thread and read by the timer thread, so volatile keeps the latest session
   * visible; reading before assignment throws.
   */
  @Volatile
  lateinit var debugSession: InspectServerSession

}
