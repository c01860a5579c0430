// Stand-in written for this program: small helpers of the entity model, written from their callers.
package kotlinx.dnq

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.TransientEntityStore
import kotlin.reflect.KMutableProperty1

/** The transaction of the calling thread in the store. */
val TransientEntityStore.session: TransientStoreSession get() = XdModel.currentSession(this)

fun <R : XdEntity, T> R.setIfDefined(property: KMutableProperty1<R, T>, value: T?) {
    if (value != null) property.set(this, value)
}

fun <R : XdEntity, T> R.setIfNotNull(property: KMutableProperty1<R, T>, value: T?) {
    if (value != null) property.set(this, value)
}

/** A required property of the entity was read before it was given a value. */
class RequiredPropertyUndefinedException(val entity: XdEntity, val property: kotlin.reflect.KProperty<*>) :
    RuntimeException("Required property ${property.name} of ${entity.entity.type} is undefined")
