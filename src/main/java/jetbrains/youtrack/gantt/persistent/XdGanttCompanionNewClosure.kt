/*
 * Function object that gives a new XdGantt its defaults before the caller's initBlock runs.
 */
package jetbrains.youtrack.gantt.persistent

import jetbrains.youtrack.core.security.xdLoggedInUserOrNull

class XdGanttCompanionNewClosure(private val initBlock: XdGantt.() -> Unit) : (XdGantt) -> Unit {
  override fun invoke(gantt: XdGantt) {
    // The owner is set only when a user is logged in; otherwise it is left untouched.
    xdLoggedInUserOrNull?.let { gantt.owner = it }
    gantt.dayStartTime = 0
    // Runs last, so the caller's block can override the owner and dayStartTime defaults set above.
    gantt.initBlock()
  }
}
