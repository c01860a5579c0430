package jetbrains.mps.webr.rpc.rest.runtime;

//marker for jersey Providers
public interface Provider {
}
