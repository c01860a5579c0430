package jetbrains.youtrack.event.compress

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Delta coder for stored property changes: [encode] writes how to rebuild a value from another one
 * (the part shared at the start and at the end is kept, the rest is written out), [decode] rebuilds it.
 */
open class VcDiff {

    /**
     * Writes to [delta] what [decode] needs to rebuild [target] from [dictionary].
     */
    fun encode(target: InputStream, dictionary: InputStream, delta: OutputStream): Boolean {
        val t = target.readBytes()
        val d = dictionary.readBytes()
        var prefix = 0
        while (prefix < t.size && prefix < d.size && t[prefix] == d[prefix]) prefix++
        var suffix = 0
        while (suffix < t.size - prefix && suffix < d.size - prefix && t[t.size - 1 - suffix] == d[d.size - 1 - suffix]) suffix++
        val out = DataOutputStream(delta)
        out.writeInt(prefix)
        out.writeInt(suffix)
        out.writeInt(t.size - prefix - suffix)
        out.write(t, prefix, t.size - prefix - suffix)
        out.flush()
        return true
    }

    /**
     * Rebuilds into [output] the value that [delta] was encoded for, from [dictionary].
     */
    fun decode(dictionary: InputStream, delta: InputStream, output: OutputStream) {
        val d = dictionary.readBytes()
        val input = DataInputStream(delta)
        val prefix = input.readInt()
        val suffix = input.readInt()
        val middle = ByteArray(input.readInt())
        input.readFully(middle)
        require(prefix >= 0 && suffix >= 0 && prefix + suffix <= d.size) { "Delta does not fit the value" }
        val result = ByteArrayOutputStream()
        result.write(d, 0, prefix)
        result.write(middle)
        result.write(d, d.size - suffix, suffix)
        result.writeTo(output)
    }

    open fun close() {
    }
}
