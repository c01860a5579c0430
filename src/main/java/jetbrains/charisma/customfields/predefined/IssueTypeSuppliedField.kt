/*
 * The "Type" supplied field, an "enum[1]" prototype, and its eight initial values. At first start
 * SuppliedFieldsInstaller creates one bundle element for each constant, in declaration order.
 */
package jetbrains.charisma.customfields.predefined

import jetbrains.youtrack.core.l10n.localizer
import java.util.Locale

/**
 * The "Type" field and its initial values.
 */
class IssueTypeSuppliedField : SuppliedField("IssueTypeSuppliedField.Type", "enum[1]") {
    enum class Types(val key: String) {
        BUG("IssueTypeSuppliedField.Bug"),
        COSMETICS("IssueTypeSuppliedField.Cosmetics"),
        EXCEPTION("IssueTypeSuppliedField.Exception"),
        FEATURE("IssueTypeSuppliedField.Feature"),
        TASK("IssueTypeSuppliedField.Task"),
        USABILITY_PROBLEM("IssueTypeSuppliedField.Usability_Problem"),
        PERFORMANCE_PROBLEM("IssueTypeSuppliedField.Performance_Problem"),
        EPIC("IssueTypeSuppliedField.Epic");

        fun presentation(locale: Locale): String = localizer.getMsgInLocale(key, locale)

        /**
         * The default-locale message; the installer names the elements with it, so the stored
         * names do not depend on any user's locale.
         */
        fun presentation(): String = localizer.getDefaultMsg(key)
    }
}
