package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.api.PrefixIterable
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Puts the relative dates into their prefix tree: a period typed after the plus or minus sign ("-2w") is
 * that far after or before now. The sign may be followed by a space, as in the names of the values ("- 2w").
 */
@Component
class RelativeDatePeriodInstaller(@Autowired relativeDateTreeKey: RelativeDateTreeKey) :
        PrefixTreeInstaller<RelativeDatePeriodFieldValue, PrefixIterable<RelativeDatePeriodFieldValue>>(relativeDateTreeKey) {

    override fun install() {
        for ((key, plus) in listOf("date.search.plus" to true, "date.search.minus" to false)) {
            val sign = localizer.localizedMsgInServerLocale(key)
            add(treeKey, sign, RelativeDatePeriodIterable(plus))
            add(treeKey, "$sign ", RelativeDatePeriodIterable(plus))
        }
    }
}
