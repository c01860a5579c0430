// Stand-in written for this program: the property functions that callers import from this package.
package kotlinx.dnq.simple

import kotlinx.dnq.XdEntity

fun <R : XdEntity> xdBooleanProp(dbName: String? = null) = kotlinx.dnq.xdBooleanProp<R>(dbName)

fun <R : XdEntity> xdRequiredStringProp(
    unique: Boolean = false, trimmed: Boolean = false, dbName: String? = null, constraints: (PropertyConstraintBuilder<R, String?>.() -> Unit)? = null
) = kotlinx.dnq.xdRequiredStringProp<R>(unique, trimmed, dbName, null, constraints)
