/*
 * Keeps the state of a Fetcher.fetch call as a coroutine frame, with fields that hold values
 * across suspension points. invokeSuspend stores the resumed result, sets the sign bit of label
 * and calls fetch again with this same frame.
 */
package app.fetch;

import coroutines.SuspendFrame;

import java.util.Iterator;
import java.util.Map;

import remote.RemoteResponse;

public final class FetchContinuation extends SuspendFrame {
    public final Fetcher owner;
    public Object result;
    public int label;

    public Map results;
    public Object state;
    public FetchRequest request;
    public Iterator cursor;
    public RemoteResponse response;
    public Map pending;

    public FetchContinuation(Fetcher owner, SuspendFrame continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = label | Integer.MIN_VALUE;
        return owner.fetch(this);
    }
}
