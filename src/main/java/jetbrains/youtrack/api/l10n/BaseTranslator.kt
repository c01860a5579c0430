/*
 * By default, looks up a message id in the given locale through the shared localizer; subclasses
 * may override this.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import java.util.Locale

abstract class BaseTranslator {
    open fun getInLocale(id: String, locale: Locale): String {
        return getLocalizer().getMsgInLocale(id, locale)
    }
}
