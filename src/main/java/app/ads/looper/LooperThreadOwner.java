package app.ads.looper;

/**
 * The owner a LooperThread is created for.
 */
public interface LooperThreadOwner {
}
