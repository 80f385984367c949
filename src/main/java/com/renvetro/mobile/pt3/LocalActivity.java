/*
 * Builds a launch URL for a local host from an asset id and a port typed by the user, saves it
 * under urlLaunch and starts GlobalPhoneActivity; if a URL is already saved, it forwards at once
 * and finishes.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Silences lint's warning about preference edits that are never committed; the click handler below
 * does call commit.
 */
@SuppressLint("CommitPrefEdits")
public class LocalActivity extends Activity {
	private Button localLaunchButton;
	private EditText assetIdEditText;
	private EditText portEditText;
	private String port;
	private String assetId;
	private String url;
	private SharedPreferences sharedpreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedpreferences = getSharedPreferences("citiLaunch", Context.MODE_PRIVATE);

		if (sharedpreferences.contains("urlLaunch")) {
			final Intent intenttoGlobalActivity = new Intent(LocalActivity.this, GlobalPhoneActivity.class);
			startActivity(intenttoGlobalActivity);
			finish();
		} else {
			setTheme(android.R.style.Theme_Black_NoTitleBar);// hides the title bar
			setContentView(R.layout.local);

			localLaunchButton = (Button) findViewById(R.id.localLaunchButton);
			assetIdEditText = (EditText) findViewById(R.id.assetIdEditText);

			portEditText = (EditText) findViewById(R.id.portEditText);

			localLaunchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					assetId = assetIdEditText.getText().toString();
					port = portEditText.getText().toString();

					url = "https://host" + assetId+ ".internal.example:" + port+ "/GMP/JSO/presignon/launch.action?";
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("urlLaunch", url);
					editor.commit();
					final Intent intenttoGlobalActivity = new Intent(view.getContext(), GlobalPhoneActivity.class);
					startActivity(intenttoGlobalActivity);
				}

			});

		}
	}
}
