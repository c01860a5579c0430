/*
 * Implementers that do not override get a fixed placeholder constant name.
 */
package jetbrains.youtrack.gaprest.db

interface EnumDatabaseEntity {

    fun getEnumConstantName() : String {
        return "__ENUM_CONST_NAME__"
    }

}
