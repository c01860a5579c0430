package jetbrains.youtrack.search.parser

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.base.SuggestItemImpl

class LocalizedSuggestItemImpl : SuggestItemImpl() {
    // The description holds a localization key; empty or missing keys are returned as is
    override fun getDescription(): String? {
        val key = super.getDescription()
        // A non-empty key is looked up through the localizer.
        return if (!key.isNullOrEmpty()) localizer.localizedMsg(key) else key
    }
}
