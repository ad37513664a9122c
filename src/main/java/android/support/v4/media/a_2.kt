/*
 * Rebuilds objects from Parcel data for one Parcelable.Creator that serves many unrelated types,
 * with the integer a fixed at construction choosing the type for every call. Cases 0 to 28 each
 * name one type, and any other value falls to Scope. Three read styles appear. Media, rating and
 * onboarding types are read with plain sequential Parcel reads that must match the writer's order
 * exactly. Most auth and app-set types use a tagged-field loop through parcels.SavedMix, and
 * ResultReceiver is read from a binder. newArray repeats the same numbering, so the two methods
 * must be changed together.
 */
package android.support.v4.media

import android.media.MediaDescription
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.session.s_2
import android.support.v4.os.ResultReceiver
import android.text.TextUtils
import buttons.NextButtonType
import com.google.android.gms.appset.zza
import com.google.android.gms.appset.zzc
import com.google.android.gms.common.api.Scope
import com.google.android.gms.internal.firebase_auth_api.zzaiz
import com.google.android.gms.internal.firebase_auth_api.zzajb
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.EmailAuthCredential
import com.google.firebase.auth.FacebookAuthCredential
import com.google.firebase.auth.GithubAuthCredential
import com.google.firebase.auth.GoogleAuthCredential
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneMultiFactorInfo
import com.google.firebase.auth.PlayGamesAuthCredential
import com.google.firebase.auth.TotpMultiFactorInfo
import com.google.firebase.auth.TwitterAuthCredential
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.zzan
import com.google.firebase.auth.zze
import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepDefinition
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepId
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepLoader
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepPaywall
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepPressMentions
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepScientificProof
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepSelection
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepStart
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepUserReviews

/**
 * Parcelable creator shared by several types; [a] selects which type is read and created.
 */
class a_2(@JvmField val a: Int) : Parcelable.Creator<Any?> {

    /**
     * Each call dispatches on a once. Every branch must consume exactly what the matching writer
     * produced, in the same order, because the Parcel has a single cursor. One int read too many
     * or too few shifts every value after it. Any a outside 0 to 28, negatives included, reaches
     * the last branch and yields a Scope.
     */
    override fun createFromParcel(parcel: Parcel): Any? {
        when (a) {
            // MediaItem reads its own fields through its Parcel constructor, so this branch does
            // no reading itself.
            0 -> return MediaBrowserCompat.MediaItem(parcel)
            // The framework MediaDescription is read first and then rebuilt as a
            // MediaDescriptionCompat. If the framework creator returns null, the safe call makes
            // the whole branch return null.
            1 -> return MediaDescription.CREATOR.createFromParcel(parcel)?.let { d ->
                // A media URI stored in the extras overrides the description's own one
                var mediaUri: Uri? = null
                // Kotlin evaluates arguments left to right. The extras argument therefore runs
                // before the last argument and has already assigned mediaUri by the time mediaUri
                // ?: c_2.a(d) is evaluated. Moving the URI argument earlier would always fall back
                // to c_2.a(d).
                MediaDescriptionCompat(
                    b_2.g(d),
                    b_2.i(d),
                    b_2.h(d),
                    b_2.c(d),
                    b_2.e(d),
                    b_2.f(d),
                    b_2.d(d)?.let { s_2.d(it) }.let { bundle ->
                        mediaUri = bundle?.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                        // The two marker keys are only examined when extras exist and actually
                        // carry a URI. Otherwise the bundle, which may be null, is passed on
                        // unchanged with any URI key left in place.
                        if (bundle != null && mediaUri != null) {
                            // For example, extras holding just the URI key and the flag key have
                            // size 2, so the extras become null. With one extra key, size is 3, so
                            // both marker keys are removed and a bundle containing only that extra
                            // key is kept.
                            if (bundle.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && bundle.size() == 2) null else {
                                bundle.remove("android.support.v4.media.description.MEDIA_URI")
                                bundle.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                                bundle
                            }
                        } else bundle
                    },
                    mediaUri ?: c_2.a(d)
                ).also {
                    // The framework object d is not a constructor argument, so it is attached to
                    // the new object only after construction.
                    it.w = d
                }
            }
            2 -> return MediaMetadataCompat(parcel)
            // The int is read before the float. Swapping the two reads would misread both values
            // and leave the cursor in the same place, so no error would show.
            3 -> return RatingCompat(parcel.readInt(), parcel.readFloat())
            4 -> {
                // readObjectEnd yields the parcel position where this object's fields stop. The
                // loop reads one header int per field and repeats until the cursor reaches that
                // position. Every tagged branch below follows this same pattern.
                val end = parcels.SavedMix.readObjectEnd(parcel)
                // A field absent from the parcel keeps its default of false, 0 or null. Dispatch
                // is by id, so fields may arrive in any order, and a repeated id simply overwrites
                // the earlier value.
                var firstFlag = false
                var secondFlag = false
                var number = 0
                var firstText: String? = null
                var secondText: String? = null
                var thirdText: String? = null
                var fourthText: String? = null
                var fifthText: String? = null
                var sixthText: String? = null
                var seventhText: String? = null
                var eighthText: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    // Int.toChar keeps only the low 16 bits, so only that half of the header picks
                    // the field. For example, a header whose low half is 3 stores into thirdText.
                    // Ids with no branch go to skipField, which lets unknown fields be passed over
                    // instead of breaking the read.
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0003' -> thirdText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0004' -> fourthText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0005' -> firstFlag = parcels.SavedMix.readBoolean(readInt, parcel)
                        '\u0006' -> fifthText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0007' -> secondFlag = parcels.SavedMix.readBoolean(readInt, parcel)
                        '\b' -> sixthText = parcels.SavedMix.readString(readInt, parcel)
                        '\t' -> number = parcels.SavedMix.readInt(readInt, parcel)
                        '\n' -> seventhText = parcels.SavedMix.readString(readInt, parcel)
                        '\u000b' -> eighthText = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                // checkEnd receives the same end after the loop, so it sees where reading actually
                // stopped for this object.
                parcels.SavedMix.checkEnd(end, parcel)
                // The constructor arguments follow field ids 1 to 11 in order: id 5 is firstFlag,
                // id 7 is secondFlag and id 9 is the int, with strings everywhere else.
                return ActionCodeSettings(firstText, secondText, thirdText, fourthText, firstFlag, fifthText, secondFlag, sixthText, number, seventhText, eighthText)
            }
            5 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> text = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // Only id 1 is kept. If that field is missing, null is passed to the constructor.
                return GithubAuthCredential(text)
            }
            6 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var firstText: String? = null
                var secondText: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // Ids 1 and 2 map to the first and second constructor arguments.
                return GoogleAuthCredential(firstText, secondText)
            }
            7 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var firstText: String? = null
                var secondText: String? = null
                var thirdText: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0003' -> thirdText = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // Ids 1 to 3 are passed in id order.
                return zzan(firstText, secondText, thirdText)
            }
            8 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                // Id 3 has no branch and is skipped. The boolean from id 5 goes first in the
                // constructor, followed by the strings from ids 1, 2, 4 and 6.
                var flag = false
                var firstText: String? = null
                var secondText: String? = null
                var fourthText: String? = null
                var thirdText: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0004' -> thirdText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0005' -> flag = parcels.SavedMix.readBoolean(readInt, parcel)
                        '\u0006' -> fourthText = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                return PhoneAuthCredential(flag, firstText, secondText, thirdText, fourthText)
            }
            9 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var firstText: String? = null
                var secondText: String? = null
                var longValue = 0L
                var thirdText: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0003' -> longValue = parcels.SavedMix.readLong(readInt, parcel)
                        '\u0004' -> thirdText = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // The long from id 3 leads the argument list, followed by the strings from ids 1,
                // 2 and 4.
                return PhoneMultiFactorInfo(longValue, firstText, secondText, thirdText)
            }
            10 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> text = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                return PlayGamesAuthCredential(text)
            }
            11 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var firstText: String? = null
                var secondText: String? = null
                var longValue = 0L
                // Id 4 holds a nested object read through zzaiz.CREATOR. The result is cast to the
                // nullable type, so a null read leaves extraInfo null.
                var extraInfo: zzaiz? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0003' -> longValue = parcels.SavedMix.readLong(readInt, parcel)
                        '\u0004' -> extraInfo = parcels.SavedMix.readParcelable(parcel, readInt, zzaiz.CREATOR) as zzaiz?
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // The arguments follow ids 1 to 4 in order: two strings, the long, then the nested
                // object.
                return TotpMultiFactorInfo(firstText, secondText, longValue, extraInfo)
            }
            12 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var firstText: String? = null
                var secondText: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // Ids 1 and 2 map to the two constructor arguments in order.
                return TwitterAuthCredential(firstText, secondText)
            }
            13 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                // Ids 2 to 5 are read. Id 1 has no branch and is skipped.
                var secondFlag = false
                var firstText: String? = null
                var secondText: String? = null
                var firstFlag = false
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0002' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0003' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0004' -> firstFlag = parcels.SavedMix.readBoolean(readInt, parcel)
                        '\u0005' -> secondFlag = parcels.SavedMix.readBoolean(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                return UserProfileChangeRequest().apply {
                    a = firstText
                    b = secondText
                    c = firstFlag
                    d = secondFlag
                    // The last property is derived from the id 3 string. A non-empty string is
                    // parsed into a Uri, while null or a zero-length string gives null, because
                    // TextUtils.isEmpty treats both as empty.
                    e = if (!TextUtils.isEmpty(secondText)) Uri.parse(secondText) else null
                }
            }
            14 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                // No id has a branch, so every field is skipped. The loop only advances the cursor
                // to end before a fresh token is created with no values from the parcel.
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                return PhoneAuthProvider.ForceResendingToken()
            }
            15 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var firstText: String? = null
                var secondText: String? = null
                var thirdText: String? = null
                // Id 4 is a nested object read through zzajb.CREATOR. Ids 1 to 3 and 5 to 7 are
                // strings.
                var extraInfo: zzajb? = null
                var fourthText: String? = null
                var fifthText: String? = null
                var sixthText: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0003' -> thirdText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0004' -> extraInfo = parcels.SavedMix.readParcelable(parcel, readInt, zzajb.CREATOR) as zzajb?
                        '\u0005' -> fourthText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0006' -> fifthText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0007' -> sixthText = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // The seven arguments follow ids 1 to 7 in order.
                return zze(firstText, secondText, thirdText, extraInfo, fourthText, fifthText, sixthText)
            }
            16 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                // The boolean from id 5 goes first in the constructor, then the strings from ids 1
                // to 4.
                var flag = false
                var firstText: String? = null
                var secondText: String? = null
                var thirdText: String? = null
                var fourthText: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0003' -> thirdText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0004' -> fourthText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0005' -> flag = parcels.SavedMix.readBoolean(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                return EmailAuthCredential(flag, firstText, secondText, thirdText, fourthText)
            }
            17 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> text = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // Only id 1 is kept, and a missing field passes null.
                return FacebookAuthCredential(text)
            }
            18 -> {
                // This branch reads a single strong binder rather than a tagged object. A null
                // binder leaves callback null, and that null is what ends up assigned to the
                // receiver.
                val parcelReceiver = ResultReceiver()
                val binder = parcel.readStrongBinder()
                var callback: callbacks.ResultCallback? = null
                if (binder != null) {
                    // Use the local implementation when the binder lives in this process, otherwise wrap it
                    val localInterface = binder.queryLocalInterface(callbacks.ResultCallback.DESCRIPTOR)
                    if (localInterface != null && localInterface is callbacks.ResultCallback) {
                        callback = localInterface
                    } else {
                        // A new proxy is created and given the binder as its remote. This path is
                        // taken whenever no local ResultCallback is registered under the
                        // descriptor.
                        val proxy = callbacks.ResultCallbackProxy()
                        callback = proxy
                        proxy.remote = binder
                    }
                }
                parcelReceiver.a = callback
                return parcelReceiver
            }
            19 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var firstText: String? = null
                var secondText: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> firstText = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> secondText = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // Ids 1 and 2 are passed in order.
                return zza(firstText, secondText)
            }
            20 -> {
                val end = parcels.SavedMix.readObjectEnd(parcel)
                var text: String? = null
                var number = 0
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> text = parcels.SavedMix.readString(readInt, parcel)
                        '\u0002' -> number = parcels.SavedMix.readInt(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                // The string from id 1 and the int from id 2 are passed in that order.
                return zzc(text, number)
            }
            21 -> {
                // Three direct reads happen in fixed order. First comes a nested step definition
                // loaded with this class's class loader, then an int, then an int turned into a
                // boolean where any non-zero value is true.
                return CurrentStep(
                    parcel.readParcelable<OnboardingStepDefinition>(CurrentStep::class.java.classLoader),
                    parcel.readInt(),
                    parcel.readInt() != 0
                )
            }
            22 -> {
                // One int is consumed so the cursor stays in step with the written data, but its
                // value is unused. The branch always returns the same object.
                parcel.readInt()
                return OnboardingStepLoader
            }
            23 -> {
                // One int is read only to advance the cursor, and the same object is returned
                // every time.
                parcel.readInt()
                return OnboardingStepPaywall
            }
            // The first int is the list length, and that many ints follow before the string. For
            // example, 2, 10, 20 and then a string gives the list [10, 20]. A negative length
            // makes MutableList throw, and a null string throws at !!.
            24 -> return OnboardingStepPressMentions(
                parcel.readInt().let { size -> MutableList(size) { parcel.readInt() } },
                parcel.readString()!!
            )
            25 -> {
                // Four ints and then a non-null string are read, and they are passed to the
                // constructor in read order.
                return OnboardingStepScientificProof(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!
                )
            }
            // Each nullable int is written as a presence int followed by the value only when
            // present. For example, reading 1 then 7 gives 7, while reading 0 gives null and reads
            // nothing more, so the next int belongs to the next field. The final string must name
            // an existing NextButtonType, or valueOf throws IllegalArgumentException.
            26 -> return OnboardingStepSelection(
                parcel.readParcelable<OnboardingStepId>(OnboardingStepSelection::class.java.classLoader),
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                NextButtonType.valueOf(parcel.readString()!!)
            )
            27 -> {
                // The int is consumed only to keep the cursor aligned, and the same object is
                // returned every time.
                parcel.readInt()
                return OnboardingStepStart
            }
            28 -> {
                // The third int is read before the string but passed after it. Reading 1, 2, 3 and
                // "x" gives the constructor 1, 2, "x", 3, so the local variables keep the read
                // order correct.
                val firstNumber = parcel.readInt()
                val secondNumber = parcel.readInt()
                val thirdNumber = parcel.readInt()
                val text = parcel.readString()!!
                return OnboardingStepUserReviews(
                    firstNumber,
                    secondNumber,
                    text,
                    thirdNumber
                )
            }
            else -> {
                // This is the fallback for every unlisted a. Id 1 is the int and id 2 the string,
                // and a missing field leaves 0 or null.
                var number = 0
                var text: String? = null
                val end = parcels.SavedMix.readObjectEnd(parcel)
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    when (readInt.toChar()) {
                        '\u0001' -> number = parcels.SavedMix.readInt(readInt, parcel)
                        '\u0002' -> text = parcels.SavedMix.readString(readInt, parcel)
                        else -> parcels.SavedMix.skipField(readInt, parcel)
                    }
                }
                parcels.SavedMix.checkEnd(end, parcel)
                return Scope(number, text)
            }
        }
    }

    /**
     * This method must use the same a-to-type numbering as createFromParcel. Every element starts
     * as null, and size is passed straight to arrayOfNulls, so a negative size throws.
     */
    override fun newArray(size: Int): Array<Any?> {
        // The cast only changes the static type. The array's runtime element type stays the
        // specific class, so storing any other type into the returned array throws
        // ArrayStoreException.
        @Suppress("UNCHECKED_CAST")
        return when (a) {
            0 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
            1 -> arrayOfNulls<MediaDescriptionCompat>(size)
            2 -> arrayOfNulls<MediaMetadataCompat>(size)
            3 -> arrayOfNulls<RatingCompat>(size)
            4 -> arrayOfNulls<ActionCodeSettings>(size)
            5 -> arrayOfNulls<GithubAuthCredential>(size)
            6 -> arrayOfNulls<GoogleAuthCredential>(size)
            7 -> arrayOfNulls<zzan>(size)
            8 -> arrayOfNulls<PhoneAuthCredential>(size)
            9 -> arrayOfNulls<PhoneMultiFactorInfo>(size)
            10 -> arrayOfNulls<PlayGamesAuthCredential>(size)
            11 -> arrayOfNulls<TotpMultiFactorInfo>(size)
            12 -> arrayOfNulls<TwitterAuthCredential>(size)
            13 -> arrayOfNulls<UserProfileChangeRequest>(size)
            14 -> arrayOfNulls<PhoneAuthProvider.ForceResendingToken>(size)
            15 -> arrayOfNulls<zze>(size)
            16 -> arrayOfNulls<EmailAuthCredential>(size)
            17 -> arrayOfNulls<FacebookAuthCredential>(size)
            18 -> arrayOfNulls<ResultReceiver>(size)
            19 -> arrayOfNulls<zza>(size)
            20 -> arrayOfNulls<zzc>(size)
            21 -> arrayOfNulls<CurrentStep>(size)
            22 -> arrayOfNulls<OnboardingStepLoader>(size)
            23 -> arrayOfNulls<OnboardingStepPaywall>(size)
            24 -> arrayOfNulls<OnboardingStepPressMentions>(size)
            25 -> arrayOfNulls<OnboardingStepScientificProof>(size)
            26 -> arrayOfNulls<OnboardingStepSelection>(size)
            27 -> arrayOfNulls<OnboardingStepStart>(size)
            28 -> arrayOfNulls<OnboardingStepUserReviews>(size)
            else -> arrayOfNulls<Scope>(size)
        } as Array<Any?>
    }
}
