/*
 * A plugged migration, chained after previousMigration, whose apply passes migrateWidgets two
 * widget identifiers and a conversion lambda. The lambda reads the old artifacts-widget config
 * through the lenient JsonReader accessors and looks up the referenced service by uuid. It then
 * rebuilds the settings under new key names with the json builder.
 */
package jetbrains.hub.server.migration.widget

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

class ReplaceOldTeamCityArtifactsWidget(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    override fun apply() {
        migrateWidgets(
            "widget-teamcity-artifacts",
            "teamcity-build-artifacts-widget"
        ) { oldConfig ->

            // "service" is either an object with an "id" or the id itself
            val serviceId = (oldConfig["service"]["id"] as? String) ?: oldConfig["service"] as? String
            // firstOrNull yields null when no service has this uuid; the new config then keeps the
            // old id but gets null name and homeUrl.
            val service: XdService? = XdService.query(XdService::uuid eq serviceId).firstOrNull()
            val buildType = oldConfig["buildTypeId"]

            // Keys are renamed, for example lastSuccessful to showLastSuccessful and filter to
            // tags, and a fullText of "A:B" becomes the path "A :: B".
            json {
                "teamcityService" - json {
                    "id" - serviceId
                    "name" - service?.name
                    "homeUrl" - service?.homeUrl
                }
                "buildType" - json {
                    "id" - buildType["id"]
                    "name" - buildType["text"]
                    "path" - (buildType["fullText"] as? String)?.replace(":", " :: ")
                }
                "showLastSuccessful" - oldConfig["lastSuccessful"]
                "showLastPinned" - oldConfig["pinned"]
                "title" - oldConfig["name"]
                "tags" - oldConfig["filter"]
                "refreshPeriod" - oldConfig["refreshPeriod"]
            }
        }
    }
}
