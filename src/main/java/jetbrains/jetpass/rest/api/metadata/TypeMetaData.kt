/*
 * Models the type of a request or response body as a closed tree: a fixed primitive, an array of
 * another type, or a reference to a type by name.
 */
package jetbrains.jetpass.rest.api.metadata

sealed class TypeMetaData {
    /**
     * The private constructor limits primitives to the objects below, each carrying its name
     * string.
     */
    abstract class Primitive private constructor(val name: String) : TypeMetaData() {
        object BOOLEAN : Primitive("boolean")
        object INT : Primitive("int")
        object LONG : Primitive("long")
        object DOUBLE : Primitive("double")
        object CALENDAR : Primitive("calendar")
        object STRING : Primitive("string")
        object BINARY_DATA : Primitive("binary-data")
        object RAW_JSON : Primitive("json")
    }

    /**
     * Arrays nest, so Array(Array(INT)) describes a list of int lists.
     */
    class Array(val elementType: TypeMetaData) : TypeMetaData()
    /**
     * Only the name is stored, so the target type is not checked here.
     */
    class Reference(val targetTypeName: String) : TypeMetaData()
}
