/*
 * Installs IssueReadersFieldValue for the user's locale and reinstalls it when the language
 * changes. Each locale gets its own value, whose name and description come from localized
 * messages.
 */
package jetbrains.youtrack.search.filterCreator

import jetbrains.charisma.keyword.LocalizedValueInstaller
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component
import java.util.Locale

@Component
open class IssueReadersFilterInstaller(@Autowired customTreeKey: CustomTreeKey) :
    LocalizedValueInstaller<XdUserGroup, IssueReadersFieldValue>(customTreeKey),
    IPrefixTreeInstaller, ITranslator {

    override fun getKey() = "youtrack.visible_to.issue_readers"

    /**
     * The name is taken from the same key that `getKey` returns. The description uses that key
     * with ".description" appended.
     */
    override fun createValue(locale: Locale, shouldSuggest: Boolean): IssueReadersFieldValue {
        return IssueReadersFieldValue(
            localizer.getMsgInLocale(getKey(), locale),
            localizer.getMsgInLocale("youtrack.visible_to.issue_readers.description", locale),
            shouldSuggest
        )
    }

    /**
     * Uninstalls the old locale before installing the new one, so the old name does not stay next
     * to the new one.
     */
    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        uninstall(fromLocale)
        install(toLocale)
    }

    override val ordinal: Int get() {
        return 200
    }
}
