/*
 * Converts widgets of the old TeamCity investigations extension to the new investigations widget
 * key as a plugged migration step, building each new config from the old one.
 */
package jetbrains.hub.server.migration.widget

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

private const val OLD_TEAMCITY_INVESTIGATIONS_WIDGET_EXTENSION = "widget-teamcity-investigations"
private const val TEAMCITY_INVESTIGATIONS_WIDGET_KEY = "teamcity-investigations"

class ReplaceOldTeamCityInvestigationsWidget(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    override fun apply() {
        // The lambda receives an old widget config and returns its replacement; the service id is
        // accepted either as a nested service.id string or as a bare service string.
        migrateWidgets(OLD_TEAMCITY_INVESTIGATIONS_WIDGET_EXTENSION, TEAMCITY_INVESTIGATIONS_WIDGET_KEY) { oldConfig ->
            val serviceId = oldConfig["service"]["id"] as? String ?: oldConfig["service"] as? String
            // The service is looked up by uuid; when none matches, name and homeUrl come out null
            // while id keeps the old value.
            val service = XdService.query(XdService::uuid eq serviceId).firstOrNull()

            // Only teamcityService and refreshPeriod are carried over, and refreshPeriod is copied
            // unchanged.
            json {
                "teamcityService" - json {
                    "id" - serviceId
                    "name" - service?.name
                    "homeUrl" - service?.homeUrl
                }
                "refreshPeriod" - oldConfig["refreshPeriod"]
            }
        }
    }
}
