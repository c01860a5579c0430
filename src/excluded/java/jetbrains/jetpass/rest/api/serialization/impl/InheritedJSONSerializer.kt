package jetbrains.jetpass.rest.api.serialization.impl

/**
 * Creates a serializer for the reified types [I] and [J] and configures it with [init].
 */
public inline fun <reified I, reified J: I> inheritedSerializer(init: InheritedJSONSerializer<I, J>.() -> Unit): InheritedJSONSerializer<I, J> {
   return InheritedJSONSerializer<I, J>(I::class.java, J::class.java).apply(init)
}
