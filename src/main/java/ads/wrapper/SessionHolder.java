/*
 * Concrete session that returns itself from withSelf and passes its int code to the base
 * constructor.
 */
package ads.wrapper;

public final class SessionHolder extends AbstractAdSession {
	@Override
	public final AbstractAdSession withSelf() {
		return this;
	}

	public SessionHolder(int i) {
		super(i);
	}
}
