/*
 * Two-argument counterpart of LocalizationProperty1Server: p0 and p1 go, in order, to
 * localizedMsgInServerLocale with the stored id.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import kotlin.reflect.KProperty

class LocalizationProperty2Server(id: String) : LocalizationPropertyDelegate<(p0: Any, p1: Any) -> String>(id) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): (p0: Any, p1: Any) -> String {
        // Argument order is preserved, so p0 fills the first message parameter and p1 the second.
        return { p0, p1 ->
            getLocalizer().localizedMsgInServerLocale(id, p0, p1)
        };
    }
}
