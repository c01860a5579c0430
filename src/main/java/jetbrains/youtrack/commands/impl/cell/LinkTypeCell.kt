/*
 * Marks the link command's type cell as an error, and shows a permission message instead of its
 * text, when the selected issues cannot be linked. Without the applicationMetaData bean, the
 * context is never consulted and the cell is never an error.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.security.Operation

internal open class LinkTypeCell(startToken: Int, endToken: Int) : AbstractTokensCell(startToken, endToken, null, null) {

    override val isError: Boolean get() {
        return when {
            ServiceLocator.beanDefined("applicationMetaData") ->
                !this.context.isSelectedIssuesAccessible(Operation.LINK)
            else -> false
        }
    }

    override val text: String get() {
        return when {
            !ServiceLocator.beanDefined("applicationMetaData") -> super.text
            // This branch is reached only when the bean exists, so it uses the same condition as
            // isError.
            !context.isSelectedIssuesAccessible(Operation.LINK) ->
                localizer.localizedMsg("CommandTypeCell.You_do_not_have_permissions_to_link_selected_issues")
            else -> super.text
        }
    }

    override val debugDescription: String get() {
        // Built from the overridden text, so the debug output includes the permission message when
        // linking is denied.
        return "commandType:" + this@LinkTypeCell.text
    }

    override val underlineStyle: String get() {
        return "keyword"
    }
}
