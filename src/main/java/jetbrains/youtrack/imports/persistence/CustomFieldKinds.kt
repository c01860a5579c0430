package jetbrains.youtrack.imports.persistence

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.simple.common.SimpleCustomFieldType

/**
 * A field of a simple type holds its value itself rather than linking to bundle elements or users.
 */
val XdProjectCustomField.isSimple: Boolean
    get() = type is SimpleCustomFieldType<*>
