/*
 * Drives SSOComponent against the in-memory service from SSOServiceStub, started once for the
 * whole class on a free port, after turning the config on and pointing it there. Each test uses
 * its own account code, because accounts persist across tests within the one server and reusing a
 * code would hit "帐号已存在". Service errors are expected as the operation's "执行…失败，错误信息:" prefix plus
 * the service text, while validation errors come bare.
 */
package com.calnotor.amp.sso.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calnotor.amp.sso.service.SSOServiceStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * 通过SSOComponent调用本机的SSO服务替身（stubs/）
 */
public class SSOComponentTest {

	private static final Long ENT = 1L;
	private static final String OPERATOR = "operator-token";
	private static HttpServer server;
	private final SSOComponent sso = SSOComponent.getInstance();

	@BeforeClass
	public static void startStandIn() throws Exception{
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = SSOServiceStub.start(0);
		// 测试资源中的ssoConfig.ini禁用了SSO：先读入，再启用并指向替身
		SSOConfig.isSsoEnable();
		SSOConfig.setSsoEnable(true);
		SSOConfig.setSsoRemoteURL("http://localhost:" + server.getAddress().getPort() + "/router");
	}

	@AfterClass
	public static void stopStandIn(){
		server.stop(0);
	}

	private String add(String code, String password) throws Exception{
		// Passes null for the optional fields and sets only name and mobile number besides code
		// and password.
		return sso.doInsertAccount(OPERATOR, ENT, code, "张三", null, null, "13800000000", null, null, null, password);
	}

	private static String refused(ThrowingRunnable call){
		// assertThrows fails the test if no exception comes, and the message is returned for
		// comparison.
		return assertThrows(Exception.class, call).getMessage();
	}

	@Test
	public void addStoresTheAccount() throws Exception{
		// A successful add is expected to return the operator token it was given. A second add of
		// the same code must fail.
		assertEquals(OPERATOR, add("add", "pw"));
		assertEquals("执行帐号添加失败，错误信息:帐号已存在", refused(() -> add("add", "pw")));
	}

	@Test
	public void updateMergesTheFieldsSent() throws Exception{
		add("update", "pw");
		assertEquals(OPERATOR, sso.doUpdateAccount(OPERATOR, ENT, "update", "{\"password\":\"pw2\"}"));
		// Signing in with the new password shows that the update replaced it; any non-empty token
		// counts.
		assertNotEquals("", sso.doSignIn(ENT, "update", "pw2"));
	}

	@Test
	public void deleteRemovesTheAccount() throws Exception{
		add("delete", "pw");
		assertEquals(OPERATOR, sso.doDeleteAccount(OPERATOR, ENT, "delete"));
		assertEquals("执行帐号登入失败，错误信息:帐号不存在", refused(() -> sso.doSignIn(ENT, "delete", "pw")));
	}

	@Test
	public void signInStartsASignInUnderANewToken() throws Exception{
		add("signIn", "pw");
		String token = sso.doSignIn(ENT, "signIn", "pw");
		assertNotEquals(OPERATOR, token);
		assertNotEquals("", token);
	}

	@Test
	public void checkStateFindsTheSignIn() throws Exception{
		add("checkState", "pw");
		String token = sso.doSignIn(ENT, "checkState", "pw");
		assertEquals(token, sso.doCheckState(token));
	}

	@Test
	public void changePasswordReturnsTheAid() throws Exception{
		add("changePassword", "old");
		String token = sso.doSignIn(ENT, "changePassword", "old");
		String aid = sso.doChangePassword(ENT, token, "changePassword", "old", "new");
		// The aid comes back as text, and the pattern requires a positive integer with no leading
		// zero. Passing aid as the message shows it if the check fails.
		assertTrue(aid, aid.matches("[1-9][0-9]*"));
		assertNotEquals("", sso.doSignIn(ENT, "changePassword", "new"));
		assertEquals("执行帐号登入失败，错误信息:密码错误", refused(() -> sso.doSignIn(ENT, "changePassword", "old")));
		// The token is still valid here, but the old password no longer matches, so the change is
		// refused.
		assertEquals("执行密码修改失败，错误信息:密码错误", refused(() -> sso.doChangePassword(ENT, token, "changePassword", "old", "new")));
	}

	@Test
	public void signOutEndsTheSignIn() throws Exception{
		add("signOut", "pw");
		String token = sso.doSignIn(ENT, "signOut", "pw");
		assertEquals(token, sso.doSignOut(ENT, token));
		// After sign-out, the same token no longer passes the state check.
		assertEquals("执行登入状态检查失败，错误信息:令牌无效", refused(() -> sso.doCheckState(token)));
	}

	@Test
	public void serviceErrorsThrowWithTheServiceMessage(){
		assertEquals("执行帐号修改失败，错误信息:帐号不存在", refused(() -> sso.doUpdateAccount(OPERATOR, ENT, "nobody", "{}")));
		assertEquals("执行帐号删除失败，错误信息:帐号不存在", refused(() -> sso.doDeleteAccount(OPERATOR, ENT, "nobody")));
		assertEquals("执行密码修改失败，错误信息:帐号不存在", refused(() -> sso.doChangePassword(ENT, "t", "nobody", "p", "q")));
		assertEquals("执行帐号登出失败，错误信息:令牌无效", refused(() -> sso.doSignOut(ENT, "unknown-token")));
	}

	@Test
	public void invalidInputIsRefusedBeforePosting(){
		// These messages carry no "执行…失败" prefix because they come from bean constraints. For
		// example, entID 0L gives "企业为空异常", and a null token in doSignOut gives "令牌为空异常".
		assertEquals("帐号为空异常", refused(() -> add("", "pw")));
		assertEquals("企业为空异常", refused(() -> sso.doUpdateAccount(OPERATOR, 0L, "c", "{}")));
		assertEquals("密码为空异常", refused(() -> sso.doUpdateAccount(OPERATOR, ENT, "c", "{\"password\":\"\"}")));
		assertEquals("帐号为空异常", refused(() -> sso.doDeleteAccount(OPERATOR, ENT, "")));
		assertEquals("企业为空异常", refused(() -> sso.doSignIn(0L, "c", "pw")));
		assertEquals("令牌为空异常", refused(() -> sso.doCheckState("")));
		assertEquals("新密码为空异常", refused(() -> sso.doChangePassword(ENT, "t", "c", "old", "")));
		assertEquals("令牌为空异常", refused(() -> sso.doSignOut(ENT, null)));
	}
}
