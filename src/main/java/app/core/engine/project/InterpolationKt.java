/*
 * Stateless float interpolation helpers. One blends linearly, one blends angles by the shorter way
 * around the circle, and one spins by whole turns. The easeLerp variants, apart from
 * easeLerpSwapped, all share easedLerp, which holds t to the 0..1 range and bends it through a
 * quadratic curve. easeLerpSwapped instead hands the targetValue and startValue arguments, in
 * swapped order, to BuilderStringDecoder.interpolate.
 */
package app.core.engine.project;

import app.common.util.text.BuilderStringDecoder;

public final class InterpolationKt {
	/**
	 * Interpolates from startAngle to targetAngle in degrees, taking the shorter way around the circle.
	 */
	public static final float lerpAngle(float startAngle, float targetAngle, float t) {
		float diffAngle = targetAngle - startAngle;
		// The result is not wrapped into 0..360: start 350, target 10 gives diff -340, so the else
		// branch uses 10 + 360 - 350 = 20 and returns 350 + 20t, which is 370 at t = 1.
		if (Math.abs(diffAngle) <= 180) {
			return startAngle + diffAngle * t;
		} else {
			if (diffAngle >= 0) {
				// Start 10, target 350: the difference 340 is replaced by 10 + 360 - 350 = 20, and
				// the angle moves down to -10 at t = 1.
				diffAngle = startAngle + 360 - targetAngle;
				return startAngle - t * diffAngle;
			} else {
				diffAngle = targetAngle + 360 - startAngle;
				return startAngle + t * diffAngle;
			}
		}
	}

	public static final float lerp(float startValue, float targetValue, float t) {
		// t is not clamped here, so values outside 0..1 extrapolate past either end.
		return startValue + (targetValue - startValue) * t;
	}

	public static final float easeLerp(float startValue, float targetValue, float t) {
		return easedLerp(startValue, targetValue, t);
	}

	public static final float easeLerpSimple(float startValue, float targetValue, float t) {
		return easedLerp(startValue, targetValue, t);
	}

	public static final float easeLerpClamped(float startValue, float targetValue, float t) {
		return easedLerp(startValue, targetValue, t);
	}

	public static final float easeLerpUnchecked(float startValue, float targetValue, float t) {
		return easedLerp(startValue, targetValue, t);
	}


	public static final float easeLerpSwapped(float startValue, float targetValue, float t) {
		return BuilderStringDecoder.interpolate(targetValue, startValue, t, startValue);
	}

	private static float effect(float t) {
		// The curve keeps effect(0) = 0 and effect(1) = 1 but starts slowly, because effect(0.5) =
		// 0.1 + 0.2 = 0.3, so the midpoint of t lands 30% of the way along.
		return 0.2f * t + 0.8f * t * t;
	}

	private static float easedLerp(float startValue, float targetValue, float t) {
		// Any t at or below 0, or at or above 1, returns the exact endpoint, so the curve is only
		// evaluated strictly inside the range.
		if (t <= 0) return startValue;
		if (t >= 1) return targetValue;

		return startValue + (targetValue - startValue) * effect(t);
	}

	/**
	 * Turns away from {@code from} by turns * 360 degrees scaled by rate, adding when
	 * isClockwise is set and subtracting otherwise; returns targetValue once rate reaches 1.
	 */
	public static final float spinLerp(float from, float targetValue,
									   float rate, boolean isClockwise, float turns) {
		if (rate <= 0) return from;
		if (rate >= 1) return targetValue;
		// The value is in degrees despite its name: turns = 2 and rate = 0.25 give 720 * 0.25 =
		// 180 added to from, and targetValue plays no part until rate reaches 1.
		float radianRate = turns * 360;
		float diff = radianRate * rate;
		if (isClockwise)
			return from + diff;
		return from - diff;
	}

}
