package jetbrains.youtrack.integration.service.ci

import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * What a build server notification tells about the integration that reported the build.
 */
interface BuildServerMappingDTO {
    val serverUrl: String
    val project: XdProject
    val command: String?
    val integrationName: String?
}
