package jetbrains.charisma.customfields.plugin

import jetbrains.charisma.customfields.persistence.fields.XdBuild

/**
 * Links a build value to the build in the build server it came from.
 */
interface BuildDecorator {
    /**
     * Where the build can be seen, or null when it is unknown.
     */
    fun getBuildLink(build: XdBuild): BuildMeta?
}
