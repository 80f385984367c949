/*
 * Downloads a file from a URL the web page sends and opens it in an installed app that handles its
 * type. execute stores the URL and a static web view reference, then starts an AsyncTask from a
 * thread-pool worker. The task blocks the page, fetches the URL with the JSESSIONID cookie for the
 * launch URL, saves the body to external storage and starts a view intent. Progress and errors
 * reach the page through sendJavascript, which maps short codes to page functions.
 */
package com.renvetro.mobile.pt3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;

public class PDFDownloaderPlugin extends CordovaPlugin {

	/**
	 * Static so that the static sendJavascript can reach the web view without an instance, and
	 * refreshed on each execute call.
	 */
	public static CordovaActivity me = null;
	public static CordovaWebView gWebView;

	/**
	 * Returned by execute. A "download" call sets it to true and nothing resets it.
	 */
	boolean status = false;

	public static String url = "";

	@Override
	public boolean execute(final String action, final JSONArray args,final CallbackContext callbackContext) throws JSONException {
		me = (CordovaActivity) this.cordova.getActivity();
		if (action.equalsIgnoreCase("download")) 
		{	
			gWebView = this.webView;
			url = args.getString(0);
			cordova.getThreadPool().execute(new Runnable(){
				public void run(){
					try
					{
						DownloadPDF down = new DownloadPDF();
						down.execute(url);
					}
					catch(Exception e)
					{			      
					}
				};
			});
			status = true;
		}

		return status;
	}

	/**
	 * Code "1" blocks the page, "2" unblocks it, and "3" calls the page's PDF error callback. Any
	 * other code, or a web view not yet set, sends nothing.
	 */
	public static void sendJavascript(String code) {
		String javascript = "";

		if (code.equalsIgnoreCase("1"))
			javascript = "javascript:blockPage();";
		if (code.equalsIgnoreCase("2"))
			javascript = "javascript:unblockUI();";
		if (code.equalsIgnoreCase("3"))
			javascript = "javascript:GM.accSearch.openPDFInNativeErrorCallback();";
		if (gWebView != null && !javascript.equalsIgnoreCase(""))
			gWebView.sendJavascript(javascript);

	}
	
	/**
	 * Wraps the saved file as a file URI in a view intent with the resolved MIME type, flagged to
	 * start in a new task.
	 */
	private Intent externalStorage(File efile,String type)
	{
		Uri uri = Uri.fromFile(efile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private class DownloadPDF extends AsyncTask<String, Void, Void> {        

		@Override
		protected void onPreExecute() {
			sendJavascript("1");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... param) {

			HttpParams httpParameters = new BasicHttpParams();
			// 30000 ms sets a 30-second limit for opening the connection.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);


			String jsessionVal = CookieManager.getInstance().getCookie(GMPAppUtils.URL_LAUNCH);

			String jsessionid = "";
			String sessionval = "";
			jsessionid = jsessionVal == null ? "" : jsessionVal;
			jsessionid.trim();
			// For a cookie string "a=1; JSESSIONID=xyz", the pair containing JSESSIONID yields the
			// text after its first "=", giving "xyz". If several pairs match, the last wins, and
			// if none match, the header is sent as "JSESSIONID=".
			String[] keyValuePairs = jsessionid.split(Pattern.quote(";"));

			for(String keyValuePair : keyValuePairs){
				if(keyValuePair.contains("JSESSIONID"))
				{
					sessionval = keyValuePair.substring(keyValuePair.indexOf("=") + 1, keyValuePair.length());
				}
			}
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet req = new HttpGet(param[0]);
			Header[] allHeaders = req.getAllHeaders();
			for(Header h :allHeaders)
			{
			}
			req.setHeader("Cookie", "JSESSIONID="+sessionval);
			try {


				HttpResponse response = httpClient.execute(req);

				HttpEntity entity = response.getEntity();
				if(entity != null)
				{
					int statusCode = response.getStatusLine().getStatusCode();

					if(statusCode==200){

						InputStream inputStream = entity.getContent();
						Header[] headers = response.getAllHeaders();
						String filenameNew = "";
						for(Header h : headers)
						{
							if(h.getName().equalsIgnoreCase("Content-Disposition"))
							{
								// Takes the text after the first "=" in Content-Disposition with
								// quotes removed, so attachment; filename="stmt.pdf" gives
								// stmt.pdf. Without an "=", the name stays "".
								String[] nameParts = h.getValue().split(Pattern.quote("="));
								filenameNew = nameParts.length > 1 ? nameParts[1].replace("\"", "") : "";
							}
						}
						// getName keeps only the last path segment, so "../x.pdf" becomes x.pdf in
						// the storage root. An empty name, ".", or ".." becomes test.pdf.
						filenameNew = new File(filenameNew).getName();
						if(filenameNew.equalsIgnoreCase("") || filenameNew.equals(".") || filenameNew.equals("..")){
							filenameNew = "test.pdf";
						}
						File file = new File(Environment.getExternalStorageDirectory()  + "/" + filenameNew);

						FileOutputStream outStream = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len = 0;
						// Copies in 1024-byte chunks until read returns 0 or -1.
						while ((len = inputStream.read(buffer, 0, buffer.length)) > 0)
						{
							outStream.write(buffer,0, len);
						}
						outStream.flush(); 
						outStream.close();
						inputStream.close();

						MimeTypeMap mime = MimeTypeMap.getSingleton();
						String ext=MimeTypeMap.getFileExtensionFromUrl(file.getName());
						String type = mime.getMimeTypeFromExtension(ext);

						if(type == null){
							type = "*/*";
						}
						Intent push = externalStorage(file,type);
						// The page is unblocked before the viewer starts, and if no app handles
						// the type, the error callback runs as well.
						try {
							sendJavascript("2");
							cordova.getActivity().startActivity(push);
						}
						catch (ActivityNotFoundException e) {
							sendJavascript("3");
						}
					}
					else {
						// A status other than 200 ends the same way as an empty entity or an
						// IOException: the page is unblocked and told the file could not be
						// opened.
						unblockWithError();
					}
				}
				else {
					unblockWithError();
				}
			} catch (IOException e) {
				e.printStackTrace();
				unblockWithError();
			}
			return null;
		}

		// Unblocks the page and tells it the PDF could not be opened
		private void unblockWithError() {
			sendJavascript("2");
			sendJavascript("3");
		}


	}

}
