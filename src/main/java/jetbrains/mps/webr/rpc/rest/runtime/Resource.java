package jetbrains.mps.webr.rpc.rest.runtime;

//marker for jersey Resource
public interface Resource {
}
