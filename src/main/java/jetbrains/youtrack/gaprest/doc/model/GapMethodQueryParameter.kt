/*
 * Documents one method query parameter by its name and type.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GapMethodQueryParameter(
        var name: String,
        var type: GQueryParamType
): GapDocRef()
