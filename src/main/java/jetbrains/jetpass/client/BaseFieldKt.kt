@file:JvmName("BaseFieldKt")

package jetbrains.jetpass.client

// Creates a field of the same concrete class through its (String, Set) constructor
private fun <F : BaseField> Class<F>.newField(name: String, subFields: Set<BaseField>): F
    = getDeclaredConstructor(name.javaClass, Set::class.java).newInstance(name, subFields)

/**
 * An empty side means the whole field, so it wins over any subset and is returned unchanged.
 */
fun <F : BaseField> F.union(that: F): F {
    if (subFields.isEmpty())
        return this
    else if (that.subFields.isEmpty())
        return that
    else
        return javaClass.newField(name, subFields.union(that.subFields))
}

/**
 * Merges by name, keeping first-seen order; same-named fields combine their sub-fields
 * recursively.
 */
fun <F : BaseField> Set<F>.union(that: Set<F>): Set<F> {
    val newSubFields = linkedMapOf<String, F>()
    forEach { newSubFields[it.name] = it }
    that.forEach { newSubFields.merge(it.name, it) { thisSubField, thatSubField -> thisSubField.union(thatSubField) } }
    return newSubFields.values.toSet()
}
