package api.client;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base activity that ties the tracker session to visible time: started on start, stopped on stop.
 */
public class TrackedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart() so the activity is fully started before the tracker starts.
        EventTracker.start();
    }

    @Override
    protected void onStop(){
        super.onStop();
        EventTracker.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up button closes this activity instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
