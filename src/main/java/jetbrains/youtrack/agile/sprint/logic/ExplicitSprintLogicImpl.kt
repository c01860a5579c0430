package jetbrains.youtrack.agile.sprint.logic

import jetbrains.youtrack.agile.persistence.XdAgile

class ExplicitSprintLogicImpl(agile: XdAgile) : ExplicitSprintLogic(agile) {

    /**
     * Runs after the board's settings changed: the explicit links move to the scheme the board
     * has now.
     */
    override fun migrate(agile: XdAgile) {
        if (!agile.isExplicit) {
            if (agile.disableSprints) {
                ChangeAgileSettingsUtil.migrateAgileToNoSprintsImplicitScheme(agile)
            } else {
                ChangeAgileSettingsUtil.migrateAgileFromExplicitLinkToQuery(agile)
            }
        } else if (agile.disableSprints) {
            ChangeAgileSettingsUtil.migrateAgileToNoSprintsExplicitScheme(agile)
        }
    }
}
