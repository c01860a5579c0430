/*
 * Registers one shared AllIssuesSpecialValue under both "issue" and "issues".
 */
package jetbrains.youtrack.search.filterCreator

import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class DoNothingFilterInstaller(@Autowired customTreeKey: CustomTreeKey) :
        PrefixTreeInstaller<Any, Any>(customTreeKey), IPrefixTreeInstaller {
    override fun install() {
        // Both keys resolve to this single instance, so its name "issues" is what gets suggested
        // and shown.
        val value = AllIssuesSpecialValue("issues")
        add(treeKey, "issue", value)
        add(treeKey, "issues", value)
    }
}
