/*
 * Models a video object whose source is either a local file path (style 0) or a URL (style 1),
 * plus a thumbnail kept either as an in-memory Bitmap or as an image file path decoded on demand.
 * mStyle gates the setters: the video path is accepted only under style 0, the URL only under
 * style 1, and thumbnails under either. Each setter clears its alternative, so one source and one
 * thumbnail form are held at a time. isValidVideoData joins the source and thumbnail checks and is
 * what group validation calls, while qualityOption picks the decode size and the downscale factor
 * for sized thumbnail requests.
 */
package com.samsung.samm.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.samm.lib.util.BitmapUtils;
import com.samsung.samm.lib.util.VideoUtils;

public class SObjectVideo extends SObject {
    public static final byte SAMM_VIDEOSTYLE_CUSTOM = (byte) 100;
    public static final byte SAMM_VIDEOSTYLE_NORMAL = (byte) 0;
    public static final byte SAMM_VIDEOSTYLE_URL = (byte) 1;
    /**
     * 3 decodes thumbnails at full size; 0, 1 and 2 select full, half and quarter of a requested
     * size in scaleThumbnail; default 1.
     */
    private int qualityOption;
    private Bitmap thumbnailBitmap;
    private String thumbnailPath;
    private String videoPath;
    private String videoURL;

    public SObjectVideo() {
        this.videoPath = null;
        this.videoURL = null;
        this.qualityOption = 1;
        this.mStyle = SAMM_VIDEOSTYLE_NORMAL;
    }

    public SObjectVideo(int i) {
        this.videoPath = null;
        this.videoURL = null;
        this.qualityOption = 1;
        this.mStyle = SAMM_VIDEOSTYLE_NORMAL;
        this.qualityOption = i;
    }

    /**
     * With explicit options those are used as given. With null options, i of 1 means a full decode
     * as purgeable ARGB_8888, and any other i is passed as both target width and height to
     * BitmapUtils.decodeSampledBitmap, as the 800 used by the getters.
     */
    private Bitmap decodeThumbnail(String str, int i, BitmapFactory.Options options) {
        if (options == null) {
            if (i == 1) {
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inDither = false;
                options2.inJustDecodeBounds = false;
                options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options2.inPurgeable = true;
                return BitmapUtils.decodeBitmap(str, options2, true);
            }
            return BitmapUtils.decodeSampledBitmap(str, i, i, true);
        } else {
            return BitmapUtils.decodeBitmap(str, options, true);
        }
    }

    /**
     * Only styles 0 and 1 require a thumbnail, so a custom-style video always passes. A thumbnail
     * path alone passes here without being opened.
     */
    private boolean isValidThumbnail() {
        if (this.mStyle == (byte) 1 || this.mStyle == (byte) 0) {
            if (this.thumbnailBitmap == null && this.thumbnailPath == null) {
                Log.e("SAMMLibrary", "Invalid thumbnail image!");
                return false;
            } else if (this.thumbnailBitmap != null && (this.thumbnailBitmap.getWidth() <= 0 || this.thumbnailBitmap.getHeight() <= 0)) {
                Log.e("SAMMLibrary", "Invalid thumbnail image!");
                return false;
            }
        }
        return true;
    }

    private boolean isValidVideoSource() {
        // First reject a missing source for the current style. Then, for style 0 only, a file type
        // of 0 from VideoUtils fails without logging; URL and custom styles pass.
        if ((this.mStyle == (byte) 0 && this.videoPath == null) || (this.mStyle == (byte) 1 && this.videoURL == null)) {
            Log.e("SAMMLibrary", "Invalid video source!");
            return false;
        } else if (this.mStyle != (byte) 0 || VideoUtils.getVideoFileType(this.videoPath) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A non-positive requested size returns the input unscaled. For a request of 400x300, option 0
     * gives 400x300, option 1 gives 200x150, option 2 gives 100x75, and any other option, such as
     * 3, returns the bitmap as is.
     */
    private Bitmap scaleThumbnail(Bitmap bitmap, int i, int i2, int i3) {
        if (i2 <= 0 || i3 <= 0) {
            return bitmap;
        }
        if (i == 0) {
            return BitmapUtils.scaleBitmap(bitmap, i2, i3);
        }
        if (i == 1) {
            return BitmapUtils.scaleBitmap(bitmap, i2 / 2, i3 / 2);
        }
        return i == 2 ? BitmapUtils.scaleBitmap(bitmap, i2 / 4, i3 / 4) : bitmap;
    }

    @Override
    public boolean changeObject(SObject sObject) {
        if (!(sObject instanceof SObjectVideo)) {
            return false;
        }
        SObjectVideo sObjectVideo = (SObjectVideo) sObject;
        if (!super.changeObjectGeneral(sObjectVideo)) {
            return false;
        }
        if (sObjectVideo.getThumbnailImagePath() != null) {
            if (!setThumbnailImagePath(sObjectVideo.getThumbnailImagePath())) {
                return false;
            }
        } else if (sObjectVideo.getThumbnailImageBitmap() != null && !setThumbnailImageBitmap(sObjectVideo.getThumbnailImageBitmap().copy(Bitmap.Config.ARGB_8888, true))) {
            return false;
        }
        setVideoPath(sObjectVideo.getVideoPath());
        setVideoURL(sObjectVideo.getVideoURL());
        return true;
    }

    @Override
    public SObject copyObject() {
        SObjectVideo sObjectVideo = new SObjectVideo(this.qualityOption);
        super.copyObjectGeneral(sObjectVideo);
        if (this.thumbnailPath != null) {
            if (!sObjectVideo.setThumbnailImagePath(this.thumbnailPath)) {
                return null;
            }
        } else if (this.thumbnailBitmap != null && !sObjectVideo.setThumbnailImageBitmap(this.thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true))) {
            return null;
        }
        if (this.videoPath != null && !sObjectVideo.setVideoPath(this.videoPath)) {
            return null;
        }
        if (this.videoURL == null || sObjectVideo.setVideoURL(this.videoURL)) {
            return sObjectVideo;
        }
        return null;
    }

    @Override
    public String getObjectInfo() {
        return "Path : " + getVideoPath();
    }

    /**
     * A held bitmap is returned itself; otherwise the path is decoded anew on every call and the
     * result is not cached. Quality 3 decodes at full size, any other quality is bounded by 800.
     */
    public Bitmap getThumbnailImageBitmap() {
        if (this.thumbnailBitmap != null) {
            return this.thumbnailBitmap;
        }
        if (this.thumbnailPath != null) {
            if (this.qualityOption == 3) {
                return decodeThumbnail(this.thumbnailPath, 1, null);
            }
            return decodeThumbnail(this.thumbnailPath, 800, null);
        }
        return null;
    }

    /**
     * Same source choice as the no-argument getter, then scaled by qualityOption; for example,
     * quality 2 with a 800x600 request yields 200x150.
     */
    public Bitmap getThumbnailImageBitmap(int i, int i2) {
        if (this.thumbnailBitmap != null) {
            return scaleThumbnail(this.thumbnailBitmap, this.qualityOption, i, i2);
        }
        if (this.thumbnailPath != null) {
            Bitmap decodeThumbnail;
            if (this.qualityOption == 3) {
                decodeThumbnail = decodeThumbnail(this.thumbnailPath, 1, null);
            } else {
                decodeThumbnail = decodeThumbnail(this.thumbnailPath, 800, null);
            }
            return scaleThumbnail(decodeThumbnail, this.qualityOption, i, i2);
        }
        return null;
    }

    public String getThumbnailImagePath() {
        return this.thumbnailPath;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public String getVideoURL() {
        return this.videoURL;
    }

    public boolean isValidVideoData() {
        // The thumbnail is checked only after the source check passes.
        return !isValidVideoSource() ? false : isValidThumbnail();
    }

    @Override
    public boolean setStyle(int i) {
        if (i == 0 || i == 1 || i == 100) {
            this.mStyle = i;
            return true;
        }
        Log.e("SAMMLibrary", "Undefined Video Style : " + i);
        return false;
    }

    public boolean setThumbnailImageBitmap(Bitmap bitmap) {
        // Under any style other than 0 or 1 this logs and falls through to the final return false;
        // a bitmap with a zero dimension is refused without logging.
        if (this.mStyle != (byte) 0 && this.mStyle != (byte) 1) {
            Log.e("SAMMLibrary", "Video style is not applicable. Set style as SAMM_VIDEOSTYLE_NORMAL or SAMM_VIDEOSTYLE_URL.");
        } else if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return false;
        } else {
            this.thumbnailBitmap = bitmap;
            this.thumbnailPath = null;
            return true;
        }
        return false;
    }

    /**
     * The path must pass BitmapUtils.isValidImagePath. On success any held bitmap is recycled, so
     * a Bitmap obtained earlier from getThumbnailImageBitmap must not be drawn afterwards.
     */
    public boolean setThumbnailImagePath(String str) {
        if (this.mStyle != (byte) 0 && this.mStyle != (byte) 1) {
            Log.e("SAMMLibrary", "Video style is not applicable. Set style as SAMM_VIDEOSTYLE_NORMAL or SAMM_VIDEOSTYLE_URL.");
        } else if (!BitmapUtils.isValidImagePath(str)) {
            return false;
        } else {
            this.thumbnailPath = str;
            if (this.thumbnailBitmap != null) {
                this.thumbnailBitmap.recycle();
            }
            this.thumbnailBitmap = null;
            return true;
        }
        return false;
    }

    public boolean setVideoPath(String str) {
        // A null path is accepted here; whether the file is usable is judged later in
        // isValidVideoSource.
        if (this.mStyle != (byte) 0) {
            Log.e("SAMMLibrary", "Video Style is not Normal. setStyle as SAMM_VIDEOSTYLE_NORMAL.");
            return false;
        }
        this.videoPath = str;
        this.videoURL = null;
        return true;
    }

    public boolean setVideoURL(String str) {
        // Setting a URL drops any video path, mirroring setVideoPath.
        if (this.mStyle != (byte) 1) {
            Log.e("SAMMLibrary", "Video Style is not Normal. setStyle as SAMM_VIDEOSTYLE_URL.");
            return false;
        }
        this.videoURL = str;
        this.videoPath = null;
        return true;
    }
}
