/*
 * Registers an empty prefix tree for command names under the CommandTreeKey bean, which
 * CommandsInstaller later fills. The tree comes from prefixIterableFactory and is stored with
 * TreeKeyLocation.NONE in both location arguments and null as the last argument.
 */
package jetbrains.youtrack.commands.plugin

import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class CommandPrefixTreeCreator : IPrefixTreeCreator {
    /**
     * Same bean that CommandsInstaller writes under, so both refer to one tree.
     */
    @Autowired
    lateinit var commandTreeKey: CommandTreeKey

    override val ordinal: Int = 110

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        trees.putTree(
                commandTreeKey,
                prefixIterableFactory.createPrefixTree(),
                TreeKeyLocation.NONE,
                TreeKeyLocation.NONE,
                null
        )
    }
}
