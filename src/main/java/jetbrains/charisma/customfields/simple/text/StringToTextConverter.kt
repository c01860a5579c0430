/*
 * Declares a Spring converter from the string field type to the text field type. init fills the
 * base class settings once the bean is built, and getNewValue hands each value back unchanged.
 */
package jetbrains.charisma.customfields.simple.text

import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.simple.common.SimpleTypeConverter
import jetbrains.charisma.customfields.simple.common.stringFieldType
import jetbrains.charisma.customfields.simple.text.textFieldType
import org.springframework.stereotype.Component

@Component("stringToTextConverter")
class StringToTextConverter : SimpleTypeConverter() {

    @PostConstruct
    fun init() {
        from = stringFieldType
        to = textFieldType
        name = "stringToTextConverter"
        localizedNameGetter = Localization.stringToText
    }

    /**
     * Text values are held as String (see TextFieldType.getValueClass), so the input is returned
     * as is.
     */
    override fun getNewValue(value: Any): Any? = value
}
