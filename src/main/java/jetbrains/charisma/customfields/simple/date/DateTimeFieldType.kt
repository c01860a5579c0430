/*
 * Spring bean for the date and time field type, which stores values as boxed Long, the same as the
 * date type.
 */
package jetbrains.charisma.customfields.simple.date

import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.simple.common.PrimitiveCustomFieldType
import org.springframework.stereotype.Component

@Component("dateTimeFieldType")
class DateTimeFieldType : PrimitiveCustomFieldType<Long>(Long::class.javaObjectType) {

    @PostConstruct
    fun init() {
        // Set after construction; conversions compare a prototype's typeName with this name.
        name = "date and time"
        localizationId = "youtrack.customfieldtype.dateTime"
    }

    /**
     * Trims the text; " 1700 " gives 1700, and "1.5" gives null.
     */
    override fun createValueFromString(value: String?): Long? = value?.trim()?.toLongOrNull()
}
