/*
 * Lets the user pick a server launch URL from a fixed list, saves it in private shared preferences
 * under urlLaunch and then starts GlobalPhoneActivity. On a first start it shows a spinner and a
 * Launch button; the chosen label is mapped by position to a URL, which is committed before the
 * next activity starts.
 */
package com.renvetro.mobile.pt3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends Activity {
	/**
	 * The two lists are parallel: the label at index i names the URL at index i, so both must be
	 * filled in the same order and kept the same length.
	 */
	List<String> urlArray=new ArrayList<String>();
	List<String> urllabelArray=new ArrayList<String>();
	Button launchbtn;
	private SharedPreferences sharedpreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses the same preference file and key as LocalActivity, so a URL saved by either
		// activity makes both skip straight to GlobalPhoneActivity.
		sharedpreferences = getSharedPreferences("citiLaunch", Context.MODE_PRIVATE); 
		

		// Once the key exists, this activity sets no layout, goes straight to GlobalPhoneActivity
		// and finishes. Nothing here removes the key, so the list is not shown again.
		if (sharedpreferences.contains("urlLaunch")) {
			final Intent intenttoGlobalActivity = new Intent(LaunchActivity.this, GlobalPhoneActivity.class);
			startActivity(intenttoGlobalActivity);
			finish();
		} else {
			setTheme(android.R.style.Theme_Black_NoTitleBar);// hides the title bar
			setContentView(R.layout.urlpage);

			urllabelArray.add("dev2-GMP3");
			urllabelArray.add("dev2-GMP3-AR");
			urllabelArray.add("dev2-GMP3-BR");
			urllabelArray.add("dev2-GMP3-CO");
			urllabelArray.add("dit05-GMP8");
			urllabelArray.add("dit05-GMP8-AR");
			urllabelArray.add("dit05-GMP8-BR");
			urllabelArray.add("dit05-GMP8-CO");
			

			// Each URL ends with ? or &, so text appended directly starts or continues the query
			// string.
			urlArray.add("https://mobile.dev2.bank.example/GMP3/JSO/presignon/launch.action?");
			urlArray.add("https://mobile.dev2.bank.example/GMP3/JSO/presignon/launch.action?country=AR&");
			urlArray.add("https://mobile.dev2.bank.example/GMP3/JSO/presignon/launch.action?country=BR&");
			urlArray.add("https://mobile.dev2.bank.example/GMP3/JSO/presignon/launch.action?country=CO&");
			urlArray.add("https://dit05.mobile.bank.example/GMP8/JSO/presignon/launch.action?");
			
			urlArray.add("https://dit05.mobile.bank.example/GMP8/JSO/presignon/launch.action?country=AR&");
			urlArray.add("https://dit05.mobile.bank.example/GMP8/JSO/presignon/launch.action?country=BR&");
			urlArray.add("https://dit05.mobile.bank.example/GMP8/JSO/presignon/launch.action?country=CO&");
			
			final Spinner spin = (Spinner)findViewById(R.id.urllist);

			
			launchbtn = (Button)findViewById(R.id.launch);
			launchbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// String.valueOf turns a null selection into "null", which matches no label,
					// so the click then does nothing.
					String urlInDropDown = String.valueOf(spin.getSelectedItem());
					// Linear search by label text; for example, selecting "dit05-GMP8-BR" matches
					// i = 6 and saves the dit05 URL with country=BR.
					for(int i=0;i<urllabelArray.size();i++){
						if(urllabelArray.get(i).equals(urlInDropDown)){
							String urlLaunch = urlArray.get(i);
							SharedPreferences.Editor editor = sharedpreferences.edit();
							editor.putString("urlLaunch", urlLaunch);
							// commit writes synchronously, so the saved URL is in storage before
							// GlobalPhoneActivity starts.
							editor.commit(); 
							final Intent intenttoGlobalActivity = new Intent(v.getContext(), GlobalPhoneActivity.class);
							startActivity(intenttoGlobalActivity);
						}
					}
				}});
		}
	}

}
