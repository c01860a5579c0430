@file:JvmName("PermittedFields")

package jetbrains.charisma.customfields.persistence

import jetbrains.charisma.customfields.security.customFieldsSecurity
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Security
import kotlinx.dnq.query.XdQuery

/**
 * The project fields of the prototype that the user may access as asked.
 */
fun getPermittedProjectCustomFields(user: XdUser, access: Security.CustomFieldsAccess, prototype: XdCustomFieldPrototype): XdQuery<XdProjectCustomField> =
        customFieldsSecurity.getPermittedProjectCustomFields(user, access, prototype)
