/*
 * Stand-in for the Cordova whitelist plugin (org.apache.cordova.whitelist), which no registry
 * serves in the form this app calls: public static allowedRequests and allowedNavigations.
 * Loaded at start (onload in config.xml), it fills both lists from config.xml's <access origin>
 * and <allow-navigation href> entries; Cordova consults it for every request and navigation.
 */
package org.apache.cordova.whitelist;

import android.content.res.XmlResourceParser;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.Whitelist;
import org.xmlpull.v1.XmlPullParser;

public class WhitelistPlugin extends CordovaPlugin {

    public static Whitelist allowedRequests = new Whitelist();
    public static Whitelist allowedNavigations = new Whitelist();

    @Override
    protected void pluginInitialize() {
        allowedRequests = new Whitelist();
        allowedNavigations = new Whitelist();
        int id = cordova.getActivity().getResources().getIdentifier("config", "xml",
                cordova.getActivity().getPackageName());
        XmlResourceParser xml = cordova.getActivity().getResources().getXml(id);
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("access".equals(xml.getName())) {
                    allowedRequests.addWhiteListEntry(xml.getAttributeValue(null, "origin"),
                            "true".equals(xml.getAttributeValue(null, "subdomains")));
                } else if ("allow-navigation".equals(xml.getName())) {
                    allowedNavigations.addWhiteListEntry(xml.getAttributeValue(null, "href"), false);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("config.xml could not be read", e);
        } finally {
            xml.close();
        }
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return allowedNavigations.isUrlWhiteListed(url) ? Boolean.TRUE : null;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return allowedRequests.isUrlWhiteListed(url) || allowedNavigations.isUrlWhiteListed(url)
                ? Boolean.TRUE : null;
    }
}
