/*
 * Delegate that yields a no-argument function, which looks up this id's message in the server
 * locale on each call.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import kotlin.reflect.KProperty

class LocalizationProperty0Server(id: String) : LocalizationPropertyDelegate<() -> String>(id) {
    override fun getValue(thisRef: Any, property: KProperty<*>)
            = fun() = getLocalizer().localizedMsgInServerLocale(id)
}
