/*
 * Customizes Jackson bean serialization so Entity classes get special handling while other beans
 * follow the standard path. When Jackson builds a bean serializer, processViews wraps each
 * property writer of an Entity in FilterByProvidesWriter. The builder from
 * constructBeanSerializerBuilder then produces a GapBeanSerializer for Entity types and a plain
 * BeanSerializer otherwise. Indexed lists are written by HackIndexedListSerializer.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.databind.BeanDescription
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializationConfig
import com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig
import com.fasterxml.jackson.databind.jsontype.TypeSerializer
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter
import com.fasterxml.jackson.databind.ser.BeanSerializer
import com.fasterxml.jackson.databind.ser.BeanSerializerBuilder
import com.fasterxml.jackson.databind.ser.BeanSerializerFactory
import com.fasterxml.jackson.databind.ser.ContainerSerializer
import com.fasterxml.jackson.databind.ser.SerializerFactory

import jetbrains.gap.resource.Entity

class POJOSerializationFactory(config: SerializerFactoryConfig?) : BeanSerializerFactory(config) {

    internal val NO_PROPERTIES: Array<BeanPropertyWriter> = arrayOf()

    /**
     * Jackson calls this when configuration changes, so returning this subclass keeps the Entity
     * handling in every reconfigured factory.
     */
    override fun withConfig(config: SerializerFactoryConfig?): SerializerFactory = POJOSerializationFactory(config)

    override fun processViews(config: SerializationConfig, builder: BeanSerializerBuilder) {
        super.processViews(config, builder)
        val clazz = Entity.clazz
        val beanDescription = builder.beanDescription
        // Only beans whose class is Entity.clazz or a subtype get wrapped writers; other beans
        // keep the writers the superclass left.
        if (clazz.isAssignableFrom(beanDescription.beanClass)) {
            val originalWriters = builder.properties
            val writers = originalWriters.mapTo(ArrayList<BeanPropertyWriter>()) { writer -> FilterByProvidesWriter(writer) }
            builder.setProperties(writers)
        }
    }

    override fun constructBeanSerializerBuilder(beanDesc: BeanDescription?) = object : BeanSerializerBuilder(beanDesc) {
        override fun build(): JsonSerializer<*>? {
            val properties: Array<BeanPropertyWriter>
            // First: any detected writable properties?
            if (_properties == null || _properties.isEmpty()) {
                // or optional object id writer?
                if (_anyGetter == null && _objectIdWriter == null) {
                    // A null result tells Jackson no bean serializer was built, because the type
                    // has no properties, no any-getter and no object id writer.
                    return null
                }
                properties = NO_PROPERTIES
            } else {
                properties = _properties.toTypedArray()
            }
            // The raw class is tested, so parameterized Entity subtypes also get
            // GapBeanSerializer.
            if (Entity.clazz.isAssignableFrom(_beanDesc.type.rawClass)) {
                return GapBeanSerializer(_beanDesc.type, this, properties, _filteredProperties)
            }
            return BeanSerializer(_beanDesc.type, this, properties, _filteredProperties)
        }
    }

    override fun buildIndexedListSerializer(elemType: JavaType?, staticTyping: Boolean, vts: TypeSerializer?, valueSerializer: JsonSerializer<Any>?): ContainerSerializer<*> {
        return HackIndexedListSerializer(
                elemType,
                staticTyping, vts, valueSerializer
        )
    }
}
