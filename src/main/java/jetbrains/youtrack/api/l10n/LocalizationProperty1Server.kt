/*
 * Works like LocalizationProperty1, except that the returned lambda formats through
 * localizedMsgInServerLocale instead of localizedMsg.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import kotlin.reflect.KProperty

class LocalizationProperty1Server(id: String) : LocalizationPropertyDelegate<(p: Any) -> String>(id) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): (p: Any) -> String {
        // The lambda passes the stored id and p through unchanged on each call.
        return { p ->
            getLocalizer().localizedMsgInServerLocale(id, p)
        };
    }
}
