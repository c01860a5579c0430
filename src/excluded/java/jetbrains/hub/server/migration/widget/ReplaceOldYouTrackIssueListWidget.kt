/*
 * Plugged migration whose apply rewrites widgets of type "widget-youtrack-issues" as
 * "youtrack-issues-list", building each new config from the old one in the lambda passed to
 * migrateWidgets.
 */
package jetbrains.hub.server.migration.widget

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

class ReplaceOldYouTrackIssueListWidget(
        override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {

    override fun apply() {
        // The old service may be an object with an id or a bare id string; homeUrl is null when no
        // XdService uuid matches.
        migrateWidgets("widget-youtrack-issues", "youtrack-issues-list") { oldConfig ->
            val serviceId = oldConfig["service"]["id"] as? String
                    ?: oldConfig["service"] as? String
            json {
                "youTrack" - json {
                    "id" - serviceId
                    "homeUrl" - XdService.query(XdService::uuid eq serviceId).firstOrNull()?.homeUrl
                }
                "search" - oldConfig["filter"]
                "title" - oldConfig["name"]
                "refreshPeriod" - oldConfig["refreshPeriod"]
            }
        }
    }
}
