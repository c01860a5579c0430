/*
 * Declares a Spring component that converts values from the text field type to the string field
 * type, passing each value through unchanged.
 */
package jetbrains.charisma.customfields.simple.text

import javax.annotation.PostConstruct

import jetbrains.charisma.customfields.simple.common.SimpleTypeConverter
import jetbrains.charisma.customfields.simple.common.stringFieldType
import jetbrains.charisma.customfields.simple.text.textFieldType

import org.springframework.stereotype.Component

@Component
class TextToStringConverter : SimpleTypeConverter() {
    /**
     * Spring calls this once after construction, so from, to, name and localizedNameGetter are set
     * before the converter is used.
     */
    @PostConstruct
    fun init() {
        from = textFieldType
        to = stringFieldType
        name = "stringToTextConverter"
        localizedNameGetter = Localization.textToString
    }

    /**
     * Returns the input object itself.
     */
    override protected fun getNewValue(value: Any): Any? {
        return value
    }
}
