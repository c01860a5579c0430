/*
 * Delegate that yields a function taking a locale; each call looks up this id's message in that
 * locale through the localizer.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import java.util.Locale
import kotlin.reflect.KProperty

class LocalizationProperty0Locale(id: String) : LocalizationPropertyDelegate<(Locale) -> String>(id) {
    override fun getValue(thisRef: Any, property: KProperty<*>) =
            fun(locale: Locale) = getLocalizer().getMsgInLocale(id, locale)
}
