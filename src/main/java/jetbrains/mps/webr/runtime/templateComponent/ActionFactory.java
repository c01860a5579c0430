package jetbrains.mps.webr.runtime.templateComponent;

/**
 * Makes the controllers of one named action; the action factory container finds it by that name.
 */
public interface ActionFactory {
}
