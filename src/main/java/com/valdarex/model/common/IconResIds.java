/*
 * Parallel tables of resource ids. For weather and for emotion, an icon array and a label array
 * share indexes, so one stored diary value picks both an icon and its name. The alias fields hold
 * the same array objects, not copies, so writing into one changes all its aliases. EMOTICONS is a
 * separate array with the same ids as emotionIcons, so an edit to one is not seen through the
 * other.
 */
package com.valdarex.model.common;

import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

/**
 * Icon and label resources of the diary sub-memo (weather and emotion, indexed by the values
 * stored in submm_diary) and of the emoticon bar (bar ids 20.. map to index id-20).
 */
public final class IconResIds {

    /** Weather icons; index = submm_diary.weather. */
    public static final int[] weatherIcons = {
        Drawables.weather_clear, Drawables.weather_fewcloud, Drawables.weather_cloud, Drawables.weather_overcast,
        Drawables.weather_shower, Drawables.weather_storm, Drawables.weather_snow
    };

    /** Weather names (string ids), same order as weatherIcons. */
    public static final int[] weatherLabels = {
        ResourceIds3.diarysubmemo_weather_sunny, ResourceIds3.diarysubmemo_weather_fickle,
        ResourceIds3.diarysubmemo_weather_cloudy, ResourceIds3.diarysubmemo_weather_overcast,
        ResourceIds3.diarysubmemo_weather_shower, ResourceIds3.diarysubmemo_weather_stormy,
        ResourceIds3.diarysubmemo_weather_snow
    };
    /**
     * Same object as weatherLabels; a stored weather value must stay below its length of seven, or
     * the lookup throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] weatherNames = weatherLabels;
    public static final int[] weatherTitleIds = weatherLabels;

    /** Emotion icons; index = submm_diary.emotion. */
    public static final int[] emotionIcons = {
        Drawables.emo_im_happy, Drawables.emo_im_laughing, Drawables.emo_im_joy, Drawables.emo_im_kissing,
        Drawables.emo_im_relaxed, Drawables.emo_im_sunglasses, Drawables.emo_im_surprised, Drawables.emo_im_flushed,
        Drawables.emo_im_worried, Drawables.emo_im_sad, Drawables.emo_im_crying, Drawables.emo_im_yelling,
        Drawables.emo_im_tongue_sticking_out, Drawables.emo_im_triumph
    };

    /** Emotion names (string ids), same order as emotionIcons. */
    public static final int[] emotionLabels = {
        ResourceIds3.diarysubmemo_emotion_smile, ResourceIds3.diarysubmemo_emotion_grin,
        ResourceIds3.diarysubmemo_emotion_joy, ResourceIds3.diarysubmemo_emotion_love,
        ResourceIds3.diarysubmemo_emotion_relaxed, ResourceIds3.diarysubmemo_emotion_sunglasses,
        ResourceIds3.diarysubmemo_emotion_surprise, ResourceIds3.diarysubmemo_emotion_flushed,
        ResourceIds3.diarysubmemo_emotion_worried, ResourceIds3.diarysubmemo_emotion_sad,
        ResourceIds3.diarysubmemo_emotion_crying, ResourceIds3.diarysubmemo_emotion_sick,
        ResourceIds3.diarysubmemo_emotion_crazy, ResourceIds3.diarysubmemo_emotion_triumph
    };
    /**
     * Same object as emotionLabels; a stored emotion value must stay below fourteen, or the lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] emotionNames = emotionLabels;
    public static final int[] emotionTitleIds = emotionLabels;

    /**
     * Fourteen, taken from emotionIcons; it bounds emotionLabels and EMOTICONS too only while all
     * three keep the same length.
     */
    public static final int emotionCount = emotionIcons.length;

    /** The emoticons of the keyboard bar, in bar order. */
    public static final int[] EMOTICONS = {
        Drawables.emo_im_happy, Drawables.emo_im_laughing, Drawables.emo_im_joy, Drawables.emo_im_kissing,
        Drawables.emo_im_relaxed, Drawables.emo_im_sunglasses, Drawables.emo_im_surprised, Drawables.emo_im_flushed,
        Drawables.emo_im_worried, Drawables.emo_im_sad, Drawables.emo_im_crying, Drawables.emo_im_yelling,
        Drawables.emo_im_tongue_sticking_out, Drawables.emo_im_triumph
    };
    /**
     * The same array as EMOTICONS: bar id 20 reads index 0, so id 33 is the last, at index 13.
     */
    public static final int[] icons = EMOTICONS;

    private IconResIds() {}
}
