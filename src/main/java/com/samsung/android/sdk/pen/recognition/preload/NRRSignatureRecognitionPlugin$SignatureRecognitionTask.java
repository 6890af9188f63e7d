/*
 * Verifies a signature on a worker thread and reports the outcome on the main thread. The
 * constructor maps an integer strictness of 1, 2 or 3 to low, medium or high. run() checks the
 * strokes against the plugin's static model, then posts a notifier carrying the strokes and the
 * boolean result to the plugin's main-thread handler.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.recognitionengine.Verifier$StrictnessLevel;

import java.util.List;

class NRRSignatureRecognitionPlugin$SignatureRecognitionTask implements Runnable {
    final NRRSignatureRecognitionPlugin mPlugin;
    private final List mSpenObjectStrokes;
    private final Verifier$StrictnessLevel mVerifierStrictLevel;

    NRRSignatureRecognitionPlugin$SignatureRecognitionTask(NRRSignatureRecognitionPlugin plugin, List spenObjectStrokes, int verifierStrictLevel) {
        this.mPlugin = plugin;
        this.mSpenObjectStrokes = spenObjectStrokes;
        Verifier$StrictnessLevel level;
        switch (verifierStrictLevel) {
            case 1:
                level = Verifier$StrictnessLevel.StrictnessLevel_Low;
                break;
            case 2:
                level = Verifier$StrictnessLevel.StrictnessLevel_Medium;
                break;
            case 3:
                level = Verifier$StrictnessLevel.StrictnessLevel_High;
                break;
            // Any other value, including 0 or a negative number, falls back to high.
            default:
                level = Verifier$StrictnessLevel.StrictnessLevel_High;
        }

        this.mVerifierStrictLevel = level;
    }

    public void run() {
        // The model is a static field, so every task and every plugin instance share it.
        boolean result = NRRSignatureRecognitionPlugin.mModel.verify(this.mVerifierStrictLevel, this.mSpenObjectStrokes);
        this.mPlugin.mUiHandler.post(new NRRSignatureRecognitionPlugin$ResultNotifier(this.mPlugin, this.mSpenObjectStrokes, result));
    }
}
