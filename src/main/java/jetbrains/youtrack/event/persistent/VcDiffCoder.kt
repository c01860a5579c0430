/*
 * Encodes the difference between two strings as a VcDiff delta and decodes it back, turning text
 * into UTF-8 bytes on the way in and out. Each thread keeps its own VcDiff behind a weak
 * reference, so an unused instance can be collected and is rebuilt on the next call. Encode,
 * decode and the finalizer all lock that thread's reference holder while they touch the instance.
 */
package jetbrains.youtrack.event.persistent

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.nio.charset.Charset

import jetbrains.youtrack.event.compress.VcDiff

import org.springframework.stereotype.Service

@Service("vcDiffCoder")
class VcDiffCoder {
    companion object {
        // One weakly cached VcDiff per thread
        private val VC_DIFFS = object : ThreadLocal<VcDiffReference>() {
            override fun initialValue(): VcDiffReference {
                return VcDiffReference()
            }
        }
    }
    private fun getVcDiffReference(): VcDiffReference = VC_DIFFS.get()

    fun decode(newValue: String, input: InputStream): String {
        val newValueStream = toInputStream(newValue)
        val outputOldValue = ByteArrayOutputStream()
        val vcDiffRef = getVcDiffReference()
        synchronized(vcDiffRef) {
            // The new value and the stored delta go in, and the old value is written into
            // outputOldValue.
            vcDiffRef.get().decode(newValueStream, input, outputOldValue)
        }
        return toString(outputOldValue)
    }

    fun encode(oldValue: String, newValue: String, output: OutputStream): Boolean {
        val oldValueStream = toInputStream(oldValue)
        val newValueStream = toInputStream(newValue)
        val vcDiffRef = getVcDiffReference()
        return synchronized(vcDiffRef) {
            // Returns whatever VcDiff.encode reports, and writes the delta straight to the
            // caller's stream.
            vcDiffRef.get().encode(oldValueStream, newValueStream, output)
        }
    }

    private fun toInputStream(value: String): ByteArrayInputStream {
        val buff = try {
            value.toByteArray(Charset.forName("UTF-8"))
        } catch (ex: UnsupportedEncodingException) {
            value.toByteArray(Charsets.UTF_8)
        }
        return ByteArrayInputStream(buff)
    }

    private fun toString(stream: ByteArrayOutputStream): String {
        return try {
            // Decodes the bytes as UTF-8, matching the encoding used in toInputStream.
            stream.toString("UTF-8")
        } catch (ex: UnsupportedEncodingException) {
            stream.toString()
        }
    }

    /**
     * Its monitor is the lock that encode, decode and the finalizer share.
     */
    private class VcDiffReference {
        private var ref: WeakReference<CloseableVcDiff> = WeakReference(null)
        /**
         * For example, after a collection clears ref, get builds a new CloseableVcDiff and caches
         * it weakly. The strong reference it returns keeps the instance alive for the call.
         */
        fun get(): VcDiff {
            var result = ref.get()
            if (result == null) {
                result = CloseableVcDiff(this)
                ref = WeakReference(result)
            }
            return result
        }
    }

    /**
     * Holds its holder so that finalize can lock it.
     */
    private class CloseableVcDiff(private val ref: VcDiffReference) : VcDiff() {
        // Closes the instance once the weak cache has let it go
        protected fun finalize() {
            synchronized(ref) {
                close()
            }
        }
    }
}
