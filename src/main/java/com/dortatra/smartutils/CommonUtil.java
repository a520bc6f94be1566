/*
 * Static Android helpers for formatting numbers and dates, starting activities and services,
 * reading device and network state, and sending region-routed broadcasts. Settings use one private
 * preferences file, "App_Settings", written by the setSettings methods and read back by the
 * matching getSettings methods. Several helpers start a shell command through Runtime.exec, such
 * as getprop, setprop or reboot, and read its first output line. sendBroadcast asks BoxInfoDao
 * whether a region is known and then either delivers the intent as it is or resends it under a
 * forward action. No method keeps state in the class itself.
 */
package com.dortatra.smartutils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatra.smartutils.ctrl.Controller;
import com.dortatra.smartutils.dao.BoxInfoDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class without an instance.
 */
public class CommonUtil {
	public static final String TAG = "CommonUtil";
	public final static String SERVER_URL_POSTDATA = "";
	public final static String SERVER_URL_GETDATA = "";
	/**
	 * getNetworkConnected checks Ethernet only for NETWORK_TYPE_ETH and Wi-Fi for any other value.
	 */
	public static final int NETWORK_TYPE_ETH = 0;
	public static final int NETWORK_TYPE_WIFI = 1;
	
	public static final String ClientProtocolException = "ClientProtocolException";
    public static final String IOException = "IOException";
    public static final String ConnectException = "ConnectException";
    
	public static void showDialog(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Looks up the string resource id and shows the same short toast as the String overload.
	 */
	public static void showDialog(Context context, int conid) {
		Toast.makeText(context,context.getResources().getString(conid),Toast.LENGTH_SHORT).show();
	}

	/**
	 * 四舍五入
	 * 
	 * @param number
	 *            需要处理的数字
	 * @return
	 */
	public static float formatFloat(float number) {
		// The BigDecimal holds the float's exact binary value, not its printed text, and that
		// value is rounded half up to two places, e.g. 3.14159f gives 3.14.
		BigDecimal bg = new BigDecimal(number);
	    return bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public static String formatDouble(double number, int bits) {
		// bits must be zero or more to form a valid pattern; with bits 2, 3.14159 gives "3.14" in
		// the default locale.
		return String.format("%." + bits + "f", number);
	}
	
	public static String formatDouble(String number, int bits) {
		// A blank or whitespace-only string counts as 0, so "  " with bits 2 gives "0.00"; number
		// itself must not be null because trim is called on it.
		double db  = number.trim().equals("")?0:Double.parseDouble(number);
		return String.format("%." + bits + "f", db);
	}
	
	//去掉小数点后面的数字 获取前面的一部分
	public static int ConvertDoubleToInt(double db){
		// Keeps the text before the first '.', which truncates toward zero: 12.9 becomes "12.9"
		// and then 12, and -3.7 becomes -3.
		String str = String.valueOf(db);
	    String temp = str.substring(0,str.indexOf('.'));
	    return Integer.parseInt(temp);
	}
    
	// 获取IMEI号
    public static String getImei(Context context) {
        // Returns "" if the lookup throws; otherwise it returns whatever getDeviceId yields, which
        // can be null.
        String imei = "";
        try{
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
            imei = mTelephonyMgr.getDeviceId(); 
        }catch(Exception e){
        	e.printStackTrace();
        }
        return imei;
    }
	/**
	 * 启动activity
	 * @param ctx
	 * @param destActivity
	 */
	public static void startActivity(Context ctx,Class<?> destActivity)
	{
		// Unlike the package/class overload, this adds no FLAG_ACTIVITY_NEW_TASK, so the caller's
		// context has to be able to start an activity directly.
		Intent intent = new Intent(ctx, destActivity);
		ctx.startActivity(intent);
	}
	/**
	 * 启动activity
	 * @param ctx
	 * @param destActivity
	 * @param bundle 传参
	 */
	public static void startActivity(Context ctx,Class<?> destActivity, Bundle bundle)
	{
		Intent intent = new Intent(ctx, destActivity);
		if(bundle != null)
		{
			intent.putExtras(bundle);
		}
		ctx.startActivity(intent);
	}
	/**
	 * 启动activity
	 * @param ctx
	 * @param packageName 包名
	 * @param className 类名（不含包名）
	 * @param bundle 传参
	 * 
	 */
	public static void startActivity(Context ctx, String packageName, String className, Bundle bundle) {
		try{
			Intent intent = new Intent();
			// className is relative to the package, so "a.b" with "Main" targets "a.b.Main";
			// className may itself contain dots, such as "ui.Main".
			intent.setClassName(packageName, packageName + "." + className);	
			HyLogger.d("Common",packageName + "." + className);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// NEW_TASK lets this start from a non-activity context; any failure, including a
			// missing activity, is caught and logged, never thrown.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
			
		}catch (Exception e) 
	    {
	    	HyLogger.e("Common",packageName+"."+className + "is not exist");
	    }
	}
	
	/**
	 * 启动service
	 * @param ctx
	 * @param className 完整类名 包括packagename
	 * @param action
	 */
	public static void startService(Context ctx, String packagename, String className, String action) {
		// Unlike startActivity, className here must already be the full name; the action is set
		// alongside the explicit component.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setClassName(packagename, className);	
		ctx.startService(intent);
	}
	
	/** 
     * 获取字符串的长度，如果有中文，则每个中文字符计为2位 
     * @param value 指定的字符串 
     * @return 字符串的长度 
     */  
    public static int length(String value) {  
       int valueLength = 0;  
       String chinese = "[\u0391-\uFFE5]";  
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */  
       for (int i = 0; i < value.length(); i++) {  
           /* 获取一个字符 */  
           String temp = value.substring(i, i + 1);  
            /* 判断是否为中文字符 */  
           if (temp.matches(chinese)) {  
                /* 中文字符长度为2 */  
               valueLength += 2;  
           } else {  
                /* 其他字符长度为1 */  
               valueLength += 1;  
           }  
       }  
       return valueLength;  
    }
    /**
	 * 读取assets中的sql文件，并按分号拆分成sql语句
	 * @param context
	 * @param filename
	 */
	public static String[] generateSql(Context context, String filename){
		// Each line is joined after a "\n" so text on adjacent lines is never glued together;
		// statements are then cut at every ';'. If the asset cannot be opened, "".split(";")
		// returns a single empty string.
		StringBuilder sb=new StringBuilder(); 
        try{
        	InputStreamReader inputStreamReader;
        	inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(filename));
        	BufferedReader bufferedReader = new BufferedReader(inputStreamReader); 
            String initStr=null;   
            while (( initStr = bufferedReader.readLine()) != null) { 
                    sb.append("\n").append(initStr); 
            } 
        }catch (IOException e) { 
            e.printStackTrace(); 
        }
        return sb.toString().split(";");
	}	
	
	// 获取当前时间,格式yyyy-MM-dd HH:mm:ss
	public static String GetCurrentSystemTime() {
		// Uses 24-hour HH in the default time zone and locale.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(System.currentTimeMillis());
	}
	
	// 获取系统当前日期，yyyy-MM-dd
	public static String GetCurrentSystemDate() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(System.currentTimeMillis());
	}
	
	/**
	   * 得到几天前的时间
	   * 
	   * @param calendarType
	   * @param day
	   * @return
	   */
	  public static String dataAdd(int calendarType,int day) {
	    // calendarType is a Calendar field such as Calendar.DAY_OF_MONTH; a negative day goes
	    // back, so (DAY_OF_MONTH, -3) gives the date three days ago, without the time.
	    Calendar now = Calendar.getInstance();
	    Date datDate=new Date();
	    datDate.setTime(System.currentTimeMillis());
	    now.setTime(datDate);
	    now.add(calendarType, day);
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    return df.format(now.getTime());
	  }
	  
	  /* 获取当前时间HH:mm */
	  public static String getCurrentTime()
	  {
		  DateFormat df = new SimpleDateFormat("HH:mm");
		  return df.format(System.currentTimeMillis()).substring(0,5);
	  }
		
	/**
	 * 判断网络是否已连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns false for a null context, a missing manager or no active network; isConnected
		// and the CONNECTED state must both hold, and any exception is logged and read as false.
		if (context != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (mConnectivityManager != null) {
					NetworkInfo mNetworkInfo = mConnectivityManager
							.getActiveNetworkInfo();
					if (mNetworkInfo != null) {
						if (mNetworkInfo.isConnected()
								&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}

					}
				}
			} catch (Exception e) {
				HyLogger.v("error", e.toString());
			}
		}
		return false;
	}
	
	/**
	 * double类型对数据格式化
	 * @param n
	 * @param num 小数点后面保留numbers位
	 * @return
	 */
	public static String Format(double n,int num) {
		// Formats the same way as formatDouble(double, int).
		return String.format("%." + num + "f", n);
	}
	
	
	/**
	 * Every spinner item must be a Map with an "itemname" entry. Each match calls setSelection, so
	 * with duplicate names the last matching index is the one left selected.
	 */
	public static void setSelected(Spinner spinner, String selectString) {
		int iCount = spinner.getCount();		
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < iCount; i++) {
			map = (Map<String, String>) spinner.getItemAtPosition(i);
			String val = map.get("itemname");
			if (val.equals(selectString)) {
				spinner.setSelection(i);
			}
		}
	}
	/**
	 * 判定是否是奇数
	 * @return
	 */
	public static boolean IsODDNumber(int num){
		// Java's % keeps the sign of num, so 3 % 2 is 1 and returns true, but -3 % 2 is -1 and
		// returns false; only positive odd values give true.
		boolean flag = false;
		if(num % 2 > 0){
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * 将19700101字符串转换成1970.01.01
	 * @param str
	 * @return 
	 */
	public static String ConvertStringToData(String str){
		// str must have at least eight characters in yyyyMMdd order, or substring throws; nothing
		// is validated, so "19700101" gives "1970.01.01".
		String year = str.substring(0, 4);
		String month = "." + str.substring(4, 6);
		String day = "." + str.substring(6, 8);
		return year + month + day;
	}
	/**
	 * 将19700101字符串转换成1970年01月01日
	 * @param str
	 * @return 
	 */
	public static String FormatBirthday(String str){
		// Same slicing as ConvertStringToData: "19700101" gives "1970年01月01日".
		String year = str.substring(0, 4) + "年";
		String month = str.substring(4, 6) + "月";
		String day = str.substring(6, 8) + "日";
		return year + month + day;
	}
	
	/**
	 * 用于打开文档
	 * @param  file 文档
	 */
	public static void openFile(Context context,File file){
		// A missing file returns quietly with nothing opened.
		if(!file.exists()){
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile ( file );
		
		String type = "";
		String packageName = "";
		String fileString = file.getPath();
		// The suffix is the text after the last '.', matched case-sensitively, so "PDF" matches
		// neither branch; with no '.', lastIndexOf gives -1 and the whole path becomes the suffix.
		String suffixName = fileString.substring(fileString.lastIndexOf(".") + 1);

		// Only "doc" and "pdf" set a MIME type and a specific viewer package; any other suffix
		// leaves both as empty strings.
		if(suffixName.equals("doc")){
			type = "application/msword";
			packageName = "cn.wps.moffice_i18n";
		}
		else if(suffixName.equals("pdf")){
			type = "application/pdf";
			packageName = "com.adobe.reader";
		}
		
		
		intent.setPackage(packageName);
		
		intent.setDataAndType(uri, type);
		
		try{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			e.printStackTrace();
			
			try{
				intent.setDataAndType(uri, "*/*");
				context.startActivity(intent);
			}
			catch (ActivityNotFoundException e1) {
				e1.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Sends the controller's intent through the region routing in sendBroadcast.
	 */
	public static void excute(Context context,Controller controller){
		sendBroadcast(context,controller.getIntent());
	}
	
	/**
	 * Routes by the "regionId" and "localRegionId" extras, where -1 means absent. A negative
	 * regionId sends nothing and 0 sends the intent as it is. With no local id, a region that
	 * BoxInfoDao knows is delivered locally and an unknown one is forwarded. A region equal to the
	 * local id is delivered locally, and any other is forwarded: regionId 5 with localRegionId 3
	 * is forwarded.
	 */
	public static void sendBroadcast(Context context,Intent intent){
		int intRegionId = intent.getIntExtra("regionId", -1);
		int intLocalRegionId = intent.getIntExtra("localRegionId", -1);
		HyLogger.d(TAG,"sendBroadcast:intRegionId:"+intRegionId+" intLocalRegionId:"+intLocalRegionId+"/n intent:" +intent);
		
		if(intRegionId < 0){
			
		}
		else if(intRegionId == 0)
		{
			context.sendBroadcast(intent);
		}
		else if(intLocalRegionId == -1){
			BoxInfoDao boxInfoDao = new BoxInfoDao(context);
			if(boxInfoDao.getBoxInfoByRegionId(intRegionId) != null){
				context.sendBroadcast(intent);
			}
			else{//转发
				// Forwarding changes the caller's Intent in place: the action becomes the forward
				// action and the old action goes into the "action" extra so the receiver can
				// restore it.
				String action = intent.getAction();
				intent.setAction("com.dortatra.device.control.forward");
				intent.putExtra("action", action);
				context.sendBroadcast(intent);
				HyLogger.d(TAG,"ACTION_DEVICE_CONTROL_FORWARD");
			}
		}
		else if(intRegionId == intLocalRegionId){
			context.sendBroadcast(intent);
		}
		else{
			//转发
			HyLogger.d(TAG,"11111111111111111:");
			String action = intent.getAction();
			intent.setAction("com.dortatra.device.control.forward");
			intent.putExtra("action", action);
			context.sendBroadcast(intent);
		}
	}
	
	public static void openVoice(){
	}
	
	/**
	 * Reads the first line of the control file and parses only its first character after trimming,
	 * so "1 on" gives 1. A missing file or an empty line leaves 0. A non-digit first character
	 * throws NumberFormatException, which is not caught here.
	 */
	public static int getVoiceStatus(){
		File file = new File("proc/box_ctrl/iflytek_ctrl");
		BufferedReader reader = null;
		int intStatus = 0;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = reader.readLine();
			if(tempString != null){
				tempString = tempString.trim();
				if(!tempString.equals("")){
					intStatus = Integer.parseInt(tempString.substring(0, 1));
				}
			}
			
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		
		HyLogger.d("getVoiceStatus", "intStatus:" + intStatus);
		return intStatus;
	}
	
	/**
	 * Returns only the first line, trimmed, so "  abc \nxyz" gives "abc"; an empty or unreadable
	 * file gives "".
	 */
	public static String readFile(String filePath)
	{
		StringBuilder sb = new StringBuilder();
		File file = new File(filePath);
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = reader.readLine();
			if(tempString != null){
				sb.append(tempString.trim());
		    }
			
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
	    
		return sb.toString();
	}
	
	/**
	 * Writes "1" to the control file, replacing its contents; an IOException is printed and not
	 * rethrown.
	 */
	public static void wakeUp()
	{
		File file = new File("proc/a350_ctrl/a350_ctrl");
		
		try {
			FileWriter fileWriter = new FileWriter(file);
			fileWriter.write("1");
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 解压
	 * @param inputStream
	 * @return
	 */
	public static String unZipStream(InputStream inputStream){
		// Decompresses the whole gzip stream in 4096-byte chunks into a growable buffer, then
		// decodes it as UTF-8. Any exception, such as input that is not gzip, returns null.
		String stringXml = null;
		try {
		   GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
		   ByteArrayBuffer buffer = new ByteArrayBuffer(4096);
		   // ungzip
		   byte[] bytes = new byte[4096];
		   int size;
		   while ((size = gzipInputStream.read(bytes)) != -1) {
		    buffer.append(bytes, 0, size);
		   }
		   stringXml = new String(buffer.toByteArray(), "utf-8");
		  } catch (Exception e) {
		   e.printStackTrace();
		   return null;
		  }

		  return stringXml;
	}
	 
	/**
	 * 将参数转换成JSON字符串
	 * @param params
	 * @return
	 */
	public static String createHttpRequestParams(Map<String, String> params) {
		 
		 // Each entry becomes a string member, in the map's iteration order. A JSONException, such
		 // as one from a null key, stops the loop, but entries already put remain; org.json drops
		 // a key whose value is null.
		 JSONObject json = new JSONObject();
		 try {
		   Iterator<Entry<String, String>> it = params.entrySet().iterator();
		   while (it.hasNext()) {
		    Entry<String, String> entry = it.next();
		    json.put(entry.getKey(), entry.getValue());
		   }

		  } catch (Exception e) {
		   e.printStackTrace();
		  }


		  return json.toString();
	}
	
	
	public static String getSettingsValue(Context context, String key)
	{
		// All settings accessors share "App_Settings" in mode 0 (private). The defaults are "" for
		// strings, 0 for ints and true for booleans, so an unset flag reads as enabled.
		SharedPreferences settings = context.getSharedPreferences("App_Settings", 0);
		return settings.getString(key, "");
	}
	
	public static int getSettingsIntValue(Context context, String key)
	{
		SharedPreferences settings = context.getSharedPreferences("App_Settings", 0);
		return settings.getInt(key, 0);
	}
	
	public static boolean getSettingsBooleanValue(Context context, String key)
	{
		SharedPreferences settings = context.getSharedPreferences("App_Settings", 0);
		return settings.getBoolean(key, true);
	}
	
	/**
	 * Adds a leading "0" to any value under 10: 7 gives "07" and 12 gives "12".
	 */
	public static String padLeft(int num) {
		return (10 > num ? "0" + num : "" + num);
	}
	
	public static void setSettingsValue(Context context, String key, String value)
	{
		SharedPreferences settings = context.getSharedPreferences("App_Settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored before the method returns; its
		// success result is ignored.
		editor.commit();
		
	}
	
	public static void setSettingsIntValue(Context context, String key, int value)
	{
		SharedPreferences settings = context.getSharedPreferences("App_Settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void setSettingsBooleanValue(Context context, String key, boolean value)
	{
		SharedPreferences settings = context.getSharedPreferences("App_Settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 获取24小时格式或者12小时格式
	 * @return 24 为24小时制,12 为12小时制
	 */
	public static int getHourFormat(Context context)
	{
		// The system value is "12", "24" or unset; null, the text "null" and "" all fall back to
		// 12, and any other non-numeric text makes parseInt throw.
		String sysHourFormat = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24);
		if(sysHourFormat == null || sysHourFormat.equals("null") || sysHourFormat.equals(""))
		{
			sysHourFormat = "12";
		}
		return Integer.parseInt(sysHourFormat);
	}
	
	
	/**
	 * 设置24小时格式或者12小时格式
	 * @param value 24 为24小时制,12 为12小时制
	 */
	public static void setHourFormat(Context context, int value)
	{
		// Writing Settings.System needs the write-settings permission; without it the platform
		// throws a SecurityException.
		android.provider.Settings.System.putInt(context.getContentResolver(),android.provider.Settings.System.TIME_12_24,value);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 像素
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest integer: 3dp at
		// density 1.5 is 4.5 + 0.5, giving 5px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 10px at density 1.5 is about 6.67 + 0.5, giving 7dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 将秒换算成xx:xx:xx
	 * @param time
	 * @return
	 */
	public static String secToTime(int time) {
	    // Zero or less gives "00:00" and under an hour gives mm:ss, e.g. 125 gives "02:05". From
	    // 3600 on the result is hh:mm:ss: 3725 gives 62 minutes, which is hour 1, minute 2 and
	    // second 3725-3600-120=5, so "01:02:05". 360000 seconds or more is capped at "99:59:59".
	    String timeStr = null;
	    int hour = 0;
	    int minute = 0;
	    int second = 0;
	    if (time <= 0)
	        return "00:00";
	    else {
	        minute = time / 60;
	        if (minute < 60) {
	            second = time % 60;
	            timeStr =  unitFormat(minute) + ":" + unitFormat(second);
	        } else {
	            hour = minute / 60;
	            if (hour > 99)
	                return "99:59:59";
	            minute = minute % 60;
	            second = time - hour * 3600 - minute * 60;
	            timeStr =  unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
	        }
	    }
	    return timeStr;
	}
	
	/**
	 * Pads only 0 to 9 with a leading "0"; negative values and values of 10 or more are returned
	 * as they are.
	 */
	public static String unitFormat(int value) {
		String retStr = null;
		if (value >= 0 && value < 10)
			retStr = "0" + Integer.toString(value);
		else
			retStr = "" + value;
		return retStr;
	}
	
	
	/**
	 * 获取系统版本号
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	 /**
	 * 	判定当前计算机日期是否需要执行
	 */
	public static boolean needExcute(String week) {
		// The flag string must reach index 6. The index is DAY_OF_WEEK minus one, or 6 on Sunday,
		// and only the character "1" at that index gives true.
		Calendar calendar = Calendar.getInstance();
		int no = calendar.get(Calendar.DAY_OF_WEEK);
		if (no == Calendar.SUNDAY) {
			no = 6;
		} else {
			no = no - 1;
		}
		String substring = week.substring(no, no + 1);
		boolean flag = false;
		if (substring.equals("1")) {
			flag = true;
		}
		return flag;
	}


	/**
	 * 使用颜色矩阵配置当前颜色
	 * @param image   需要设置的对象
	 * @param red	  红色比 （0~255）
	 * @param green	  绿
	 * @param blue	  蓝
	 * @param alpha   Alpha层比例
	 */
	public static void setBgHue(ImageView image,int red,int green,int blue,int alpha) {
		//过程是Canvas重新画这个view的图像时，调用了paint的setColorFilter。
		
		//计算出paint的setColorFilter所需要的matrix，这个matrix是4*5的，以一维数组保存
		ColorMatrix cm = new ColorMatrix();

		// Each channel is multiplied by value/255: 255 keeps the channel, 128 roughly halves it
		// and 0 removes it, so (255,0,0,255) leaves only red at full opacity.
		cm.setScale(1f * red / 255, 1f * green / 255,
				1f * blue / 255, 1f * alpha / 255);

		//使用这个修该过的array来实例化一个ColorMatrixColorFilter
		ColorMatrixColorFilter mColorFilter = new ColorMatrixColorFilter(cm);
		//最后用这个matrix，调用paint的setColorFilter
		image.setColorFilter(mColorFilter);
		
		//由于paint是在View的draw发生的时候被用到的，所以invalidate()，让画面reDraw
		image.postInvalidate();
	}
	
	
	/**
	 * 设置字体类型
	 * @param context	
	 * @param txt		需要设置字体的属性
	 * @param fontName	类型的名字 (eg.digital.ttf)
	 */
	public static void setFontType(Context context, TextView txt, String fontName) {
		AssetManager mgr = context.getAssets();//得到AssetManager
		// Loads assets/fonts/<fontName> and creates a new Typeface on every call; nothing is
		// cached.
		Typeface tf = Typeface.createFromAsset(mgr, "fonts/" + fontName);//根据路径得到Typeface
		txt.setTypeface(tf);//设置字体
	}
	/**
	 * 获取运行在顶层的Activity名字
	 */
	public static String getRunningActivityName(Context ctx){  
	    ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    // An empty task list gives ""; on newer platform versions getRunningTasks reports only the
	    // caller's own tasks.
	    String topName = am.getRunningTasks(1).size()>0?am.getRunningTasks(1).get(0).topActivity.getClassName():"";        
	    if (null != topName && !"".equals(topName)){
	        
	        return topName;  
	    }
	  
	    return "";  
	  
	} 

	public static void reboot(){
		try {
			// Starts the "reboot" command; whether it takes effect depends on the process's
			// privileges, and an IOException is thrown only if the command cannot be started.
			Process process = Runtime.getRuntime().exec("reboot");
			@SuppressWarnings("unused")
			InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
			@SuppressWarnings("unused")
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static int getNetworkType(){
		int networkType = 0;
		String network = "0";
		try {
			// Reads the first line printed by "getprop persist.sys.ether"; no output or blank
			// output becomes "0", which equals NETWORK_TYPE_ETH.
			Process process = Runtime.getRuntime().exec(
					"getprop persist.sys.ether");
			InputStreamReader inputStreamReader = new InputStreamReader(
					process.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			// readLine读取的内容就是getprop persist.sys.ether命令返回的结果，可能为null
			String str = bufferedReader.readLine();
			if (null != str) {
				byte[] bytes = str.getBytes();
				network = new String(bytes);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		network = network.trim().equals("") ? "0" : network;
		// A non-numeric property value throws NumberFormatException here, outside the try block.
		networkType = Integer.parseInt(network);
		
		return networkType;
		
	}
	

	public static String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// This turns Wi-Fi on as a side effect if it is disabled.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddr = wifiInfo.getIpAddress();

		String ip = intToIp(ipAddr);

		// A Wi-Fi address of 0 means none is assigned, so every interface is scanned and the first
		// non-loopback address is returned, which may be IPv6; "" is returned if none is found.
		if (ipAddr != 0) {
			return ip;
		} else {
			try {
				Enumeration<NetworkInterface> nis = NetworkInterface
						.getNetworkInterfaces();

				while (nis.hasMoreElements()) {
					NetworkInterface ni = nis.nextElement();
					Enumeration<InetAddress> ias = ni.getInetAddresses();

					while (ias.hasMoreElements()) {
						InetAddress ia = ias.nextElement();
						if (!ia.isLoopbackAddress()) {
							return ia.getHostAddress();
						}
					}
				}
			} catch (SocketException ex) {
				HyLogger.e("WifiPreference IpAddress", ex.toString());
			}
		}

		return "";
	}


	/**
	 * 获取WiFi的MAC地址
	 * Returns the MAC address from the WifiManager's connection info, as "xx:xx:xx:xx:xx:xx", or
	 * null when it cannot be read. Unlike getIpAddress, it does not turn Wi-Fi on. From Android 6
	 * the system answers "02:00:00:00:00:00" to apps.
	 */
	public static String getLocalMacAddressFromWifiInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			// Any exception is logged and returns null, the same as a missing manager or
			// connection info.
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) {
				return null;
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) {
				return null;
			}
			return wifiInfo.getMacAddress();
		} catch (Exception e) {
			HyLogger.e(TAG, "getLocalMacAddressFromWifiInfo: " + e.toString());
			return null;
		}
	}

@SuppressWarnings("deprecation")
public static String getNetIP() {
		// An unreadable carrier file leaves the empty string as the result.
		String ip = "";
		try {
			// 根据eth0的carrier判断：为1时读取eth0的IP，否则读取wlan0的IP；读不到carrier时返回空串
			BufferedReader bufferedReader = new BufferedReader(new FileReader(
					"/sys/class/net/eth0/carrier"));
			String carrier = bufferedReader.readLine();
			if (null != carrier) {
				carrier = carrier.trim();
				if (!TextUtils.isEmpty(carrier)) {
					// Only a carrier of exactly 1 reads the eth0 DHCP address; any other number,
					// such as 0, reads wlan0 instead; non-numeric text throws
					// NumberFormatException, which is not caught.
					if (Integer.parseInt(carrier) == 1) {
						Process process = Runtime.getRuntime().exec(
								"getprop dhcp.eth0.ipaddress");
						InputStreamReader inputStreamReader = new InputStreamReader(
								process.getInputStream());
						BufferedReader bufferedReader2 = new BufferedReader(
								inputStreamReader);
						String ipLine = bufferedReader2.readLine();
						byte[] bytes = ipLine.getBytes();
						ip = new String(bytes);
					} else {
						Process process = Runtime.getRuntime().exec(
								"getprop dhcp.wlan0.ipaddress");
						InputStreamReader inputStreamReader = new InputStreamReader(
								process.getInputStream());
						BufferedReader bufferedReader2 = new BufferedReader(
								inputStreamReader);
						String ipLine = bufferedReader2.readLine();
						byte[] bytes = ipLine.getBytes();
						ip = new String(bytes);
					}
					HyLogger.d(TAG, "local(wifi) ip addr=" + ip);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ip;
	}

/**
 * 通过系统属性获取以太网MAC地址
 */
public static String getEthMAC() {
	// Returns null if a command cannot be started.
	String mac = null;
	try {
		// The "adb shell" process is replaced straight away; only output from the getprop process
		// that follows is read.
		Process process = Runtime.getRuntime().exec("adb shell");
		process = Runtime.getRuntime().exec("getprop ro.boot.ethmac");
		InputStreamReader inputStreamReader = new InputStreamReader(
				process.getInputStream());
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		String str = bufferedReader.readLine();// readLine读取的内容就是getprop
												// ro.boot.ethmac命令从cmd窗口中返回的结果
		byte[] bytes = str.getBytes();
		mac = new String(bytes);
		HyLogger.d(TAG, "local(wifi) mac addr=" + mac);
	} catch (IOException e) {
		e.printStackTrace();
	}
	return mac;
}
/**
 * 获取ZigBee协调器信息
 */
public static String getZigBee(){
	// Returns "" for empty output and null if a command cannot be started.
	String coorDev = "";
	try {
		Process process = null;
		byte[] bytes = null;
		process = Runtime.getRuntime().exec("adb shell");
		process = Runtime.getRuntime().exec(
				"getprop persist.sys.ZigBeeGwVersion");
		InputStreamReader inputStreamReader = new InputStreamReader(
				process.getInputStream());
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		String str = bufferedReader.readLine();

		bytes = str.getBytes();

		if (null == bytes || bytes.length == 0) {
			return coorDev;
		}
		//只取前15个字符
		if(!TextUtils.isEmpty(new String(bytes)))
		{
			coorDev = new String(bytes);
			// Keeps at most 15 characters, so a 20-character version string is cut to its first
			// 15.
			coorDev = coorDev.substring(0,Math.min(15,coorDev.length()));
			HyLogger.d(TAG, "zigbee Gateway version=" + coorDev);
		}
		else
		{
			HyLogger.d(TAG, "zigbee Gateway version is null ");
		}
	} catch (IOException e) {
		coorDev = null;
		e.printStackTrace();
	}
	return coorDev;
}
	public static String intToIp(int ipAddress) {
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
	}
	
	public static boolean getWifiConnected(Context context){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing NetworkInfo is treated as not connected; states such as CONNECTING also give
		// false.
		State wifi =networkInfo == null ? null : networkInfo.getState();

		if(wifi == State.CONNECTED){
			return true;
		}
		return false;
		
	}
	
	public static boolean getNetworkConnected(Context context,int networkType){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo;
		// Any networkType other than NETWORK_TYPE_ETH checks Wi-Fi, and a missing NetworkInfo
		// gives false.
		if(networkType == NETWORK_TYPE_ETH){
			networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		}
		else{
			networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}
		
		State state =networkInfo == null ? null : networkInfo.getState();

		if(state == State.CONNECTED){
			return true;
		}
		return false;	
	}
	
	public static String getVersionName(Context context, String pkName){  
        String versionName = "";  
        try {  
            // An unknown package throws NameNotFoundException, which is caught, so "" is returned.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkName,  
                    PackageManager.GET_CONFIGURATIONS);  
            if (pinfo != null) {  
                versionName = pinfo.versionName;
            }
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return versionName;  
    }
	
	public static void setProp(String name,String value){
		try {
			// Runtime.exec splits this string on whitespace, so name and value must contain no
			// spaces to arrive as single arguments. exec does not wait for the command, so the
			// property may not be set yet when this method returns.
			String cmdString = "setprop" + " " + name + " " + value;
			Runtime.getRuntime().exec(cmdString);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getProp(String key){
		String value = "";
		try {
			// Returns the first line the command prints, or "" if the command cannot be started.
			String cmdString = "getprop" + " " + key;
			Process process = Runtime.getRuntime().exec(cmdString);
			InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			byte[] bytes = bufferedReader.readLine().getBytes();
			value = new String(bytes);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static int TempFtoC(int temp){
		return temp;
	}
}
