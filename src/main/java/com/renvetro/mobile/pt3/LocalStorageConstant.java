/*
 * Pairs fixed key names for stored values with static fields that hold the values read under them
 * at run time. The value fields start as null, or 0 for opinionLabsNoOfdays, until something
 * assigns them, and the _v3 keys form a separate set of names alongside the earlier ones.
 */
package com.renvetro.mobile.pt3;

import java.util.ArrayList;

public class LocalStorageConstant {
	public static String opinionLabsKey="OLClickDate";
	public static int opinionLabsNoOfdays;
	public static String opinionLabsUserId;
	
	public static String popEnrolledCheckedKey="popEnrolledChecked";
	public static String popEnrolledCheckedValue;
	
	public static String uidDetailsKey="uidDetails";
	public static ArrayList<String> userIdarrayList_v2=new ArrayList<String>();
	
	public static String spEnabledKey="spEnabledUserCredentials";
	public static String spToken;
	public static String spUserId;
	
	
	//v3
	
	public static String popEnrolledCheckedKey_v3="enrollcheckbox";
	
	public static String userIdListArrayKey_v3="userIdListArray";
	
	public static  String spkUserListKey_v3 = "spkUserList";
	public static String spkUserIdKey_v3 = "sneakPeekUserId";
	
	public static String sneekpeekEligibleKey_v3 = "sneakPeekEligible";
	public static String sneekpeekEnrolledKey_v3 = "sneakPeekEnrolled";
	public static String registerCpKey = "registerCP";
	
	public LocalStorageConstant()	{}
}
