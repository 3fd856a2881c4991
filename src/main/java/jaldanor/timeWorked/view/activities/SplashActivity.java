/*
 * Launcher screen that hands start-up to DataPresenter and, once the presenter reports back
 * through onResult or onError, either lets WorkedTimeStore show its prompt or forwards to
 * MainActivity. The presenter is created before anything else and its callback is cleared in
 * onDestroy.
 */
package jaldanor.timeWorked.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.ResultCallback2;
import app.report.DataPresenter;
import app.settings.WorkedTimeStore;
import app.theme.ThemeUtil;
import jaldanor.studyTime.R;

/**
 * The launcher: runs the start-up and the data load, offers the theme once, then opens the main
 * screen with the extras it was started with ("loadAd", "iIdNavMenuItem", an NFC message).
 */
public class SplashActivity extends AppCompatActivity implements ResultCallback2<Boolean> {

    private DataPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = new DataPresenter(this, this);
        // Reads the settings, which the theme needs too.
        presenter.showTutorialIfNeeded();
        // The theme is applied before super.onCreate and setContentView so the first inflated
        // layout already uses it.
        ThemeUtil.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter.initializeApp();
    }

    @Override
    public void onResult(Boolean loaded) {
        // The result may arrive off the main thread, so the fragment and activity work is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When showPrompt returns true the screen stays put and MainActivity is not
                // started here; a finishing screen starts nothing.
                if (!isFinishing() && !WorkedTimeStore.getInstance().showPrompt(getSupportFragmentManager())) {
                    startMainActivity2();
                }
            }
        });
    }

    @Override
    public void onError(Exception exception) {
        // A failed load still goes on to the main screen; onResult ignores the value it is given.
        onResult(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    public void startMainActivity2() {
        Intent intent = new Intent(this, MainActivity.class);
        // Action and extras are copied so MainActivity sees the same launch, for example a
        // notification's loadAd flag.
        intent.setAction(getIntent().getAction());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // finish takes the splash off the back stack, so Back from the main screen does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.clearCallback();
        super.onDestroy();
    }
}
