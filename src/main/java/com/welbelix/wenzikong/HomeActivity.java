/*
 * Hosts two bottom tabs, a home fragment and a favor fragment, in one container. It shows one and
 * hides the other rather than replacing them, so each keeps its views. The delete button belongs
 * to the activity but serves the favor fragment's edit mode: the fragment shows it and sets its
 * title, and its clicks go back to the fragment. On resume the activity reports to MobclickAgent,
 * calls WeixinManager's regWeixin and asks RemoteManager to update its config.
 */
package com.welbelix.wenzikong;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.githang.statusbar.StatusBarCompat;
import com.welbelix.lib.DisplayUtil;
import com.welbelix.lib.RemoteManager;
import com.welbelix.lib.WeixinManager;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends FragmentActivity {

    private static final int PICK_PICTURE = 2;

    @Override
    protected void onResume() {
        super.onResume();
        
        MobclickAgent.onResume(this);

        WeixinManager.sharedManager().regWeixin(this);
        RemoteManager.sharedManager().updateConfig();
    }

    // 友盟统计
    @Override
    protected void onPause() {
        super.onPause();
        
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        StatusBarCompat.setTranslucent(this.getWindow(), true);
        StatusBarCompat.setLightStatusBar(this.getWindow(), true);

        DisplayUtil.updateNouch(findViewById(R.id.status_bar), this);

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the click to the favor fragment, which asks for confirmation before
                // deleting anything.
                favorFragment.deleteSelected();
            }
        });

        TextManager.sharedManager();

        findViewById(R.id.tab1_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
        findViewById(R.id.tab2_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });

        // A recreated activity gets its fragments back from the fragment manager; switchTab hides them.
        homeFragment = (FragmentHome) getSupportFragmentManager().findFragmentByTag("home");
        favorFragment = (FragmentFavor) getSupportFragmentManager().findFragmentByTag("favor");
        switchTab(0);
    }

    FragmentHome homeFragment;
    FragmentFavor favorFragment;

    /**
     * Sets the tab icons and then the fragments; an index other than 0 or 1 changes nothing.
     */
    public void switchTab(int index) {
        // 主页、我的。
        if (index == 0) {
            ImageView imageView = findViewById(R.id.tab1_image);
            ImageView imageView2 = findViewById(R.id.tab2_image);

            imageView.setImageResource(R.mipmap.home_sel);
            imageView2.setImageResource(R.mipmap.me);
        } else if (index == 1) {
            ImageView imageView = findViewById(R.id.tab1_image);
            ImageView imageView2 = findViewById(R.id.tab2_image);
            imageView.setImageResource(R.mipmap.home);
            imageView2.setImageResource(R.mipmap.me_sel);
        }

        if (index == 0 || index == 1) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);

                // Hides the tab that isn't wanted through whichever reference is held, which may
                // be null before that tab's first use.
                if (index != 0 && homeFragment != null) {
                    fragmentTransaction.hide(homeFragment);
                }

                if (index != 1 && favorFragment != null) {
                    fragmentTransaction.hide(favorFragment);
                }

                if (index == 0) {
                    // Looks the fragment up by tag first, so an existing one is reused and only a
                    // missing one is created and added.
                    homeFragment = (FragmentHome) fragmentManager.findFragmentByTag("home");
                    if (homeFragment == null) {
                        homeFragment = new FragmentHome();
                        fragmentTransaction.add(R.id.content_fragment, homeFragment, "home");
                    }
                    fragmentTransaction.show(homeFragment);
                }

                if (index == 1) {
                    favorFragment = (FragmentFavor) fragmentManager.findFragmentByTag("favor");
                    if (favorFragment == null) {
                        favorFragment = new FragmentFavor();
                        fragmentTransaction.add(R.id.content_fragment, favorFragment, "favor");
                    }
                    fragmentTransaction.show(favorFragment);
                }

                // commitAllowingStateLoss lets the switch run even after state is saved. Any
                // exception is swallowed, which leaves the icons updated even if the fragments did
                // not change.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    Button deleteButton;

    public void showDelete(boolean show) {
        // INVISIBLE keeps the button's space in the layout when it is hidden.
        deleteButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void refreshDeleteTitle(String title) {
        deleteButton.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        return true;
    }
}
