package jetbrains.jetpass.rest.common

import com.fasterxml.jackson.databind.type.TypeFactory
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector

/**
 * Reads the JAXB annotations that the REST DTOs carry (element names, root element names as type
 * names, transient setters) for Jackson.
 */
class JetPassAnnotationIntrospector : JaxbAnnotationIntrospector(TypeFactory.defaultInstance())
