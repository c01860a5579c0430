/*
 * Registers a prototype's search field with the categorized field service and indexes each of its
 * aliases in the category prefix tree, pointing at a BaseFieldNode. Removal undoes both steps,
 * tree first. Subclasses build the field in toField.
 */
package jetbrains.charisma.customfields.complex.common.parser

import jetbrains.charisma.customfields.parser.CustomFieldInstaller
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.charisma.keyword.prefixTrees
import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.parser.api.IPredicate

/**
 * Installs a custom field into the search as a keyword field of type [F], made by [toField], and puts its names into
 * the tree of field names.
 */
abstract class CustomFieldKeyWordInstaller<F : CategorizedCustomField>(val type: CustomFieldType<*, *>) : CustomFieldInstaller {

    abstract fun toField(entity: XdCustomFieldPrototype): F

    /**
     * Fetched from the service locator on every access, not cached.
     */
    private val categoryTreeKey: CategoryTreeKey
        get() = ServiceLocator.getBean("categoryTreeKey") as CategoryTreeKey

    override fun add(prototype: XdCustomFieldPrototype) {
        val field = toField(prototype)
        categorizedFieldService.register(prototype, field)
        // One tree entry per alias; a prototype with a name and a localized name gets two, both
        // pointing at the same field.
        field.aliases.forEach { prefixTrees.putPrefix(categoryTreeKey, charIterableFactory.createCharSequenceIterable(it.alias), BaseFieldNode(field, it)) }
    }

    override fun remove(prototype: XdCustomFieldPrototype) {
        // The registered field is looked up rather than rebuilt, so the predicate below matches by
        // CategorizedCustomField equality, which compares prototypes; other fields' nodes under
        // the same prefix stay.
        categorizedFieldService.findCategorizedField(prototype)?.let { field ->
            field.aliases.forEach {
                prefixTrees.removePrefixes(categoryTreeKey, charIterableFactory.createCharSequenceIterable(it.alias),
                        IPredicate { node -> node is BaseFieldNode<*> && node.field == field })
            }
        }
        // Runs after the tree cleanup because that cleanup needs the registration, and runs even
        // when no field was found.
        categorizedFieldService.unregister(prototype)
    }
}
