package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.firstOrNull
import kotlin.properties.ReadOnlyProperty

/**
 * The entity type of an object with a uuid. Each type may set up what it needs in the store once the
 * model is initialized (initEntityType runs from initXodusMetaData).
 */
abstract class XdUUIDObjectNaturalEntityType<T : XdUUIDObject>(entityType: String? = null) : XdNaturalEntityType<T>(entityType, SpringStoreContainer) {
    open fun initEntityType() {}
}

/**
 * The one entity of the type: the stored one, or a new one (with a fresh uuid, then [init]) when the
 * store holds none yet.
 */
fun <T : XdUUIDObject> XdUUIDObjectNaturalEntityType<T>.xdSingleton(init: T.() -> Unit = {}): ReadOnlyProperty<Any?, T> =
    ReadOnlyProperty { _, _ ->
        all().firstOrNull() ?: new {
            initUUID()
            init()
        }
    }
