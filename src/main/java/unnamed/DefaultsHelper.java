/*
 * Forwards to the b call on the given object and returns its result.
 */
package unnamed;

public final class DefaultsHelper {
    public static com.applovin.exoplayer2.ak getDefault(com.applovin.exoplayer2.q loadControl) {
        return loadControl.b();
    }
}
