package jetbrains.charisma.customfields.simple.common

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * The simple custom field types, looked up by bean name on every read.
 */
val stringFieldType: SimpleCustomFieldType<String>
    get() = ServiceLocator.getBean("stringFieldType") as SimpleCustomFieldType<String>

val integerFieldType: SimpleCustomFieldType<Int>
    get() = ServiceLocator.getBean("integerFieldType") as SimpleCustomFieldType<Int>

val floatFieldType: SimpleCustomFieldType<Double>
    get() = ServiceLocator.getBean("floatFieldType") as SimpleCustomFieldType<Double>

/**
 * Dates are stored as milliseconds.
 */
val dateFieldType: SimpleCustomFieldType<Long>
    get() = ServiceLocator.getBean("dateFieldType") as SimpleCustomFieldType<Long>

val dateTimeFieldType: SimpleCustomFieldType<Long>
    get() = ServiceLocator.getBean("dateTimeFieldType") as SimpleCustomFieldType<Long>
