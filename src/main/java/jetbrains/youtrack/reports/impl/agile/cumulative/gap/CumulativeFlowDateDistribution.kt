/*
 * Holds one date with its value presentations; every instance reports the fixed id "sample" and
 * allows access to anyone.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative.gap

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.reports.impl.ValuePresentation

open class CumulativeFlowDateDistribution(
    val date: String = "",
    val values: List<ValuePresentation> = emptyList()
) : Entity() {
    override val id: String
        get() = "sample"

    override fun canAccess(): Boolean = true
}
