/*
 * Reports cancellation once more than timeout milliseconds have passed since construction, and
 * cancels by throwing ResponseSerializationTimedOut.
 */
package jetbrains.gap.resource.pojo

class TimeBasedSerializationCancellationPolicy(val timeout: Long = SERIALIZATION_TIMEOUT) : GAPSerializationCancellationPolicy {
    private val serializationStartTime = System.currentTimeMillis()

    override fun needToCancel(): Boolean {
        return System.currentTimeMillis() - serializationStartTime > timeout
    }

    override fun cancel() {
        throw ResponseSerializationTimedOut()
    }
}
