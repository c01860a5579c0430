/*
 * Keeps a script from staying paused at a breakpoint indefinitely. A Debugger.paused message
 * schedules a new ExpireTask on the shared Timer bean for 180 seconds, and a Debugger.resumed
 * message cancels the task held in expireTask. If the task fires first, it sends a Debugger.resume
 * request over the session stored in DebuggerInstrumentSession. Only the latest task is held, so
 * only that task can be cancelled.
 */
package jetbrains.youtrack.scripts.debug

import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.annotations.LocalScoped
import mu.KLogging
import org.springframework.stereotype.Component

//180s
private const val BREAKPOINT_EXPIRE_TIME = 180000L

@LocalScoped
@Component
class BreakpointsLifeSpanHandler {

  // beans are looked up by the class simple name with a lowercase first letter
  private val breakpointsTimer: Timer = ServiceLocator.getBean(
    Timer::class.java.simpleName.take(1).lowercase(Locale.ROOT) + Timer::class.java.simpleName.drop(1)) as Timer
  private val debuggerInstrumentSession: DebuggerInstrumentSession = ServiceLocator.getBean(
    DebuggerInstrumentSession::class.java.simpleName.take(1).lowercase(Locale.ROOT) +
      DebuggerInstrumentSession::class.java.simpleName.drop(1)) as DebuggerInstrumentSession
  private var expireTask: ExpireTask = ExpireTask()

  private val resumeMessage = """
      {"id":1,"method":"Debugger.resume","params":{"terminateOnResume":false}}
    """.trimIndent()

  fun checkAndIfNeededStartTimer(messageJson: JsonObject) {
    try {
      // toString gives the JSON form of the element with its quotes kept, hence the quoted literal
      // below; any exception here is only logged.
      val method = messageJson["method"].toString()
      if (method == "\"Debugger.paused\"") {
        // A TimerTask can be scheduled only once, so each pause needs a new instance.
        expireTask = ExpireTask()
        breakpointsTimer.schedule(expireTask, BREAKPOINT_EXPIRE_TIME)
        logger.debug { "Breakpoint is hit, timer is started" }
      }
    } catch (e: Exception) {
      logger.debug { "Message is not related to starting the timer of breakpoint" }
    }
  }

  fun checkAndIfNeededCancelTimer(messageJson: JsonObject) {
    try {
      val method = messageJson["method"].toString()
      if (method == "\"Debugger.resumed\"") {
        expireTask.cancel()
        logger.debug { "Script execution is resumed, timer is canceled" }
      }
    } catch (e: Exception) {
      logger.debug { "Message is not related to canceling the timer of breakpoint" }
    }
  }

  inner class ExpireTask : TimerTask() {

    override fun run() {
      try {
        // terminateOnResume false lets the script continue; an IOException from an already closed
        // endpoint is logged and dropped.
        debuggerInstrumentSession.debugSession.sendText(resumeMessage)
        logger.debug { "On breakpoint expire send text: $resumeMessage" }
      } catch (e: IOException) {
        logger.debug { "The endpoint is already closed" }
      }
    }
  }

  companion object : KLogging()
}
