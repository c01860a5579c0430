package jetbrains.charisma.parser

import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import kotlinx.dnq.XdEntity

/**
 * Installs entities as values found by each word of their option name.
 */
abstract class XdOptionKeyInstaller<T : XdEntity>(treeKey: IdentityPrefixCollectionKey<BaseFieldValue<T?>?>) :
        XdEntityKeywordInstaller<T, BaseFieldValue<T?>?>(treeKey) {

    abstract fun getOption(entity: T): String

    /**
     * Registers this installer for the changes of its entities.
     */
    abstract fun listen()

    /**
     * The owner of an option installer puts the entities in with install(entities).
     */
    override fun install() {
    }

    override fun getKey(entity: T): Iterable<Pair<String, Int>> = PrefixTreeInstaller.splitWords(getOption(entity), 0)

    override fun requiresUpdate(old: T, current: T): Boolean = getOption(old) != getOption(current)

    override fun createParamPredicate(expected: T): IPredicate? = IPredicate { it is BaseFieldValue<*> && it.value == expected }
}
