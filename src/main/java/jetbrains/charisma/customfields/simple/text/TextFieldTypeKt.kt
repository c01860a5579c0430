/*
 * Gives top-level access to the TextFieldType bean, looked up by name on every read.
 */
@file:JvmName("TextFieldTypeKt")

package jetbrains.charisma.customfields.simple.text

import jetbrains.springframework.configuration.runtime.ServiceLocator

val textFieldType: TextFieldType
    get() {
        return ServiceLocator.getBean("textFieldType") as TextFieldType
    }
