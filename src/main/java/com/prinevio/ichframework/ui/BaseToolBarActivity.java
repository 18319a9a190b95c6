package com.prinevio.ichframework.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Utils;

/**
 * A screen with the app toolbar (a centred title and the up arrow) over one fragment. On tablets
 * a screen may ask to be a dialog (setAsDialog before super.onCreate) shown at the right edge
 * (setRightToDialog after it). Subclasses may set their own layout; it needs a toolbar with the
 * id "toolbar", and getUiControls() must run after setting it.
 */
public class BaseToolBarActivity extends BaseFrameworkActivity {

    protected Toolbar toolbar;
    protected TextView headerText;
    private boolean isDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_toolbar_activity);
        getUiControls();
    }

    /**
     * Finds the toolbar and its title in the current layout and makes it the action bar.
     */
    public void getUiControls() {
        toolbar = findViewById(R.id.toolbar);
        headerText = findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setHomeAsUpIndicator(Utils.getWhiteUpArrow(this));
            }
        }
    }

    /**
     * On a tablet the screen is shown as a dialog. Call before super.onCreate.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            isDialog = true;
            setTheme(R.style.DialogActivity);
        }
    }

    /**
     * A dialog screen takes the right part of a tablet's screen, full height.
     */
    public void setRightToDialog() {
        if (!isDialog)
            return;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.END | Gravity.TOP;
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public void setToolbarTitle(String title) {
        if (headerText != null)
            headerText.setText(title);
        else if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    /**
     * The toolbar and status bar in a colour resource.
     */
    public void setColor(int colorResId) {
        int color = ContextCompat.getColor(this, colorResId);
        if (toolbar != null)
            toolbar.setBackgroundColor(color);
        getWindow().setStatusBarColor(color);
    }

    /**
     * Shows the fragment as the screen's content.
     */
    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_fragment_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Shows the fragment over the current one; back returns to it.
     */
    public void addFragmentWithStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.base_fragment_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Back: the previous fragment of the stack, else the screen closes.
     */
    public void backHandler() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backHandler();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
