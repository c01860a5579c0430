package jetbrains.mps.webr.htmlComponent.runtime;

/**
 * A key stroke that a page binds to an action; a key stroke mapping says on which platforms it applies.
 */
public interface IKey {
}
