/*
 * Binds sharing settings to a report entity and passes the users and groups link names on to
 * SharingSettings; both default to empty strings.
 */
package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.visibility.SharingSettings
import jetbrains.youtrack.reports.impl.XdReport

open class ReportSharingSettings(
    usersLinkName: String = "",
    groupsLinkName: String = ""
) : SharingSettings(usersLinkName, groupsLinkName) {
    override val xdEntity: XdReport<*> by entityDelegate()

    /**
     * Update rights follow the report's own check.
     */
    override fun canUpdate(): Boolean {
        return xdEntity.canUpdate()
    }
}
