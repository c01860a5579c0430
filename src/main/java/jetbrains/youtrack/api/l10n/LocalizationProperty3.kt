/*
 * Delegate whose value is a three-argument formatter; reading the property returns a lambda that
 * sends p0, p1 and p2 to localizedMsg.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.youtrack.core.l10n.getLocalizer
import kotlin.reflect.KProperty

class LocalizationProperty3(id: String) : LocalizationPropertyDelegate<(p0: Any, p1: Any, p2: Any) -> String>(id) {
    override operator fun getValue(thisRef: Any, property: KProperty<*>): (p0: Any, p1: Any, p2: Any) -> String {
        // Nothing is formatted until the returned lambda is invoked.
        return { p0, p1, p2 ->
            getLocalizer().localizedMsg(id, p0, p1, p2)
        };
    }
}
