package com.bridenia.sdk.ad.a;

import android.content.Context;

import com.bridenia.sdk.ad.open.AdConversion;
import com.bridenia.sdk.ad.util.SdkLog;

/**
 * Static entry points for building AdConversion objects; each one goes through the protected
 * methods of the shared factory instance.
 */
public class AdConversionFactory {
	/**
	 * Every static create method delegates to this instance, so assigning a subclass here changes
	 * what all of them return.
	 */
	protected static AdConversionFactory factory = new AdConversionFactory();
	
	/**
	 * 收集手机激活数据(传统方式)
	 * 
	 * @param context 上下文
	 * @param cid 媒体Id
	 * @param type 收集类型
	 */
	public static AdConversion create(Context context, String cid, AdConversion.ConversionType type){
		return factory.newTypedConversion(context, cid, type, null);
	}
	
	/** 收集手机激活数据(传统方式)
	 */
	public static AdConversion createWithTag(Context context,String appId, AdConversion.ConversionType type, String cid){
		// Unlike create, the appId goes in the second slot here and cid is passed last.
		return factory.newTypedConversion(context, appId, type, cid);
	}
	
	protected AdConversion newTypedConversion(Context context,String appId, AdConversion.ConversionType type,String cid){
		return new AdConversion(context, appId, type, cid);
	}
	
	/**
	 * 收集手机激活数据(代码收集方式)
	 * 
	 * @param context 上下文
	 * @param cid 媒体Id
	 * @param adunitId 广告位Id	 
	 */
	public static AdConversion createWithId(Context context, String cid, String adunitId){
		return factory.newConversion(context, cid, adunitId, null);		
	}
	
	/**收集手机激活数据（代码收集方式）
	 * 
	 * @param context 上下文
	 * @param cid 媒体Id
	 * @param adunitId 广告位Id
	 * @param tag 设备追踪码
	 */
	public static AdConversion createWithIdAndTag(Context context, String cid, String adunitId, String tag){
		return factory.newConversion(context, cid, adunitId, tag);
	}
	
	/**收集手机激活数据（代码收集方式）指定追踪ID
	 * 
	 * @param context 上下文
	 * @param cid 媒体Id
	 * @param adunitId 广告位Id
	 * @param idKey 追踪标识
	 * @param tag 追踪ID
	 */
	
	public static AdConversion createWithExtra(Context context,
			String cid, String adunitId, String idKey,String tag){
		// idKey is used as the tracking key, and the tag is then set separately as the tracking
		// ID.
		AdConversion conversion = factory.newConversion(context, cid, adunitId, idKey);
		conversion.setTrackingId(tag);
		return conversion;
	}
	
	protected AdConversion newConversion(Context context, String cid, String adunitId, String trackingKey){
		return new AdConversion(context, cid, adunitId, trackingKey);
	}
	
	public static String getVersion(){
		return SdkLog.getSdkVersion();
	}

}
