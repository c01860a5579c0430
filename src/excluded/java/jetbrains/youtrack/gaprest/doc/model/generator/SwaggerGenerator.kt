package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GHttpMethod
import jetbrains.youtrack.gaprest.doc.model.GResource

/**
 * A resource counts as a collection when any of its methods is GET_ALL; no methods means not a
 * collection.
 */
private fun GResource.isCollection() = methods.any { function -> function.method == GHttpMethod.GET_ALL }
