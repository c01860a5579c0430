package jetbrains.gap.resource.pojo

import javax.ws.rs.core.Feature
import javax.ws.rs.core.FeatureContext

/**
 * Decides whether writing a response has taken too long; cancel() stops it.
 */
interface GAPSerializationCancellationPolicy {
    fun needToCancel(): Boolean = false

    fun cancel() {}
}

/**
 * The policy of the response written on this thread.
 */
val cancellationPolicy: GAPSerializationCancellationPolicy?
    get() = getCancellationPolicy()

/**
 * Writing the response took longer than the serialization timeout.
 */
class ResponseSerializationTimedOut : RuntimeException("Response serialization timed out")

/**
 * Gives a resource method its own serialization timeout, in milliseconds.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GAPCustomSerializationTimeout(val timeout: Long)

/**
 * Turns on the serialization timeout: the request filter reads a method's own timeout, the
 * response filter installs the policy for the thread that writes the response.
 */
class GAPSerializationCancellationPolicyFeature : Feature {
    override fun configure(context: FeatureContext): Boolean {
        context.register(GAPCustomSerializationTimeoutFilter::class.java)
        context.register(GAPCancellationPolicyResponseFilter::class.java)
        return true
    }
}
