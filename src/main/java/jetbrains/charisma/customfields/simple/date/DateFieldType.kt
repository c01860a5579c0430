/*
 * Spring bean for the date field type, which stores values as java.lang.Long. The boxed class is
 * used so that cast and isInstance accept boxed values.
 */
package jetbrains.charisma.customfields.simple.date

import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.simple.common.PrimitiveCustomFieldType
import org.springframework.stereotype.Component

@Component("dateFieldType")
class DateFieldType : PrimitiveCustomFieldType<Long>(Long::class.javaObjectType) {

    @PostConstruct
    fun init() {
        name = "date"
        localizationId = "youtrack.customfieldtype.date"
    }

    /**
     * Trims the text first; null, blank or non-numeric text such as "12a" gives null.
     */
    override fun createValueFromString(value: String?): Long? = value?.trim()?.toLongOrNull()
}
