/*
 * Checks signatures against a UserModel through a handle-backed Verifier object. A Verifier is
 * built from a model and tuned with a strictness level and two flags for adding extra signatures.
 * It is then asked whether each Signature is authentic. isModelChanged and getModel report on its
 * model, with getModel returning a new owning UserModel. All calls pass swigCPtr and this to
 * RecognitionEngineJNI.
 */
package com.samsung.recognitionengine;

public class Verifier {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Verifier(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Verifier obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Frees the handle at most once: ownership is cleared before delete_Verifier and the handle is
   * zeroed, so a repeat call or finalize is a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_Verifier(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * This is the only public constructor, so a Verifier always starts from a model; a null model is
   * passed as handle 0.
   */
  public Verifier(UserModel model) {
    this(RecognitionEngineJNI.new_Verifier(UserModel.getCPtr(model), model), true);
  }

  public boolean isAuthentic(Signature signature) {
    return RecognitionEngineJNI.Verifier_isAuthentic(swigCPtr, this, Signature.getCPtr(signature), signature);
  }

  public void setStrictnessLevel(Verifier.StrictnessLevel strictnessLevel) {
    RecognitionEngineJNI.Verifier_setStrictnessLevel(swigCPtr, this, strictnessLevel.swigValue());
  }

  public Verifier.StrictnessLevel getStrictnessLevel() {
    return Verifier.StrictnessLevel.swigToEnum(RecognitionEngineJNI.Verifier_getStrictnessLevel(swigCPtr, this));
  }

  public void setAddExtraSignatures(boolean addExtras) {
    RecognitionEngineJNI.Verifier_setAddExtraSignatures(swigCPtr, this, addExtras);
  }

  public boolean isAddExtraSignatures() {
    return RecognitionEngineJNI.Verifier_isAddExtraSignatures(swigCPtr, this);
  }

  public void setAddExtraSignaturesToFullModel(boolean addExtras) {
    RecognitionEngineJNI.Verifier_setAddExtraSignaturesToFullModel(swigCPtr, this, addExtras);
  }

  public boolean isAddExtraSignaturesToFullModel() {
    return RecognitionEngineJNI.Verifier_isAddExtraSignaturesToFullModel(swigCPtr, this);
  }

  public boolean isModelChanged() {
    return RecognitionEngineJNI.Verifier_isModelChanged(swigCPtr, this);
  }

  /**
   * Each call wraps the returned handle in a new owning UserModel, so two calls give two wrappers
   * that each need deleting.
   */
  public UserModel getModel() {
    return new UserModel(RecognitionEngineJNI.Verifier_getModel(swigCPtr, this), true);
  }

  /**
   * High is declared first and so maps to 0, Medium to 1 and Low to 2, the reverse of
   * Trainer.SimplicityLevel's order; setStrictnessLevel sends these ints, so the declaration order
   * must stay fixed.
   */
  static public enum StrictnessLevel {
    StrictnessLevel_High,
    StrictnessLevel_Medium,
    StrictnessLevel_Low;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Indexes directly for 0 to 2, where each constant's value equals its position, and throws
     * IllegalArgumentException for any other int.
     */
    public static Verifier.StrictnessLevel swigToEnum(int swigValue) {
      Verifier.StrictnessLevel[] swigValues = Verifier.StrictnessLevel.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Verifier.StrictnessLevel swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Verifier.StrictnessLevel.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private StrictnessLevel() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private StrictnessLevel(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private StrictnessLevel(Verifier.StrictnessLevel swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

}
