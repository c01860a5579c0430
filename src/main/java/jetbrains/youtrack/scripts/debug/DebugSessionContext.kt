package jetbrains.youtrack.scripts.debug

import com.oracle.truffle.tools.chromeinspector.InspectorExecutionContext
import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.stereotype.Component

/**
 * Holds the inspector execution context that the debugger server of the session set up.
 */
@LocalScoped
@Component
class DebugSessionContext {

  @Volatile
  var executionContext: InspectorExecutionContext? = null

  fun setContext(context: InspectorExecutionContext) {
    executionContext = context
  }
}
