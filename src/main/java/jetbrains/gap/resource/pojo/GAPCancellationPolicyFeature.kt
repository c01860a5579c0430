package jetbrains.gap.resource.pojo

/* This property addresses to timeout in KOTLIN:

GAPCancellationPolicyResponseFilter class is a ContainerResponseFilter implementation, this is a way
to get information about specific requests from server side. This filter has access to all request properties and also
Http request and response data. At this moment there is only one property which we get from these filters -
jetbrains.gap.serialization.timeout. It is also read as a system property for the default timeout.
 */
const val SERIALIZATION_TIMEOUT_PROPERTY_NAME = "jetbrains.gap.serialization.timeout"
/**
 * Per-thread policy, set by the response filter before the body is written, so serialization on
 * the same thread can see it; it is never cleared here, so a thread keeps its last value.
 */
internal val policy = ThreadLocal<GAPSerializationCancellationPolicy>()

/**
 * Falls back to a policy that only uses the interface defaults when nothing was set on this
 * thread.
 */
fun getCancellationPolicy(): GAPSerializationCancellationPolicy? = policy.get() ?: DISABLED_CANCELLATION_POLICY


/* Default timeout, taken from the system property (10000 if it is not set): */
val SERIALIZATION_TIMEOUT: Long by lazy {
    (System.getProperty(SERIALIZATION_TIMEOUT_PROPERTY_NAME, "10000")).toLong()
}
private val DISABLED_CANCELLATION_POLICY = object : GAPSerializationCancellationPolicy {

    override fun needToCancel(): Boolean {
        return super.needToCancel()
    }

    override fun cancel() {
        super.cancel()
    }
}
