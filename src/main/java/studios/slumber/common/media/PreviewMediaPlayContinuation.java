/*
 * Wraps a call to play() on the held PreviewMediaViewModel as a two-argument coroutine block.
 * invoke first calls create to get a fresh instance bound to the given completion, then runs
 * invokeSuspend on it with Unit, which calls play() and returns Unit. The $id field only chooses
 * between two switch branches, and in create, invoke and invokeSuspend both branches do the same
 * work.
 */
package studios.slumber.common.media;

import cn.e0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.util.u_2;

import xj.i_2;

public final class PreviewMediaPlayContinuation extends i_2 implements Function2 {
  // Selects which of the two generated lambda bodies this instance runs.
  public final int $id;
  public final PreviewMediaViewModel viewModel;
  public PreviewMediaPlayContinuation(PreviewMediaViewModel viewModel, vj.a_2 completion, int id) {
    super(2, completion);
    this.$id = id;
    this.viewModel = viewModel;
  }
  @Override
  public final vj.a_2 create(Object value, vj.a_2 completion) {
    switch(this.$id) {
      // Any id other than 0 is rebuilt as id 1, so the copy keeps taking the default branch.
      default: return new PreviewMediaPlayContinuation(this.viewModel, completion, 1);
      case 0:
      return new PreviewMediaPlayContinuation(this.viewModel, completion, 0);
    }
 }
  @Override
  public final Object invoke(Object scope, Object completion) {;
    switch(this.$id) {
      case 1:;
      return ((PreviewMediaPlayContinuation)create((e0_2) scope, (vj.a_2)completion)).invokeSuspend(Unit.INSTANCE);
      default:;
      return ((PreviewMediaPlayContinuation)create((e0_2) scope, (vj.a_2)completion)).invokeSuspend(Unit.INSTANCE);
    }
 }
  @Override
  public final Object invokeSuspend(Object result) {
    switch(this.$id) {
      default: wj.a_2 suspended = wj.a_2.COROUTINE_SUSPENDED;
      u_2.r(result);
      this.viewModel.play();
      return Unit.INSTANCE;
      case 0:
      wj.a_2 suspendedState = wj.a_2.COROUTINE_SUSPENDED;
      u_2.r(result);
      this.viewModel.play();
      return Unit.INSTANCE;
    }
 }
}
