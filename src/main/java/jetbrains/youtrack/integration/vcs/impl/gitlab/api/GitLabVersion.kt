/*
 * Holds a GitLab version as a nullable string, unset until assigned.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

class GitLabVersion {
    var version: String? = null
}
