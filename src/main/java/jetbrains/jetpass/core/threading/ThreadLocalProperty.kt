package jetbrains.jetpass.core.threading

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate backed by a [ThreadLocal].
 *
 * @param hostClassName The name of the class this property belongs to for logging purposes.
 * @param removeObservable Observable which will remove thread local value if needed.
 * @param initialValue Initializer for the delegated thread local value.
 */
class ThreadLocalProperty<R : Any?, T>(
    val hostClassName: String?,
    removeObservable: Observable?,
    initialValue: (() -> T)?,
) : ReadWriteProperty<R, T> {
    private val prop: ThreadLocal<T> =
        if (initialValue == null) {
            ThreadLocal<T>()
        } else {
            object : ThreadLocal<T>() {
                /**
                 * Each thread runs the initializer on its first get, or on its first get after a
                 * remove.
                 */
                override fun initialValue(): T = initialValue()
            }
        }

    init {
        // On each signal, only the signalling thread's value is cleared, because
        // ThreadLocal.remove affects the current thread alone.
        removeObservable?.subscribe { prop.remove() }
    }

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        val currentValue = prop.get()
        // A null value fails here only for non-null property types; a nullable property may return
        // null.
        if (currentValue == null && !property.returnType.isMarkedNullable) {
            throw RuntimeException("Thread local value ${hostClassName}#${property.name} is null in the ${Thread.currentThread()} thread")
        }
        return currentValue
    }

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        if (value == null) {
            // Setting null removes the entry rather than storing null, so a later get re-runs the
            // initializer if one exists.
            prop.remove()
        } else {
            prop.set(value)
        }
    }
}

/**
 * Create an instance of the thread local property delegate.
 *
 * @param removeObservable Observable which will remove thread local value if needed.
 * @return Delegate
 */
inline fun <reified R : Any?, T> threadLocal(removeObservable: Observable? = null) =
    ThreadLocalProperty<R, T>(R::class.simpleName, removeObservable, null)

/**
 * Create an instance of the thread local property delegate with an initial value.
 *
 * @param removeObservable Observable which will remove thread local value if needed.
 * @param initialValue Initializer for the delegated thread local value.
 *
 * @return Delegate
 */
inline fun <reified R : Any?, T> requiredThreadLocal(
    removeObservable: Observable? = null,
    noinline initialValue: (() -> T)? = null,
) = ThreadLocalProperty<R, T>(R::class.simpleName, removeObservable, initialValue)
