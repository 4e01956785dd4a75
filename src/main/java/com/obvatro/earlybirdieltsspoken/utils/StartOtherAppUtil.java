/*
 * Starts another installed application's activity from a Context, in five variants that differ in
 * checks and feedback. startOtherApp and startOtherApp2 look up the package, query its ACTION_MAIN
 * plus CATEGORY_LAUNCHER activities and start the first match as an explicit component.
 * startOtherApp3 starts a given package and class directly, and startOtherApp4 uses the package
 * manager's launch intent. startOtherApp5 starts a component in a new task with an optional string
 * extra. Each returns a boolean that is false on the failures it detects, and only startOtherApp
 * and startOtherApp5 show toasts.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

public class StartOtherAppUtil {

	/**
	 * 启动指定包名的app
	 * 
	 */
	@Deprecated 
	public static boolean startOtherApp(Context context,// 当前活动的Context
			                            String PackageName)// 需要启动的应用的包名 
	{
		
		// 创建应用信息对象
		PackageInfo packageInfo = null;
		
		// 先根据包名获得包信息PackageInfo，
		try {
			// A null or empty package name, or a null context, returns false before any lookup.
			if(PackageName == null||PackageName.equals("")||context ==null)
			{
				return false;
			}
			// 根据包名获得包信息PackageInfo，
			// 若包名不存在或未安装 则出现异常（PackageManager.NameNotFoundException）
			packageInfo = context.getPackageManager().getPackageInfo(PackageName, 0);
			
			// A null packageInfo is only logged; control falls through to return true.
			if (packageInfo == null) {
				MyLog.d("tiaoshi5","packageInfo==null");
			} else 
			{
				MyLog.d("tiaoshi5","packageInfo!=null");
				// ---------------------------------------------------------------------------
				// 创建Intent意图
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				// 设置应用包的路径
				intent.setData(Uri.parse("app://" + PackageName +"/"));
				// 设置类别
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				// 设置包名
				intent.setPackage(packageInfo.packageName);

				// 调试语句：显示包名
				MyLog.d("tiaoshi5","packageInfo.packageName="+packageInfo.packageName);
				
				// 这段代码的作用：看看是否有这个程序的activity
				// -----------------------------------------------------------------------------
				// 获得PackageManager对象
				PackageManager packageManager = context.getPackageManager();
				// 通过查询，获得所有ResolveInfo对象.
				List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
				// 调试语句： 输出所有resolveInfo对象
				MyLog.d("tiaoshi5","resolveInfoList.size()="+resolveInfoList.size());
				// With no matching activity, a toast is shown and false is returned; otherwise
				// only the first result is started.
				if(resolveInfoList.size()>0){
					// 构造一个ResolveInfo对象，resolveinfo中包含着应用程序main activity的包和类信息
							ResolveInfo resolveinfo = resolveInfoList.iterator().next();
							if (resolveinfo != null) {
								// packagename = 参数packname
								String packageName = resolveinfo.activityInfo.packageName;
								// 这个就是我们要找的该应用的LAUNCHER的Activity[组织形式：包名.Activity名]
								String className = resolveinfo.activityInfo.name;
								// LAUNCHER Intent
								Intent intent2 = new Intent(Intent.ACTION_MAIN);;
								intent2.addCategory(Intent.CATEGORY_LAUNCHER);
								
								// 设置ComponentName参数1:packagename参数2:MainActivity路径
								ComponentName cn = new ComponentName(packageName,className);
								intent2.setComponent(cn);
								// Starts the explicit component built from the resolved package
								// and class names.
								context.startActivity(intent2);
							}
					}else
					{
						showTextToast(context, "请把笨鸟雅思口语更新至最新版");
						return false;
					}
				}
		}catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed shows a toast and returns false.
			e.printStackTrace();
			//不存在该程序后的处理
			showTextToast(context, "您尚未安装笨鸟雅思口语应用，快去各大市场下载吧！");
			return false;
		}
		//当捕获到RuntimeException运行时异常时候	
		catch (RuntimeException e) {
			// Any runtime failure, including one thrown by startActivity, shows a failure toast
			// and returns false.
			e.printStackTrace();
			showTextToast(context, "启动失败");
		    return false;
		}
		return true;
	}
	
	
	
/**
 * 启动指定包名的app
 */
   @Deprecated
	public static boolean startOtherApp2(Context context,String packname) {
		// Same lookup as startOtherApp but with no data URI, logging or toasts; a missing package
		// is caught locally and ends as false.
		if (context == null||(packname==null||packname.equals(""))) {
			return false;
		}
		try {
			// 根据包名获得包信息PackageInfo，
			// 若包名不存在或未安装 则出现异常（PackageManager.NameNotFoundException）
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packname, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if (packageInfo == null) {
				return false;
			} else {
				// 创建Intent意图
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				// 设置类别
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// 设置包名
				intent.setPackage(packageInfo.packageName);

				// 获得PackageManager对象
				PackageManager packageManager = context.getPackageManager();

				// 通过查询，获得所有ResolveInfo对象.
				List<ResolveInfo> resolveInfoList = packageManager
						.queryIntentActivities(intent, 0);

				// 构造一个ResolveInfo对象，resolveinfo中包含着应用程序main activity的包和类信息
				ResolveInfo resolveinfo = resolveInfoList.iterator().next();
				// An empty result list makes iterator().next() throw NoSuchElementException, a
				// RuntimeException, so that case ends in the catch below and returns false.
				if (resolveinfo != null) {

					// packagename = 参数packname
					String packageName = resolveinfo.activityInfo.packageName;
					// 这个就是我们要找的该应用的LAUNCHER的Activity[组织形式：包名.Activity名]
					String className = resolveinfo.activityInfo.name;

					// LAUNCHER Intent
					Intent intent2 = new Intent(Intent.ACTION_MAIN);
					intent2.addCategory(Intent.CATEGORY_LAUNCHER);

					// 设置ComponentName参数1:packagename参数2:MainActivity路径
					ComponentName cn = new ComponentName(packageName,className);

					intent2.setComponent(cn);
					
					context.startActivity(intent2);
					return true;
				}
				
			}
		}
		    
		//当捕获到RuntimeException运行时异常时候	
			catch (RuntimeException e) {
				e.printStackTrace();
			}
		return false;
	}
	
	/**
	 * 按包名和类名启动指定的Activity
	 */
	 @Deprecated
	  public static boolean startOtherApp3(Context context,String packageName,String className) {
		 // Starts packageName/className without checking that the package is installed; a start
		 // failure thrown as a RuntimeException, such as ActivityNotFoundException, returns false.
		 if (context == null||packageName==null||className==null) {
			 return false;
		 }
		 try {
			 // LAUNCHER Intent
			 Intent intent2 = new Intent(Intent.ACTION_MAIN);
			 intent2.addCategory(Intent.CATEGORY_LAUNCHER);
				
			 // 设置ComponentName参数1:packagename参数2:MainActivity路径
			 ComponentName cn = new ComponentName(packageName,className);
				
			 intent2.setComponent(cn);
			 context.startActivity(intent2);
			
		 }
		    
		//当捕获到RuntimeException运行时异常时候	
			catch (RuntimeException e) {
				e.printStackTrace();
				return false;
			}
		return true;
	}
	  
	  
/**
* 功能说明：通过getLaunchIntentForPackage启动应用
*/
	  public static boolean startOtherApp4(Context context,String package_name)
	  {
		PackageManager packageManager = context.getPackageManager();
		// getLaunchIntentForPackage gives null when the package has no launch entry point, so
		// false means nothing was started.
		Intent intent = packageManager.getLaunchIntentForPackage(package_name);
		if(intent!=null){
			context.startActivity(intent);
			return true;
		}
		return false;
      }
	  
 
  public static boolean startOtherApp5(Context context,ComponentName componentName,String flags) {
      // A null componentName skips everything and still returns true.
      if(componentName != null)
      {
         try {
              // Serves only as an installed check; the returned info is not kept.
              context.getPackageManager().getPackageInfo(componentName.getPackageName(),
                  0);
         }
         catch (PackageManager.NameNotFoundException e) {
              Toast.makeText(context, "没有安装", Toast.LENGTH_SHORT).show();
              e.printStackTrace();
              return false;
         }
         try {
              Intent intent = new Intent();
              // FLAG_ACTIVITY_NEW_TASK lets the start work from a Context that is not an Activity.
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.setComponent(componentName);
              if(flags != null)
              {
                 Bundle bundle = new Bundle();
                 // A non-null flags value travels as the string extra named flag.
                 bundle.putString("flag", flags);
                 intent.putExtras(bundle);
              }
              context.startActivity(intent);

         }
         catch (Exception e) {
              // Any exception while building or starting the intent shows a toast and returns
              // false.
              Toast.makeText(context, "启动异常", Toast.LENGTH_SHORT).show();
              return false;
         }
      }
      return true;
    }
	  
	  /**
	   * Short-duration toast used by startOtherApp.
	   */
	  private static void showTextToast(Context context,String text)
	    {
		 Toast.makeText(context,text,Toast.LENGTH_SHORT).show();   
	    }
	  
	  
}
