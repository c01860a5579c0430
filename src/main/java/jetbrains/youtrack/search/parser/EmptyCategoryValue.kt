/*
 * Parse error raised when a category term has no value; the message text is built anew on each
 * read from the fields it names.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer

class EmptyCategoryValue(private val categories: Iterable<IField>) : ParseErrorImpl("") {
    override val message: String get() {
        // With two or more fields, it joins their presentations and also passes a localized comma.
        // Otherwise it names the first field, or null when there are none.
        if (categories.count() > 1) {
            return localizer.localizedMsg("EmptyCategoryValue.Value_expected_for_fields_{0}",
                    *arrayOf(categories.joinToString { it.presentation }, localizer.localizedMsg("EmptyCategoryValue.comma"))
            )
        }
        return localizer.localizedMsg("EmptyCategoryValue.Value_expected_for_field_{0}", categories.firstOrNull()?.presentation)
    }
}
