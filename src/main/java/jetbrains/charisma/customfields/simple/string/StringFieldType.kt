/*
 * Spring bean for the string field type, which stores values as java.lang.String.
 */
package jetbrains.charisma.customfields.simple.string

import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.simple.common.PrimitiveCustomFieldType
import org.springframework.stereotype.Component

@Component("stringFieldType")
class StringFieldType : PrimitiveCustomFieldType<String>(String::class.java) {

    @PostConstruct
    fun init() {
        name = "string"
        localizationId = "youtrack.customfieldtype.string"
    }

    /**
     * Unlike the numeric types, the text is kept as it is, without trimming, and null stays null.
     */
    override fun createValueFromString(value: String?): String? = value
}
