/*
 * Holds the single sign-on settings in static fields shared by every subclass and fills them once
 * from an ssoConfig.ini file. The file is looked up at the root of the context class path, or in
 * its conf folder. Callers go through initSSOConfig or isSsoEnable, which load the file at most
 * once. A missing Enable flag or URL, an Enable value of 0 or N, or a read failure leaves the
 * service disabled with an empty URL.
 */
package com.calnotor.amp.sso.component;

import com.calnotor.omd.common.util.IniReader;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

/**
 * 类名称：SSOConfig
 * 内容摘要：根据配置文件ini进行配置远端SSO对接框架
 */
public class SSOConfig extends BaseComponent{
	
	/**
	 * 初始化标识
	 */
	private static volatile boolean initSSOConfig=false;
	
	/**
	 * 远程请求地址
	 */
	private static String ssoRemoteURL="";
	
	/**
	 * 是否启用SSO单点登录认证
	 */
	private static boolean ssoEnable=false;
	
	/**
	 * 第三方系统对接鉴权码
	 */
	private static String appKey="12345";

	
	/**
	 * API版本
	 */
	private static String version="1.0";
	
	/**
	 * API签名算法
	 */
	private static String signMethod="MD5";


	/**
	 * 取得配置文件的路径
	 * @return 配置文件的路径
	 */
	public static String getBaseIniPath(){
		//取得当前线程中的资源路径
		URL sPath = Thread.currentThread().getContextClassLoader().getResource("");
		// Uses the context class loader's root resource URL, or the current working directory with
		// a trailing separator when that URL is null.
		String path="" ;
		if(sPath!=null){
			path=sPath.toString();
		}else{
			File file = new File( "." );
			try {
				path = file.getCanonicalPath()+File.separator ;
			}catch(IOException e){
				// If the canonical path cannot be resolved, the error is printed and path stays
				// empty, so the file name is then resolved relative to the working directory.
				e.printStackTrace();
			}
		}
		
		// Turns a URL such as file:/opt/app/my%20dir/classes/ into /opt/app/my dir/classes/. Only
		// %20 is decoded; other escapes stay as they are.
		path = path.replaceAll("file:", "");
		path = path.replaceAll("%20", " ");
		return path;
	}
	
	/**
	 * 初始化SSO标识
	 */
	protected static void initSSOConfig(){
		//已经加载完毕
		if( initSSOConfig){
			// Lock-free fast path. The volatile flag is set only after all other fields are
			// filled, so a true value means they are visible too.
			return ;
		}
		
		initReaderConfig();
	}
	
	
	/**
	 * 提供SSO服务是否被启用
	 */
	public static boolean isSsoEnable(){
		// Loads the config first, so callers need not call initSSOConfig before asking.
		initSSOConfig();
		return ssoEnable;
	}
	
	/**
	 * 禁用或者启用SSO服务功能
	 * @param ssoEnable
	 */
	public static void setSsoEnable(boolean ssoEnable){
		// A first load that runs after this call overwrites the flag, because initReaderConfig
		// sets ssoEnable itself.
		SSOConfig.ssoEnable=ssoEnable;
	}
	
	/**
	 * 获取SSO服务远程地址
	 */
	public static String getSsoRemoteURL(){
		return ssoRemoteURL;
	}
	
	/**
	 * 设置SSO远程服务地址
	 * @param ssoRemoteURL
	 */
	public static void setSsoRemoteURL(String ssoRemoteURL){
		SSOConfig.ssoRemoteURL=ssoRemoteURL;
	}
	
	/**
	 * 用户登录进行授权认证用的认证码
	 */
	public static String getAppKey() {
		return appKey;
	}


	/**
	 * API版本
	 */
	public static String getVersion() {
		return version;
	}

	/**
	 * API签名算法
	 */
	public static String getSignMethod() {
		return signMethod;
	}
	
	/**
	 * 初始化SSO配置
	 */
	private static synchronized void initReaderConfig(){
		//进入同步块后再次检查是否已加载
		if( initSSOConfig){
			// Checked again under the class lock so that concurrent first callers read the file
			// only once.
			return ;
		}

		// The base path is tried first and its conf subfolder second. If neither file exists, the
		// conf path is still passed on to IniReader.
		String filename = getBaseIniPath()+ "ssoConfig.ini";
		if(!new File(filename).exists())
			filename = getBaseIniPath()+ "conf/ssoConfig.ini";		
		
		try {			
			//提取ini文件配置信息
			IniReader reader = new IniReader(filename);
			String remoteURL = reader.getValue("config", "RemoteURL");
			String enableState= reader.getValue("config", "Enable");
			// defaultIfEmpty returns the second argument for a null or empty value, so appKey,
			// version and signMethod keep their built-in defaults when the ini leaves them blank.
			appKey = StringUtils.defaultIfEmpty(reader.getValue("config", "appKey"), appKey);
			version = StringUtils.defaultIfEmpty(reader.getValue("config", "version"), version);
			signMethod = StringUtils.defaultIfEmpty(reader.getValue("config", "signMethod"), signMethod);
			//检查配置是否启用SSO
			if(StringUtils.isEmpty(enableState) || StringUtils.isEmpty(remoteURL) || enableState.equals("0") || enableState.equalsIgnoreCase("N")){
				//禁用SSO
				ssoEnable=false;
				ssoRemoteURL="";
				initSSOConfig=true;
			}else{
				//启用SSO
				ssoEnable=true;
				ssoRemoteURL=remoteURL;
				initSSOConfig=true;
			}
		} catch (IOException ioe) {
			// A read failure is printed, and the config is marked as loaded and disabled, so the
			// file is not retried on later calls.
			System.out.println(ioe.getMessage());
			ssoEnable = false;	
			ssoRemoteURL = "";
			initSSOConfig=true;
		}
	}

}
