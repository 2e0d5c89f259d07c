/*
 * Computes, once at class load, a fixed set of colour-appearance viewing parameters in the manner
 * of the CIECAM02/CAM16 model. The inputs are ViewUtils's white point, background luminance and
 * XYZ-to-cone matrix, and the result is exposed as DEFAULT_CONDITIONS. The constructor only stores
 * the values it receives, and it keeps the discountFactors array by reference.
 */
package app.core;

import app.kotlin.ViewUtils;

public final class ViewingConditions {
  /**
   * Viewing conditions built from the default white point and background luminance.
   */
  public static final ViewingConditions DEFAULT_CONDITIONS;
  public final float backgroundRatio;
  public final float whiteAchromatic;
  public final float nbbFactor;
  public final float ncbFactor;
  public final float surroundImpact;
  public final float colorfulnessFactor;
  public final float[] discountFactors;
  public final float luminanceFactor;
  public final float fourthRootLuminance;
  public final float baseExponential;

  static {
      float[] whitePoint = ViewUtils.WHITE_POINT;
      // 200 / pi times the background luminance, scaled down by 100
      float adaptingLuminance = (float) (ViewUtils.backgroundLuminance() * 63.66197723675813 / 100.0);
      float[][] matrix = ViewUtils.XYZ_TO_CONE;

      // Transform white in XYZ to 'cone'/'rgb' responses
      float r_whitePoint = whitePoint[0] * matrix[0][0] + whitePoint[1] * matrix[0][1]
              + whitePoint[2] * matrix[0][2];
      float g_white = whitePoint[0] * matrix[1][0] + whitePoint[1] * matrix[1][1]
              + whitePoint[2] * matrix[1][2];
      float b_white = whitePoint[0] * matrix[2][0] + whitePoint[1] * matrix[2][1]
              + whitePoint[2] * matrix[2][2];

      // Because 1.0 >= 0.9 holds, surroundImpact is always 0.69.
      float surroundImpact = 1.0F >= 0.9 ? 0.69F : 0.655F;

      // Degree of adaptation, clamped to [0, 1]
      float d = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
      // For adaptingLuminance of 0 or more, the exponential term is at most about 0.633, so d is
      // at least about 0.82; the clamp only guards the range.
      if (d > 1.0) {
          d = 1.0F;
      } else if (d < 0.0) {
          d = 0.0F;
      }

      // Each factor blends full discounting (100 / white response) with none (1.0) by d; when d is
      // 1 the factor is exactly 100 divided by that channel's white response.
      float[] discountFactors =
          new float[] {
            100.0F / r_whitePoint * d + 1.0F - d,
            100.0F / g_white * d + 1.0F - d,
            100.0F / b_white * d + 1.0F - d
          };

      // Luminance-level adaptation factor
      float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
      float k4 = k * k * k * k;
      float k4F = 1.0F - k4;
      // fl blends a cube-root term with the raw luminance, weighted by k4; a large
      // adaptingLuminance makes k small, so the cube-root term dominates.
      float fl = 0.1F * k4F * k4F * (float) Math.cbrt(adaptingLuminance * 5.0) + k4 * adaptingLuminance;

      // Ratio of background luminance to the white point's Y value; it drives both z and nbb.
      float n = ViewUtils.backgroundLuminance() / whitePoint[1];
      float z = (float) Math.sqrt(n) + 1.48F;
      float nbb = 0.725F / (float) Math.pow(n, 0.2);

      float[] rgbAFactors =
          new float[] {
            (float) Math.pow(discountFactors[0] * fl * r_whitePoint / 100.0, 0.42),
            (float) Math.pow(discountFactors[1] * fl * g_white / 100.0, 0.42),
            (float) Math.pow(discountFactors[2] * fl * b_white / 100.0, 0.42)
          };
      // Applies the model's nonlinear compression, which maps each adapted white response into the
      // range 0 to 400.
      float[] rgbA =
          new float[] {
            400.0F * rgbAFactors[0] / (rgbAFactors[0] + 27.13F),
            400.0F * rgbAFactors[1] / (rgbAFactors[1] + 27.13F),
            400.0F * rgbAFactors[2] / (rgbAFactors[2] + 27.13F)
          };
      // Achromatic response of white: red is weighted 2, green 1 and blue 0.05, then the sum is
      // scaled by nbb.
      float d1 = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;

      // The arguments map to the fields in order: n to backgroundRatio, the white achromatic
      // response d1, nbb twice, surroundImpact, 1.0 for colorfulnessFactor, the discount factors,
      // fl, the fourth root of fl, and z as baseExponential.
      DEFAULT_CONDITIONS = new ViewingConditions(
          n,
          d1,
          nbb,
          nbb,
          surroundImpact,
          1.0F,
          discountFactors,
          fl,
          (float) Math.pow(fl, 0.25),
          z);
  }


  public ViewingConditions(float backgroundRatio, float whiteAchromatic, float nbbFactor, float ncbFactor,
      float surroundImpact, float colorfulnessFactor, float[] discountFactors, float luminanceFactor,
      float fourthRootLuminance, float baseExponential) {
    this.backgroundRatio = backgroundRatio;
    this.whiteAchromatic = whiteAchromatic;
    this.nbbFactor = nbbFactor;
    this.ncbFactor = ncbFactor;
    this.surroundImpact = surroundImpact;
    this.colorfulnessFactor = colorfulnessFactor;
    this.discountFactors = discountFactors;
    this.luminanceFactor = luminanceFactor;
    this.fourthRootLuminance = fourthRootLuminance;
    this.baseExponential = baseExponential;
  }
}
