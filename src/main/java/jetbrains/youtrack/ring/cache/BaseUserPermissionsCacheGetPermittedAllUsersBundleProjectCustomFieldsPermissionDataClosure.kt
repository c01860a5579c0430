/*
 * Predicate that is true only when the field's bundle is an XdUsersBundle whose
 * containsAllUsersGroup is true; any other bundle type, or none, gives false.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle

internal object BaseUserPermissionsCacheGetPermittedAllUsersBundleProjectCustomFieldsPermissionDataClosure :
    (XdProjectCustomField) -> Boolean {
    override fun invoke(projectCustomField: XdProjectCustomField) =
        with(projectCustomField.bundle as? XdUsersBundle) {
            this?.containsAllUsersGroup == true
        }
}
