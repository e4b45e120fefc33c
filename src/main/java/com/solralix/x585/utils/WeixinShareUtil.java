/*
 * Builds share requests for the WeChat SDK and sends them through an IWXAPI the caller supplies.
 * Each method follows the same steps. It picks a media object: app extension data, a web page URL,
 * a full image or plain text. It sets a thumbnail, either from the caller's bitmap shrunk by
 * small() or from the bundled app icon. It fills in a title and description, with fixed fallbacks.
 * It then stamps a transaction string, sets the scene and calls sendReq. The methods are all
 * static and share no state.
 */
package com.solralix.x585.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.solralix.x585.R;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.http.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class WeixinShareUtil {

	/**
	 * Scales to exactly 150 by 150 pixels with separate x and y factors, so the aspect ratio is
	 * not kept. For example, a 600x300 bitmap gets factors 0.25 and 0.5 and comes out 150x150.
	 * Every thumbnail in this class except the one from a picture file passes through here.
	 */
	public static Bitmap small(Bitmap bitmap) {
		  Matrix matrix = new Matrix(); 
		  int h=bitmap.getHeight();
		  int w=bitmap.getWidth();
		  matrix.postScale(150f/w,150f/h); 
		  Log.d("wx", "w"+w+"h"+h);
		  Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
		  return resizeBmp;
	}
	
	/**
	 * Sends an app-extension message. The title is the point's title, or the app name when
	 * starPoint is null. The description is the point's content only when its title is non-empty;
	 * otherwise it is one of two fixed strings.
	 */
	public static void shareAppData(Context context,IWXAPI wxapi,StarPoint starPoint,Bitmap bitmap,int scene){
		  WXAppExtendObject appdata = new WXAppExtendObject();
		  appdata.extInfo="appext";  
		  
		  WXMediaMessage msg = new WXMediaMessage();
		  Resources res=context.getResources();
		  // Uses the caller's bitmap when given, else decodes the bundled icon; either way the
		  // thumbnail ends up 150x150.
		  if(bitmap!=null){
			  msg.setThumbImage(small(bitmap));
		  }else{
			  Bitmap bitmap1=BitmapFactory.decodeResource(res,R.drawable.icon);
			  bitmap1=small(bitmap1);
			  msg.setThumbImage(bitmap1);
		  }
		  if(starPoint!=null){
			  msg.title=starPoint.getTitle();
		  }else{
			  msg.title=context.getString(R.string.app_name);
		  }
		  if(starPoint!=null){
			  if(starPoint.getTitle().length()>0){
				  msg.description=starPoint.getContent();
			  }else{
				  msg.description="新闻分享";
			  }
		  }else{
			  msg.description="邀请好友";
		  }
		  msg.mediaObject = appdata;  
		  Req req = new Req();
		  req.transaction = "appdata" + System.currentTimeMillis(); // transaction字段用于唯一标识一个请求 
		  req.message = msg;
		  req.scene=scene;
		  wxapi.sendReq(req);
	}
	
	
	/**
	 * Sends a web page message. Passing the WXWebpageObject to the constructor already sets it as
	 * the media object, so no separate mediaObject assignment is needed.
	 */
	public static void shareUrl(Context context,IWXAPI wxapi,StarPoint starPoint,String url,Bitmap bitmap,int scene){
		WXWebpageObject appdata = new WXWebpageObject();  
		appdata.webpageUrl =url;
		  
		 WXMediaMessage msg = new WXMediaMessage(appdata);  
		  Resources res=context.getResources();
		  if(bitmap!=null){
			  msg.setThumbImage(small(bitmap));
		  }else{
			  Bitmap bitmap1=BitmapFactory.decodeResource(res,R.drawable.icon);
			  bitmap1=small(bitmap1);
			  msg.setThumbImage(bitmap1);
		  }
		  
		  if(starPoint!=null){
			  if(!TextUtils.isEmpty(starPoint.getContent())){
				  // Removes only the listed line-break and paragraph tags and leaves any other
				  // markup in place. For example, "<p>Hi<br/>there</p>" becomes "Hithere".
				  String s=starPoint.getContent().replace("<br>","").replace("<br/>","").replace("</br>","");
				  s=s.replace("<p>", "").replace("</p>", "");
				  msg.description=s;
			  }else{
				  msg.description="新闻推荐";
			  }
			  // Taken as is, so an empty or null title passes through without a fallback.
			  msg.title=starPoint.getTitle();
		  }else{
			  msg.description="新闻推荐";
			  msg.title="饭团";
		  }
		    SendMessageToWX.Req req = new SendMessageToWX.Req();  
		  	// Uses a constant transaction value rather than a timestamp, unlike the other methods
		  	// here.
		  	req.transaction="webpage";
		    req.message = msg;  
		    req.scene=scene;
		    wxapi.sendReq(req);
	}
	
	/**
	 * Reads the keys "share_url", "title" and "content" from the map; a missing key leaves that
	 * field null.
	 */
	public static void sharePartnerAppData(Context context,IWXAPI wxapi,HashMap<String, String> point,Bitmap bitmap,int scene){
		String weburl=point.get("share_url");
		  WXWebpageObject appdata = new WXWebpageObject(weburl);  
 
		  WXMediaMessage msg = new WXMediaMessage();  
		  Resources res=context.getResources();
		  if(bitmap!=null){
			  msg.setThumbImage(small(bitmap));
		  }else{
			  Bitmap bitmap1=BitmapFactory.decodeResource(res,R.drawable.icon);
			  bitmap1=small(bitmap1);
			  msg.setThumbImage(bitmap1);
		  }
			 msg.title=point.get("title");
			 msg.description=point.get("content");
		  msg.mediaObject = appdata;  
		  Req req = new Req();
		  req.transaction = System.currentTimeMillis()+""; // transaction字段用于唯一标识一个请求 
		  req.message = msg;
		  req.scene=scene;
		  wxapi.getWXAppSupportAPI();
		  wxapi.sendReq(req);
	}
	
	/**
	 * Sends an app-extension message whose extInfo carries the scene type and song id, so the
	 * receiving side can tell which song was shared.
	 */
	public static void shareAppMusicData(Context context,IWXAPI wxapi,String content,Bitmap bitmap,int scene,String singid,int sceneType){
		  WXAppExtendObject appdata = new WXAppExtendObject();  
		  appdata.extInfo="appext";  
		  
		  WXMediaMessage msg = new WXMediaMessage();
		  Resources res=context.getResources();
		  if(bitmap!=null){
			  msg.setThumbImage(small(bitmap));
		  }else{
			  Bitmap bitmap1=BitmapFactory.decodeResource(res,R.drawable.icon);
			  bitmap1=small(bitmap1);
			  msg.setThumbImage(bitmap1);
		  }
		  // With non-empty content, the title is a fixed string and the content becomes the
		  // description. Otherwise the title is the sharetxt2 resource with "%@" replaced by the
		  // app name, and the description is left empty.
		  if(content!=null&&!((String)content).equals("")){
			  msg.title="分享一首精彩短歌,力挺一票";
			  msg.description=content;
		  }else{
			  msg.title=context.getString(R.string.sharetxt2).replace("%@",context.getString(R.string.app_name));
			  msg.description="";
		  }
		  // Overwrites the earlier "appext" value. For example, sceneType 2 and singid "88" give
		  // "2_88".
		  appdata.extInfo=sceneType+"_"+singid;
		  msg.mediaObject = appdata;  
		  Req req = new Req();
		  req.transaction = "appdata" + System.currentTimeMillis(); // transaction字段用于唯一标识一个请求 
		  req.message = msg;
		  req.scene=scene;
		  wxapi.sendReq(req);
	}
	
	/**
	 * starPoint is dereferenced without a check, so it must be non-null. Here the title takes the
	 * point's content and the description takes its title.
	 */
	public static void shareUrlToCircle(Context context,IWXAPI wxapi,StarPoint starPoint,String url,Bitmap bitmap,int scene){
		  WXWebpageObject appdata = new WXWebpageObject(url);  
 
		  WXMediaMessage msg = new WXMediaMessage();  
		  Resources res=context.getResources();
		  if(bitmap!=null){
			  msg.setThumbImage(small(bitmap));
		  }else{
			  Bitmap bitmap1=BitmapFactory.decodeResource(res,R.drawable.icon);
			  bitmap1=small(bitmap1);
			  msg.setThumbImage(bitmap1);
		  }
			 msg.title=starPoint.getContent();
			 msg.description=starPoint.getTitle();
		  msg.mediaObject = appdata;  
		  Req req = new Req();
		  req.transaction = System.currentTimeMillis()+""; // transaction字段用于唯一标识一个请求 
		  req.message = msg;
		  req.scene=scene;
		  wxapi.getWXAppSupportAPI();
		  wxapi.sendReq(req);
	}
	
	
	
	/**
	 * point must be non-null, because its id is read to build the URL before the later null checks
	 * run. The title and description fall back to fixed text when they are null or empty.
	 */
	public static void sendToCircle(Context context,IWXAPI wxapi,StarPoint point,Bitmap bitmap,int scene){
		  String weburl="http://www.share-site.example/starline/sd/"+point.getId()+"/"+Constants.PID+"/s.html";
		  WXWebpageObject appdata = new WXWebpageObject(weburl);  
 
		  WXMediaMessage msg = new WXMediaMessage();  
		  Resources res=context.getResources();
		  if(bitmap!=null){
			  msg.setThumbImage(small(bitmap));
		  }else{
			  Bitmap bitmap1=BitmapFactory.decodeResource(res,R.drawable.icon);
			  bitmap1=small(bitmap1);
			  msg.setThumbImage(bitmap1);
		  }
		  if(point!=null&&point.getTitle()!=null&&point.getTitle().length()>0){
			  msg.title=point.getTitle();
		  }else{
			  msg.title="饭团";
		  }
		  if(point!=null&&point.getContent()!=null&&point.getContent().length()>0){
			  msg.description=point.getContent();
		  }else{
			  msg.description="新闻分享";
		  }
		  
		  msg.mediaObject = appdata;  
		  Req req = new Req();
		  req.transaction = System.currentTimeMillis()+""; // transaction字段用于唯一标识一个请求 
		  req.message = msg;
		  req.scene=scene;
		  wxapi.getWXAppSupportAPI();
		  wxapi.sendReq(req);
	}
	
	/**
	 * Shares the full bitmap as an image, with a 150x150 copy as its thumbnail. The scene is
	 * always the timeline. The bitmap must be non-null, since small() reads its size.
	 */
	public static void sharePictureTocircle(Context context,IWXAPI wxapi,Bitmap bitmap){
		WXImageObject imageObject=new WXImageObject(bitmap);
		 WXMediaMessage msg = new WXMediaMessage();  
		 Bitmap thumBitmap=small(bitmap);
		  msg.setThumbImage(thumBitmap);
		  wxapi.getWXAppSupportAPI();
		  msg.mediaObject = imageObject;  
		  Req req = new Req();
		  req.transaction = System.currentTimeMillis()+""; // transaction字段用于唯一标识一个请求 
		  req.message = msg;
		  req.scene=Req.WXSceneTimeline;
		  wxapi.sendReq(req);
	}
	
	
	/**
	 * Builds the same request as sharePartnerAppData from the same map keys; the target is
	 * whatever scene the caller passes.
	 */
	public static void sendPartnerToCircle(Context context,IWXAPI wxapi,HashMap<String, String> point,Bitmap bitmap,int scene){
		String weburl=point.get("share_url");
		  WXWebpageObject appdata = new WXWebpageObject(weburl);  
 
		  WXMediaMessage msg = new WXMediaMessage();  
		  Resources res=context.getResources();
		  if(bitmap!=null){
			  msg.setThumbImage(small(bitmap));
		  }else{
			  Bitmap bitmap1=BitmapFactory.decodeResource(res,R.drawable.icon);
			  bitmap1=small(bitmap1);
			  msg.setThumbImage(bitmap1);
		  }
		
			 msg.title=point.get("title");
			 msg.description=point.get("content");
		  msg.mediaObject = appdata;  
		  Req req = new Req();
		  req.transaction = System.currentTimeMillis()+""; // transaction字段用于唯一标识一个请求 
		  req.message = msg;
		  req.scene=scene;
		  wxapi.getWXAppSupportAPI();
		  wxapi.sendReq(req);
	}
	
	public static void shareInviteToWeiXin(Context context,IWXAPI wxapi,File pictureFile,int scene){
		String weburl=Constants.APP_URL;
		  WXWebpageObject appdata = new WXWebpageObject(weburl);  
		  WXMediaMessage msg = new WXMediaMessage();  
		  Resources res=context.getResources();
		  if(pictureFile!=null){
			  BitmapFactory.Options bitmapFactoryOptions  =new BitmapFactory.Options();
			  // A sample size of 4 decodes at a quarter of the width and height, so an 800x600
			  // file yields 200x150. This bitmap is not passed through small(), so its size
			  // depends on the file.
			  bitmapFactoryOptions.inSampleSize=4;
			  Bitmap bm=BitmapFactory.decodeFile(pictureFile.getPath(), bitmapFactoryOptions);
			  msg.setThumbImage(bm);
		  }else{
			  Bitmap bitmap1=BitmapFactory.decodeResource(res,R.drawable.icon);
			  bitmap1=small(bitmap1);
			  msg.setThumbImage(bitmap1);
		  }
			 msg.title="邀请好友";
			 msg.description="邀请好友";
		  msg.mediaObject = appdata;  
		  Req req = new Req();
		  req.transaction = System.currentTimeMillis()+""; // transaction字段用于唯一标识一个请求 
		  req.message = msg;
		  req.scene=scene;
		  wxapi.sendReq(req);
	}
	
	
	/**
	 * The song page URL is built from Constants.PID and songId. value only chooses between two
	 * titles and never reaches the description, which is empty in both cases.
	 */
	public static void sendMusicDataToCircle(final Context context,final IWXAPI wxapi,String value,Bitmap bitmap,int scene,String songId){
		String pkUrl="http://www.share-site.example/snap/spk/"+Constants.PID+"/"+songId+"/s.html";
		 WXWebpageObject appdata = new WXWebpageObject(pkUrl); 
		 WXMediaMessage msg = new WXMediaMessage();  
		  Resources res=context.getResources();
		  if(bitmap!=null){
			  msg.setThumbImage(small(bitmap));
		  }else{
			  Bitmap bitmap1=BitmapFactory.decodeResource(res,R.drawable.icon);
			  bitmap1=small(bitmap1);
			  msg.setThumbImage(bitmap1);
		  }
		  if(value!=null&&!((String)value).equals("")){
			  msg.title="分享一首精彩短歌,力挺一票";
			  msg.description="";
		  }else{
			  msg.title=context.getString(R.string.sharetxt2).replace("%@",context.getString(R.string.app_name));
			  msg.description="";
		  }
		  msg.mediaObject = appdata;  
		  Req req = new Req();
		  req.transaction = System.currentTimeMillis()+""; // transaction字段用于唯一标识一个请求 
		  req.message = msg;
		  req.scene=scene;
		  wxapi.sendReq(req);
		  
		  
	}

	
	
	/**
	 * Sends plain text with the text also used as the description. The scene is always the
	 * timeline, regardless of any caller setting.
	 */
	public static void sendTextData(final IWXAPI wxapi,final String text){
		WXTextObject textObj = new WXTextObject();
		textObj.text=text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description=text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 唯一标识一个请求
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		wxapi.sendReq(req);
		Log.d("wx","send text data");
		
	}
	
	/**
	 * PNG is lossless, so the quality argument of 100 has no effect on the output. The bitmap is
	 * recycled only after compress has written its bytes to the stream. When needRecycle is true,
	 * the caller must not use bmp afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		// The stream is in memory and its bytes were already copied out, so a failure here is only
		// printed.
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
}
