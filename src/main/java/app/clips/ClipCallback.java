package app.clips;

/** Handed to CoverAdapter by the screen that lists covers; the adapter keeps no use of it and callers pass null. */
public interface ClipCallback {
}
