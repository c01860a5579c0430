/*
 * Collects the results of a search debug run on an accessible singleton entity; fields whose
 * getters carry JsonIgnore stay out of serialized output, while iterableClass and hasIterable are
 * derived from iterable on each read.
 */
package jetbrains.youtrack.maintenance.rest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.TreeKeepingEntityIterable
import jetbrains.youtrack.gaprest.util.SingletonEntity

open class SearchDebugResponse : SingletonEntity() {
    override fun canAccess(): Boolean = true

    @get:JsonIgnore
    var iterable: Iterable<Entity>? = null

    var initialTree: String? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @get:JsonIgnore
    lateinit var treeKeepingEntityIterable: TreeKeepingEntityIterable

    @get:JsonIgnore
    val parameters = hashMapOf<String, Any>()

    /**
     * The linked map keeps timings in insertion order.
     */
    val timings = linkedMapOf<String, String>()

    var count = 0
    val iterableClass: String? get() = iterable?.javaClass?.canonicalName
    val hasIterable: Boolean get() = iterable != null

    var cursorAdvances = 0
    var cursorAdvancesForFirst = 0
    var averageCursorAdvances: Double = 0.0

    var advancesPerType: String? = null
    var advancesPerIterable: String? = null
    var recoveredIterableFromHandle: String? = null

    var optimizedTree: String? = null
    var sourceTree: String? = null
}
