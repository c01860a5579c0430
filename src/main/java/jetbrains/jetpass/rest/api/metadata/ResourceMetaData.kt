/*
 * Base description shared by root and link resources: naming, path, type names and flags, plus
 * slots for the standard get-all, get-one, create and delete methods and a growable list of custom
 * operations.
 */
package jetbrains.jetpass.rest.api.metadata

abstract class ResourceMetaData(
        var entityName: String,
        var path: String,
        var itemsPropertyName: String,
        var apiType: String,
        var jsonType: String,
        var isSecured: Boolean,
        var isDeprecated: Boolean
) {
    /**
     * Each standard method slot stays null unless set.
     */
    var getAllMethod: DefaultMethodMetaData? = null
    var getOneMethod: DefaultMethodMetaData? = null
    var createMethod: DefaultMethodMetaData? = null
    var deleteMethod: DefaultMethodMetaData? = null

    val operations = ArrayList<OperationMetaData>()
}
