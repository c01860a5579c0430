/*
 * Orders Class objects by their simple name; passing a non-Class value throws ClassCastException.
 */
package jetbrains.youtrack.event.restdoc

class ActivityRestDocClosure1x1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as Class<*>).simpleName, (b as Class<*>).simpleName)
    }
}
