package jaldanor.timeWorked.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import app.reports.BaseFragment;
import app.settings.AppSettings;
import app.theme.ThemeUtil;
import jaldanor.studyTime.R;

/**
 * Base of the app's screens: applies the chosen theme, titles the toolbar after the shown
 * fragment, opens preference screens and holds the primary and secondary toolbar actions.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActionButtons {

    protected View primaryFab;
    protected View secondaryFab;

    public abstract Fragment getCurrentFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance();
        if (!settings.hasPreferences()) {
            settings.initPreferences(this);
        }
        ThemeUtil.applyTheme(this, false);
        super.onCreate(savedInstanceState);
    }

    /** The undo and zone-service items, hidden until a page shows them. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /** The toolbar's up arrow goes back. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setActionBarTitle(BaseFragment fragment) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(fragment.getTitleResId());
        }
    }

    public void openPreferences(int xmlRes, String title) {
        Intent intent = new Intent(this, PreferencesActivity.class);
        intent.putExtra(PreferencesActivity.EXTRA_XML_RES, xmlRes);
        intent.putExtra(PreferencesActivity.EXTRA_TITLE, title);
        startActivity(intent);
    }

    @Override
    public void setPrimaryEnabled(boolean enabled) {
        showAction(primaryFab, enabled);
    }

    @Override
    public void setPrimaryAction(int resIconId, View.OnClickListener action) {
        primaryFab = bindAction(primaryFab, resIconId, action);
    }

    @Override
    public void setSecondaryEnabled(boolean enabled) {
        showAction(secondaryFab, enabled);
    }

    @Override
    public void setSecondaryAction(int resIconId, View.OnClickListener action) {
        secondaryFab = bindAction(secondaryFab, resIconId, action);
    }

    private void showAction(View button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
            button.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** The action is an icon at the end of the toolbar, made the first time it is set. */
    private View bindAction(View button, int resIconId, View.OnClickListener action) {
        if (button == null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar == null) {
                return null;
            }
            button = new ImageView(this);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            button.setPadding(padding, padding, padding, padding);
            toolbar.addView(button, new Toolbar.LayoutParams(Gravity.END));
        }
        ((ImageView) button).setImageResource(resIconId);
        button.setOnClickListener(action);
        button.setVisibility(View.VISIBLE);
        return button;
    }
}
