package com.allinone.jobsinuae.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.sites.SitesFragment;

import com.allinone.jobsinuae.R;

/**
 * The launcher: shows the sites screen, read from the php_url setting and cached under its tab.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString("php_url", getString(R.string.php_url));
            arguments.putString("tab_name", "sites");
            SitesFragment fragment = new SitesFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
