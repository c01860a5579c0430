package jetbrains.youtrack.ring.cache

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.permissionAux

/**
 * The name of the issue permission that reading the field's values needs: the private one for a
 * private field.
 */
internal val XdProjectCustomField.readPermissionName: String
    get() = permissionAux.findPermission("Issue", if (isPublic) Operation.READ else Operation.PRIVATE_READ).name

internal val XdProjectCustomField.writePermissionName: String
    get() = permissionAux.findPermission("Issue", if (isPublic) Operation.UPDATE else Operation.PRIVATE_UPDATE).name
