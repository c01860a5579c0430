/*
 * Holds documentation for one entity property, filled in by builder-style calls for flags, return
 * types, allowed enum values, a sample value and a sub-resource. Most setters evaluate their
 * lambda at once.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.KType
import kotlin.reflect.full.starProjectedType
import kotlin.reflect.jvm.javaType

open class GapPropertyDocRef<T: Entity, P>(
        val parent: KClass<T>,
        val property: KProperty1<*, P>): GapDocRef() {
    var readOnly = false
    var primary = false
    var default = false
    var allowedValues = listOf<String>()

    var returnType: KType? = null
    var returnTypes = listOf<String>()

    var buildReturnTypeDoc: (GapDocStringBuilder.() -> Any)? = null

    var sampleVal: Any? = null

    fun readOnly(ro: () -> Boolean) {
        readOnly = ro()
    }

    fun primary(p: () -> Boolean) {
        primary = p()
        // Setting primary also sets default, but passing false leaves default as it was.
        if (primary) default = true
    }

    fun default_(d: () -> Boolean) {
        default = d()
    }

    fun default(d: () -> Boolean) = default_(d)

    fun returnType(k: () -> KClass<*>) {
        returnTypes = listOf(k().simpleName!!)
        // k is invoked twice, once for the simple name and once for the star-projected type.
        returnType = k().starProjectedType
    }

    fun returnKType(k: () -> KType) {
        returnTypes = listOf(k().javaType.typeName!!)
        returnType = k()
    }

    fun returnTypes(k: () -> List<KClass<*>>) {
        // Unlike returnType, this leaves the returnType field unchanged.
        returnTypes = k().map { it.simpleName!! }
    }

    fun returnTypes(types : List<String>) {
        returnTypes = types
    }

    fun allowedValues(values: () -> Array<out Enum<*>>) {
        allowedValues = values().map { it.name }
    }
    fun returnTypeDoc(t: GapDocStringBuilder.() -> Any) {
        buildReturnTypeDoc = t
    }

    fun sampleValue(v: () -> P?) {
        // The check tests the stored value, so if the first lambda returned null a later call
        // still succeeds.
        if (sampleVal != null) throw IllegalStateException("Sample value has already been declared.")
        sampleVal = v()
    }

    var subResource: GapSubResourceDocRef<T>? = null

    fun subResource(tweak: GapSubResourceDocRef<T>.() -> Unit) {
        if (subResource != null) throw IllegalStateException("Subresource has already been declared.")

        // The cast narrows the star-projected property to the parent type T before it is wrapped.
        val new = GapPropertySubResourceDocRef(parent, property as KProperty1<T, *>).apply(tweak)

        subResource = new
    }

}
