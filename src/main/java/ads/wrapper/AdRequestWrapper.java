/*
 * Freezes a session's request builder data into a BuiltRequest; the session must carry a
 * RequestBuilderData delegate, which the int constructor creates for any code other than 1, 6, 7,
 * 8 and 11.
 */
package ads.wrapper;

import client.BuiltRequest;
import client.RequestBuilderData;

public class AdRequestWrapper {
	public final BuiltRequest request;

	public AdRequestWrapper(AbstractAdSession session) {
		this.request = new BuiltRequest((RequestBuilderData) session.delegate);
	}
}
