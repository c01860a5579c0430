/*
 * Gives a list of GitLabGroup its own type, with no added members.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

class GitLabGroups : ArrayList<GitLabGroup>()
