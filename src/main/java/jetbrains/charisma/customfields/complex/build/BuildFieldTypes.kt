/*
 * Declares the single-value and multi-value build field types as Spring components, under the bean
 * names that lookups by name use.
 */
package jetbrains.charisma.customfields.complex.build

import jetbrains.charisma.customfields.complex.common.MultiFieldBundleType
import jetbrains.charisma.customfields.complex.common.SingleFieldBundleType
import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.charisma.customfields.persistence.fields.XdBuildsBundle
import org.springframework.stereotype.Component

/**
 * Both types share the XdBuild value type and the XdBuildsBundle bundle type, and they differ in
 * name and base class.
 */
@Component("singleBuildFieldType")
class SingleBuildFieldType : SingleFieldBundleType<XdBuild>("build[1]", XdBuild, XdBuildsBundle)

@Component("multiBuildFieldType")
class MultiBuildFieldType : MultiFieldBundleType<XdBuild>("build[*]", XdBuild, XdBuildsBundle)
