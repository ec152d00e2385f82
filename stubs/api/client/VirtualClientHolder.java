// Stand-in for the host plug-in engine's SDK (host app com.zenralix.parallel.intl): the holder of the
// engine's client in the themed app, which sends application and activity events to one transport.
package api.client;

import com.zenralix.md.client.ActivityCallback;

public class VirtualClientHolder {
    /** Set by the engine before it creates a plug-in. */
    public static VirtualClientHolder instance;

    public final Client client = new Client();

    public static final class Client {
        private ActivityCallback.Transport transport;

        public void setTransport(ActivityCallback.Transport transport) {
            this.transport = transport;
        }

        /** The transport the engine delivers events through; null until a plug-in sets one. */
        public ActivityCallback.Transport getTransport() {
            return this.transport;
        }
    }
}
