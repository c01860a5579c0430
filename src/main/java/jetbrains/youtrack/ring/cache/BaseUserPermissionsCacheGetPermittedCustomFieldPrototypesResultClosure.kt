package jetbrains.youtrack.ring.cache

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import kotlin.reflect.KMutableProperty1

// Property reference to XdProjectCustomField.prototype
internal object BaseUserPermissionsCacheGetPermittedCustomFieldPrototypesResultClosure :
    KMutableProperty1<XdProjectCustomField, XdCustomFieldPrototype> by XdProjectCustomField::prototype
