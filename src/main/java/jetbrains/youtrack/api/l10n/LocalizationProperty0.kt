/*
 * Delegate that yields a no-argument function, which looks the message up again through the
 * localizer on each call instead of keeping text.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import kotlin.reflect.KProperty

class LocalizationProperty0(id: String) : LocalizationPropertyDelegate<() -> String>(id) {
    override fun getValue(thisRef: Any, property: KProperty<*>)
            = fun() = getLocalizer().localizedMsg(id)
}
