package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.databind.ser.std.StdDelegatingSerializer
import com.fasterxml.jackson.databind.util.StdConverter

/**
 * Jackson module of the REST entities: Kotlin sequences are written as JSON arrays.
 */
class GapModule : SimpleModule("GapModule") {
    init {
        addSerializer(Sequence::class.java, StdDelegatingSerializer(object : StdConverter<Sequence<*>, List<*>>() {
            override fun convert(value: Sequence<*>): List<*> = value.toList()
        }))
    }
}
