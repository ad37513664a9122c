/*
 * Routes the failure and the cancellation of a Play Services task to static UserIdentifier
 * handlers, and passes along the stored task and callback each time. A failure also passes its
 * exception to saveNewUserIdOnFailure, while a cancellation calls saveNewUserId with no error at
 * all.
 */
package studios.slumber.common.tools;

import com.google.android.gms.internal.auth_blockstore.zzaa;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.functions.Function1;

public final class UserIdentifierTaskListener implements OnFailureListener, OnCanceledListener {
  public final zzaa task;
  public final Function1 callback;
  public UserIdentifierTaskListener(zzaa task, Function1 callback) {
    this.task = task;
    this.callback = callback;
 }
  @Override
  public void onFailure(Exception exception) {
    UserIdentifier.saveNewUserIdOnFailure(this.task, this.callback, exception);
 }
  @Override
  public void onCanceled() {
    UserIdentifier.saveNewUserId(this.task, this.callback);
 }
}
