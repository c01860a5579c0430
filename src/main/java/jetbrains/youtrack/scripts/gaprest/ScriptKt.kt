/*
 * Holds shared checks for workflow scripts: whether an admin may see system scripts, and whether a
 * string is acceptable as a script module name.
 */
@file:JvmName("ScriptKt")

package jetbrains.youtrack.scripts.gaprest

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.gaprest.filters.getGapRequest

const val hiddenKnowledgeAttribute = "system:whatsthetrick"

// admins see system scripts only when the request query carries the hidden attribute
val allowAccessToSystemScripts: Boolean
    get() = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP) &&
        getGapRequest()?.queryString?.contains(hiddenKnowledgeAttribute) == true

fun String.assertValidModuleName() {
    if (!isValidModuleName()) {
        throw LocalizedBadRequestException("Workflow.invalid_module_name", this)
    }
}

/**
 * Accepts 1 to 214 characters drawn from lowercase letters, digits, hyphen, dot, underscore and
 * tilde; "my-rule.v2" passes, while "MyRule" (uppercase) and the empty string fail.
 */
fun String.isValidModuleName(): Boolean {
    if (this.length > 214)
        return false
    if (!this.matches(Regex("^([a-z0-9\\-\\._~]+)$"))) {
        return false
    }
    return true
}
