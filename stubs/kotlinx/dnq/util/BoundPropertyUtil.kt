// Stand-in written for this program: change tracking through bound property references (`::uuid.hasChanges()`), written from their callers.
package kotlinx.dnq.util

import jetbrains.exodus.database.TransientEntity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel
import kotlin.jvm.internal.CallableReference
import kotlin.reflect.KProperty0

private val KProperty0<*>.boundEntity: XdEntity
    get() = (this as CallableReference).boundReceiver as XdEntity

/** Whether the property of the entity it is bound to changed in the current transaction. */
fun KProperty0<*>.hasChanges(): Boolean {
    val xd = boundEntity
    return (xd.entity as TransientEntity).hasChanges(XdModel.dbNameOf(this, xd.javaClass))
}

/** The value a simple property of the bound entity had when the transaction began. */
@Suppress("UNCHECKED_CAST")
fun <T> KProperty0<T>.getOldValue(): T? {
    val xd = boundEntity
    return xd.getOldPrimitiveValue(XdModel.dbNameOf(this, xd.javaClass)) as T?
}

/** The same check read as a property (`this::reCaptchaEnabled.hasChanges`). */
val KProperty0<*>.hasChanges: Boolean get() = hasChanges()
