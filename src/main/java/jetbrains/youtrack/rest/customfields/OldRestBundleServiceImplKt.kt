/*
 * Exposes a project custom field's bundle to a REST layer as a string map, and backs REST handlers
 * with permission checks. The getter writes the bundle name under the key "bundle", and the setter
 * reads that key back, looks the bundle up by name and rebinds the field. Each assert function
 * returns normally when access is allowed and otherwise throws a REST exception.
 */
package jetbrains.youtrack.rest.customfields

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdBundle
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTNotFoundException
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.workflow.api.findFieldByName
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * Gives a single "bundle" entry only when the field has a bundle with a non-null name, otherwise
 * an empty map.
 */
fun XdProjectCustomField.getAdditionalParams(): Map<String, String> {
  return bundle?.name?.let { mapOf("bundle" to it) } ?: emptyMap()
}

fun XdProjectCustomField.setAdditionalParams(params: Map<String, String>) {
  // A map without a "bundle" key leaves the field untouched.
  val bundleName = params["bundle"] ?: return

  // Fields that are neither of the two handled kinds fall through with no change, even when a name
  // is given.
  when (this) {
    is XdBundleProjectCustomField -> {
      // Takes the first bundle with exactly this name; no match throws BadRequestException before
      // the field is modified.
      val newBundle = XdFieldBundle.query(XdFieldBundle<*>::name eq bundleName).firstOrNull()
        ?: throw BadRequestException("Can't find bundle with name $bundleName")

      // switching to another bundle drops defaults that belonged to the old one
      if (newBundle != bundle) {
        defaultValues.clear()
        canBeEmpty = true
        bundle = newBundle
      }
    }
    is XdUserProjectCustomField -> {
      // User fields search only users bundles, so naming a value bundle here fails the lookup.
      val newBundle = XdUsersBundle.query(XdFieldBundle<*>::name eq bundleName).firstOrNull()
        ?: throw BadRequestException("Can't find bundle with name $bundleName")

      // Sending the current bundle's name again keeps the existing default users.
      if (newBundle != bundle) {
        defaultUsers.clear()
        canBeEmpty = true
        bundle = newBundle
      }
    }
  }
}

/**
 * Looked up from ServiceLocator on every access; the cast fails if the bean has another type.
 */
val oldRestBundleService: OldRestBundleServiceImpl
  get() = ServiceLocator.getBean("oldRestBundleService") as OldRestBundleServiceImpl

fun assertHasAdminOrCreateProjectPermission() {
  val current = xdLoggedInUser
  // Either permission is enough; only a user lacking both is refused.
  if (!current.hasPermission(Permission.ADMIN_UPDATE_APP) && !current.hasPermission(Permission.CREATE_PROJECT)) {
    throw ForbiddenException("You do not have permissions to access this resource.")
  }
}

fun assertHasReadPermissionToProjectField(projectId: String, fieldName: String) {
  // An unknown project key is reported as forbidden, whereas a missing field is reported as not
  // found.
  val project = XdProject.findByKey(projectId) ?: throw ForbiddenException("You have no permission for project [ $projectId ]")
  val field = findFieldByName(project, fieldName) ?: throw RESTNotFoundException("No field with name [ $fieldName ] found attached to project [ $projectId ]")
  if (!field.isAccessible(Operation.READ)) {
    throw ForbiddenException("You have no permission for field [ $fieldName ] in project [ $projectId ]")
  }
}

fun assertBundleIsReadAccessible(name: String) {
  val bundle = XdBundle.query(XdBundle<*>::name eq name).firstOrNull()
  // A missing bundle and an unreadable one raise the same ForbiddenException.
  if (bundle == null || !bundle.isAccessible(Operation.READ)) {
    throw ForbiddenException("You have no permissions for bundle [ $name ]")
  }
}
