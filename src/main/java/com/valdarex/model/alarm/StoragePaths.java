/*
 * Builds and caches the app's file-system paths: the internal data folder from the package name,
 * and an app folder on external storage named by a string resource. That app folder holds
 * subfolders for pair, photo, location, voice, image, temp, backup and export files. Each folder
 * path is computed once and held in a static field. The subfolder getters also create the folder,
 * and if that fails they leave the cache null so a later call tries again. The per-kind path
 * getters turn a name into a time-stamped one and prefix underscores until no existing file has
 * that path.
 */
package com.valdarex.model.alarm;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import java.io.File;
import java.util.Calendar;

public final class StoragePaths {

    /**
     * Static caches shared across the process.
     */
    private static String appDataDir;
    private static String externalDir;
    private static String appDir;
    private static String appDirWithSlash;
    private static String pairDir, photoDir, imageDir, locationDir, voiceDir;

    /**
     * Builds the path from the package name under /data/data. Later calls return the cached string
     * whatever Context they are given.
     */
    public static String getAppDataDir(Context context) {
        if (appDataDir == null) {
            appDataDir = "/data/data/" + context.getPackageName();
        }
        return appDataDir;
    }

    public static String getAppDataDirWithSlash(Context context) {
        return getAppDataDir(context) + "/";
    }

    public static String getDatabasesDir(Context context) {
        return getAppDataDirWithSlash(context) + "databases/";
    }

    /**
     * Cached after the first call, so a later change of the external storage location in the same
     * process isn't picked up.
     */
    public static String getExternalDir() {
        if (externalDir == null) {
            externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        return externalDir;
    }

    /**
     * Creates the folder only when it computes the path; once appDir is cached, no further
     * creation is attempted.
     */
    public static String getAppDir() {
        if (appDir == null) {
            appDir = getExternalDir() + ResourceHelper.getString(ResourceIds3.app_name_common);
            FileUtils.createDirectory(appDir);
        }
        return appDir;
    }

    public static String getAppDirWithSlash() {
        if (appDirWithSlash == null) {
            appDirWithSlash = getAppDir() + "/";
        }
        return appDirWithSlash;
    }

    /**
     * Rewrites a stored path so it points into the current app folder. It finds the last
     * occurrence of the searched folder segment and takes everything from that segment's closing
     * slash (pos + 12) onward, appending it to appDir. ignore forces the rewrite even when the
     * path already starts with appDir. A null path, or one without the segment past position 0,
     * comes back unchanged.
     */
    public static String toCurrentAppPath(String appPath, boolean ignore) {
        if (appPath != null) {
            // Fills the appDir cache without creating the folder, so a later getAppDir won't
            // create it either.
            if (appDir == null) {
                appDir = getExternalDir() + ResourceHelper.getString(ResourceIds3.app_name_common);
            }
            if (ignore || !appPath.startsWith(appDir)) {
                int pos = appPath.lastIndexOf("/AmazingNote/");
                if (pos > 0) {
                    int rightPos = pos + 12;
                    return appDir + appPath.substring(rightPos);
                }
            }
        }
        return appPath;
    }

    public static String getTempDir() {
        return getAppDirWithSlash() + "temp/";
    }

    /**
     * Joins prefix, ProStatus.dayNumber, an underscore, the local HHmmss time and then the
     * extension if given. For example, "img", day number 3 at 09:05:07 and "png" give
     * "img3_090507.png". Two names built in the same second are the same.
     */
    public static String buildTimestampedName(String prefix, boolean withDdayNumber, String fileExtension) {
        Calendar cal = Calendar.getInstance();
        String name = String.format("%s%d_%02d%02d%02d", prefix, ProStatus.dayNumber, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        if (fileExtension != null) {
            name += "." + fileExtension;
        }
        return name;
    }

    /** Same as buildTimestampedName. */
    public static String buildFileName(String prefix, boolean withDdayNumber, String fileExtension) {
        return buildTimestampedName(prefix, withDdayNumber, fileExtension);
    }

    /**
     * getBackupDir has no trailing slash and getBackupDirWithSlash has one; pick the one that fits
     * how the caller joins names.
     */
    public static String getBackupDir() {
        return getAppDirWithSlash() + "backup";
    }

    public static String getBackupDirWithSlash() {
        return getAppDirWithSlash() + "backup/";
    }

    /** The names the backup screens use for getDatabasesDir / getAppDir / getBackupDirWithSlash. */
    public static String getDatabaseDir(Context context) {
        return getDatabasesDir(context);
    }

    public static String getDataDir() {
        return getAppDir();
    }

    public static String getDataFolder() {
        return getAppDir();
    }

    public static String getBackupPathPrefix() {
        return getBackupDirWithSlash();
    }

    public static String getBackupFolder() {
        return getBackupDirWithSlash();
    }

    public static String newBackupFileName() {
        return buildBackupZipName();
    }

    public static String buildBackupZipName() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added. All parts are zero-padded, so the names sort
        // in time order.
        String name = "amznotebackup_" + String.format("%04d-%02d-%02d_%02d-%02d-%02d.zip", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        return name;
    }

    /**
     * Creates the databases subfolder of the external app folder, plus any of the pair, photo,
     * location and voice folders not yet cached; the image folder is left to getImageDir.
     */
    public static void ensureDirs() {
        FileUtils.createDirectory(getAppDirWithSlash() + "databases");
        if (pairDir == null) {
            getPairDir();
        }
        if (photoDir == null) {
            getPhotoDir();
        }
        if (locationDir == null) {
            getLocationDir();
        }
        if (voiceDir == null) {
            getVoiceDir();
        }
    }

    public static String getPairDir() {
        return getPairPath(null);
    }

    /**
     * A null name returns the folder. Otherwise the name is stamped as "pic_<millis>" + name and
     * made unique. Returns null if the folder can't be made.
     */
    public static String getPairPath(String filename) {
        String path = null;
        if (pairDir == null) {
            pairDir = getAppDirWithSlash() + "pair/";
            if (!FileUtils.ensureDirectory(pairDir, true)) {
                pairDir = null;
                return path;
            }
        }
        if (filename != null) {
            filename = StoragePaths.buildStampedName("pic", filename);
            path = uniqueFilePath(pairDir, filename);
        } else {
            path = pairDir;
        }
        return path;
    }

    public static String getPhotoDir() {
        return getPhotoPath(null);
    }

    public static String getPhotoPath(String filename) {
        String path = null;
        if (photoDir == null) {
            photoDir = getAppDirWithSlash() + "photo/";
            if (!FileUtils.ensureDirectory(photoDir, true)) {
                photoDir = null;
                return path;
            }
        }
        if (filename != null) {
            filename = StoragePaths.buildStampedName("pht", filename);
            path = uniqueFilePath(photoDir, filename);
        } else {
            path = photoDir;
        }
        return path;
    }

    public static String getLocationDir() {
        return getLocationPath(null);
    }

    public static String getLocationPath(String filename) {
        String path = null;
        if (locationDir == null) {
            locationDir = getAppDirWithSlash() + "location/";
            if (!FileUtils.ensureDirectory(locationDir, true)) {
                locationDir = null;
                return path;
            }
        }
        if (filename != null) {
            filename = StoragePaths.buildStampedName("map", filename);
            path = uniqueFilePath(locationDir, filename);
        } else {
            path = locationDir;
        }
        return path;
    }

    public static String getVoiceDir() {
        String path = null;
        if (voiceDir == null) {
            voiceDir = getAppDirWithSlash() + "voice/";
            if (!FileUtils.ensureDirectory(voiceDir, true)) {
                voiceDir = null;
                return path;
            }
        }
        path = voiceDir;
        return path;
    }

    /**
     * The name is stamped "voc_" plus the current millis; getVoiceDir supplies the folder and
     * creates it.
     */
    public static String getVoicePath(String filename) {
        filename = StoragePaths.buildStampedName("voc", filename);
        String path = uniqueFilePath(getVoiceDir(), filename);
        return path;
    }

    /**
     * A new file path for a recording: a work file in the voice folder, which the voice panel deletes
     * unless its memo is saved with it.
     */
    public static String getTempPath(String filename) {
        return getVoicePath(filename);
    }

    /** A new file path in the photo folder for a photo sub-memo picture (a null name gives a .jpg). */
    public static String newPhotoName(String filename) {
        return getPhotoPath(filename != null ? filename : ".jpg");
    }

    /** A new file path in the pair folder for a text/image sub-memo picture. */
    public static String newTextImageName(String filename) {
        return getPairPath(filename != null ? filename : ".jpg");
    }

    /** The folder the system camera saves the editor's pictures into (same as getImageDir). */
    public static String getCameraDir() {
        return getImageDir();
    }

    public static String getImageDir() {
        String path = null;
        if (imageDir == null) {
            imageDir = getAppDirWithSlash() + "img/";
            if (!FileUtils.ensureDirectory(imageDir, true)) {
                imageDir = null;
                return path;
            }
        }
        path = imageDir;
        return path;
    }

    /**
     * The name goes right after the timestamp with no separator, so it should carry its own:
     * ".jpg" gives "pht_<millis>.jpg". A null or empty name gives just type_<millis>.
     */
    public static String buildStampedName(String type, String filename) {
        long timestamp = System.currentTimeMillis();
        if (!TextUtils.isEmpty(filename)) {
            return String.format("%s_%d%s", type, timestamp, filename);
        } else {
            return String.format("%s_%d", type, timestamp);
        }
    }

    /**
     * dir must end with a slash, since the two are joined as strings. It only checks which files
     * exist and creates none: with a.jpg and _a.jpg present, "a.jpg" gives __a.jpg.
     */
    protected static String uniqueFilePath(String dir, String filename) {
        String path = dir + filename;
        File file = new File(path);
        while (file.exists()) {
            filename = "_" + filename;
            path = dir + filename;
            file = new File(path);
        }
        return path;
    }


    /** The folder the calendar images are exported to (with a trailing slash); made when missing. */
    public static String getExportDir() {
        // Unlike the other folders, the path isn't cached, and creation is attempted on every
        // call.
        String dir = getAppDirWithSlash() + "export/";
        FileUtils.createDirectory(dir);
        return dir;
    }
}
