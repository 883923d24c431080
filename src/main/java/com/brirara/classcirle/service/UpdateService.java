/*
 * Runs three independent background requests to the server each time the service is created, and
 * saves what comes back to files and preferences. The requests fetch system notices (only when a
 * user id is stored), check which shared data modules changed, and fetch the app start image. Each
 * response goes through HttpParserHelper into a State, an ErrorMessage and a body. State 100 shows
 * the error as a toast, state 200 processes the body, and any other state is ignored. The "first"
 * preference file holds the state shared between runs: the user id, one last-modify time per
 * module, and the current start image URL and click URL. The callbacks are asynchronous, so the
 * three requests finish in no fixed order.
 */
package com.brirara.classcirle.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirle.activity.BaseActivity;
import com.brirara.classcirle.bean.HttpParserHelper;
import com.brirara.classcirle.bean.HttpParserInfo;
import com.brirara.classcirle.bean.Room;
import com.brirara.classcirle.utils.MD5Util;
import com.brirara.clrle.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.util.StringUtils;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class UpdateService extends Service {
	private static final String TAG = "ServiceDemo";
	public static final String ACTION = "com.brirara.classcirle.service.UpdateService";
	/**
	 * Matches an HTML-like tag: an opening tag, a closing tag ("/") or a "!" tag, with optional
	 * attributes matched lazily and allowed to span newlines. Replacing every match with "" leaves
	 * only the text, so "<p class=\"a\">Hi</p>" becomes "Hi".
	 */
	Pattern p = Pattern.compile("<(!|/)?\\w+( ((.|\n)*?)?)? *>");                             //Html的正则

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override  
    public void onCreate() {
		super.onCreate();
		
		//获取系统消息
		int userid = PreferenceHelper.readInt(getApplicationContext(), "first","user",0);
		if(userid > 0) 
			GetNoticesDate(userid);
		
		//检测是否更新数据
		checkCommonDataState();
		//获取APP启动界面的图片
		GetAppStartViewImage();
	}  
	  
    @SuppressWarnings("deprecation")  
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {  
        return super.onStartCommand(intent, flags, startId);  
    }  
      
    // service被杀死前调用  
    @Override  
    public void onDestroy() {  
        Log.v(TAG,"ServiceDemo onDestroy");   
        super.onDestroy();  
    }
    
    void GetAppStartViewImage() {
    	KJHttp kjh = new KJHttp();  
        kjh.cleanCache(); 
        HttpParams params = new HttpParams();
        params.put("width", 1280);
        params.put("height", 0);
        kjh.get(Config.HttpUrl + "v1/Commons/GetAppLodingImage",params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
                // A State that is not numeric makes parseInt throw inside the callback; states
                // other than 100 and 200 fall through and do nothing.
                switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					 // The body text "null" means the server sent no data, so nothing is parsed.
					 if (!info.body.equals("null")) {
	        			 Gson gson = new Gson();
	                     Type type = new TypeToken<HashMap<String,String>>(){}.getType();
	                     HashMap<String,String> list = gson.fromJson(info.body, type);
	                     // A missing or empty ImageUrl ends the callback before any file or
	                     // preference is touched.
	                     if(StringUtils.isNullOrEmpty(list.get("ImageUrl"))) return;

	                     KJBitmap kjb = new KJBitmap();
	                     // Downloads only when the URL differs from the stored login_Image, so the
	                     // same start image is not fetched again on every launch.
	                     if(Isload(list.get("ImageUrl"))) {
		                     File f = new File(getOutputMediaFilePath());
		                     // The image always goes to one fixed path, so the previous file is
		                     // removed before the new one is saved there.
		                     if(f.exists()) f.delete();
		                     kjb.saveImage(UpdateService.this,list.get("ImageUrl"),getOutputMediaFilePath());
		         			 // Storing the URL here is what the next Isload call compares against;
		         			 // "Url" is kept alongside it as the click target.
		         			 PreferenceHelper.write(getApplicationContext(), "first", "login_Image", list.get("ImageUrl"));
		        			 PreferenceHelper.write(getApplicationContext(), "first", "login_ImageClick", list.get("Url"));
	                     }
	                 }
					break;
				}
			}
        });
    }
    
    /**
     * The path must be non-null; the check at the ImageUrl step makes sure it is before this is
     * called.
     */
    boolean Isload(String path) {
    	String img_path = PreferenceHelper.readString(getApplicationContext(), "first", "login_Image");
    	return !path.equals(img_path);
    }
    
    /**
     * The file name is the MD5 of a constant string, so every call returns the same path. Being
     * static lets callers read the saved start image without a service instance. If hashing
     * throws, the error is printed and the name part stays empty.
     */
    public static String getOutputMediaFilePath(){
        String md5 = "";
		try {
			md5 = MD5Util.getInstance().MD5("AppLogImage.jpg");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
 		 return Environment.getExternalStorageDirectory().getAbsolutePath()+"/xuexiba/"+md5;
   }
    
    @SuppressWarnings("unused")  
	void GetNoticesDate(int userid) {
    	KJHttp kjh = new KJHttp();  
        kjh.cleanCache();  
        HttpParams params = new HttpParams();
        params.put("userinfoid", userid);
        kjh.get(Config.HttpUrl +"v1/SystemNotice/GetSystemNotices",params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
                switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					 if (!info.body.equals("null")) {
	                     Gson gson = new Gson();
	                     // The body must be a JSON array of string maps, and each map is expected
	                     // to carry a "Content" entry.
	                     Type type = new TypeToken<List<HashMap<String ,String>>>(){}.getType();
	                     List<HashMap<String ,String>> list = gson.fromJson(info.body, type);
	                     for(HashMap<String,String> hashMap : list) {
	                    	 Matcher m = p.matcher(hashMap.get("Content"));
	                    	 String txtContent = m.replaceAll("");
	                    	 // Each notice is stored as plain text, with its tags stripped, under
	                    	 // id 9, the same id later passed to Room.UpDataRoom.
	                    	 ReceiveMessageService.InsertChatMessage(9, txtContent);
	                     }
	     
	                     // The room is updated once, with the number of notices received; an empty
	                     // list leaves it untouched.
	                     if(list.size() > 0) {
	                    	 Room.UpDataRoom(UpdateService.this,9,list.size());
	                     }
	                 }
					break;
				}
			}
        });
	}
    
    /**
     * Gson fills these fields by matching JSON keys to the field names. LastUpdateTime is a long
     * but is cast to int when passed on and stored.
     */
    class CommonData implements Serializable {
    	public String ModuleName;
    	public int UpdateStatus;
    	public long LastUpdateTime;
    }
    
    @SuppressWarnings("unused")
	void checkCommonDataState() {
    	// Every timestamp defaults to 0 when it has never been stored, so the first check sends
    	// four zeros.
    	int arealastmodifytime = PreferenceHelper.readInt(getApplicationContext(), "first", "arealastmodifytime",0);
    	int propertyvaluelastmodifytime = PreferenceHelper.readInt(getApplicationContext(), "first", "propertyvaluelastmodifytime",0);
    	int taglastmodifytime = PreferenceHelper.readInt(getApplicationContext(), "first", "taglastmodifytime",0);
    	int classfiytime = PreferenceHelper.readInt(getApplicationContext(), "first", "classfiytime",0);
    	
    	KJHttp kjh = new KJHttp();  
        kjh.cleanCache();  
        HttpParams params = new HttpParams();
        params.put("arealastmodifytime", arealastmodifytime);
        params.put("propertyvaluelastmodifytime", propertyvaluelastmodifytime);
        params.put("taglastmodifytime", taglastmodifytime);
        params.put("classfiytime", classfiytime);
        kjh.get(Config.HttpUrl +"v1/commons/checkcommondatastate",params, new HttpCallBack() {
	 		@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
				switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200:
					Gson gson = new Gson();
                    Type type = new TypeToken<List<CommonData>>(){}.getType();
                    List<CommonData> list =  gson.fromJson(info.body, type);
                    // Gson yields null for an empty or "null" body, which ends handling.
                    if (list == null) break;
                    for (int i = 0; i < list.size(); i++) {
            			// A module is refetched only when UpdateStatus is 1. For example,
            			// {ModuleName:"Classfiy", UpdateStatus:1, LastUpdateTime:1500} leads to
            			// getUpdate(GetClassifications, "subject.json", "classfiytime", 1500).
            			if(list.get(i).ModuleName.equals("Area") && list.get(i).UpdateStatus == 1) {
            				getUpdate(Config.HttpUrl + "v1/commons/GetDistricts","district.json", "arealastmodifytime", (int)list.get(i).LastUpdateTime);
            			} else{
            				if(list.get(i).ModuleName.equals("PropertyValue") && list.get(i).UpdateStatus == 1) {
                    			getUpdate(Config.HttpUrl + "v1/commons/GetPropertyValues","student.json", "propertyvaluelastmodifytime", (int)list.get(i).LastUpdateTime);
            				}
            				if(list.get(i).ModuleName.equals("Classfiy") && list.get(i).UpdateStatus == 1) {
                    			getUpdate(Config.HttpUrl + "v1/Commons/GetClassifications","subject.json", "classfiytime", (int)list.get(i).LastUpdateTime);
            				}
            			}
            		}
            		break;
                }
			}
        });
    }
    
    //从Http请求更新数据,文件写好后才记下这次的更新时间
    void getUpdate(String HttpUrl,final String writeFileName, final String timeKey, final int time) {
    	KJHttp kjh = new KJHttp();  
        kjh.cleanCache();  
        kjh.get(HttpUrl, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// A failed module download stops the whole service, including any other requests
				// still pending.
				stopSelf();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				HttpParserInfo info = HttpParserHelper.getParserInfo(t);
                switch (Integer.parseInt(info.State)) {
				case 100:
					ViewInject.toast(info.ErrorMessage);
					break;
				case 200: 
					Log.e("writeFileName",writeFileName);
					// Each module's JSON body is kept as a file under BaseActivity.destDir,
					// replacing the previous copy.
					File student = new File(BaseActivity.destDir, writeFileName);
					if(student.exists()) {
						student.delete();
						try {
							student.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					FileOutputStream fs = null;
					try {
						fs = new FileOutputStream(student);
						// getBytes uses the platform default charset to encode the body.
						fs.write(info.body.getBytes());
		                fs.close();
		                // The timestamp is saved only after the write and close succeed, so a
		                // failed write leaves the old time and the next check asks for the module
		                // again.
		                writePreferenceHelper(getApplicationContext(), "first", timeKey, time);
		            } catch (FileNotFoundException e1) {
		                e1.printStackTrace();
		            } catch (IOException e1) {
		                e1.printStackTrace();
		            } finally {
		                // Closes the stream again when an exception skipped the close inside the
		                // try.
		                if (fs != null) {
		                    try {
		                        fs.close();
		                    } catch (IOException e1) {
		                        e1.printStackTrace();
		                    }
		                }
		            }
					break;
                }
			}
        });
    }
    
    /**
     * Stores v under key in the named preference file, always through the application context.
     */
    void writePreferenceHelper(Context context, String fileName,
            String key, int v) {
    	PreferenceHelper.write(getApplicationContext(), fileName, key, v);
    };
    
}
