/*
 * Bridges the game's native layer and the Android activity through static state: mActivity must be
 * assigned before most methods run, and constructing a Base creates the shared Fiap and Fad
 * objects. Dialogs and toasts are requested by sending message codes to b_handler. Calls back into
 * native code (cpay, restorePurchase, cTvCallBack) are queued on the Cocos2dx GL thread. Other
 * helpers read package metadata and device identifiers, post form data over HTTP, compute MD5 hex
 * strings, and copy bundled cg images into the media store for saving or sharing.
 */
package com.fentavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.fentavik.utils.IabHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Base {
	private static final String PERMISSION = "publish_actions";
	static File cache;
	public static Activity mActivity;
	public static IabHelper mHelper;
	public static boolean iap_is_ok = false;
	/**
	 * Created in a static initializer with no Looper argument, so it binds to the Looper of the
	 * thread that first loads Base, normally the UI thread; a thread without a Looper fails here.
	 * Codes: 1111 picture saved, 8 unsupported-feature notice, 6 exit confirmation, 9
	 * limited-offer purchase prompt, 5 sensitive-words toast; any other code, including the 0 that
	 * task sends, is ignored.
	 */
	public static Handler b_handler =  new Handler()
	{
		@Override
		  public void handleMessage(Message msg){
		   switch (msg.what){
		    case 1111:
		    	Fiap.showMessage("灵异警探","图片已存入本地相册，可在相册里设置为屏幕背景哦~");
				break;
		    case 8:
		    	//联系我们
		    	AlertDialog.Builder builder0 = new AlertDialog.Builder(mActivity);
				builder0.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("此版本暂不支持此功能！")
						.setPositiveButton("确定", null).show();
		    	break;
		    case 6:
		    	AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
				builder1.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("您确定要离开了吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Ends the process at once, so no activity lifecycle callbacks
								// such as onDestroy run.
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNegativeButton("取消", null).create().show();
				break;
		    case 9:
				// runOnUiThread runs the block immediately when already on the UI thread; the
				// purchase goes to iap, so a Base must have been constructed.
				mActivity.runOnUiThread(new Runnable(){
					 
			         @Override
			         public void run() {
			        	 AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
							builder1.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("您要购买限时特惠吗？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											iap.BuytimeBox();
										}
									}).setNegativeButton("取消", null).create().show();
			         }
			        });
				break;
		      case 5:
			     Toast.makeText(mActivity, "您输入的内容含敏感词汇请修改！", Toast.LENGTH_LONG).show();
			     break;
		    default:
		     
		     break;
		   }
		  }
	};
	
	static Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Log.e("Timertask", "Timertaskstart");
			b_handler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Each construction replaces the static iap and ad, so Base.iap and Base.ad always refer to
	 * the most recently built instances.
	 */
	public Base()
	{
		iap = new Fiap();
		ad = new Fad();
	}
	
	public static class B_send
	{
		/**
		 * Blocking POST of params as a UTF-8 form body. Returns the response body with line breaks
		 * removed, or null on any exception such as a bad URL, timeout or I/O error. The HTTP
		 * status is not examined, so an error page body is returned like a success. Must run off
		 * the UI thread, where Android rejects network calls.
		 */
		public static String send(String url, List<NameValuePair> params,int timeout)
		{
			 String strResult = null;
		        DefaultHttpClient httpClient=new DefaultHttpClient();
		        try {
		        	
		        	// 此处向服务端发送信息
		            HttpPost httpRequest = new HttpPost(url);

		            httpRequest.setEntity(new UrlEncodedFormEntity(params,  
		                    "UTF-8"));  

		            //配置超时设置
		            HttpConnectionParams.setSoTimeout(httpClient.getParams(),timeout);
		            
		            HttpResponse httpResponse = httpClient.execute(httpRequest);
		            
		            strResult= generateString(httpResponse.getEntity().getContent());

		        } catch (Exception e) {
		            e.printStackTrace();
		            strResult=null;
		        } finally {
		            // Runs on success and failure alike; each call builds and discards its own
		            // client.
		            httpClient.getConnectionManager().shutdown();
		        }
		        return strResult;
		    }
		// 读取流的全部内容，出错时返回 null
		private static String generateString(InputStream stream) {  
		        InputStreamReader reader = null;  
		        StringBuilder sb = new StringBuilder();  
		      
		        try {  
		            reader = new InputStreamReader(stream, "utf-8");  
		            BufferedReader buffer = new BufferedReader(reader);  
		            // readLine strips line terminators, so a body "a\nb" comes back as "ab".
		            for (String temp = buffer.readLine(); temp != null; temp = buffer.readLine()) {  
		                sb.append(temp);  
		            }  
		        } catch (UnsupportedEncodingException e) {  
		            e.printStackTrace();  
		            return null;  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		            return null;  
		        } finally {  
		            if (reader != null) {  
		                try {  
		                    reader.close();  
		                } catch (IOException e) {  
		                    e.printStackTrace();  
		                }  
		            }  
		            if (stream != null) {  
		                try {  
		                    stream.close();  
		                } catch (IOException e) {  
		                    e.printStackTrace();  
		                }  
		            }  
		        }  
		      
		        return sb.toString();  
		    }  
	}

	public static Fiap iap=null;
	public static Fad ad = null;
    public String appid="danmei_android";
    // 判断是否有网络
  	public static boolean is_can_internet(Activity mContext) {
  	    // True only when an active network exists and reports connected; any exception, such as a
  	    // SecurityException without the network-state permission, yields false.
  	    boolean flag = false;
  	    try {
  	        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
  	        if (connectivityManager.getActiveNetworkInfo() != null)
  	            flag = connectivityManager.getActiveNetworkInfo().isConnected();
  	    } catch (Exception e) {
  	    }
  	    return flag;
  	}
    
    /***
	 * 获取游戏版本代码
	 * 
	 * @return 获取游戏 versionCode，不存在返回空
	 */
	public static String android_get_game_code() {
		String ret = "";
		try {
			// Concatenating with "" gives the decimal text, e.g. versionCode 12 becomes "12"; any
			// failure, including a null mActivity, leaves "".
			ret = "" + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
    /***
	 * 获取游戏版本号
	 * 
	 * @return 获取游戏版本号，不存在返回空
	 */
	public static String android_get_game_version() {
		String ret = "";
		int i = 0;
		try {
			String versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
			if (versionName != null && !versionName.equals("")) {
				// Splitting on escaped dots and rejoining gives back the dotted name, e.g. "1.2.3"
				// becomes ["1","2","3"] then "1.2.3"; "1.2." yields "1.2" because split drops
				// trailing empty strings.
				String[] retarray = versionName.split("\\.");
				for (i = 0; i < retarray.length; i++) {
					ret += retarray[i];
					if (i < retarray.length - 1) {
						ret += ".";
					}
				}
			}
		} catch (Exception e) {
		}
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
    // 获取渠道ID
  	public static String android_get_channel() {
  		String ret = "";
  		try {
  			// metaData is null when the manifest declares no meta-data, and the resulting
  			// NullPointerException is swallowed; a missing key, or a numeric value that getString
  			// will not convert, gives null, which becomes "" below.
  			ret = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData
  					.getString("CHANNEL");
  		} catch (Exception e) {
  		}
  		if (ret == null) {
  			ret = "";
  		}
  		return ret;
  	}
  	
  	// 获取友盟渠道ID
  	public static String android_get_umeng_channel() {
  		String ret = "";
  		try {
  			// Same lookup and fallbacks as android_get_channel, keyed by UMENG_CHANNEL.
  			ret = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData
  					.getString("UMENG_CHANNEL");
  		} catch (Exception e) {
  		}
  		if (ret == null) {
  			ret = "";
  		}
  		return ret;
  	}
  	
  	//获取设备MAC地址
	public static String android_get_mac_id() {
		// A null or empty address becomes "none", which android_get_only_id and
		// android_get_userOnlyID pass on unchanged.
		WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo info = wifi.getConnectionInfo();
		if (info.getMacAddress() == null || info.getMacAddress().equals("")) {
			return "none";
		} else {
			return info.getMacAddress();
		}
	}
  	
  	// 获取本机唯一ID，取不到时使用MAC地址
	public static String android_get_only_id() {
		TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the phone-state permission getDeviceId throws SecurityException to the caller;
		// only a null result falls back to the MAC string.
		String szImeiId = telephonyManager.getDeviceId();
		//	如果获取不到本机唯一标示，则使用mac地址作为本机唯一标示
		if(szImeiId == null){
			szImeiId = android_get_mac_id();
		}
		return szImeiId;
	}
	public static String android_get_userOnlyID() {
		String id = android_get_only_id();
		// E.g. id "X" and mac "M" give "cmd=start&mac=M&idfa=X&idfv="; values are inserted without
		// URL encoding.
		String query = "cmd=start&mac=" + android_get_mac_id() + "&idfa=" + id + "&idfv=";//空
		return query;
	}
	public static void restorecallback(int index, int ret) {
		// Queued so restorePurchase runs on the GL thread that owns the Cocos2dx renderer;
		// getInstance must already return the running view.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	restorePurchase(index, ret);
            }
        });
	}


	/**
	 * Same GL-thread hand-off as restorecallback, for cpay; its int result is discarded.
	 */
	public static void pay(int index,final int ret) {
    	//到后台执行
    	 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
	         @Override
	         public void run() {
	        	 cpay(index, ret);
	        	}
	        });
	}

	// 在 GL 线程回调原生层
	public static void tvCallBack() {
		Log.e("tvCallBack", "tvCallBack");
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				cTvCallBack();
			}
		});
	}

	/**
	 * JNI methods; calling one before a library providing the matching symbol is loaded throws
	 * UnsatisfiedLinkError.
	 */
	static native void cTvCallBack();

	static native int cpay(int index, int ret);

	static native int restorePurchase(int index, int ret);

	public static void android_ConUs() {
		b_handler.sendEmptyMessage(8);
	}

	public static void android_alert(String title, String message) {
		// Built and shown directly, not through b_handler, so the caller must be on a thread with
		// a Looper, normally the UI thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	public static void c2d_redeem() {
		RedeemCode.util_redeem(mActivity);
	}

	public static void android_savepic(final int index) {
		// Decoding and media-store writes run on a new thread; index 3 reads cg/cg_3.jpg. Only a
		// successful save posts 1111, so the confirmation shows on b_handler's thread and failures
		// stay silent.
		new Thread(new Runnable() {
		@Override
		public void run() {
			Bitmap bitmap = null;
			AssetManager am = mActivity.getAssets();
			String path = "cg/cg_" + index + ".jpg";
			try (InputStream in = am.open(path)) {
				// A missing or undecodable asset leaves bitmap null, which is still passed to
				// addBitmapToAlbum.
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 本地相册方式
			if (addBitmapToAlbum(mActivity,bitmap))
			b_handler.sendEmptyMessage(1111);
			}
	}).start();
	}
	/*
	 * 将位图加入到系统默认的相册
	 */

	static String LOG_TAG = "android_savepic";
	/**
	 * insertImage stores the bitmap and returns a content URI string, or null on failure; the file
	 * path behind that URI is then looked up and the row updated with date, MIME type,
	 * orientation, path and a millisecond-stamped title. Returns true only when both URI and path
	 * are non-null.
	 */
	private static boolean addBitmapToAlbum(Context ctx, Bitmap bitmap) {

	boolean isSaveSuccess = false;

	String bitmapUriStr = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, "", "");

	Log.e(LOG_TAG, "local album uriStr = " + bitmapUriStr);

	if(bitmapUriStr != null){

	String realPath = getFilePathByContentResolver(mActivity,Uri.parse(bitmapUriStr));

	Log.e(LOG_TAG, "begin to add to album, picture path = " + realPath);

	if(realPath != null){

	ContentResolver contentResolver = ctx.getContentResolver();

	ContentValues mListContentValues = new ContentValues(4);

	mListContentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
	mListContentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
	mListContentValues.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);  //default orientation is 0
	mListContentValues.put(MediaStore.Images.ImageColumns.DATA,realPath);
	mListContentValues.put(MediaStore.Images.ImageColumns.TITLE, "pic_dm_"+System.currentTimeMillis());

	// Fills in the row insertImage added. The result of this update is not checked. Success
	// depends only on the URI and path lookups above.
	contentResolver.update(Uri.parse(bitmapUriStr), mListContentValues, null, null);
	isSaveSuccess = true;
	}
	}

	return isSaveSuccess;
	}
	/**
	 * Returns the DATA column of the single row at uri; a null uri, or zero or several rows, gives
	 * null. A null cursor throws IllegalArgumentException, which addBitmapToAlbum does not catch,
	 * so it escapes android_savepic's worker thread.
	 */
	private static String getFilePathByContentResolver(Context context, Uri uri) {

	if (null == uri) {

	return null;

	}

	Cursor c = context.getContentResolver().query(uri, null, null, null, null);

	String filePath = null;

	if (c == null) {

	throw new IllegalArgumentException(

	"Query on " + uri + " returns null result.");

	}

	try {

	if ((c.getCount() != 1) || !c.moveToFirst()) {

	} else {

	filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

	}

	} finally {

	// Closed in finally so the cursor is released even when getColumnIndexOrThrow throws for a
	// missing DATA column.
	c.close();

	}

	return filePath;

	}
	
	public static void exitGame() {
		// Message 6 shows the leave confirmation; only its positive button ends the process.
		b_handler.sendEmptyMessage(6);
	}
	/**
	 * Shares cg/cg_<index>.jpg through the system share sheet, decoding it off the UI thread as
	 * android_savepic does.
	 */
	public static void android_goShare(final int index) {
		new Thread(new Runnable() {
		@Override
		public void run() {
			try (InputStream in = mActivity.getAssets().open("cg/cg_" + index + ".jpg")) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// Each share inserts a new copy into the media store; if insertImage returns null,
				// Uri.parse throws and the catch ends the share silently.
				String uriStr = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, "", "");
				final Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
						.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriStr));
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.startActivity(Intent.createChooser(share, "分享"));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}).start();
    }
	
	
	// 获取运营商 1移动 2电信 3联通 0其它
	public static int android_operator() {
		String simOperator = null;
		int operator_type = 0;
		TelephonyManager telephonyManager = ((TelephonyManager) Base.mActivity.getSystemService(Context.TELEPHONY_SERVICE));
		simOperator = telephonyManager.getSimOperator();
		if (simOperator != null) {
			// Exact matches only: the four listed codes give 1, "46001" gives 3, "46003" gives 2,
			// and anything else, including an empty string, stays 0.
			if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007") || simOperator.equals("898600")) {
				operator_type = 1;
			} else if (simOperator.equals("46001")) {
				operator_type = 3;
			} else if (simOperator.equals("46003")) {
				operator_type = 2;
			}
		}
		return operator_type;
	}
	public static String md5(String string) {
	byte[] hash;
	try {
	// Hashes the bytes in the platform default charset; a null argument throws inside the try and
	// returns null.
	hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
	} catch (Exception e) {
	return null;
	}
	StringBuilder hex = new StringBuilder(hash.length * 2);
	// Each byte is masked to 0..255 and zero-padded to two digits, e.g. 0x0A gives "0a" and 0xFF
	// gives "ff", so the result has 32 lowercase hex characters.
	for (int i = 0; i < hash.length; i++) {
	if ((hash[i] & 0xFF) < 0x10)
	hex.append("0");
	hex.append(Integer.toHexString(hash[i] & 0xFF));
	}
	return hex.toString();
	}
	
	public static int get_mobile_language() {
		int language = 1;// zh-ch
		// Reads the locale's country, not its language: "CN" gives 1, "TW" gives 2, anything else
		// including an empty country gives 3, ignoring case.
		String sysLanguage = mActivity.getResources().getConfiguration().locale.getCountry();
		Log.e("language", "language->" + sysLanguage);
		if (sysLanguage.equalsIgnoreCase("CN")) {
			language = 1;
		} else if (sysLanguage.equalsIgnoreCase("TW")) {
			language = 2;
		} else {
			language = 3;
		}
		return language;
	}
}
