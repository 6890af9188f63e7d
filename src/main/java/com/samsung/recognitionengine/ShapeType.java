/*
 * Lists shape kinds as Java constants and converts between each constant and an int value. Each
 * constant gets its int from its constructor. An explicit argument sets the value and moves a
 * shared counter past it, while a constant without one takes the counter's next value. swigValue
 * reads the int out and swigToEnum turns an int back into a constant, so the int assignment
 * depends entirely on declaration order.
 */
package com.samsung.recognitionengine;

public enum ShapeType {
  /**
   * Unknown is pinned to 0, so the constants below count up from it: Circle 1, Ellipse 2, Rect 3,
   * and so on, one per line.
   */
  ShapeType_Unknown(0x0000000),
  ShapeType_Circle,
  ShapeType_Ellipse,
  ShapeType_Rect,
  ShapeType_Star4,
  ShapeType_Star5,
  ShapeType_Star6,
  ShapeType_Cross,
  ShapeType_LShape,
  ShapeType_Chevron,
  ShapeType_Hexagon,
  ShapeType_Elongated_Hexagon,
  ShapeType_Triangle,
  ShapeType_Parallelogram,
  ShapeType_Line,
  ShapeType_Arc,
  ShapeType_Angle,
  ShapeType_CubicBezierCurve,
  ShapeType_Arrow,
  ShapeType_DoubleArrow,
  ShapeType_LeftArrow,
  ShapeType_LeftRightArrow,
  ShapeType_ConcaveArrow,
  ShapeType_Moon,
  ShapeType_Diamond,
  ShapeType_Square,
  ShapeType_Trapezium,
  ShapeType_Isosceles_Trapezium,
  ShapeType_RightAngled_Trapezium,
  ShapeType_Pentagon,
  ShapeType_Pentagon_Equilateral,
  ShapeType_ConcaveFlag,
  ShapeType_Heptagon,
  ShapeType_SandGlass,
  ShapeType_Triangle_Equilateral,
  ShapeType_Triangle_Isosceles,
  ShapeType_Triangle_RightAngled,
  ShapeType_Triangle_RightAngled_Isosceles,
  ShapeType_Table,
  ShapeType_SmileHappy,
  ShapeType_SmileSad,
  ShapeType_SmileDisappointed,
  ShapeType_SmileSurprised,
  ShapeType_SmileConfused,
  ShapeType_PieChart,
  ShapeType_ChartAxis,
  ShapeType_Radical,
  ShapeType_Summation,
  ShapeType_Integral,
  ShapeType_Sigma,
  ShapeType_Pentagram,
  ShapeType_Hexagram,
  ShapeType_Infinity,
  ShapeType_Heart,
  ShapeType_Pie,
  ShapeType_Chord,
  ShapeType_LeftBrace,
  ShapeType_RightBrace,
  ShapeType_Cone,
  ShapeType_Sphere,
  ShapeType_Ellipsoid,
  ShapeType_Tetrahedron,
  ShapeType_ColumnChart,
  ShapeType_BarChart,
  ShapeType_PyramidChartVertical,
  ShapeType_PyramidChartHorizontal,
  ShapeType_LineChart,
  ShapeType_Cylinder,
  ShapeType_Cube,
  ShapeType_LeftSquareBracket,
  ShapeType_RightSquareBracket,
  ShapeType_FlowchartTerminator,
  ShapeType_CheckItem,
  ShapeType_ColumnUpDirection,
  ShapeType_ColumnDownDirection,
  ShapeType_Envelope,
  ShapeType_BulletItem,
  ShapeType_FlowchartPredefinedProcess,
  ShapeType_TetrahedronTopView,
  ShapeType_MarkItem,
  ShapeType_RectCallout,
  ShapeType_FlowchartStoredData,
  ShapeType_TriangularPrism,
  ShapeType_Donut,
  ShapeType_FlowchartDelay,
  ShapeType_Tick,
  ShapeType_NoSymbol,
  ShapeType_ArrowCallout,
  ShapeType_QuadArrow,
  ShapeType_LeftRightTopArrow,
  ShapeType_OvalCallout,
  ShapeType_BentArrow,
  ShapeType_Quadrilateral,
  ShapeType_NotchArrow,
  ShapeType_TriangularPrismTopView,
  ShapeType_HalfCircle,
  ShapeType_RectCallout_Fusion,
  ShapeType_OvalCallout_Fusion,
  ShapeType_LeftArrow_Fusion,
  ShapeType_LeftRightArrow_Fusion,
  /**
   * ShapesCount follows the 100 constants above, so its value is 100; inserting a constant
   * anywhere before it shifts that constant's successors, this one included, up by one.
   */
  ShapeType_ShapesCount;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * The fast path indexes by swigValue and accepts the hit only when that constant carries the
   * same int, which holds here because values run from 0 upward without gaps. The scan covers
   * constants whose explicit values are out of position. An int with no match, such as 101 or -1,
   * throws IllegalArgumentException.
   */
  public static ShapeType swigToEnum(int swigValue) {
    ShapeType[] swigValues = ShapeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ShapeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ShapeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ShapeType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ShapeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ShapeType(ShapeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holder for the running counter: an enum constructor may not refer to the enum's own
   * non-constant static fields, so the counter lives in this nested class and starts at 0 on first
   * use.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
