package jetbrains.charisma.customfields.simple.floatType

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.simple.common.PrimitiveCustomFieldType
import org.springframework.stereotype.Component

@Component("floatFieldType")
class FloatFieldType : PrimitiveCustomFieldType<Double>(Double::class.javaObjectType) {

    @PostConstruct
    fun init() {
        name = "float"
        localizationId = "youtrack.customfieldtype.float"
    }

    override fun createValueFromString(value: String?): Double? = value?.trim()?.toDoubleOrNull()

    companion object {
        /**
         * Shows a value with at most two decimals, without grouping; a new instance on each read, as formats are not thread-safe.
         */
        val formatter: NumberFormat
            get() = DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
    }
}
