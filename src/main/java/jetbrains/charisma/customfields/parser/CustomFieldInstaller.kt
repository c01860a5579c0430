package jetbrains.charisma.customfields.parser

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype

/**
 * Puts the search field of a custom field prototype into the search, and takes it out again.
 */
interface CustomFieldInstaller {
    fun add(prototype: XdCustomFieldPrototype)

    fun remove(prototype: XdCustomFieldPrototype)
}
