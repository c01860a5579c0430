/*
 * The "State" supplied field, a prototype of type "state[1]", and its twelve initial states. At
 * first start SuppliedFieldsInstaller builds the field's states bundle from these constants in
 * declaration order, naming each element by its key's default-locale message and copying
 * isResolved onto it.
 */
package jetbrains.charisma.customfields.predefined

import jetbrains.youtrack.core.l10n.localizer
import java.util.Locale

/**
 * The "State" field and its initial values; the states that close an issue are resolved.
 */
class IssueStateSuppliedField : SuppliedField("IssueStateSuppliedField.State", "state[1]") {
    /**
     * isResolved defaults to false, so the first five states are open and the last seven resolve
     * an issue.
     */
    enum class States(val key: String, val isResolved: Boolean = false) {
        SUBMITTED("IssueStateSuppliedField.Submitted"),
        OPEN("IssueStateSuppliedField.Open"),
        IN_PROGRESS("IssueStateSuppliedField.In_Progress"),
        TO_BE_DISCUSSED("IssueStateSuppliedField.To_be_discussed"),
        REOPENED("IssueStateSuppliedField.Reopened"),
        CANT_REPRODUCE("IssueStateSuppliedField.Can_t_Reproduce", true),
        DUPLICATE("IssueStateSuppliedField.Duplicate", true),
        FIXED("IssueStateSuppliedField.Fixed", true),
        WONT_FIX("IssueStateSuppliedField.Won_t_fix", true),
        INCOMPLETE("IssueStateSuppliedField.Incomplete", true),
        OBSOLETE("IssueStateSuppliedField.Obsolete", true),
        VERIFIED("IssueStateSuppliedField.Verified", true);

        /**
         * Reads the key in the given locale; the installer names the elements by the default
         * message instead.
         */
        fun presentation(locale: Locale): String = localizer.getMsgInLocale(key, locale)
    }
}
