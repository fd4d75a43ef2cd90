/*
 * Adapts seismic's shake detector to the app's ShakeListener: the constructor hands the parent a
 * Listener whose hearShake forwards to onShake.
 */
package belvolix.xlsoft.com.smartanswercall;

/**
 * Shake detection for the call services. The detection itself is seismic's ShakeDetector; this
 * class only passes each shake on to a ShakeListener.
 */
public class ShakeDetector extends com.squareup.seismic.ShakeDetector {

    public interface ShakeListener {
        void onShake();
    }

    public ShakeDetector(final ShakeListener listener) {
        super(new Listener() {
            @Override
            public void hearShake() {
                listener.onShake();
            }
        });
    }
}
