/*
 * Wraps the account and login operations of a remote single sign-on service as methods on one
 * lazily created shared instance. Each method runs the same steps in order: it loads the ini
 * settings through initSSOConfig and returns an empty string when the service is disabled.
 * Otherwise it fills an AccountBean or AuthenticationBean, validates the fields it needs and
 * builds a query string with QueryUtils. It then posts that query with the method name, app key,
 * version and sign method to the configured URL and parses the reply as a ServiceResponse. A
 * return code other than "0" becomes an exception carrying the reply's data; otherwise the data
 * object is mapped back to a bean, and one of its fields is returned.
 */
package com.calnotor.amp.sso.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.amp.sso.intf.AccountBean;
import com.calnotor.amp.sso.intf.AuthenticationBean;
import com.calnotor.amp.sso.service.ServiceResponse;
import com.calnotor.amp.sso.utils.WebRequester;
import com.calnotor.omd.common.util.QueryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 类名称：SSOComponent
 * 内容摘要：统一认证模块服务
 */
public class SSOComponent extends SSOConfig {
		
		/**
		 * 单实例
		 */
		private static volatile SSOComponent ssoInstance = null;
		/**
		 * 初始化单实例
		 */
		private static synchronized void initInstance(){
			// The null check is repeated inside the synchronized method, so two threads that both
			// saw null in getInstance still create only one instance.
			if(ssoInstance == null){
				ssoInstance = new SSOComponent();
			}
		}
		/**
		 * 获取单实例
		 */
		public static SSOComponent getInstance(){
			// This is an unlocked fast path. Because the field is volatile, a fully built instance
			// is visible once it is set, so later calls skip the lock.
			if(ssoInstance==null){
				initInstance();	
			}
			return ssoInstance;
		}
	   
	    /**
	     * amp.auth.account.add  账号添加
	     * @throws Exception 
	     */
	    public String doInsertAccount(String tokenID, Long entID, String code, String name, String idno, String telNo, String mobileNo, String typeNO, String eMail, String sourceNo, String password) throws Exception{

	    	String method= "amp.auth.account.add";
	    	//加载配置项
	    	initSSOConfig();
	    	
	    	//检查提供SSO单点登录是否被禁用
	    	if(!isSsoEnable()){
	    		// A disabled service yields an empty string instead of a token, so callers must
	    		// treat "" as "no result" rather than as a failure.
	    		return "";
	    	}
	    	
	    	//构建参数请求对象
		    AccountBean accountBean = new AccountBean();
		    // The bean carries every account field. The column list passed to getInsert below
		    // decides which of them go into the query.
		    accountBean.setEnt_id(entID);
		    accountBean.setToken(tokenID);
		    accountBean.setCode(code);
		    accountBean.setName(name);
		    accountBean.setIdentityNo(idno);
		    accountBean.setTelNo(telNo);	    
		    accountBean.setMobileNo(mobileNo);
		    accountBean.setTypeNo(typeNO);
		    accountBean.seteMail(eMail);
		    accountBean.setSourceNo(sourceNo);
		    accountBean.setPassword(password);
		    
		    //效验参数对象
		    validateBean(accountBean);
		    
		    //生成请求参数
		    String query= QueryUtils.getInstance().getInsert(accountBean, new String[]{"ent_id","token","code","name","identityNo","telNo","mobileNo","eMail","typeNo","sourceNo","password"});
		    
		    //远程请求服务
		    String responseData = WebRequester.getInstance().post(getSsoRemoteURL(), method, tokenID, getAppKey(), getVersion(), getSignMethod(), query);  	
	    	       
		    //判断请求是否成功，成功的话获取数据部分
	    	ServiceResponse respose=JSON.parseObject(responseData, ServiceResponse.class);    	
	    	// equalsIgnoreCase is called on the literal, so a null return code does not throw
	    	// here; it counts as a failure.
	    	if(!"0".equalsIgnoreCase(respose.getReturncode())){
	    		throw new Exception("执行帐号添加失败，错误信息:"+respose.getData());
	    	}
	    	
	    	//转换返回的数据结构
	    	JSONObject beanObject=(JSONObject)respose.getData();
	    	// The data part arrives as a generic JSONObject, and serializing and reparsing it maps
	    	// its keys onto AccountBean fields. A data part that is not a JSON object fails the
	    	// cast with a ClassCastException.
	    	AccountBean resposeBean= JSON.parseObject(beanObject.toJSONString(), AccountBean.class);

	        // Returns the token found in the reply, not the tokenID passed in.
	        return resposeBean.getToken();               
	    }
		/**
	     * amp.auth.account.update   账号修改
	     * @throws Exception 
	     */
	    public String doUpdateAccount(String tokenID, Long entID, String code, String params) throws Exception{
	    	
	    	String method= "amp.auth.account.update";
	    	
	    	//加载配置项
	    	initSSOConfig();
	    	
	    	//检查SSO单点登录是否被禁
	    	if(!isSsoEnable()){
	    		return "";
	    	}
	    	
	    	//构建参数请求对象
	    	AccountBean accountBean = JSON.parseObject(params, AccountBean.class);
	    	JSONObject jsonParams = JSON.parseObject(params);
		    // The entity id, token and code arguments override any values of the same name inside
		    // params.
		    accountBean.setEnt_id(entID);
		    accountBean.setToken(tokenID);
		    accountBean.setCode(code);
		    
		    // The validation list starts with entid, token and code and then adds every key
		    // present in params, so only supplied fields are checked. For example, params
		    // {"name":"x"} gives entid, token, code and name.
		    Set<String> keys = jsonParams.keySet();
	    	List<String> vk = new ArrayList<String>();
	    	vk.add("entid");
	    	vk.add("token");
	    	vk.add("code");
	    	for (String k : keys) {
				if(keys.contains(k)){
					vk.add(k);
				}			
			}
	    	
	    	//校验参数
	    	validateBeanForSpecified(accountBean, vk.toArray(new String[vk.size()]));
	    	
	    	//拼凑系统化请求参数
		    String query = QueryUtils.getInstance().getUpdate(accountBean, "ent_id,token,code,name,identityNo,telNo,mobileNo,eMail,typeNo,sourceNo,password");
		    
		    //远程请求服务
		    String responseData = WebRequester.getInstance().post(getSsoRemoteURL(), method, tokenID, getAppKey(), getVersion(), getSignMethod(), query);
	    	
	    	//判断请求是否成功，成功的话获取数据部分
	    	ServiceResponse respose=JSON.parseObject(responseData, ServiceResponse.class);   	
	    	if(!"0".equalsIgnoreCase(respose.getReturncode())){
	    		throw new Exception("执行帐号修改失败，错误信息:"+respose.getData());
	    	}
	    	
	    	//转换返回的数据结构
	    	JSONObject beanObject=(JSONObject)respose.getData();
	    	AccountBean resposeBean= JSON.parseObject(beanObject.toJSONString(), AccountBean.class);

	        return resposeBean.getToken();                  
	    }
		/**
	     * amp.auth.account.delete   账号删除
	     * @throws Exception 
	     */
	    public String doDeleteAccount(String tokenID, Long entID, String code) throws Exception{

	    	String method= "amp.auth.account.delete";
	    	
	    	//加载配置项
	    	initSSOConfig();
	    	
	    	//检查SSO单点登录是否禁用
	    	if(!isSsoEnable()){
	    		return "";
	    	}
	    	
	    	//构建参数请求对象
	    	AccountBean accountBean = new AccountBean();
		    accountBean.setEnt_id(entID);
		    accountBean.setCode(code);
	    	
	    	//校验参数
	    	validateBeanForSpecified(accountBean, "ent_id","code");
	    	
	    	//拼凑系统化请求参数
	    	String query = QueryUtils.getInstance().getDelete(accountBean, "ent_id,code");
	    	
	    	//远程请求服务
	    	String responseData = WebRequester.getInstance().post(getSsoRemoteURL(), method, tokenID, getAppKey(), getVersion(), getSignMethod(), query); 
	    	
	    	//判断请求是否成功，成功的话获取数据部分
	    	ServiceResponse respose=JSON.parseObject(responseData, ServiceResponse.class);  	
	    	if(!"0".equalsIgnoreCase(respose.getReturncode())){
	    		throw new Exception("执行帐号删除失败，错误信息:"+respose.getData());
	    	}
	    	
	    	//转换返回的数据结构
	    	JSONObject beanObject=(JSONObject)respose.getData();
	    	AccountBean resposeBean= JSON.parseObject(beanObject.toJSONString(), AccountBean.class);

	        return resposeBean.getToken();                
	    }
		/**
	     * amp.auth.authentication.signIn   帐号登录
	     * @throws Exception 
	     */
	    public String doSignIn(Long entID, String code, String password) throws Exception{
	    	
           	String method= "amp.auth.authentication.signIn";
           	
	    	//加载配置项
	    	initSSOConfig();
	    	
	    	//检查SSO单点登录是否禁用
			if(!isSsoEnable()){
				return "";
			}

			//构建参数请求对象
			AuthenticationBean authenticationBean=new AuthenticationBean();
			authenticationBean.setEnt_id(entID);
			authenticationBean.setCode(code);
			authenticationBean.setPassword(password);
			
			//校验参数
			validateBeanForSpecified(authenticationBean, "entid","code","password");
			
			//拼凑系统化请求参数
			String query= QueryUtils.getInstance().getQuery(authenticationBean, "ent_id,code,password");
					     
		    //远程请求服务
			String responseData = WebRequester.getInstance().post(getSsoRemoteURL(), method, null, getAppKey(), getVersion(), getSignMethod(), query); 

			//判断请求是否成功，成功的话获取数据部分
			ServiceResponse respose=JSON.parseObject(responseData, ServiceResponse.class);
			if(!"0".equalsIgnoreCase(respose.getReturncode())){
				throw new Exception("执行帐号登入失败，错误信息:"+respose.getData());
			}

			//转换返回的数据结构
	    	JSONObject beanObject=(JSONObject)respose.getData();
	    	AuthenticationBean resposeBean= JSON.parseObject(beanObject.toJSONString(), AuthenticationBean.class);

	        return resposeBean.getToken();          
	    }

		/**
	     * amp.auth.authentication.checkState  登录状态检查
	     * @throws Exception 
	     */
	    public String doCheckState(String tokenID) throws Exception{

           	String method= "amp.auth.authentication.checkState";
           	
	    	//加载配置项
	    	initSSOConfig();
	    	
	    	//检查SSO单点登录是否禁用
			if(!isSsoEnable()){
				return "";
			}

			//构建参数请求对象
			AuthenticationBean authenticationBean=new AuthenticationBean();
			// Only the token is set and checked, and validation here is called on QueryUtils
			// directly instead of on the inherited helper.
			authenticationBean.setToken(tokenID);
			
			//校验参数
			QueryUtils.getInstance().validateBeanForSpecified(authenticationBean, new String[]{"token"});
			
			//拼凑系统化请求参数
			String query= QueryUtils.getInstance().getQuery(authenticationBean, "authid,code,name,token,ent_id,serialno", "code,desc", 1, 1, "token");
					     
		    //远程请求服务
			String responseData = WebRequester.getInstance().post(getSsoRemoteURL(), method, tokenID, getAppKey(), getVersion(), getSignMethod(), query); 

			//判断请求是否成功，成功的话获取数据部分
			ServiceResponse respose=JSON.parseObject(responseData, ServiceResponse.class);
			if(!"0".equalsIgnoreCase(respose.getReturncode())){
				throw new Exception("执行登入状态检查失败，错误信息:"+respose.getData());
			}

			//转换返回的数据结构
	    	JSONObject beanObject=(JSONObject)respose.getData();
	    	AuthenticationBean resposeBean= JSON.parseObject(beanObject.toJSONString(), AuthenticationBean.class);

	        // A non-zero return code surfaces as the exception above rather than as a distinct
	        // result, so a normal return means the service accepted the token.
	        return resposeBean.getToken();      
	    }

		/**
	     * amp.auth.account.changePassword   帐号密码修改
	     * @throws Exception 
	     */
	    public String doChangePassword(Long entID, String tokenID,String code,String password, String newpassword) throws Exception{

           	String method= "amp.auth.account.changePassword";
           	
	    	//加载配置项
	    	initSSOConfig();
	    	
	    	//检查SSO单点登录是否禁用
			if(!isSsoEnable()){
				return "";
			}
	    	
	    	//构建参数请求对象
		    AccountBean accountBean = new AccountBean();
		    accountBean.setEnt_id(entID);
		    accountBean.setToken(tokenID);
		    accountBean.setCode(code);
		    // The current password travels in the password field and the new one in newpassword, so
		    // the two must not be swapped.
		    accountBean.setPassword(password);
		    accountBean.setNewpassword(newpassword);
	    	
	    	//校验参数
	    	validateBeanForSpecified(accountBean, "ent_id","token","code","password","newpassword");
	    	
	    	//拼凑系统化请求参数
	    	String query = QueryUtils.getInstance().getQuery(accountBean, "token,ent_id,code,password,newpassword");
	    	
	    	//远程请求服务
	    	String responseData = WebRequester.getInstance().post(getSsoRemoteURL(), method, tokenID, getAppKey(), getVersion(), getSignMethod(), query); 
	    	
	    	//判断请求是否成功，成功的话获取数据部分
	    	ServiceResponse respose=JSON.parseObject(responseData, ServiceResponse.class);   	
	    	if(!"0".equalsIgnoreCase(respose.getReturncode())){
	    		throw new Exception("执行密码修改失败，错误信息:"+respose.getData());
	    	}
	    	
	    	//转换返回的数据结构
	    	JSONObject beanObject=(JSONObject)respose.getData();
	    	AccountBean resposeBean= JSON.parseObject(beanObject.toJSONString(), AccountBean.class);

	        // Unlike the other methods, this returns the account id from the reply, converted with
	        // String.valueOf, instead of a token.
	        return String.valueOf(resposeBean.getAid());                  
	    }
		/**
	     * amp.auth.authentication.signOut   帐号退出
	     * @throws Exception 
	     */
	    public String doSignOut(Long entID, String tokenID) throws Exception{

	    	String method= "amp.auth.authentication.signOut";
	    	
	    	//加载配置项
	    	initSSOConfig();
	    	
	    	//检查SSO单点登录是否禁用
			if(!isSsoEnable()){
				return "";
			}
				
			//构建参数请求对象
			AuthenticationBean authenticationBean=new AuthenticationBean();
			// Sign-out sends both the entity id and the token in the query, and the same token
			// also goes as the request's token argument.
			authenticationBean.setEnt_id(entID);
			authenticationBean.setToken(tokenID);
			
			//校验参数
			validateBeanForSpecified(authenticationBean, "entid","token");
			
			//拼凑系统化请求参数
			String query= QueryUtils.getInstance().getQuery(authenticationBean, "token,ent_id");
			
			//远程请求服务
			String responseData = WebRequester.getInstance().post(getSsoRemoteURL(), method, tokenID, getAppKey(), getVersion(), getSignMethod(), query); 
			
			//判断请求是否成功，成功的话获取数据部分
			ServiceResponse respose=JSON.parseObject(responseData, ServiceResponse.class);    	
	    	if(!"0".equalsIgnoreCase(respose.getReturncode())){
	    		throw new Exception("执行帐号登出失败，错误信息:"+respose.getData());
	    	}
	    	
	    	//转换返回的数据结构
	    	JSONObject beanObject=(JSONObject)respose.getData();
	    	AuthenticationBean resposeBean= JSON.parseObject(beanObject.toJSONString(), AuthenticationBean.class);

	        return resposeBean.getToken();                       
	    }
}
