/*
 * Routes Android audio focus changes to one of three handlers, chosen by the type field set at
 * construction. Type 0 and any other value pass the raw change code to static handlers on the
 * player or the preview view model. Type 1 drives an AudioFocusController directly, setting its
 * volume, state and playback from the change code.
 */
package com.midetec.sgplayerandroid;

import android.media.AudioManager;

import util.HashCombiner;

import focusstate.FocusState;

import focus.AudioFocusController;

import studios.slumber.common.media.PreviewMediaViewModel;

/**
 * The target must match the type: 0 is MideTecPlayer, 1 is AudioFocusController, and any
 * other type is PreviewMediaViewModel. A mismatch fails the cast.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
   public final int type;
   public final Object target;

   public AudioFocusListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public void onAudioFocusChange(int focusChange) {
      switch (this.type) {
         case 0:
            MideTecPlayer.handleAudioFocusChange((MideTecPlayer)this.target, focusChange);
            break;
         case 1:
            AudioFocusController controller = (AudioFocusController)this.target;
            // -3 (transient loss that may duck) and -2 (transient loss) skip ahead to the shared
            // block below. -1 and 1 are handled inside, and any other code is only reported, with
            // nothing else done.
            if (focusChange != -3 && focusChange != -2) {
               if (focusChange != -1) {
                  if (focusChange != 1) {
                     HashCombiner.reportUnknown(focusChange, "Unknown focus change type: ");
                  } else {
                     controller.setState(2);
                     controller.setVolume(1);
                  }
                  break;
               }

               // Permanent loss (-1) sets volume -1, pauses, then records state 1, in that order.
               controller.setVolume(-1);
               controller.pause();
               controller.setState(1);
               break;
            }

            FocusState focusState = controller.focusState;
            // Plain transient loss (-2) always takes this branch. A duckable loss (-3) takes it
            // only when the controller's focus state is non-null with type 1; otherwise it falls
            // through to state 4 and leaves the volume untouched.
            if (focusChange == -2 || focusState != null && focusState.type == 1) {
               controller.setVolume(0);
               controller.setState(3);
               break;
            }

            controller.setState(4);
            break;
         default:
            PreviewMediaViewModel.handleAudioFocusChange(((PreviewMediaViewModel)this.target), focusChange);
      }

   }
}
