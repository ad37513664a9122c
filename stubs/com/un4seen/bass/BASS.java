// Stand-in for the native BASS audio library (com.un4seen.bass.BASS, un4seen.com; not served): keeps each stream's state and fires syncs, makes no sound.
package com.un4seen.bass;

import android.content.res.AssetManager;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BASS {
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_INIT = 8;
    public static final int BASS_ERROR_ILLPARAM = 20;
    public static final int BASS_ERROR_NONET = 32;
    public static final int BASS_ERROR_NOTAVAIL = 37;

    public static final int BASS_CONFIG_BUFFER = 0;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_SYNC_END = 2;
    public static final int BASS_SYNC_SLIDE = 5;
    public static final int BASS_SYNC_ONETIME = 0x80000000;
    public static final int BASS_SAMPLE_LOOP = 4;
    public static final int BASS_SAMPLE_FLOAT = 256;
    public static final int BASS_STREAM_PRESCAN = 0x20000;
    public static final int BASS_FILEPOS_DOWNLOAD = 1;
    public static final int BASS_FILEPOS_END = 2;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public interface DOWNLOADPROC {
        void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
    }

    /** A file in the app's assets. */
    public static class Asset {
        public AssetManager manager;
        public String file;

        public Asset() {
        }

        public Asset(AssetManager manager, String file) {
            this.manager = manager;
            this.file = file;
        }
    }

    public static class FloatValue {
        public float value;
    }

    private static final class Sync {
        final int id;
        final int type;
        final SYNCPROC proc;
        final Object user;

        Sync(int id, int type, SYNCPROC proc, Object user) {
            this.id = id;
            this.type = type;
            this.proc = proc;
            this.user = user;
        }
    }

    private static final class Stream {
        final int handle;
        final String source;
        final long fileBytes;
        final long lengthBytes;
        final int bytesPerSecond;
        int flags;
        int state = BASS_ACTIVE_STOPPED;
        float volume = 1f;
        long positionBytes;
        long playStartedNanos;
        final List<Sync> syncs = new ArrayList<>();
        ScheduledFuture<?> slide;
        ScheduledFuture<?> end;

        Stream(int handle, String source, long fileBytes, int flags) {
            this.handle = handle;
            this.source = source;
            this.fileBytes = fileBytes;
            this.flags = flags;
            // Each stream is taken as 44100 Hz, two channels and 2 bytes a sample (4 with the
            // float flag), whatever the file holds, unlike BASS, which uses the decoded file's own
            // format.
            this.bytesPerSecond = 44100 * 2 * ((flags & BASS_SAMPLE_FLOAT) != 0 ? 4 : 2);
            // No decoder here: the play length is taken as that of a 128 kbit/s file of this size (at least 1 s).
            long seconds = Math.max(1L, fileBytes / 16000L);
            this.lengthBytes = seconds * bytesPerSecond;
        }

        long position() {
            if (state != BASS_ACTIVE_PLAYING) return positionBytes;
            long played = (System.nanoTime() - playStartedNanos) * bytesPerSecond / 1_000_000_000L;
            long pos = positionBytes + played;
            if ((flags & BASS_SAMPLE_LOOP) != 0) return pos % lengthBytes;
            return Math.min(pos, lengthBytes);
        }
    }

    private static final Map<Integer, Stream> streams = new HashMap<>();
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "BASS stand-in");
        t.setDaemon(true);
        return t;
    });
    private static boolean initialized;
    private static int nextHandle = 0x10001;
    private static int nextSync = 1;
    private static int lastError = BASS_OK;

    private static boolean fail(int code) {
        lastError = code;
        return false;
    }

    private static int failZero(int code) {
        lastError = code;
        return 0;
    }

    private static boolean ok() {
        lastError = BASS_OK;
        return true;
    }

    public static synchronized int BASS_ErrorGetCode() {
        return lastError;
    }

    /**
     * Accepts any option and value and changes nothing, unlike BASS, which applies the setting.
     */
    public static synchronized boolean BASS_SetConfig(int option, int value) {
        return ok();
    }

    /**
     * Ignores device, rate and flags and succeeds again when already initialised, where BASS fails
     * with an already-initialised error.
     */
    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        initialized = true;
        return ok();
    }

    public static synchronized boolean BASS_Free() {
        if (!initialized) return fail(BASS_ERROR_INIT);
        for (Stream s : new ArrayList<>(streams.values())) cancelTimers(s);
        streams.clear();
        initialized = false;
        return ok();
    }

    private static int newStream(String source, long fileBytes, int flags) {
        int handle = nextHandle++;
        streams.put(handle, new Stream(handle, source, fileBytes, flags));
        lastError = BASS_OK;
        return handle;
    }

    /**
     * Ignores offset and length and accepts any existing file without decoding it, where BASS
     * opens only the given part and fails on a file it cannot decode.
     */
    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (!initialized) return failZero(BASS_ERROR_INIT);
        File f = file == null ? null : new File(file);
        if (f == null || !f.isFile()) return failZero(BASS_ERROR_FILEOPEN);
        return newStream(file, f.length(), flags);
    }

    public static synchronized int BASS_StreamCreateFile(Asset asset, long offset, long length, int flags) {
        if (!initialized) return failZero(BASS_ERROR_INIT);
        if (asset == null || asset.manager == null || asset.file == null) return failZero(BASS_ERROR_FILEOPEN);
        long size = 0;
        try (InputStream in = asset.manager.open(asset.file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) size += n;
        } catch (Exception e) {
            return failZero(BASS_ERROR_FILEOPEN);
        }
        return newStream("asset:" + asset.file, size, flags);
    }

    /** URL streams need the network: none here. */
    public static synchronized int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc, Object user) {
        return failZero(initialized ? BASS_ERROR_NONET : BASS_ERROR_INIT);
    }

    /**
     * Ignores the mode and always answers the file size, where BASS answers the current, download
     * or end position that the mode asks for.
     */
    public static synchronized long BASS_StreamGetFilePosition(int handle, int mode) {
        Stream s = streams.get(handle);
        if (s == null) {
            lastError = BASS_ERROR_HANDLE;
            return -1;
        }
        lastError = BASS_OK;
        return s.fileBytes;
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Stream s = streams.remove(handle);
        if (s == null) return fail(BASS_ERROR_HANDLE);
        cancelTimers(s);
        return ok();
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream s = streams.get(handle);
        if (s == null) return fail(BASS_ERROR_HANDLE);
        if (restart) s.positionBytes = 0;
        else s.positionBytes = s.position();
        if (s.positionBytes >= s.lengthBytes) s.positionBytes = 0;
        s.state = BASS_ACTIVE_PLAYING;
        s.playStartedNanos = System.nanoTime();
        scheduleEnd(s);
        return ok();
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Stream s = streams.get(handle);
        if (s == null) return fail(BASS_ERROR_HANDLE);
        if (s.state != BASS_ACTIVE_PLAYING) return fail(BASS_ERROR_NOTAVAIL);
        s.positionBytes = s.position();
        s.state = BASS_ACTIVE_PAUSED;
        cancel(s.end);
        s.end = null;
        return ok();
    }

    public static synchronized boolean BASS_ChannelStop(int handle) {
        Stream s = streams.get(handle);
        if (s == null) return fail(BASS_ERROR_HANDLE);
        s.positionBytes = s.position();
        s.state = BASS_ACTIVE_STOPPED;
        cancelTimers(s);
        return ok();
    }

    public static synchronized int BASS_ChannelIsActive(int handle) {
        Stream s = streams.get(handle);
        if (s == null) {
            lastError = BASS_ERROR_HANDLE;
            return BASS_ACTIVE_STOPPED;
        }
        lastError = BASS_OK;
        return s.state;
    }

    public static synchronized long BASS_ChannelFlags(int handle, int flags, int mask) {
        Stream s = streams.get(handle);
        if (s == null) {
            lastError = BASS_ERROR_HANDLE;
            return -1;
        }
        if (s.state == BASS_ACTIVE_PLAYING) {
            s.positionBytes = s.position();
            s.playStartedNanos = System.nanoTime();
        }
        s.flags = (s.flags & ~mask) | (flags & mask);
        if (s.state == BASS_ACTIVE_PLAYING) scheduleEnd(s);
        lastError = BASS_OK;
        return s.flags;
    }

    /**
     * Only the volume attribute is kept here, where BASS also accepts others such as pan and
     * frequency.
     */
    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Stream s = streams.get(handle);
        if (s == null) return fail(BASS_ERROR_HANDLE);
        if (attrib != BASS_ATTRIB_VOL) return fail(BASS_ERROR_ILLPARAM);
        cancel(s.slide);
        s.slide = null;
        s.volume = value;
        return ok();
    }

    public static synchronized boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Stream s = streams.get(handle);
        if (s == null) return fail(BASS_ERROR_HANDLE);
        if (attrib != BASS_ATTRIB_VOL) return fail(BASS_ERROR_ILLPARAM);
        value.value = s.volume;
        return ok();
    }

    /** Moves the volume to the value over time ms; when it gets there the stream's slide syncs fire (on another thread). */
    public static synchronized boolean BASS_ChannelSlideAttribute(int handle, int attrib, float value, int time) {
        // The volume keeps its old value until the delay ends and then jumps to the target, where
        // BASS moves it step by step, so a read in the middle of a slide gives the old value here.
        final Stream s = streams.get(handle);
        if (s == null) return fail(BASS_ERROR_HANDLE);
        if (attrib != BASS_ATTRIB_VOL) return fail(BASS_ERROR_ILLPARAM);
        cancel(s.slide);
        final float target = value;
        s.slide = clock.schedule(() -> {
            synchronized (BASS.class) {
                if (streams.get(s.handle) != s) return;
                s.volume = target;
                s.slide = null;
            }
            fire(s, BASS_SYNC_SLIDE, attrib);
        }, Math.max(0, time), TimeUnit.MILLISECONDS);
        return ok();
    }

    /**
     * Only end and slide syncs are taken and the param is ignored, while BASS offers many more
     * sync types.
     */
    public static synchronized int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Stream s = streams.get(handle);
        if (s == null) return failZero(BASS_ERROR_HANDLE);
        int base = type & ~BASS_SYNC_ONETIME;
        if ((base != BASS_SYNC_END && base != BASS_SYNC_SLIDE) || proc == null) return failZero(BASS_ERROR_ILLPARAM);
        Sync sync = new Sync(nextSync++, type, proc, user);
        s.syncs.add(sync);
        lastError = BASS_OK;
        return sync.id;
    }

    public static synchronized boolean BASS_ChannelRemoveSync(int handle, int sync) {
        Stream s = streams.get(handle);
        if (s == null) return fail(BASS_ERROR_HANDLE);
        for (Iterator<Sync> it = s.syncs.iterator(); it.hasNext(); ) {
            if (it.next().id == sync) {
                it.remove();
                return ok();
            }
        }
        return fail(BASS_ERROR_HANDLE);
    }

    /**
     * The mode is ignored and lengths and positions are always in bytes, where BASS also measures
     * in other units.
     */
    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Stream s = streams.get(handle);
        if (s == null) {
            lastError = BASS_ERROR_HANDLE;
            return -1;
        }
        lastError = BASS_OK;
        return s.lengthBytes;
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Stream s = streams.get(handle);
        if (s == null) {
            lastError = BASS_ERROR_HANDLE;
            return -1;
        }
        lastError = BASS_OK;
        return s.position();
    }

    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Stream s = streams.get(handle);
        if (s == null) return fail(BASS_ERROR_HANDLE);
        if (pos < 0 || pos > s.lengthBytes) return fail(BASS_ERROR_ILLPARAM);
        s.positionBytes = pos;
        if (s.state == BASS_ACTIVE_PLAYING) {
            s.playStartedNanos = System.nanoTime();
            scheduleEnd(s);
        }
        return ok();
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Stream s = streams.get(handle);
        if (s == null) {
            lastError = BASS_ERROR_HANDLE;
            return -1;
        }
        lastError = BASS_OK;
        return (double) pos / s.bytesPerSecond;
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Stream s = streams.get(handle);
        if (s == null) {
            lastError = BASS_ERROR_HANDLE;
            return -1;
        }
        lastError = BASS_OK;
        return Math.round(pos * s.bytesPerSecond);
    }

    // --- inside the stand-in ---

    private static void cancel(ScheduledFuture<?> f) {
        if (f != null) f.cancel(false);
    }

    private static void cancelTimers(Stream s) {
        cancel(s.slide);
        cancel(s.end);
        s.slide = null;
        s.end = null;
    }

    private static void scheduleEnd(final Stream s) {
        cancel(s.end);
        long left = s.lengthBytes - s.position();
        long delayMs = Math.max(1L, left * 1000L / s.bytesPerSecond);
        s.end = clock.schedule(() -> {
            synchronized (BASS.class) {
                if (streams.get(s.handle) != s || s.state != BASS_ACTIVE_PLAYING) return;
                if ((s.flags & BASS_SAMPLE_LOOP) != 0) {
                    s.positionBytes = 0;
                    s.playStartedNanos = System.nanoTime();
                    scheduleEnd(s);
                } else {
                    s.positionBytes = s.lengthBytes;
                    s.state = BASS_ACTIVE_STOPPED;
                    s.end = null;
                }
            }
            fire(s, BASS_SYNC_END, 0);
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /** Calls the stream's syncs of this type with no lock held (they call BASS again). */
    private static void fire(Stream s, int type, int data) {
        List<Sync> due = new ArrayList<>();
        synchronized (BASS.class) {
            for (Iterator<Sync> it = s.syncs.iterator(); it.hasNext(); ) {
                Sync sync = it.next();
                if ((sync.type & ~BASS_SYNC_ONETIME) == type) {
                    due.add(sync);
                    if ((sync.type & BASS_SYNC_ONETIME) != 0) it.remove();
                }
            }
        }
        for (Sync sync : due) {
            sync.proc.SYNCPROC(sync.id, s.handle, data, sync.user);
        }
    }
}
