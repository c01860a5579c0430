package jetbrains.charisma.customfields.predefined

import jetbrains.youtrack.core.l10n.localizer
import java.util.Locale

/**
 * The "State" field and its initial values.
 */
class IssueStateSuppliedField : SuppliedField("IssueStateSuppliedField.State", "state[1]") {
    enum class States(val key: String) {
        SUBMITTED("IssueStateSuppliedField.Submitted"),
        OPEN("IssueStateSuppliedField.Open"),
        IN_PROGRESS("IssueStateSuppliedField.In_Progress"),
        TO_BE_DISCUSSED("IssueStateSuppliedField.To_be_discussed"),
        REOPENED("IssueStateSuppliedField.Reopened"),
        CANT_REPRODUCE("IssueStateSuppliedField.Can_t_Reproduce"),
        DUPLICATE("IssueStateSuppliedField.Duplicate"),
        FIXED("IssueStateSuppliedField.Fixed"),
        WONT_FIX("IssueStateSuppliedField.Won_t_fix"),
        INCOMPLETE("IssueStateSuppliedField.Incomplete"),
        OBSOLETE("IssueStateSuppliedField.Obsolete"),
        VERIFIED("IssueStateSuppliedField.Verified");

        fun presentation(locale: Locale): String = localizer.getMsgInLocale(key, locale)
    }
}
