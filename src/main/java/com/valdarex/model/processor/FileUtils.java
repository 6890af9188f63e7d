package com.valdarex.model.processor;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * file utility.
 *
 */
public final class FileUtils {

	/** copy buffer */
	private static byte[] buffer = null;

	/**
	 * 경로가 파일 또는 폴더인지 판단한다.
	 * 
	 * @param path	경로(파일 또는 폴더)
	 * @param isDirectory	폴더 여부
	 * 
	 * @return	판단 결과
	 */
	public static boolean checkPathType(String path, boolean isDirectory) {
		// Gives false for a null path, a path that does not exist, or one that exists but is the
		// other kind (a file when a folder was asked for, and the reverse).
		boolean check = false;
		if(path != null) {
			File file = new File(path);
			if(file.exists()) {
				if(isDirectory) {
					check = file.isDirectory();
				} else {
					check = file.isFile();
				}
			}
		}
		return check;
	}

	/**
	 * 폴더를 만든다.
	 * 
	 * @param path	폴더 경로
	 * 
	 * @return	처리 결과
	 */
	public static boolean createDirectory(String path) {
		return ensureDirectory(path, false);
	}

	/**
	 * 폴더가 존재하도록 한다.
	 * 
	 * @param path	폴더 경로
	 * @param createNoMedia .nomedia 파일 생성 여부
	 * 
	 * @return	처리 결과
	 */
	public static boolean ensureDirectory(String path, boolean createNoMedia) {
		boolean result = true;
		// mkdir creates only the last folder, so the parent must already exist. If the path exists
		// as a regular file, mkdir fails and the result is false.
		File dir = new File(path);
		if(dir.exists() && dir.isDirectory()) {
			// 이미 존재하는 폴더인 경우
			if(createNoMedia) {
				// When a .nomedia file is requested, the result reflects that file being present,
				// not just the folder.
				result = createNoMediaFile(path);
			}
		} else {
			if(dir.mkdir()) {
				if(createNoMedia) {
					result = createNoMediaFile(path);
				}
			} else {
				result = false;
			}
		}
		
		return result;
	}

	/**
	 * .nomedia 파일을 생성한다. (생성 성공 시 true 리턴:파일 존재 시에도)
	 * 
	 * @param path	부모 폴더 경로
	 * 
	 * @return	처리 결과
	 */
	public static boolean createNoMediaFile(String path) {
		boolean result = false;
		// Reads the last character, so path must be non-null and non-empty. Both "/a/b" and
		// "/a/b/" become "/a/b/.nomedia".
		if(path.charAt(path.length() - 1) == '/') {
			path += ".nomedia";
		} else {
			path += "/.nomedia";
		}
		File noMediaFile = new File(path);
		// An existing .nomedia file counts as success. A failed creation is logged and gives
		// false.
		if(noMediaFile.exists()) {
			result = true;
		} else {
			try {
				result = noMediaFile.createNewFile();
			} catch(Exception e) {
				ErrorLogger.logException(e);
			}
		}
		return result;
	}

	/**
	 * 외부 저장소측 임시폴더 위치를 구한다.
	 * 
	 * @param context	컨텍스트
	 * 
	 * @return	임시폴더 위치
	 */
	public static File getExternalCacheDirectory(Context context) {
        File cacheDir = null;
        // API level 8 and above provide getExternalCacheDir, which may return null when external
        // storage is unavailable. Older builds get the same conventional path built by hand.
        if(Build.VERSION.SDK_INT > 7) {
        	cacheDir = context.getExternalCacheDir();
        } else {
	        cacheDir = new File(Environment.getExternalStorageDirectory(), 
	        		"Android/data/" +  context.getPackageName() + "/cache");
        }
        return cacheDir;
	}

	/**
	 * 파일을 삭제한다. (성공 여부 리턴)
	 * 
	 * @param path	파일 경로
	 * 
	 * @return	처리 결과
	 */
	public static boolean deleteFile(String path) {
		boolean result = false;
		if(path != null) {
			File fileToDelete = new File(path);
			// Only regular files are deleted. Folders and missing paths give false.
			if(fileToDelete.exists() && fileToDelete.isFile()) {
				result = fileToDelete.delete();
			}
		}
		return result;
	}

	/**
	 * 복사 버퍼를 확보한다.
	 */
	public static void allocateBuffer() {
		if(buffer == null) {
			// 8 * 1024 = 8192 bytes, allocated once until releaseBuffer drops it.
			buffer = new byte[8 * 1024];
		}
	}

	/**
	 * 복사 버퍼를 해제한다.
	 */
	public static void releaseBuffer() {
		buffer = null;
	}

	/**
	 * 파일 복사 (성공 여부 리턴)
	 * 
	 * @param srcPath	원본 파일
	 * @param dstPath	대상 파일
	 * 
	 * @return	성공 여부
	 */
	public static boolean copyFile(String srcPath, String dstPath) {
		return copyFile(new File(srcPath), new File(dstPath));
	}

	/**
	 * 파일 복사 (성공 여부 리턴)
	 * 
	 * @param srcFile	원본 파일
	 * @param dstFile	대상 파일
	 * 
	 * @return	성공 여부
	 */
	public static boolean copyFile(File srcFile, File dstFile) {
		FileChannel in = null;
		FileChannel out = null;
		long size;
		boolean result = false;
		try {
			in = new FileInputStream(srcFile).getChannel();
			// Opening the destination creates it or truncates an existing file. A failure after
			// this point can leave it empty or partly written.
			out = new FileOutputStream(dstFile).getChannel();
			size = in.size();
			// Succeeds once the reported transfer count reaches the source size. An empty source
			// gives 0 <= 0, which counts as success.
			if(size <= in.transferTo(0, size, out)) result = true;
		} catch(Exception ex) {
			ErrorLogger.logException(ex);
		} finally {
			// Both channels are closed on every path, including when opening the second one
			// throws.
			DateUtils.closeChannel(in);	// ignore exception
			DateUtils.closeChannel(out);	// ignore exception 
		}
		return result;
	}

	/**
	 * 파일을 이동한다.
	 * 
	 * @param srcPath	원본 파일
	 * @param dstPath	대상 파일
	 * 
	 * @return	처리 결과
	 */
	public static boolean moveFile(String srcPath, String dstPath) {
		return moveFile(new File(srcPath), new File(dstPath));
	}

	/**
	 * 파일을 이동한다.
	 * 
	 * @param srcFile	원본 파일
	 * @param dstFile	대상 파일
	 * 
	 * @return	처리 결과
	 */
	public static boolean moveFile(File srcFile, File dstFile) {
		FileChannel in = null;
		FileChannel out = null;
		long size;
		boolean result = false;
		try {
			in = new FileInputStream(srcFile).getChannel();
			out = new FileOutputStream(dstFile).getChannel();
			size = in.size();
			// The copy is done exactly as in copyFile. The source is removed only after a full
			// transfer.
			if(size <= in.transferTo(0, size, out)) {
				srcFile.delete();
				// true means the copy completed. It does not report whether the source was
				// removed.
				result = true;
			}
		} catch(Exception ex) {
			ErrorLogger.logException(ex);
		} finally {
			DateUtils.closeChannel(in);
			DateUtils.closeChannel(out);
		}
		return result;
	}

	/**
	 * Uri의 정보로 실제 파일 경로를 가져온다.
	 * 
	 * @param context	콘텍스트
	 * @param uri	리소스 URI
	 * 
	 * @return	파일 경로
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		String path = null;
		if(uri != null) {
			String scheme = uri.getScheme();
			if(scheme.equalsIgnoreCase("content")) {
				// For content URIs the provider's "_data" column is read. For file URIs the path
				// is taken directly. Any other scheme, or a query with no rows, gives null.
				String[] projection = {"_data"};
				Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
				if(cursor != null) {
					try {
						if(cursor.moveToFirst()) {
							path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
						}
					} catch(Exception e) {
						ErrorLogger.logException(e);
					} finally {
						// The cursor is closed whether or not a row was found.
						cursor.close();
					}
				}
			} else if(scheme.equalsIgnoreCase("file")) {
				path = uri.getPath();
			}
		}
		return path;
	}

	/**
	 * Uri가 가리키는 파일이 존재하는지 판단한다.
	 * 
	 * @param context	콘텍스트
	 * @param uri	리소스 URI
	 * 
	 * @return	판단 결과
	 */
	public static boolean isLocalFileUri(Context context, Uri uri) {
		boolean isFile = false;
		String path = getPathFromUri(context, uri);
		if(path != null) {
			// true only when the resolved path exists and is a regular file.
			isFile = checkPathType(path, false);
		}
		return isFile;
	}

	/**
	 * 파일 이름에서 확장자를 분리한다. 확장자가 없으면 기본 확장자를 리턴한다.
	 * 
	 * @param fileName	파일 이름
	 * @param defaultExt	기본 확장자
	 * 
	 * @return	확장자
	 */
	public static String getExtensionOrDefault(String fileName, String defaultExt) {
		if(!TextUtils.isEmpty(fileName)) {
    		try {
    			// Takes the text after the last dot: "a.tar.gz" gives "gz", "name." gives "" (not
    			// the default), and "name" gives the default.
    			int i = fileName.lastIndexOf(".");
    			if(i != -1) {
    				defaultExt = fileName.substring(i + 1);
    			}
    		} catch(Exception e) {
    			ErrorLogger.logException(e);
    		}
		}
		return defaultExt;
	}

	/**
	 * 전체 파일 경로에서 마지막 / 기호 다음의 파일 이름을 구한다.
	 * 
	 * @param fullPath	전체 파일 경로
	 * 
	 * @return 파일 이름
	 */
	public static String getFileName(String fullPath) {
		String fileName = fullPath;
		if(fileName != null) {
			// "/a/b.txt" gives "b.txt". No slash returns the input unchanged, and a trailing slash
			// gives "".
			int i = fileName.lastIndexOf('/');
			if(i >= 0) {
				fileName = fileName.substring(i + 1);
			}
		}
		return fileName;
	}

	/**
	 * 전체 파일 경로에서 마지막 / 이전의 부모 폴더 경로를 구한다.
	 * 
	 * @param fullPath	전체 파일 경로
	 * 
	 * @return 부모 폴더 경로
	 */
	public static String getParentPath(String fullPath) {
		int i = fullPath.lastIndexOf('/');
		// "/a/b.txt" gives "/a". A slash only at index 0 ("/b.txt") or no slash at all gives null.
		return 0 < i ? fullPath.substring(0, i) : null;
	}

	/**
	 * 파일 경로에서 마지막 2단계 폴더와 파일 이름 부분만 구한다.
	 * 
	 * @param path	전체 파일 경로
	 * 
	 * @return	파일 경로 (short)
	 */
	public static String getShortPath(String path) {
		String shortPath = path;
		if(!TextUtils.isEmpty(path)) {
    		try {
    			int i2 = path.lastIndexOf('/');
    			if(i2 > 0) {
    				// "/s/d/a/b.jpg" gives "/a/b.jpg", keeping the leading slash. "a/b.jpg" gives
    				// "b.jpg", and "/b.jpg" is returned unchanged.
    				int i1 = path.lastIndexOf('/', i2 - 1);
        			shortPath = path.substring(i1 == -1 ? i2 + 1 : i1, shortPath.length());
    			}
    		} catch(Exception e) {
    			ErrorLogger.logException(e);
    		}
		}
		return shortPath;
	}

	/**
	 * get the size of file.
	 * 
	 * @param path	file path
	 * 
	 * @return	size of file
	 */
	public static long getFileSize(String path) {
		// A null, missing or unreadable path gives 0, the same as an empty file.
		long size = 0;
		if(path != null) {
			File file = new File(path);
			if(file.exists() && file.canRead()) {
				size = file.length();
			}
		}
		return size;
	}

	/**
	 * save bitmap as jpeg (use quality 90).
	 * 
	 * @param bitmap	bitmap
	 * @param path	file path to save
	 * 
	 * @return	true if success
	 */
	public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
		return saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, 90, path);
	}

	/**
	 * save bitmap.
	 * 
	 * @param bitmap	source bitmap
	 * @param format	format
	 * @param quality	quality (0 ~ 100)
	 * @param path	file path to save
	 * 
	 * @return	true if success
	 */
	public static boolean saveBitmap(Bitmap bitmap, 
									Bitmap.CompressFormat format, 
									int quality, 
									String path) {

		boolean result = false;
		if(bitmap != null && path != null) {

			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(path);
				// The result comes from compress. PNG is lossless and ignores quality.
				result = bitmap.compress(format, quality, outStream);
			} catch(FileNotFoundException e) {
				ErrorLogger.logException(e);
			} finally {
				DateUtils.closeOutputStream(outStream);
			}
		}
		return result;
	}

	/**
	 * bytes를 파일에 쓴다.
	 * 
	 * @param path	파일 경로
	 * @param bytes	바이트 배열
	 * @param offset	쓰기 시작 위치
	 * @param len	쓸 길이
	 * 
	 * @return	write 성공 여부
	 */
	public static boolean writeBytes(String path, byte[] bytes, int offset, int len) {
		boolean result = false;
		// A null or empty array returns false without opening the file. Otherwise the file is
		// truncated, and offset/len outside the array throw, are logged, and give false.
		if(path != null && bytes != null && bytes.length > 0) {
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(path);
				outStream.write(bytes, offset, len);
				// Closing inside the try means a failed close gives false. The close in finally
				// then runs on a stream that is already closed.
				outStream.close();
				result = true;
			} catch(Exception e) {
				ErrorLogger.logException(e);
			} finally {
				DateUtils.closeOutputStream(outStream);
			}
		}
		return result;
	}

	/**
	 * 파일 경로에서 mime type 값을 구한다.
	 * 
	 * @param filePath	파일 경로
	 * 
	 * @return	mime type
	 */
	public static String getMimeType(String filePath) {
		String mimeType = null;
		if(filePath != null) {
			String extension = null;
			int index = filePath.lastIndexOf('.');
			if(index >= 0) {
				// The extension is lowercased before lookup. With no dot, the whole path is used
				// as the extension. Unknown extensions give null.
				extension = filePath.substring(index + 1, filePath.length()).toLowerCase();
			} else {
				// there is no extension (worst case scenario)
				extension = filePath.toLowerCase();
			}
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return mimeType;
	}

	/**
	 * 이미지 파일인지 판별하고 파일 확장자의 종류...즉 타입 코드를 리턴한다.
	 * 
	 * @param filePath	파일 경로
	 * 
	 * @return	타입 코드 (0:기타 1:jpg 2:png 3:bmp 4:gif) 
	 */
	public static int getImageTypeCode(String filePath) {
		int typeCode = 0;// unknown
		if(filePath != null) {
			String extension = null;
			int index = filePath.lastIndexOf(".");
			if(index >= 0) {
				extension = filePath.substring(index + 1, filePath.length()).toLowerCase();
			} else {
				// there is no extension (worst case scenario)
				extension = filePath.toLowerCase();
			}
			// Index 0 is a placeholder so array positions equal the type codes 1..4. Only "jpg" is
			// listed, so "a.jpeg" gives 0.
			final String[] imgTypes = new String[]{null, "jpg", "png", "bmp", "gif"};
			for(int i = 1; i <= 4; i++) {
				if(extension.equals(imgTypes[i])) {
					typeCode = i;
					break;
				}
			}
		}
		return typeCode;
	}

	/**
	 * 오디오 파일인지 판별한다.
	 * 
	 * @param filePath	파일 경로
	 * 
	 * @return	판별 결과 
	 */
	public static boolean isAudioFile(String filePath) {
		boolean result = false;
		if(filePath != null) {
			String extension = null;
			int index = filePath.lastIndexOf(".");
			if(index >= 0) {
				extension = filePath.substring(index + 1, filePath.length()).toLowerCase();
			} else {
				// there is no extension (worst case scenario)
				extension = filePath.toLowerCase();
			}
			// Matches on the lowercased extension only. File contents are not inspected.
			final String[] audioTypes = new String[]{"mp3", "3gp", "ogg", "mp4", "wav", "m4a", "aac", "mid"};
			for(int i = 0; i < audioTypes.length; i++) {
				if(extension.equals(audioTypes[i])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	// Names the callers use for the methods above.

	public static boolean exists(String path, boolean isDirectory) {
		return checkPathType(path, isDirectory);
	}

	public static boolean delete(String path) {
		return deleteFile(path);
	}

	public static boolean cleanUp(String path) {
		return deleteFile(path);
	}

	public static boolean copy(String srcPath, String dstPath) {
		return copyFile(srcPath, dstPath);
	}

	public static boolean move(String srcPath, String dstPath) {
		return moveFile(srcPath, dstPath);
	}

	public static String getPath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	public static String getExtension(String fileName, String defaultExt) {
		return getExtensionOrDefault(fileName, defaultExt);
	}

	public static boolean makeDirs(String path) {
		return createDirectory(path);
	}

	public static boolean checkDirectory(String path, boolean createNoMedia) {
		return ensureDirectory(path, createNoMedia);
	}

	public static boolean write(String path, byte[] bytes, int offset, int len) {
		return writeBytes(path, bytes, offset, len);
	}

	public static long getSize(String path) {
		return getFileSize(path);
	}

	public static int getImageType(String filePath) {
		return getImageTypeCode(filePath);
	}

	public static boolean isAudio(String filePath) {
		return isAudioFile(filePath);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		return saveBitmapAsJpeg(bitmap, path);
	}

	public static boolean save(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
		return saveBitmap(bitmap, format, quality, path);
	}

	public static boolean compressToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
		return saveBitmap(bitmap, format, quality, path);
	}

	/** Makes the folder (isDirectory) or an empty file at path; true when it is there afterwards. */
	public static boolean create(String path, boolean isDirectory) {
		if (isDirectory) {
			return createDirectory(path);
		}
		try {
			File file = new File(path);
			return file.exists() || file.createNewFile();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Folder (no trailing slash) where the in-app camera saves its pictures: the shared Pictures
	 * folder, as for the system camera (CameraResultHandler.createOutputFile). When that folder
	 * cannot be made, the app's external cache folder, then its internal cache folder.
	 */
	public static String getPictureFolder(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
			dir = getExternalCacheDirectory(context);
			if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
				dir = context.getCacheDir();
			}
		}
		return dir.getAbsolutePath();
	}
}
