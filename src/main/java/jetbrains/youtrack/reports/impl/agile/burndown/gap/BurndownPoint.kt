/*
 * One chart point that pairs a time string with a numeric value; every point has the id "point"
 * and allows access.
 */
package jetbrains.youtrack.reports.impl.agile.burndown.gap

import jetbrains.gap.resource.Entity

public open class BurndownPoint(public open val time: String = "", public open val value: Double = 0.0) : Entity() {

    public override val id: String get() {
        return "point"
    }

    public override fun canAccess(): Boolean {
        return true
    }
}
