/*
 * Base screen class whose setToolbar installs a toolbar from the screen's own layout as its action
 * bar.
 */
package vellatia;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base for the app's screens; the toolbar comes from each screen's layout.
 */
public class BaseActivity extends AppCompatActivity {

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
