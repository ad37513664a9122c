/*
 * Coroutine body that hands a new UpgradeDialog to a transaction on the host's support fragment
 * manager. create copies the captured title, pause flag, mix title and the preview and player
 * flags into a fresh frame for the given continuation. invoke builds that frame and runs it at
 * once. invokeSuspend packs the values into the dialog's arguments and finishes without
 * suspending.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l1_2;

import coroutines.SuspendLambdaFrame;

import host.PlayerHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import runtime.Resumable;

import scope.LaunchScope;

import suspension.SuspendMarker;

import app.upgrade.UpgradeDialog;

import app.util.SharedUtils;

public final class ShowPlayerFragment extends SuspendLambdaFrame implements Function2 {
    public final PlayerHost activity;
    public final String title;
    public final boolean pauseOnStart;
    public final String mixTitle;
    public final boolean playPreview;
    public final boolean openPlayer;

    public ShowPlayerFragment(PlayerHost activity, String title, boolean pauseOnStart, String mixTitle, boolean playPreview, boolean openPlayer, Resumable continuation) {
        super(2, continuation);
        this.activity = activity;
        this.title = title;
        this.pauseOnStart = pauseOnStart;
        this.mixTitle = mixTitle;
        this.playPreview = playPreview;
        this.openPlayer = openPlayer;
    }

    @Override
    public final Resumable create(Object obj, Resumable continuation) {
        boolean playPreview = this.playPreview;
        boolean openPlayer = this.openPlayer;
        return new ShowPlayerFragment(this.activity, this.title, this.pauseOnStart, this.mixTitle, playPreview, openPlayer, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast. The new frame starts with Unit as its resume value.
        return ((ShowPlayerFragment) create((LaunchScope) obj, (Resumable) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
        SharedUtils.throwIfFailure(obj);
        l1_2 supportFragmentManager = this.activity.getSupportFragmentManager();
        // getClass throws NullPointerException when the activity has no fragment manager, before a
        // transaction is built.
        supportFragmentManager.getClass();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(supportFragmentManager);
        Fragment upgradeDialog = new UpgradeDialog();
        // Each captured value goes under its own string key in the fragment's arguments, so the
        // five key strings must stay matched to the values.
        Bundle bundle = new Bundle();
        bundle.putString("TITLE_KEY", this.title);
        bundle.putBoolean("PAUSE_KEY", this.pauseOnStart);
        bundle.putString("MIX_TITLE_KEY", this.mixTitle);
        bundle.putBoolean("PLAY_PREVIEW_KEY", this.playPreview);
        bundle.putBoolean("OPEN_PLAYER_KEY", this.openPlayer);
        upgradeDialog.setArguments(bundle);
        // The dialog is tagged with the class name of UpgradeDialog.
        transaction.c(0, upgradeDialog, UpgradeDialog.class.getName(), 1);
        transaction.g(true, true);
        // Returns Unit and never the suspension marker, so the coroutine completes in a single
        // step.
        return Unit.INSTANCE;
    }
}
