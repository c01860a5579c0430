/*
 * Extension functions on XdProject build REST values for the logged-in user: assignee names, a
 * combined version string and subsystem names. Each returns null when access is denied or there is
 * nothing to show. The remaining helpers build a project's REST URL and look projects up by short
 * name through assertExist.
 */
package jetbrains.youtrack.rest.project

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.predefined.issueAffectedVersions
import jetbrains.charisma.customfields.predefined.issueFixVersions
import jetbrains.charisma.customfields.predefined.issueSubsystem
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userFields
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.project.beans.Sub
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.toXd
import webr.framework.url.UrlUtil

/**
 * Both wrappers differ only in which user property becomes the Sub value. Null means the caller
 * lacks permission, not that there are no assignees.
 */
fun XdProject.getAssigneeLogins(): List<Sub>? {
  return getAssignees { it.login }
}

fun XdProject.getAssigneeFullNames(): List<Sub>? {
  return getAssignees { it.fullName }
}

// Assignees are only listed for users allowed to update private issues; anonymized users are skipped
private fun XdProject.getAssignees(convert: (XdUser) -> String): List<Sub>?  {
  if (xdLoggedInUser.hasPermissionInProject(Permission.PRIVATE_UPDATE_ISSUE, this)) {
    // takeIf yields null for anonymized users, so mapNotNull drops them before conversion.
    return userFields.getAssignees(this.entity)
        .mapNotNull { it.toXd<XdUser>().takeIf { user -> !userAnonymizationService.shouldAnonymize(user) } }
        .map { Sub(convert(it)) }
  }
  return null
}

fun XdProject.getVersions(): String? {
  val affectedField = issueAffectedVersions.getProjectField(this)
  val fixField = issueFixVersions.getProjectField(this)
  val affectedBundle = (affectedField as? XdBundleProjectCustomField)?.bundle
  val fixBundle = (fixField as? XdBundleProjectCustomField)?.bundle
  // Names come from the affected-versions bundle first, then fix versions, with no de-duplication.
  // For example, affected [1.0] and fix [1.0, 2.0] give "[1.0, 1.0, 2.0]" via List.toString. A
  // field without a bundle adds nothing.
  val affected = affectedBundle?.children?.asIterable()?.map { it.name } ?: emptyList<String>()
  val fix = fixBundle?.children?.asIterable()?.map { it.name } ?: emptyList<String>()
  val versions = affected + fix
  // An empty result becomes null rather than "[]".
  if (versions.isEmpty()) {
    return null
  }
  return versions.toString()
}

fun XdProject.getSubsystems(): List<Sub>? {
  val field = issueSubsystem.getProjectField(this) ?: return null
  if (field.isAccessible(Operation.READ, xdLoggedInUser)) {
    // A bundle that is not an XdFieldBundle also yields null.
    val bundle = field.bundle as? XdFieldBundle<*> ?: return null
    return bundle.children.asIterable().map { Sub(it.name) }
  }
  return null
}

fun getProjectUrl(shortName: String): UrlUtil.Url = UrlUtil.getRestPathUri("admin", "project").addPathElements(shortName)

fun getProjectById(projectShortName: String): XdProject {
  val project = XdProject.findByKey(projectShortName)
  assertExist("Project", project, projectShortName, true)
  // The non-null assertion relies on assertExist having already stopped when the project is
  // missing.
  return project!!
}

fun checkProjectDoesntExist(projectShortName: String) {
  val project = XdProject.findByKey(projectShortName)
  // Passes false where getProjectById passes true, so the check runs the other way.
  assertExist("Project", project, projectShortName, false)
}
