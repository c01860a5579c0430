/*
 * Sets the action of each history UUID record that has no action to MERGE, and reports the number
 * changed.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdHistoryUUID
import jetbrains.jetpass.userManagement.persistence.dnq.XdMergeAction
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class InitHistoryUUIDAction : MigrationImpl() {
    override fun apply() {
        doUnit(
            "Fixed %d history records",
            {
                // Only records whose action is null are selected, so records that already have an
                // action stay unchanged.
                XdHistoryUUID.query(
                    XdHistoryUUID::action.eq(null)
                )
            },
            {
                it.action = XdMergeAction.MERGE
            }
        )
    }
}
