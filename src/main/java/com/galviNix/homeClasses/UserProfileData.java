/*
 * Holds one user's profile fields, turning null or the literal text "null" into empty strings (and
 * deviceId into null), so the emptiness checks can call equals directly. Gender text is mapped to
 * one of two localized labels taken from the Context. Static helpers gather device details: the
 * MAC address, the OS API level and an app version string. They also read and write the
 * server-generated device id in the activity's shared preferences, and resedUserDataFromMemory
 * blanks the stored profile keys on a preferences editor. The method constants mark which flow the
 * data belongs to, and toString turns codes 0 to 3 into labels.
 */
package com.galviNix.homeClasses;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.galviNix.CTArezzo.R;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class UserProfileData {

	/**
	 * Codes held in method; toString has labels only for 0 to 3, so CHANGE_MTD prints as "null".
	 */
	public static final Integer REGISTRATION_MTD = 0;
	public static final Integer FACEBOOK_MTD = 1;
	public static final Integer ACCESS_MTD = 2;
	public static final Integer SKYP_MTD = 3;
	public static final Integer CHANGE_MTD = 4;
	/**
	 * Shared-preferences key used by getDeviceIdServerGenerated and setDeviceIdServerGenerated.
	 */
	public static final String DEVICE_ID_SERVER_GENERATED_MEMORYTAG = "deviceIdServerGeneratedMemoryTag";

	/**
	 * Null until setMethod is called, since the constructor never sets it.
	 */
	private Integer method;
	private String deviceId;
	private String userName;
	private String userSurname;
	private String userEmail;
	private String userBorn;
	private String userGendre;
	private String userTown;
	private String userPsw;
	/**
	 * Neither password is set by the constructor; both stay null until their setters are called.
	 */
	private String oldUserPsw;
	private String newUserPsw;

	/**
	 * Except for deviceId, every field ends up non-null, with "" meaning missing; the context is
	 * used only to look up the gender labels.
	 */
	public UserProfileData( String deviceId,String userName, String userSurname, String userEmail, String userBorn, 
			String userGendre, String userTown, String userPsw,Context context){


		// deviceId falls back to null instead of "", so allFieldNotEmpty checks it for both null
		// and "".
		if(deviceId!= null && !deviceId.equals("null"))
			this.deviceId = deviceId;
		else
			this.deviceId = null;

		if(userName!= null && !userName.equals("null"))
			this.userName = userName;
		else
			this.userName = "";

		if(userSurname!= null && !userSurname.equals("null"))
			this.userSurname = userSurname;
		else
			this.userSurname = "";

		if(userEmail!= null && !userEmail.equals("null"))
			this.userEmail = userEmail;
		else
			this.userEmail = "";

		if(userBorn!= null && !userBorn.equals("null"))
			this.userBorn = userBorn;
		else
			this.userBorn = "";

		// Any other non-empty text gets the male label: "femminile" gives female_label, while
		// "Male", "M" or "x" all give male_label.
		if(userGendre== null )
			this.userGendre="";
		else if (userGendre.equals("") || userGendre.equals("null"))
			this.userGendre="";
		else if (userGendre.equals("Female") || userGendre.equals("female") || userGendre.equals("Femminile") || userGendre.equals("femminile"))	
			this.userGendre = context.getString(R.string.female_label);
		else	
			this.userGendre = context.getString(R.string.male_label);

		if(userTown!= null && !userTown.equals("null"))
			this.userTown = userTown;
		else
			this.userTown = "";

		if(userPsw!= null && !userPsw.equals("null"))
			this.userPsw = userPsw;
		else
			this.userPsw = "";
	}

	/**
	 * The ternary chain returns false at the first empty field, checked in the order deviceId,
	 * name, surname, email, born, gender, town, password, and returns true only when all eight
	 * hold text.
	 */
	public Boolean allFieldNotEmpty(){
		return  (deviceId == null || deviceId.equals("")
				?false:userName.equals("")
				?false:userSurname.equals("")
				?false:userEmail.equals("")
				?false:userBorn.equals("")
				?false:userGendre.equals("")
				?false:userTown.equals("")
				?false:userPsw.equals("")
				?false:true);
	}

	/**
	 * Returns the deviceId passed to the constructor, or null if it was null or "null".
	 */
	public String getRegistrationId(){
		return this.deviceId;
	}

	public String getUserName(){
		return userName;
	}

	public Boolean isUserNameEmpty(){
		return userName.equals("")?true:false;
	}

	public String getUserSurname(){
		return userSurname;
	}

	public Boolean isUserSurnameEmpty(){
		return userSurname.equals("")?true:false;
	}

	public String getUserEmail(){
		return userEmail;
	}

	public Boolean isUserEmailEmpty(){
		return userEmail.equals("")?true:false;
	}

	public String getUserBorn(){
		return userBorn;
	}

	public Boolean isUserBornEmpty(){
		return userBorn.equals("")?true:false;
	}

	public String getUserGendre(){
		return userGendre;
	}

	public Boolean isUserGendreEmpty(){
		return userGendre.equals("")?true:false;
	}

	public String getUserTown(){
		return userTown;
	}

	public Boolean isUserTownEmpty(){
		return userTown.equals("")?true:false;
	}

	public String getUserPsw(){
		return userPsw;
	}

	public void setNewUserPsw(String newPsw){
		newUserPsw = newPsw;
	}

	public void setOldUserPsw(String oldPsw){
		oldUserPsw = oldPsw;
	}

	public String getNewUserPsw(){
		return newUserPsw;
	}

	public String getOldUserPsw(){
		return oldUserPsw;
	}

	public Integer getMethod(){
		return method;
	}

	public void setMethod(Integer method){
		this.method = method;
	}
	
	/**
	 * Last value produced by getMacAddress, printed by toString; it stays null until getMacAddress
	 * has run.
	 */
	private static String macAddress;
	
	/**
	 * Asks WifiManager first; when that gives null, it looks for the "wlan0" network interface and
	 * formats its bytes as lowercase hex pairs joined by colons, so bytes 0x0A, 0x1B give "0a:1b".
	 */
	public static String getMacAddress(Context context){
		
		WifiManager wimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = wimanager.getConnectionInfo().getMacAddress();
		
		if (macAddress == null) {
			try {
				String interfaceName = "wlan0";
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface intf : interfaces) {
					if (interfaceName != null) {
						if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
					}
					byte[] mac = intf.getHardwareAddress();
					// The interface exists but has no hardware address: this returns "" at once,
					// leaving the cached static value unchanged.
					if (mac == null) return "";
					StringBuilder buf = new StringBuilder();
					for (int idx=0; idx<mac.length; idx++)
						buf.append(String.format("%02X:", mac[idx]));       
					// Removes the trailing colon left by the "%02X:" pattern.
					if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
					macAddress = buf.toString().toLowerCase();
				}
			} catch (Exception ex) { } // for now eat exceptions
			if(macAddress==null)
				macAddress = "";
		}
		
		UserProfileData.macAddress = macAddress;
		return macAddress;
	}

	public static String getOsVersion(){
		// API level as text, for example "21".
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Builds the major part of versionName (the text before its first dot), then a dot, then
	 * versionCode. "2.3.1" with code 17 gives "2.17"; "5" with code 17 gives "x.17"; a failed
	 * package lookup gives "x.x".
	 */
	public static String getAppVersion(Activity activity){

		//	APK application version name
		String appVersion = "x.x";
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String version = pInfo.versionName;
			
			int verCode = pInfo.versionCode;
			appVersion = ((version.indexOf(".") != -1) ? version.substring(0, version.indexOf(".")) + "." : "x.") + verCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;		
	}

	@Override
	public String toString(){
		String method = "null";
		if (this.method != null) switch (this.method){
		case 0: method = " registration";break;
		case 1: method = " facebook";break;
		case 2: method = " access";break;
		case 3: method = " skyp";break;
		}

		return "user Data: name " +this.getUserName()
				+ ", surname " +this.getUserSurname()
				+ ", email " +this.getUserEmail()
				+ ", born " +this.getUserBorn()
				+ ", gendre " +this.getUserGendre()
				+ ", town " +this.getUserTown()
				+ ", psw " +this.getUserPsw()
				+ ", registrationID " +this.getRegistrationId() 
				+ ", deviceID " + macAddress
				+ ", method " +method;
	}

	/**
	 * Only stages blank values for eight keys; nothing is stored until the caller commits or
	 * applies the editor.
	 */
	public static void resedUserDataFromMemory(SharedPreferences.Editor memoryEditor){
		memoryEditor.putString("userName", "");
		memoryEditor.putString("userSurname", "");
		memoryEditor.putString("userEmail", "");
		memoryEditor.putString("userBorn", "");
		memoryEditor.putString("userGendre", "");
		memoryEditor.putString("userTown", "");
		memoryEditor.putString("userPsw", "");
		memoryEditor.putString("userHash", "");
	}
	
	/**
	 * Returns "" when nothing is stored or when reading throws.
	 */
	public static String getDeviceIdServerGenerated(ActivityBase activity){
		String deviceId = "";
		try {
			deviceId = activity.getSharedMemoryRead().getString(DEVICE_ID_SERVER_GENERATED_MEMORYTAG, "");
		} catch (Exception e){
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * Writes and commits at once through the activity; any exception is printed and swallowed, so
	 * the caller gets no sign of failure.
	 */
	public static void setDeviceIdServerGenerated(String id , ActivityBase activity){
		try {
			activity.getSharedMemoryEditor().putString(DEVICE_ID_SERVER_GENERATED_MEMORYTAG, id);
			activity.commitMemoryChange();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
