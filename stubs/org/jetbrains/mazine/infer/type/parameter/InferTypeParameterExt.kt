// Stand-in written for this program: the receiver form of inferTypeParameterClass.
@file:JvmName("InferTypeParameterExt")
package org.jetbrains.mazine.infer.type.parameter

/** The class that [subClass] binds to the type parameter named [typeParameterName] of this class. */
fun <T> Class<*>.inferTypeParameterClass(typeParameterName: String, subClass: Class<*>): Class<T> =
    inferTypeParameterClass(this, typeParameterName, subClass)

