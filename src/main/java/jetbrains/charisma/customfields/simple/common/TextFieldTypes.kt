/*
 * Returns the text field type through a plain function.
 */
package jetbrains.charisma.customfields.simple.common

import jetbrains.charisma.customfields.simple.text.TextFieldType
import jetbrains.charisma.customfields.simple.text.textFieldType

fun getTextFieldType(): TextFieldType = textFieldType
