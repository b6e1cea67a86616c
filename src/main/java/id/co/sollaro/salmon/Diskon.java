/*
 * Hosts a screen with two tabs that swap fragments in the container view. The request tab shows
 * the fragment held in AppConfig.DiskonRequestApp, and the order tab shows a History fragment
 * created once per activity. Each tab click restyles both labels so that only the selected one has
 * white text and the badge background, then replaces the fragment. On creation the activity stores
 * itself in a static field so other code can reach it through getInstance, and it starts a
 * getAksesoris request through Connector.
 */
package id.co.sollaro.salmon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import id.co.sollaro.salmon.diskon.History;
import id.co.sollaro.salmon.lib.Connector;

public class Diskon extends AppCompatActivity {
    /**
     * Created once with the activity, so switching to the order tab again reuses the same History
     * fragment object.
     */
    History history = new History();
    Connector conn;
    TextView action_req, action_order;
    /**
     * Set in onCreate; getInstance returns null until the first Diskon is created and the most
     * recently created one after that.
     */
    private static Diskon mInstance;

    public static synchronized Diskon getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diskon);
        mInstance = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_diskon);

        conn = new Connector(this);

        // Shows the request tab's fragment before any tab has been clicked.
        openFragment(AppConfig.DiskonRequestApp);

        action_req = (TextView) findViewById(R.id.action_req);
        action_order = (TextView) findViewById(R.id.action_order);

        action_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the other tab and clears its background (resource 0 removes it) before
                // highlighting this one.
                action_order.setTextColor(Color.parseColor("#eeeeee"));
                action_order.setBackgroundResource(0);
                action_req.setTextColor(Color.WHITE);
                action_req.setBackgroundResource(R.drawable.badge_bar);

                openFragment(AppConfig.DiskonRequestApp);
            }
        });

        action_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_req.setTextColor(Color.parseColor("#eeeeee"));
                action_req.setBackgroundResource(0);
                action_order.setTextColor(Color.WHITE);
                action_order.setBackgroundResource(R.drawable.badge_bar);

                openFragment(history);
            }
        });

        conn.getAksesoris(new Connector.OnCompletedListener() {
            @Override
            public void OnCompleted(Object response) {

            }

            @Override
            public void OnFailed(int code) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity outright, so back leaves the screen instead of stepping through
        // the fragment back stack.
        finish();
        super.onBackPressed();
    }

    /**
     * Replaces whatever is in R.id.container and pushes the change onto the back stack; a null
     * fragment is ignored and the transaction is not committed.
     */
    private void openFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.replace(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id     = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
