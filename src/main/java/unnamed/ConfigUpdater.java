/*
 * Downloads a configuration file on a pooled thread and replaces the local copy only when the
 * download passes a format check and differs from it. After a successful replacement, the listener
 * registered under the same url key is called.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigUpdater{
	/**
	 * Keyed by the url string passed to fetchUpdate, and read from the download thread.
	 */
	public static Map<String,ConfigUpdateListener> listeners=new ConcurrentHashMap<>();
	
	public static void init(){
		
	}
	
	public static void fetchUpdate(final Context context,final String url){
		ThreadPoolManager.getInstance().execute(new Runnable(){

				@Override
				public void run() {
					try{
						File confolFile=new File(StorageUtils.getConfolPath(url));
						String channel=AppInfo.getChannel();
						int level=Build.VERSION.SDK_INT;
						long ctime=System.currentTimeMillis();
						String guidStr=DeviceId.instance.getGuid();
						// The appended parameters start with &, so updateUrl or url must already
						// open the query string.
						String realUrl=AppConfig.updateUrl+url+"&channel="+channel+"&level="+level+"&versionCode=91&ctime="+ctime+"&guid="+guidStr;
						// The download goes to a separate .tmp path, so the existing file stays
						// untouched until the final rename.
						File tempFile=new File(StorageUtils.getConfolPath(url+".tmp"));
						FileDownloader.downloadToFile(realUrl,tempFile,false,2097152);
						boolean downloaded=false;
						String firstLine=null;
						FileInputStream tempFileInput=null;
						try{
							tempFileInput=new FileInputStream(tempFile);
							BufferedReader reader=new BufferedReader(new InputStreamReader(tempFileInput,"UTF-8"));
							firstLine=reader.readLine();
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							try{tempFileInput.close();}catch(Exception e){}
						}
						// Accept the download only if it looks like a script or valid JSON
						if(firstLine!=null&&firstLine.startsWith("/*")){
							downloaded=true;
						}else if(firstLine!=null&&firstLine.startsWith("{")){
							downloaded=StorageUtils.readJson(tempFile)!=null;
						}
						if(downloaded){
							if(confolFile.exists()){
								byte[] md5=AppHelper.computeFileDigest(confolFile,"MD5");
								byte[] hash=AppHelper.computeFileDigest(tempFile,"MD5");
								boolean equal=true;
								if(md5.length==hash.length){
									for(int i=0;i<md5.length;++i){
										if(md5[i]!=hash[i]){
											equal=false;
											break;
										}
									}
								}else{
									equal=false;
								}
								// Identical MD5 digests mean nothing changed, so the method
								// returns without renaming and without calling the listener, and
								// the temp file stays in place.
								if(equal){
									return;
								}
							}
							// When renameTo returns false, the listener is skipped and no error is
							// raised.
							boolean succ=tempFile.renameTo(confolFile);
							if(succ){
								ConfigUpdateListener listener=listeners.get(url);
								if(listener!=null){
									listener.onDownloaded();
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
	}
	
	public static void onResume(){
		
	}
	
	public static void onPause(){
		
	}
	
	public static void release(){
		
	}
	
}
