/*
 * Spring bean for the integer field type, which stores values as java.lang.Integer.
 */
package jetbrains.charisma.customfields.simple.integer

import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.simple.common.PrimitiveCustomFieldType
import org.springframework.stereotype.Component

@Component("integerFieldType")
class IntegerFieldType : PrimitiveCustomFieldType<Int>(Int::class.javaObjectType) {

    @PostConstruct
    fun init() {
        name = "integer"
        localizationId = "youtrack.customfieldtype.integer"
    }

    /**
     * Out-of-range text such as "3000000000" gives null instead of overflowing; null or
     * non-numeric text also gives null.
     */
    override fun createValueFromString(value: String?): Int? = value?.trim()?.toIntOrNull()
}
