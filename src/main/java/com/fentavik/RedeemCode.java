/*
 * Runs a redeem-code flow. A RedeemCode instance must be built first, because its constructor
 * creates the shared static handler that util_redeem posts to. Code 2 opens an input dialog. On
 * OK, a worker thread signs the code, sends it with Base.B_send, checks the reply's signature and
 * posts 3 (error) or 4 (success) back. The reply values are kept in the result and type fields for
 * the success text, and result is reset to "0" after it is shown.
 */
package com.fentavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RedeemCode {
	
	private static EditText text_name;
	/**
	 * Static and assigned by each constructor call, so the most recently built instance's handler
	 * receives every message, including those from util_redeem.
	 */
	private static BaseHandler handle_box=null;
	static String msg_title="";
	static String msg_txt="";
	private EditText et;
	public  LinearLayout layout=null;
	public  EditText msg_edit =null;
	 public String redeem_code=null; 
	 public TextView tx_phone=null;
	 public String appid="Nanchao_android";
	 public String result="0";
	 /**
	  * Set from the server reply's "type" field: "0" and "1" are amounts, and any other value is
	  * read as an index into allredeem_code.
	  */
	 private String type=null;
	 /**
	  * Indexed by type in get_result_title. For example, type "5" selects element 5, so the
	  * reply's type must stay within these 23 entries.
	  */
	 public String allredeem_code[] = {"金币","花晶石"," 新手礼包" ,"豪华礼包", "体力礼包","去广告礼包","易入队","迦南入队","鸣鹤入队","燕长风入队","落殇入队","白虎入队","朱雀入队","青龙入队","玄武入队","新装礼包","影魔礼包","经验值礼包","一键解锁","赤尾狐","圣诞格格","阿巫小皮剧情礼包","兑换服饰"};
	/**
	 * Spinner dialog shown while the request runs. close assumes loading_no_title was called
	 * first, since dialog is only created there.
	 */
	public class BA_dialog
    {
    	private  ProgressDialog dialog = null;
    	public  void close()
    	{
    		dialog.dismiss();
    	}
    	
    	public  void loading_no_title(Context context,String msg_txt)
        {
        	dialog = new ProgressDialog(context);
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialog.setMessage(msg_txt);
        	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	dialog.setIndeterminate(true);
        	dialog.show();
        }
    }
	/**
	 * If a connection is possible, this sets the prompt title and asks the handler to show the
	 * input dialog. Otherwise it shows a no-network alert on the UI thread.
	 */
	public static void util_redeem(Activity context)
	{
		if(!Base.is_can_internet(context))
		{
			final Activity c = context;
			context.runOnUiThread(new Runnable() 
			{
		        public void run() 
		        {
		        	new AlertDialog.Builder(c)
		        	.setTitle("提示")
		        	.setMessage("连接不到网络。")
		        	.setPositiveButton("确定", null)
		        	.create()
		        	.show();
		        }
		    });
		}
		else
		{
			msg_title="请输入兑换码";
			handle_box.sendEmptyMessage(2);
		}
	}
	

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the dialogs in
     * handleMessage run on that thread.
     */
    public RedeemCode()
    {
    	handle_box=new BaseHandler();
    }
    
    /**
     * Uses the fields this.result and type, not the parameter. For example, type "0" with result
     * "100" gives the coin message containing 100.
     */
    public String get_result_title(String result)
    {
    	String temp="";
    	if(type.equals("0"))
    	{
    		temp="获得了"+this.result+"金币!";
    	}
    	else if(type.equals("1"))
    	{
    		temp="获得了"+this.result+"花晶石!";
    	}
    	else
    	{
    		temp="获得了"+this.allredeem_code[Integer.valueOf(type)]+"!";
    	}
    	return temp;
    }
    class BaseHandler extends Handler 
    {
		@Override
		public void handleMessage(Message msg) 
		{
			// Codes: 1 shows msg_title and msg_txt, 2 shows the code input, 3 shows the
			// invalid-code alert, and 4 shows the reward.
			switch(msg.what)
			{
			case 1:	
				AlertDialog.Builder builder = new AlertDialog.Builder(Base.mActivity);
				builder.setTitle(msg_title);
				builder.setMessage(msg_txt);
				builder.setPositiveButton("确定", null);
				builder.show();
				break;
			case 2:
				layout = new LinearLayout(Base.mActivity);
				layout.setOrientation(LinearLayout.VERTICAL);
				msg_edit = new EditText(Base.mActivity);
				layout.addView(msg_edit);
				
				AlertDialog.Builder builder2 = new AlertDialog.Builder(Base.mActivity);
				
				builder2.setTitle(msg_title).setIcon(android.R.drawable.ic_dialog_info).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						String code=msg_edit.getText().toString();
						// An empty input closes the dialog with no request and no message.
						if(code!=null && !code.equals(""))
						{
							final BA_dialog loader=new BA_dialog();
				        	loader.loading_no_title(Base.mActivity,"请稍候 ...");
							// The network call runs off the handler's thread, and its outcome
							// returns only as handler messages 3 or 4.
							new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									//获取时间戳
									String ts=String.valueOf(System.currentTimeMillis());
									//获取设备的唯一号
									String udid=Base.android_get_only_id();
									//生成MD5
									String hash = Base.md5(String.format("%s%s%s%s%s", appid,code,udid,ts, "REDEEM_SECRET_PLACEHOLDER"));
									// The same values are sent both as query parameters in the URL
									// and as the params list.
									params.add(new BasicNameValuePair("hash", hash));
									params.add(new BasicNameValuePair("ts", ts));
									params.add(new BasicNameValuePair("code",code));
									params.add(new BasicNameValuePair("udid",udid));
									params.add(new BasicNameValuePair("appid",appid));
									String url="http://redeem.example/redeemcode.php?appid="+appid+"&code="+code+"&udid="+udid +"&ts="+ts+"&hash="+hash;
									String ret=Base.B_send.send(url, params, 10000);
									System.out.println("发送连接为："+url);
									loader.close();
									System.out.println("返回json为："+ret);
									// A null reply or the literal "key wrong" is treated as a
									// rejected code.
									if(ret==null ||ret.equals("key wrong"))
									{
										handle_box.sendEmptyMessage(3);
									}
									else
									{
										try
										{
											HashMap<String, String> map = JSON.parseObject(ret, new TypeReference<HashMap<String, String>>() {});
											result=map.get("result");
											type=map.get("type");
											String zip=map.get("zip");
											// Both result and zip must be non-empty; type is not
											// checked here.
											if(result==null||zip==null||result.equals("")||zip.equals(""))
											{
												handle_box.sendEmptyMessage(3);
											}
											else
											{
												// 校验服务器返回数据的签名
												String hash2 =Base.md5(String.format("%s%s%s%s%s", type,result,ts, "REDEEM_SECRET_PLACEHOLDER",hash));
												System.out.println("返回来的数据加密为："+hash2);
												// zip must equal the MD5 of type, result, ts, the
												// shared constant and the request hash, in that
												// order. This ties the reply to this request's
												// timestamp and hash.
												if(hash2.equals(zip))
												{
													handle_box.sendEmptyMessage(4);
												}
												else
												{
													handle_box.sendEmptyMessage(3);
												}
											}
										}
										catch(Exception e)
										{
											handle_box.sendEmptyMessage(3);
										}
									}
								}
							}).start();
							
						}
					}
				}).setNegativeButton("取消", null).show();
				break;
			case 3:
				AlertDialog.Builder builder3 = new AlertDialog.Builder(Base.mActivity);
				builder3.setMessage("兑换码错误!");
				builder3.setPositiveButton("确定", null);
				builder3.show();
				break;
			case 4:
				AlertDialog.Builder builder4 = new AlertDialog.Builder(Base.mActivity);
				builder4.setMessage(get_result_title(result));
				// Reset after the text is built, so the next title does not reuse an old amount.
				result="0";
				builder4.setPositiveButton("确定", null);
				builder4.show();
				break;
			}
		}
    }
}
