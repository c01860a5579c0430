/*
 * A suggestion separator whose stored description is used as a message key and localized on every
 * read.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.impl.SuggestItemSeparator

class LocalizedSuggestItemSeparator(description: String) : SuggestItemSeparator(description) {
    override fun getDescription(): String = localizer.localizedMsg(super.getDescription())
}
