/*
 * Holds one shared extension registry in a volatile field, starting as the empty registry.
 */
package app.proto;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

abstract public class ProtoRegistry {

    public static volatile ExtensionRegistryLite DEFAULT_REGISTRY = ExtensionRegistryLite.getEmptyRegistry();
}
