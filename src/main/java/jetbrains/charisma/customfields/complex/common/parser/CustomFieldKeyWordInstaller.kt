package jetbrains.charisma.customfields.complex.common.parser

import jetbrains.charisma.customfields.parser.CustomFieldInstaller
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.plugin.categorizedFieldService

/**
 * Installs a custom field into the search as a keyword field of type [F], made by [toField].
 */
abstract class CustomFieldKeyWordInstaller<F : CategorizedCustomField>(val type: CustomFieldType<*, *>) : CustomFieldInstaller {

    abstract fun toField(entity: XdCustomFieldPrototype): F

    override fun add(prototype: XdCustomFieldPrototype) {
        categorizedFieldService.register(prototype, toField(prototype))
    }

    override fun remove(prototype: XdCustomFieldPrototype) {
        categorizedFieldService.unregister(prototype)
    }
}
