/*
 * Axis type resource with a name (empty by default), the constant id "axisType", and a canAccess
 * that always returns true.
 */
package jetbrains.youtrack.reports.impl.agile.burndown.gap

import jetbrains.youtrack.gaprest.util.SingletonEntity

public open class AxisType(public open val name: String = "") : SingletonEntity() {

    public override val id: String get() {
        return "axisType"
    }

    public override fun canAccess(): Boolean {
        return true
    }
}
