/*
 * Marshaller built around a default message instance. It rejects null, keeps the result of h(7) on
 * that instance, cast to l1_2, as the parser, and starts memoizedSize at -1.
 */
package app.proto;

import com.google.protobuf.g0_2;
import com.google.protobuf.l1_2;

import checks.Checks;

import rpc.MessageMarshaller;

public final class ProtoSchema implements MessageMarshaller {
    public static final ThreadLocal threadCache = new ThreadLocal();

    public final com.google.protobuf.a_2 defaultInstance;
    public final int memoizedSize;
    public final l1_2 parser;

    public ProtoSchema(com.google.protobuf.a_2 defaultInstance) {
        Checks.checkNotNull(defaultInstance, "defaultInstance cannot be null");
        this.defaultInstance = defaultInstance;
        this.parser = (l1_2) ((g0_2) defaultInstance).h(7);
        this.memoizedSize = -1;
    }
}
