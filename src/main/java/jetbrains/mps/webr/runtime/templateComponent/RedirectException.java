package jetbrains.mps.webr.runtime.templateComponent;

/**
 * Carries a redirect out of the processing of a request: the main servlet does not log it as an error.
 */
public class RedirectException extends RuntimeException {
}
