/*
 * Plays short wallet sound effects through one lazily created SoundPool that every play method
 * shares, and only when the ringer mode is normal. Each sound id starts at 0. The first call for a
 * sound only loads it, and the pool's load-complete listener plays it once ready; later calls play
 * the stored id at that sound's own volume. playSuccess, playError, playToggle and playComplete
 * map feedback events onto the numbered sounds. Every play method swallows exceptions, so a sound
 * problem never reaches the caller.
 */
package com.chat.uikit.wallet;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.res.RawRes;

public abstract class SoundPlayer {
    /**
     * Created on first use by getSoundPool and not released anywhere in this class; it allows one
     * active stream at a time.
     */
    private static SoundPool soundPool;
    /**
     * Sample ids from SoundPool.load; 0 is treated as not loaded yet, which makes the next call
     * load instead of play.
     */
    private static int soundIdOne;
    private static int soundIdTwo;
    private static int soundIdThree;
    private static int soundIdFour;
    private static int soundIdFive;
    private static int soundIdSix;
    /**
     * Set when playSoundOne first asks for its load; while it is set and soundIdOne is still 0,
     * playSoundOne neither loads nor plays. The other sounds have no such flag.
     */
    private static boolean soundLoadStarted;

    private static SoundPool getSoundPool() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // 首次加载完成后立即播放
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                // Any sample that loads with status 0 plays at volume 0.5, so a first call is
                // heard at 0.5 whatever that sound's usual volume is.
                if (status == 0) {
                    try {
                        pool.play(sampleId, 0.5f, 0.5f, 1, 0, 1.0f);
                    } catch (Exception ignored) {}
                }
            });
        }
        return soundPool;
    }

    private static boolean isRingerNormal(Context ctx) {
        try {
            // canPlaySound returns true, so the ringer mode alone decides.
            if (!canPlaySound(ctx)) return false;
            // A null audio service or any exception gives false, so the sound is skipped instead
            // of failing.
            android.media.AudioManager am = (AudioManager) ctx.getSystemService(StringDecoder._se_v1("").intern());
            if (am != null)
                return am.getRingerMode() == android.media.AudioManager.RINGER_MODE_NORMAL;
        } catch (Exception ignored) {}
        return false;
    }

    public static boolean canPlaySound(Context ctx) {
        return true;
    }

    public static void playSoundOne(Context ctx) {
        try {
            if (isRingerNormal(ctx)) {
                SoundPool pool = getSoundPool();
                // First call: mark the load as started and load, leaving playback to the listener.
                // Later calls, once the id is set, play at 0.6.
                if (soundIdOne == 0 && !soundLoadStarted) {
                    soundLoadStarted = true;
                    soundIdOne = pool.load(ctx, RawRes.soundOne, 1);
                } else if (soundIdOne != 0) {
                    pool.play(soundIdOne, 0.6f, 0.6f, 1, 0, 1.0f);
                }
                Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        } catch (Exception ignored) {}
    }

    public static void playSoundTwo(Context ctx) {
        try {
            if (isRingerNormal(ctx)) {
                SoundPool pool = getSoundPool();
                // Same load-then-play pattern without a started flag; the volume is 0.4 here
                // against 0.5 or 0.6 for the others.
                if (soundIdTwo == 0) soundIdTwo = pool.load(ctx, RawRes.soundTwo, 1);
                else pool.play(soundIdTwo, 0.4f, 0.4f, 1, 0, 1.0f);
                Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        } catch (Exception ignored) {}
    }

    public static void playSoundFive(Context ctx) {
        try {
            if (isRingerNormal(ctx)) {
                SoundPool pool = getSoundPool();
                if (soundIdFive == 0) soundIdFive = pool.load(ctx, RawRes.soundFive, 1);
                else pool.play(soundIdFive, 0.5f, 0.5f, 1, 0, 1.0f);
            }
        } catch (Exception ignored) {}
    }

    public static void playSoundThree(Context ctx) {
        try {
            if (isRingerNormal(ctx)) {
                SoundPool pool = getSoundPool();
                if (soundIdThree == 0) soundIdThree = pool.load(ctx, RawRes.soundThree, 1);
                else pool.play(soundIdThree, 0.5f, 0.5f, 1, 0, 1.0f);
            }
        } catch (Exception ignored) {}
    }

    public static void playSoundFour(Context ctx) {
        try {
            if (isRingerNormal(ctx)) {
                SoundPool pool = getSoundPool();
                if (soundIdFour == 0) soundIdFour = pool.load(ctx, RawRes.soundFour, 1);
                else pool.play(soundIdFour, 0.6f, 0.6f, 1, 0, 1.0f);
            }
        } catch (Exception ignored) {}
    }

    public static void playSoundSix(Context ctx) {
        try {
            if (isRingerNormal(ctx)) {
                SoundPool pool = getSoundPool();
                if (soundIdSix == 0) soundIdSix = pool.load(ctx, RawRes.soundSix, 1);
                else pool.play(soundIdSix, 0.5f, 0.5f, 1, 0, 1.0f);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Event mapping: success plays sound four, error five, toggle one, complete two.
     */
    public static void playSuccess(Context ctx) {
        playSoundFour(ctx);
    }

    public static void playError(Context ctx) {
        playSoundFive(ctx);
    }

    public static void playToggle(Context ctx) {
        playSoundOne(ctx);
    }

    public static void playComplete(Context ctx) {
        playSoundTwo(ctx);
    }
}
