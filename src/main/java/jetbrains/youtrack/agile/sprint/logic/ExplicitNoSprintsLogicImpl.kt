/*
 * Explicit sprint logic whose migration acts only once the board is no longer explicit, moving to
 * the no-sprints implicit scheme when sprints are disabled and otherwise to query-based linking.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.youtrack.agile.persistence.XdAgile

class ExplicitNoSprintsLogicImpl(agile: XdAgile) : ExplicitSprintLogic(agile) {

    override fun migrate(agile: XdAgile) {
        if (!agile.isExplicit) {
            if (agile.disableSprints) {
                ChangeAgileSettingsUtil.migrateAgileToNoSprintsImplicitScheme(agile)
            } else {
                ChangeAgileSettingsUtil.migrateAgileFromExplicitLinkToQuery(agile)
            }
        }
    }
}
