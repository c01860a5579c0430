package jetbrains.youtrack.reports.impl.agile

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity

/**
 * What the burndown chart of a board shows on its vertical axis, as the REST API shows it.
 */
open class BurndownYAxis : EnumXdEntity() {
    override val xdEntity by entityDelegate<XdBurndownYAxis>()
}
