/*
 * Reads the settings through the static SSOConfig getters after getInstance. It then calls each of
 * the seven SSOComponent operations with throwaway arguments and expects "" from every one, rather
 * than a token, an aid or an exception.
 */
package com.calnotor.amp.sso.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * 读入测试资源中的ssoConfig.ini（Enable=0）：SSO禁用时每个调用都返回""，不发送请求
 */
public class SSOConfigTest {

	@Test
	public void settingsFromIniTurnSsoOff() throws Exception{
		SSOComponent sso = SSOComponent.getInstance();
		assertFalse(SSOConfig.isSsoEnable());
		assertEquals("test-key", SSOConfig.getAppKey());
		assertEquals("", SSOConfig.getSsoRemoteURL());

		assertEquals("", sso.doInsertAccount("t", 1L, "c", "n", null, null, null, null, null, null, "p"));
		assertEquals("", sso.doUpdateAccount("t", 1L, "c", "{}"));
		assertEquals("", sso.doDeleteAccount("t", 1L, "c"));
		assertEquals("", sso.doSignIn(1L, "c", "p"));
		assertEquals("", sso.doCheckState("t"));
		assertEquals("", sso.doChangePassword(1L, "t", "c", "p", "q"));
		assertEquals("", sso.doSignOut(1L, "t"));
	}
}
