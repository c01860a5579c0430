/*
 * Converts string ids to PackedID for storage and back to text when read; null stays null in both
 * directions.
 */
package jetbrains.jetpass.dao.remote.api.util.value.wrapper

import jetbrains.jetpass.dao.remote.api.util.packed.PackedID

internal class RemoteIDValueWrapper : RemoteValueWrapper<String> {
    override fun decode(value: Any?): String? {
        return (value as PackedID?)?.toString()
    }

    override fun encode(value: String?): Any? {
        return value?.let { PackedID(it) }
    }
}
