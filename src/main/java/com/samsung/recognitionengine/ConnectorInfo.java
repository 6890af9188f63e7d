/*
 * Wraps a connector description held behind a long handle: its connector type, begin and end
 * points, and bend points. Every method passes swigCPtr and this to a RecognitionEngineJNI call.
 * The getters wrap each returned handle in a new owning PointF or PointFVector. The nested
 * ConnectorType enum maps its constants to and from the ints that cross that call boundary.
 */
package com.samsung.recognitionengine;

public class ConnectorInfo {
  /**
   * Handle of the underlying object; 0 means none or already released, and getCPtr also yields 0
   * for a null wrapper.
   */
  private long swigCPtr;
  /**
   * When true, this wrapper frees the handle in delete; the public constructors pass true, while
   * the protected one lets a caller wrap a handle it does not own.
   */
  protected boolean swigCMemOwn;

  protected ConnectorInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ConnectorInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Release happens at most once: ownership is cleared before delete_ConnectorInfo runs, and the
   * handle is zeroed even when not owned, so a later call or the finalize pass does nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_ConnectorInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ConnectorInfo() {
    this(RecognitionEngineJNI.new_ConnectorInfo__SWIG_0(), true);
  }

  public ConnectorInfo(PointF begin, PointF end) {
    this(RecognitionEngineJNI.new_ConnectorInfo__SWIG_1(PointF.getCPtr(begin), begin, PointF.getCPtr(end), end), true);
  }

  public ConnectorInfo(ConnectorInfo.ConnectorType _connectorType, PointF begin, PointF end, PointFVector bendPoints) {
    this(RecognitionEngineJNI.new_ConnectorInfo__SWIG_2(_connectorType.swigValue(), PointF.getCPtr(begin), begin, PointF.getCPtr(end), end, PointFVector.getCPtr(bendPoints), bendPoints), true);
  }

  public ConnectorInfo(ConnectorInfo other) {
    this(RecognitionEngineJNI.new_ConnectorInfo__SWIG_3(ConnectorInfo.getCPtr(other), other), true);
  }

  public ConnectorInfo.ConnectorType getConnectorType() {
    return ConnectorInfo.ConnectorType.swigToEnum(RecognitionEngineJNI.ConnectorInfo_getConnectorType(swigCPtr, this));
  }

  /**
   * The returned PointF is built with ownership true, so the caller should delete it when done;
   * getEndPoint and getBendPoints follow the same rule.
   */
  public PointF getBeginPoint() {
    return new PointF(RecognitionEngineJNI.ConnectorInfo_getBeginPoint(swigCPtr, this), true);
  }

  public PointF getEndPoint() {
    return new PointF(RecognitionEngineJNI.ConnectorInfo_getEndPoint(swigCPtr, this), true);
  }

  public PointFVector getBendPoints() {
    return new PointFVector(RecognitionEngineJNI.ConnectorInfo_getBendPoints(swigCPtr, this), true);
  }

  /**
   * Values are None 0, Straight 1, RightAngled 2 and TypesCount 3, each taken from SwigNext.next
   * in declaration order, so reordering the constants changes the ints exchanged with
   * RecognitionEngineJNI.
   */
  static public enum ConnectorType {
    ConnectorType_None,
    ConnectorType_Straight,
    ConnectorType_RightAngled,
    ConnectorType_TypesCount;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Tries the constant at index swigValue first, then scans all constants, and throws if none
     * matches; for example 2 returns ConnectorType_RightAngled directly, while 7 or -1 throws
     * IllegalArgumentException.
     */
    public static ConnectorInfo.ConnectorType swigToEnum(int swigValue) {
      ConnectorInfo.ConnectorType[] swigValues = ConnectorInfo.ConnectorType.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (ConnectorInfo.ConnectorType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + ConnectorInfo.ConnectorType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private ConnectorType() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private ConnectorType(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private ConnectorType(ConnectorInfo.ConnectorType swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * The counter sits in a nested class because an enum constructor may not refer to the enum's
     * own non-constant static fields.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }

}
