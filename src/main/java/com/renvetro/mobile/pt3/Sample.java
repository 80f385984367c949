/*
 * Makes Whitelist's addWhiteListEntry callable publicly, always passing false as its second
 * argument.
 */
package com.renvetro.mobile.pt3;

import org.apache.cordova.Whitelist;

public class Sample extends Whitelist {
		
		public void addUrl(String linkurl){
			super.addWhiteListEntry(linkurl, false);
		}

}
