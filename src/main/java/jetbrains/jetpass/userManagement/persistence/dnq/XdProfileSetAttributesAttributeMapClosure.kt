/*
 * Pairs an attribute with its prototype's UUID, giving map entries keyed per prototype.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal object XdProfileSetAttributesAttributeMapClosure : (XdProfileAttribute) -> Pair<String, XdProfileAttribute> {
    override fun invoke(p1: XdProfileAttribute): Pair<String, XdProfileAttribute> {
        return p1.prototype.uuid to p1
    }
}
