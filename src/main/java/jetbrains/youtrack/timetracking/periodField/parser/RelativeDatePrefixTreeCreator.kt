/*
 * Adds the relative-date prefix tree to the parser's trees as a Spring component. Spring injects
 * relativeDateTreeKey, which must be set before addPrefixTreeTo runs, and the tree is registered
 * under it with ConcatVariableSuffix and MINOR for both locations.
 */
package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.charisma.keyword.issue.ConcatVariableSuffix
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class RelativeDatePrefixTreeCreator : IPrefixTreeCreator {

    @Autowired
    lateinit var relativeDateTreeKey: RelativeDateTreeKey

    override val ordinal: Int get() = 3000

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        trees.putTree(relativeDateTreeKey, ConcatVariableSuffix(), TreeKeyLocation.MINOR, TreeKeyLocation.MINOR, null)
    }
}
