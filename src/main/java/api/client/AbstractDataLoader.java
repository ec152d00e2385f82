package api.client;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * {@link AsyncTaskLoader} that keeps the last delivered result and redelivers it when
 * loading starts again.
 */
public abstract class AbstractDataLoader<D> extends AsyncTaskLoader<D> {

    D data;

    public AbstractDataLoader(Context context) {
        super(context);
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(D data) {
        // A result that arrives after a reset is dropped, not cached.
        if (isReset()) {
            return;
        }

        this.data = data;

        // The result is cached even when not started, so onStartLoading can redeliver it later.
        if (isStarted()) {
            // If the Loader is in a started state, have the superclass deliver the
            // results to the client.
            super.deliverResult(this.data);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // If we currently have a data, we can use it.
        if (data != null) {
            deliverResult(data);
        }

        // Reloads when content changed or nothing is cached; a cached result is delivered first,
        // so clients see stale data until the reload finishes.
        if (takeContentChanged() || data == null) {
            // Do a force load.
            forceLoad();
        }
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(D data) {
        super.onCanceled(data);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Stops before dropping the cache so no result is redelivered after reset.
        super.onReset();

        // Ensure the loader is stopped.
        onStopLoading();

        // Drop the reference to the cached data.
        if (data != null) {
            data = null;
        }
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();

        cancelLoad();
    }

}
