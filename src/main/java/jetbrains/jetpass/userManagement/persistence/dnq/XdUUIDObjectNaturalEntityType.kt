package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.first
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlin.properties.ReadOnlyProperty

/**
 * The entity type of an object with a uuid. Each type may set up what it needs in the store once the
 * model is initialized (initEntityType runs from initXodusMetaData).
 */
abstract class XdUUIDObjectNaturalEntityType<T : XdUUIDObject>(entityTypeName: String? = null) : XdNaturalEntityType<T>(entityTypeName, SpringStoreContainer) {
    open fun initEntityType() {}

    /** The entity of the type with the uuid, null if there is none. */
    fun resolve(uuid: String?): T? = uuid?.let { query(XdUUIDObject::uuid eq it).firstOrNull() }
}

private val singletonLock = Any()
private val makingSingleton = ThreadLocal<Boolean>()

/**
 * The one entity of the type: the stored one, or a new one (with a fresh uuid, then [init]) when the
 * store holds none yet. A new one is made under one lock in a transaction of its own, so that two threads
 * that both find none make one, not two; the singletons that its making reads are made in that transaction.
 */
fun <T : XdUUIDObject> XdUUIDObjectNaturalEntityType<T>.xdSingleton(init: T.() -> Unit = {}): ReadOnlyProperty<Any?, T> =
    ReadOnlyProperty { _, _ ->
        all().firstOrNull() ?: if (makingSingleton.get() == true) make(init) else synchronized(singletonLock) {
            all().firstOrNull() ?: run {
                makingSingleton.set(true)
                try {
                    entityStore.transactional(isNew = true) { all().firstOrNull() ?: make(init) }
                } finally {
                    makingSingleton.remove()
                }
                all().first()
            }
        }
    }

private fun <T : XdUUIDObject> XdUUIDObjectNaturalEntityType<T>.make(init: T.() -> Unit) = new {
    initUUID()
    init()
}
