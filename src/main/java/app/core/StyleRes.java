package app.core;

/**
 * These are compile-time constants inlined into callers, so recompile any user after editing one.
 */
public final class StyleRes {
	public static final int styleResA = 2131951627;
	public static final int styleResB = 2131951958;
	public static final int styleResC = 2131951962;
}
