package jetbrains.jetpass.rest.api.serialization.impl

/**
 * Reified types supply both Class objects; init configures the serializer before it is returned.
 */
inline fun <reified I : Any, reified J : Any> jsonSerializer(init: JSONSerializer<I, J>.() -> Unit): JSONSerializer<I, J> {
    val serializer = JSONSerializer(I::class.java, J::class.java)
    serializer.init()
    return serializer
}
