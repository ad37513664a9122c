package app.proto;

import com.google.protobuf.x_2;

abstract public class ProtoRegistry {

    /**
     * volatile, so a replaced registry is seen by all threads.
     */
    public static volatile x_2 DEFAULT_REGISTRY = x_2.a();
}
