/*
 * Holds three fixed maps from an asset file name to a 64-character hex string, grouping a script
 * library, two other scripts and a certificate file, plus the title, message and button text of an
 * error dialog with a parallel RUS_ set written as Unicode escapes. The maps use double-brace
 * initialization, which creates an anonymous HashMap subclass filled when the class loads; final
 * fixes only the reference, so put can still change the contents.
 */
package com.renvetro.mobile.pt3;

import java.util.HashMap;

public class HashConstants {
	public static final HashMap<String, String> hashes1 = new HashMap<String, String>() {
		{
			// Keys are bare file names with no folder, so two files with the same name in
			// different folders would share one entry.
			put("cordova-3.5.1.min.js", "21344a15cf80036fe867979a266d7bcc2261dc0bdf79b10059b3d18237e05c51");
			

		}

	};
	public static final HashMap<String, String> hashes2 = new HashMap<String, String>() {
		{
			put("e2eNative.js", "7d6709f85129d1564f50f78fa79c25e67673d5424c3d04370ee2cbcfa8e18ab4");
			put("plugin.js", "7799da638e150e4c4881b82236ea7d35ea9f1a53051ff69023ec3448e3299b13");
			
		}

	};
	public static final HashMap<String, String> hashes3 = new HashMap<String, String>() {
		{
			put("pubcrt.cer", "f50c09d0f17d23ebdaa64149c4f060807ead8302380392c0bf6a2e02abb6002e");
		}

	};

	
	

	public static String ENG_title = "Unexpected Error";
	public static String ENG_message = "We've encountered an unexpected issue. To continue Tablet Banking with Example Bank you'll need to uninstall this app, and then visit the App Store to download the most current version.";
	public static String ENG_button = "Continue";

	public static String RUS_title = "\u041e\u0448\u0438\u0431\u043a\u0430";
	public static String RUS_message = "\u041f\u0440\u043e\u0438\u0437\u043e\u0448\u043b\u0430 \u043d\u0435\u043f\u0440\u0435\u0434\u0432\u0438\u0434\u0435\u043d\u043d\u0430\ufffd? \u043e\u0448\u0438\u0431\u043a\u0430. \u0414\u043b\ufffd? \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0435\u043d\u0438\ufffd? \u0440\u0430\u0431\u043e\u0442\u044b \ufffd? \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435\u043c \u043f\u0440\u043e\ufffd?\u0438\u043c \u0412\u0430\ufffd? \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0442\u0435\u043a\u0443\u0449\u0443\u044e \u0443\ufffd?\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043d\u0443\u044e \u0432\u0435\u0440\ufffd?\u0438\u044e \u0438 \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043f\u043e\ufffd?\u043b\u0435\u0434\u043d\u044e\u044e \u0432\u0435\u0440\ufffd?\u0438\u044e \u0447\u0435\u0440\u0435\u0437 App Store.";
	public static String RUS_button = "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c";
}
