/*
 * Builds a user signature model from sample signatures through a handle-backed Trainer object. A
 * Trainer is created empty or from an existing UserModel, and can be configured with simplicity
 * checking, a simplicity level and next-signature validation. Signatures are fed one at a time
 * through addSignature, each answered with an EResult code, and trainModel returns a new UserModel
 * that the caller owns. Every call passes swigCPtr and this to RecognitionEngineJNI, and the
 * nested enums translate levels and results to and from ints.
 */
package com.samsung.recognitionengine;

public class Trainer {
  /**
   * Handle of the underlying trainer; 0 once released or when wrapped from a null pointer.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Trainer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Trainer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Releases the handle at most once: ownership is dropped before delete_Trainer runs and the
   * handle is zeroed afterwards, so repeated calls and the later finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_Trainer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Trainer() {
    this(RecognitionEngineJNI.new_Trainer__SWIG_0(), true);
  }

  /**
   * UserModel.getCPtr maps a null model to handle 0 before the call.
   */
  public Trainer(UserModel model) {
    this(RecognitionEngineJNI.new_Trainer__SWIG_1(UserModel.getCPtr(model), model), true);
  }

  public void setSimplicityChecking(boolean value) {
    RecognitionEngineJNI.Trainer_setSimplicityChecking(swigCPtr, this, value);
  }

  public boolean isSimplicityChecking() {
    return RecognitionEngineJNI.Trainer_isSimplicityChecking(swigCPtr, this);
  }

  public void setSimplicityLevel(Trainer.SimplicityLevel level) {
    RecognitionEngineJNI.Trainer_setSimplicityLevel(swigCPtr, this, level.swigValue());
  }

  public Trainer.SimplicityLevel getSimplicityLevel() {
    return Trainer.SimplicityLevel.swigToEnum(RecognitionEngineJNI.Trainer_getSimplicityLevel(swigCPtr, this));
  }

  /**
   * The int result is mapped by EResult.swigToEnum, so a code outside 0 to 6 raises
   * IllegalArgumentException instead of returning a constant.
   */
  public Trainer.EResult addSignature(Signature signature) {
    return Trainer.EResult.swigToEnum(RecognitionEngineJNI.Trainer_addSignature(swigCPtr, this, Signature.getCPtr(signature), signature));
  }

  public long getSignaturesNumber() {
    return RecognitionEngineJNI.Trainer_getSignaturesNumber(swigCPtr, this);
  }

  /**
   * The returned UserModel owns its handle, so it must be deleted, or left to finalize, separately
   * from this Trainer.
   */
  public UserModel trainModel() {
    return new UserModel(RecognitionEngineJNI.Trainer_trainModel(swigCPtr, this), true);
  }

  public void setValidateNextSignature(boolean validate) {
    RecognitionEngineJNI.Trainer_setValidateNextSignature(swigCPtr, this, validate);
  }

  public boolean getValidateNextSignature() {
    return RecognitionEngineJNI.Trainer_getValidateNextSignature(swigCPtr, this);
  }

  /**
   * No method in this class compares against these limits; each call hands its arguments straight
   * to RecognitionEngineJNI.
   */
  public final static int MAX_SIGNATURES_AMOUNT = 20;
  public final static int MIN_NUMBER_OF_POINTS_IN_SIGNATURE = 5;
  public final static int MIN_SIGNATURES_AMOUNT = 3;

  /**
   * Low is pinned to 0, giving Medium 1 and High 2; setSimplicityLevel sends these ints and
   * getSimplicityLevel maps them back.
   */
  static public enum SimplicityLevel {
    SimplicityLevel_Low(0),
    SimplicityLevel_Medium,
    SimplicityLevel_High;

    public final int swigValue() {
      return swigValue;
    }

    public static Trainer.SimplicityLevel swigToEnum(int swigValue) {
      Trainer.SimplicityLevel[] swigValues = Trainer.SimplicityLevel.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Trainer.SimplicityLevel swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Trainer.SimplicityLevel.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private SimplicityLevel() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private SimplicityLevel(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private SimplicityLevel(Trainer.SimplicityLevel swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * Kept in a nested class since the enum's constructors may not read its own non-constant
     * static fields.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }

  /**
   * Values run from RES_OK 0 and ERR_DECREASING_TIMESTAMPS 1 up to WARN_SIGNATURE_IS_SIMPLE 6 in
   * declaration order; reordering or inserting constants changes which constant a given code from
   * addSignature becomes.
   */
  static public enum EResult {
    RES_OK(0),
    ERR_DECREASING_TIMESTAMPS,
    ERR_NOT_ENOUGH_POINTS_IN_SIGNATURE,
    ERR_EMPTY_STROKES_NOT_ALLOWED,
    ERR_MAX_SIGNATURES_AMOUNT_EXCEEDED,
    ERR_SIGNATURE_WOULD_INVALIDATE_MODEL,
    WARN_SIGNATURE_IS_SIMPLE;

    public final int swigValue() {
      return swigValue;
    }

    public static Trainer.EResult swigToEnum(int swigValue) {
      Trainer.EResult[] swigValues = Trainer.EResult.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Trainer.EResult swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Trainer.EResult.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private EResult() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private EResult(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private EResult(Trainer.EResult swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

}
