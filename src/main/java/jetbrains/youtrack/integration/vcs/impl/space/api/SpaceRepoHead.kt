/*
 * A ref name with its new and old ids, all nullable.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

class SpaceRepoHead {
    var name:String? = null
    var newId:String? = null
    var oldId:String? = null
}
