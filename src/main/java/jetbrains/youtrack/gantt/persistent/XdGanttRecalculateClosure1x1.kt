/*
 * Callback that takes a TransientStoreSession and recalculates the gantt captured when the
 * callback was constructed.
 */
package jetbrains.youtrack.gantt.persistent

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.gantt.logic.GanttCalculatorFactory

class XdGanttRecalculateClosure1x1(private val gantt: XdGantt) : (TransientStoreSession) -> Unit {
  override fun invoke(session: TransientStoreSession) {
    // A calculator for this gantt is requested from the factory on each invocation, and
    // calculate() then does the work.
    val calculator = GanttCalculatorFactory.getCalculator(gantt)
    calculator.calculate()
  }
}
