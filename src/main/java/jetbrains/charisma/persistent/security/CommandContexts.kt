package jetbrains.charisma.persistent.security

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.gaprest.db.util.findSecured

/**
 * The context of a command applied to the given issues (none for a read-only context).
 */
fun toIssuesContext(issues: List<Issue>?): IContext =
        Context().apply { selectedIssues = issues.orEmpty().map { it.findSecured().xdEntity } }

/**
 * The context of a command given for the projects, with no issues selected.
 */
fun toProjectsContext(projects: List<Project>): IContext =
        Context().apply { selectedProjects = projects.map { it.findSecured().xdEntity } }
