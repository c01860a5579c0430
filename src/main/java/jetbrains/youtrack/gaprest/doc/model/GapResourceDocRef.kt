/*
 * Base for resource documentation: calls such as get or delete each register one method
 * description under a fixed HTTP method kind, and pathSegment sets the resource's path segment
 * once.
 */
package jetbrains.youtrack.gaprest.doc.model

abstract class GapResourceDocRef: GapDocRef() {
    val methods = mutableListOf<GapMethodDocRef>()

    private fun method(m: GHttpMethod, tweak: GapMethodDocRef.() -> Unit) {
        // Each kind may be declared once per resource, and a second call throws before tweak runs.
        if (methods.any { it.method == m }) throw IllegalStateException("Http method $m has already been declared.")
        methods.add(
                GapMethodDocRef(m).apply(tweak))
    }

    fun getAll(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.GET_ALL, tweak)
    }

    fun get(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.GET, tweak)
    }

    fun update(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.UPDATE, tweak)
    }

    fun create(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.CREATE, tweak)
    }

    fun put(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.PUT, tweak)
    }

    fun delete(tweak: GapMethodDocRef.() -> Unit) {
        method(GHttpMethod.DELETE, tweak)
    }

    var pathSegment: GapResourcePathSegment? = null

    fun pathSegment(name: String, desc: () -> String) {
        // desc is evaluated only after the duplicate check passes.
        if (pathSegment != null) throw IllegalStateException("Path segment has already been set")
        pathSegment = GapResourcePathSegment(name, desc())
    }

}
