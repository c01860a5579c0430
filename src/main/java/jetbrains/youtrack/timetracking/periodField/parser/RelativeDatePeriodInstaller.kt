package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.api.PrefixIterable
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Puts the relative dates into their prefix tree: a period typed after the plus or minus sign ("-2w") is
 * that far after or before now.
 */
@Component
class RelativeDatePeriodInstaller(@Autowired relativeDateTreeKey: RelativeDateTreeKey) :
        PrefixTreeInstaller<RelativeDatePeriodFieldValue, PrefixIterable<RelativeDatePeriodFieldValue>>(relativeDateTreeKey) {

    override fun install() {
        add(treeKey, localizer.localizedMsgInServerLocale("date.search.plus"), RelativeDatePeriodIterable(true))
        add(treeKey, localizer.localizedMsgInServerLocale("date.search.minus"), RelativeDatePeriodIterable(false))
    }
}
