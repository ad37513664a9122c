/*
 * Handles local broadcasts for one SavedMixFragment, with kind choosing the handler. Kind 0
 * applies a sound already tracked in soundProgress and marks it 100. Kind 1 records a progress
 * value. Kind 2 either reloads the current mix or adds a sound to a mix. Any other kind just
 * redraws. Saved mixes are looked up in SoundRegistry.localizedTitles by title, and progress lives
 * in the mix view model's soundProgress map, which the adapter redraws from through updateMix.
 * Most branches stop without effect when an extra or a lookup is missing.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core3.AdsViewModel;
import androidx.appcompat.app.AppCompatActivity;
import app.messaging.support.MessagingBase;
import app.navigation.ActivityNavigator;
import app.prefs.SavedMix;
import app.prefs.SoundRegistry;
import app.ui.SoundExtensionsKt;

import com.renrivel.whitenoise.views.mixer.SavedMixFragment;
import com.midetec.sgplayerandroid.ItemType;
import com.midetec.sgplayerandroid.Sound;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class SavedMixReceiver extends BroadcastReceiver {
    /**
     * 0, 1 and 2 select the handlers in onReceive; any other value only redraws the adapter.
     */
    public final int kind;
    /**
     * Final, so the receiver acts on the same fragment for its whole life.
     */
    public final SavedMixFragment fragment;

    public SavedMixReceiver(SavedMixFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                if (intent != null) {
                    String stringExtra = intent.getStringExtra("soundTitle");
                    if (stringExtra != null) {
                        SavedMixFragment savedMixFragment = this.fragment;
                        // Kind 0 acts only for a title already keyed in soundProgress, so
                        // broadcasts for sounds the fragment isn't tracking are ignored.
                        if (savedMixFragment.getMixViewModel().soundProgress.containsKey(stringExtra)) {
                            Sound sound = SoundRegistry.findSoundByTitle(stringExtra);
                            if (sound != null) {
                                TreeMap treeMap = SoundRegistry.localizedTitles;
                                SavedMix savedMix = (SavedMix) treeMap.get(savedMixFragment.getMixTitle());
                                if (savedMix != null) {
                                    savedMixFragment.applySound(sound, savedMix);
                                    // The progress entry is set to 100 after applySound and before
                                    // the redraw.
                                    savedMixFragment.getMixViewModel().soundProgress.put(stringExtra, 100);
                                    MixSoundAdapter mixSoundAdapter = savedMixFragment.adapter;
                                    // With no adapter yet, the map still keeps the new value, and
                                    // the default kind's refresh reads it later.
                                    if (mixSoundAdapter != null) {
                                        SavedMix mix = (SavedMix) treeMap.get(savedMixFragment.getMixTitle());
                                        Map<String, Integer> mixItems = savedMixFragment.getMixViewModel().soundProgress;
                                        mixSoundAdapter.updateMix(mix, mixItems, mixSoundAdapter.getFooterOffset());
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (intent != null) {
                    String stringExtra2 = intent.getStringExtra("soundTitle");
                    if (stringExtra2 != null) {
                        SavedMixFragment savedMixFragment2 = this.fragment;
                        TreeMap treeMap2 = SoundRegistry.localizedTitles;
                        SavedMix savedMix2 = (SavedMix) treeMap2.get(savedMixFragment2.getMixTitle());
                        if (savedMix2 != null) {
                            Map<String, Float> mixItems2 = savedMix2.getMixItems();
                            if (mixItems2 != null) {
                                Set<String> keySet = mixItems2.keySet();
                                // Progress is stored only for sounds that belong to the saved mix;
                                // a missing "progress" extra records 0.
                                if (keySet != null && keySet.contains(stringExtra2)) {
                                    Map<String, Integer> mixItems3 = savedMixFragment2.getMixViewModel().soundProgress;
                                    int intExtra = intent.getIntExtra("progress", 0);
                                    mixItems3.put(stringExtra2, Integer.valueOf(intExtra));
                                    MixSoundAdapter mixSoundAdapter2 = savedMixFragment2.adapter;
                                    if (mixSoundAdapter2 != null) {
                                        SavedMix mix2 = (SavedMix) treeMap2.get(savedMixFragment2.getMixTitle());
                                        Map<String, Integer> mixItems4 = savedMixFragment2.getMixViewModel().soundProgress;
                                        mixSoundAdapter2.updateMix(mix2, mixItems4, mixSoundAdapter2.getFooterOffset());
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                SavedMixFragment savedMixFragment3 = this.fragment;
                // An intent without the item-added flag counts as false and takes this path, which
                // reloads the current mix and broadcasts kSoundsListUpdated. The reloaded mix is
                // null if the title is not in localizedTitles. A null intent skips both paths.
                if (intent != null && !intent.getBooleanExtra("MIX_LIST_UPDATE_ITEM_ADDED_KEY", false)) {
                    SavedMix savedMix3 = (SavedMix) SoundRegistry.localizedTitles.get(savedMixFragment3.getMixTitle());
                    savedMixFragment3.getMixViewModel().setCurrentMix(savedMix3);
                    LocalBroadcastManager.getInstance(savedMixFragment3.requireActivity()).sendBroadcast(new Intent("kSoundsListUpdated"));
                    return;
                } else if (intent != null) {
                    String stringExtra3 = intent.getStringExtra("MIX_LIST_UPDATE_MIX_TITLE_KEY");
                    if (stringExtra3 != null) {
                        // first sound whose id matches the one carried by the intent
                        Iterator it = SoundRegistry.sounds.iterator();
                        Sound found;
                        while (true) {
                            if (it.hasNext()) {
                                Sound next = (Sound) it.next();
                                // The id extra is read again on each pass and defaults to -1, so
                                // without it a sound matches only if its id is -1.
                                if (next.getItemId() == intent.getLongExtra("MIX_LIST_UPDATE_SOUND_ID_KEY", -1L)) {
                                    found = next;
                                    break;
                                }
                            } else {
                                found = null;
                                break;
                            }
                        }
                        Sound sound2 = found;
                        if (sound2 != null) {
                            // The target mix comes from the intent's title, not from the
                            // fragment's own mix title.
                            SavedMix savedMix4 = (SavedMix) SoundRegistry.localizedTitles.get(stringExtra3);
                            if (savedMix4 != null) {
                                // There are three outcomes. A premium-locked sound opens the
                                // locked-sound screen, but only when the host is an
                                // AppCompatActivity. A sound that isn't a partial download is
                                // applied at once. A DOWNLOADED sound below 100 is scheduled for
                                // download and saved to the mix instead of being applied.
                                if (SoundExtensionsKt.isPremiumLocked(sound2)) {
                                    FragmentActivity activity = savedMixFragment3.getActivity();
                                    AppCompatActivity playerHost = activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
                                    if (playerHost != null) {
                                        ActivityNavigator.openLockedSound(playerHost, sound2.getTitle(), false, ((AdsViewModel) savedMixFragment3.downloadViewModelDelegate.getValue()).isRewardedAdReady(), savedMixFragment3.getMixTitle(), false);
                                        return;
                                    }
                                    return;
                                } else if (sound2.getItemType() != ItemType.DOWNLOADED || sound2.getDownloadProgress() == 100) {
                                    savedMixFragment3.applySound(sound2, savedMix4);
                                    return;
                                } else {
                                    MessagingBase.scheduleDownload(sound2);
                                    savedMixFragment3.saveSoundToMix(sound2, savedMix4);
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                SavedMixFragment savedMixFragment4 = this.fragment;
                MixSoundAdapter mixSoundAdapter3 = savedMixFragment4.adapter;
                if (mixSoundAdapter3 != null) {
                    // Redraws from the view model's current mix rather than the registry lookup
                    // the other kinds use; nothing happens while the adapter is null.
                    mixSoundAdapter3.updateMix(savedMixFragment4.getMixViewModel().getCurrentMix(), savedMixFragment4.getMixViewModel().soundProgress, mixSoundAdapter3.getFooterOffset());
                    return;
                }
                return;
        }
    }
}
