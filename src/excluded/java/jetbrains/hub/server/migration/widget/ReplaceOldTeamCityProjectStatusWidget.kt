/*
 * Rewrites old TeamCity project widgets as project status widgets in a plugged migration step. The
 * referenced service is resolved to fill in its name and home URL, and the project and selected
 * builds are reshaped into id, name and path objects, with other settings copied across.
 */
package jetbrains.hub.server.migration.widget

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl

private const val OLD_TEAMCITY_PROJECT_WIDGET_EXTENSION = "widget-teamcity-project"
private const val TEAMCITY_PROJECT_STATUS_WIDGET_KEY = "teamcity-project-status"

class ReplaceOldTeamCityProjectStatusWidget(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    override fun apply() {
        // The service id is taken from a nested service.id string, or from service itself when
        // that is a plain string.
        migrateWidgets(
            OLD_TEAMCITY_PROJECT_WIDGET_EXTENSION,
            TEAMCITY_PROJECT_STATUS_WIDGET_KEY
        ) { oldConfig ->
            val serviceId = oldConfig["service"]["id"] as? String ?: oldConfig["service"] as? String
            // When resolve gives no service, name and homeUrl are written as null.
            val service = XdService.resolve(serviceId)
            val project = oldConfig["project"]
            // A selectedBuilds value that is not a List leaves buildTypes null.
            val builds = oldConfig["selectedBuilds"] as? List<*>

            // showSucceed is renamed showGreenBuilds and name becomes title, while
            // hideChildProjects and refreshPeriod keep their keys.
            json {
                "teamcityService" - json {
                    "id" - serviceId
                    "name" - service?.name
                    "homeUrl" - service?.homeUrl
                }
                // The project key is written only when the old config holds a project, with its
                // text and fullText becoming name and path.
                project?.let {
                    "project" - json {
                        "id" - project["id"]
                        "name" - project["text"]
                        "path" - project["fullText"]
                    }
                }
                "buildTypes" - builds?.mapNotNull { buildType: Any? ->
                    return@mapNotNull buildType?.let {
                        // mapNotNull drops null entries in selectedBuilds. The path loses a
                        // leading undefined: prefix, and it is null when fullText is not a string.
                        json {
                            "id" - buildType["id"]
                            "name" - buildType["text"]
                            "path" - (buildType["fullText"] as? String)?.removePrefix("undefined:")
                        }
                    }
                }
                "showGreenBuilds" - oldConfig["showSucceed"]
                "hideChildProjects" - oldConfig["hideChildProjects"]
                "title" - oldConfig["name"]
                "refreshPeriod" - oldConfig["refreshPeriod"]
            }
        }
    }
}
