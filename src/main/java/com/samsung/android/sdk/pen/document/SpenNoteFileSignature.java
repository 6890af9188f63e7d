package com.samsung.android.sdk.pen.document;

import android.content.Context;
import android.graphics.PointF;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.util.SpenError;
import com.samsung.recognitionengine.Signature;
import com.samsung.recognitionengine.SignatureEngine;
import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The SpenNoteFileSignature class is an class for using signature function in the spd file such as lock, unlock and check whether the file was locked or not.
 */
public class SpenNoteFileSignature {
    private final static String SIGNATURE_LIBRARY_NAME = "SPenRecognitionNRRSignature";
    private static boolean flagLoadLibrary = false;
    /**
     * lock() needs this many registered signatures. register() treats an unchanged count below
     * this limit as a failure.
     */
    private static final int SIGNATURE_REGISTRATION_MAX = 3;

    private Context mContext = null;
    private String mFilePath = null;
    private SignatureEngine mEngine = null;
    private boolean mInitFlag = false;

    @SuppressWarnings("unused")
    private SpenNoteFileSignature(){
    }

    /**
     * Creates a {@link SpenNoteFileSignature} instance.
     * @param context A Context of this application.
     * @param filePath the path of a file.
     * @throws IllegalArgumentException If the context or filePath is null.
     * @throws IllegalStateException If the signature engine library could not be loaded.
     */
    public SpenNoteFileSignature(Context context, String filePath){
        if(context == null || filePath == null){
            throw new IllegalArgumentException("context or filePath is null");
        }

        if(loadSignatureLibrary() == false){
            throw new IllegalStateException("Signature Engine library is not loaded.");
        }

        mEngine = new SignatureEngine();
        mContext = context;
        mFilePath = filePath;
    }
    
    /**
     * Initialize the signatures in the {@link SpenNoteFileSignature} instance.
     */
    public void resetRegister(){
        // Clears the engine's registered samples and marks registration as started, so register()
        // does not reset again.
        mEngine.initRegister();
        mInitFlag = true;
    }
    
    /**
     * Register the signature in the {@link SpenNoteFileSignature} instance. 
     * @param signature The signature to register. This signature defines the signature key of the spd file. The signature is a list of {@link SpenObjectStroke}.
     */
    public void register(ArrayList signature){
        int prevRegisteredCount;
        int currentRegisteredCount;

        // The first register call resets the engine, so samples from an older session are dropped.
        if(!mInitFlag){
            resetRegister();
        }

        if(signature == null){
            throw new IllegalArgumentException("signature is null");
        }

        prevRegisteredCount = mEngine.getRegisteredCount();

        if(!mEngine.signatureRegister(convertSpenObjectStrokesToSignature(signature))){
            throw new IllegalArgumentException("fail to register the signature");
        }

        currentRegisteredCount = mEngine.getRegisteredCount();

        // A count that stays the same means the engine did not add the sample. Once the limit is
        // reached, an unchanged count is accepted.
        if(prevRegisteredCount == currentRegisteredCount && prevRegisteredCount < SIGNATURE_REGISTRATION_MAX){
            throw new IllegalArgumentException("fail to register the signature");
        }
    }
    
    /**
     * Returns the number of signatures that registered in the {@link SpenNoteFileSignature} instance.
     * @return int The number of signature.
     */
    public int getRegisteredCount(){
        return mEngine.getRegisteredCount();
    }

    /**
     * Locks a file by the registered signatures.
     * @throws SpenUnsupportedTypeException If the file lock is failed because the Spen SDK cannot support the spd file format.
     * @throws IllegalStateException If the signatures were not registered enough.
     * @throws IOException If the file lock is failed because of I/O error occurred
     */
    public void lock() throws SpenUnsupportedTypeException, IOException{

        // Locking with fewer than three samples would store an incomplete model.
        if(mEngine.getRegisteredCount() < SIGNATURE_REGISTRATION_MAX){
            throw new IllegalStateException("Registered signatures are not enough.");
        }

        String signatureData = mEngine.getModel();

        if(!NoteFileSignature_lock(mContext.getFilesDir().getAbsolutePath(), mFilePath, signatureData)){
            // Error 11 becomes IOException and 13 an unsupported type; any other code becomes an
            // unchecked exception.
            switch(SpenError.getError()){
                case 11:
                    throw new IOException();
                case 13:
                    throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : ["+ mFilePath + "] does not correspond to the SPD file format");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
            }
        }
    }

    /**
     * Unlocks a file by the signature.
     * @param signature The signature of a file. The signature is a list of {@link SpenObjectStroke}.
     * @throws SpenUnsupportedTypeException If this API does not support the format of the file specified by the filePath constructor argument.
     * @throws IOException If unlock operation is failed because of I/O error occurred.
     * @throws SpenInvalidPasswordException Throws an exception if the password is not valid(Tries to unlock a file with wrong password),
     *                                      or the file is not locked by signature or tries to unlock a file with the signature that not include the signature key data.
     */
    public void unlock(ArrayList signature) throws SpenUnsupportedTypeException, IOException{

        if(signature == null){
            throw new IllegalArgumentException("signature is null");
        }

        String filesDirPath = mContext.getFilesDir().getAbsolutePath();
        String signatureData = NoteFileSignature_getSignatureData(filesDirPath, mFilePath);

        // A null value means the file has no readable signature data. Error codes other than 11
        // and 13 are reported as "not locked".
        if(signatureData == null){
            switch(SpenError.getError()){
                case 11:
                    throw new IOException();
                case 13:
                    throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : ["+ mFilePath + "] does not correspond to the SPD file format");
                default:
                    throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the file isn't locked by signature.");
            }
        }

        // The strokes are checked against the stored model before the native unlock runs.
        if(!mEngine.verify(signatureData, convertSpenObjectStrokesToSignature(signature))){
            throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the signature is wrong");
        }

        if(!NoteFileSignature_unlock(filesDirPath, mFilePath, signatureData)){
            switch(SpenError.getError()){
                case 11:
                    throw new IOException();
                case 13:
                    throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : ["+ mFilePath + "] does not correspond to the SPD file format");
                // Code 17 from the native unlock is also reported as a wrong signature.
                case 17:
                    throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the signature is wrong");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
            }
        }
    }
    
    /**
     * Returns whether the file was locked by signature.
     * @return boolean true if the file was locked by signature, false otherwise.
     */
    public static boolean isLocked(String filePath){
    	if(loadSignatureLibrary() == false){
            throw new IllegalStateException("Signature Engine library is not loaded.");
        }
    	return NoteFileSignature_isLocked(filePath);
    }

    /**
     * Verifies whether the signature and the signature key are same or not.
     * @param context A Context of this application.
     * @param filePath the path of a file.
     * @throws SpenUnsupportedTypeException If this API does not support the format of the file specified by the filePath parameter.
     * @throws IOException If the function is failed because of I/O error occurred.
     * @return verifiedSignatureData key of the verified signature.
     * @throws SpenInvalidPasswordException Throws an exception if the signature is not valid(Fail to match the password with wrong password),
     *                                      or the file is not locked by signature or fail to verify the signature with the signature that not include the signature key data.
     * @hide
     */
    static String verifySignature(Context context, String filePath, ArrayList signature) throws SpenUnsupportedTypeException, IOException{

        if(loadSignatureLibrary() == false){
            throw new IllegalStateException("Signature Engine library is not loaded.");
        }

        if(signature == null){
            throw new IllegalArgumentException("signature is null");
        }

        String filesDirPath = context.getFilesDir().getAbsolutePath();
        String signatureData = NoteFileSignature_getSignatureData(filesDirPath, filePath);

        if(signatureData == null){
            switch(SpenError.getError()){
                case 11:
                    throw new IOException();
                case 13:
                    throw new SpenUnsupportedTypeException("E_UNSUPPORTED_TYPE : ["+ filePath + "] does not correspond to the SPD file format");
                default:
                    throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the file isn't locked by signature.");
            }
        }

        // A new engine is used, so no registration state is needed for verify.
        SignatureEngine engine = new SignatureEngine();
        if(!engine.verify(signatureData, convertSpenObjectStrokesToSignature(signature))){
            throw new SpenInvalidPasswordException("E_INVALID_PASSWORD : the signature is wrong");
        }

        return signatureData;
    }

    /**
     * First tries the .so in the pen package's data directory, then the normal library path. Once
     * a load works, later calls return true at once.
     */
    private static boolean loadSignatureLibrary(){
        if(!flagLoadLibrary){
            String libPath = "/data/data/" + Spen.getSpenPackageName() + "/lib/lib" + SIGNATURE_LIBRARY_NAME + ".so";
            File libFile = new File(libPath);
            if(libFile.exists()){
                try{
                    System.load(libPath);
                    flagLoadLibrary = true;
                    return true;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            try{
                System.loadLibrary(SIGNATURE_LIBRARY_NAME);
                flagLoadLibrary = true;
            }catch(Throwable e){
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    private static List convertSpenObjectStrokesToTouchPoints(List SpenObjectStrokes){
        PointF[] pts;
        float[] pressure;
        int[] timeStamp;
        float[] orientations;
        float[] tilts;
        // Shared across all strokes, so timestamps stay monotonic over the whole signature and not
        // just within one stroke.
        int prevTimeStamp = Integer.MIN_VALUE;

        List ptsList = new ArrayList(SpenObjectStrokes.size());
        for(Object obj : SpenObjectStrokes){
            SpenObjectBase oStroke = (SpenObjectBase)obj;
            // Type 1 is treated as a stroke; any other object rejects the whole list.
            if(oStroke.getType() != 1){
                throw new IllegalArgumentException("An object which is not an SpenObjectStroke is included");
            }

            pts = ((SpenObjectStroke)oStroke).getPoints();
            int count = pts.length;
            Stroke pstroke = new Stroke();

            pts = ((SpenObjectStroke)oStroke).getPoints();
            pressure = ((SpenObjectStroke)oStroke).getPressures();
            timeStamp = ((SpenObjectStroke)oStroke).getTimeStamps();
            orientations = ((SpenObjectStroke)oStroke).getOrientations();
            tilts = ((SpenObjectStroke)oStroke).getTilts();

            // Pressures and timestamps are indexed without a null check; only orientations and
            // tilts are checked.
            if(orientations == null || tilts == null){
                throw new IllegalArgumentException("The informations for this stroke is not enough.");
            }

            for(int k = 0; k < count; ++k){
                TouchPoint point = new TouchPoint();
                point.setPoint(new com.samsung.recognitionengine.PointF(pts[k].x, pts[k].y));
                point.setPressure(pressure[k]);
                point.setOrientation(orientations[k]);
                point.setTilt(tilts[k]);

                // To avoid that the gap between timestamps is too big.
                if(k > 0 && (Math.abs(timeStamp[k] - prevTimeStamp)) > 1000){
                    continue;
                }

                // To avoid that the timestamps go backward.
                if(timeStamp[k] < prevTimeStamp){
                    point.setTimestamp(prevTimeStamp);
                } else{
                    point.setTimestamp(timeStamp[k]);
                    prevTimeStamp = timeStamp[k];
                }

                pstroke.add(point);
            }
            ptsList.add(pstroke);
        }
        return ptsList;
    }

    private static Signature convertSpenObjectStrokesToSignature(List SpenObjectStrokes){
        Signature signature = new Signature();
        List ptsList = convertSpenObjectStrokesToTouchPoints(SpenObjectStrokes);

        for(Object obj : ptsList){
            Stroke stroke = (Stroke)obj;
            signature.add(stroke);
        }
        return signature;
    }

    private native static String NoteFileSignature_getSignatureData(String filesDirPath, String filePath);
    private native static boolean NoteFileSignature_isLocked(String filePath);
    private native static boolean NoteFileSignature_lock(String filesDirPath, String filePath, String signatureData);
    private native static boolean NoteFileSignature_unlock(String filesDirPath, String filePath, String signatureData);
}
