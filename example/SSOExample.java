/*
 * Walks one account through its life on the configured SSO service and prints each result: add,
 * update with a JSON of changed fields, sign in, then check state, change the password and sign
 * out using the token that sign-in returned, and finally delete under the operator token. Each
 * step after sign-in depends on that token.
 */
import com.calnotor.amp.sso.component.SSOComponent;

/**
 * 示例：按随包的ssoConfig.ini连接SSO服务（本机可用stubs/中的替身），
 * 对一个帐号依次添加、修改、登录、检查登录状态、修改密码、登出、删除，并打印每一步的结果。
 */
public class SSOExample {

	public static void main(String[] args) throws Exception{
		SSOComponent sso = SSOComponent.getInstance();
		Long entID = 1L;
		String code = "zhangsan";
		String operatorToken = "operator-token";

		System.out.println("add:            " + sso.doInsertAccount(operatorToken, entID, code, "张三", "110101199001011234", "010-12345678", "13800000000", "1", "zhangsan@example.com", "1", "123456"));
		System.out.println("update:         " + sso.doUpdateAccount(operatorToken, entID, code, "{\"name\":\"张三丰\",\"mobileNo\":\"13900000000\"}"));
		String token = sso.doSignIn(entID, code, "123456");
		System.out.println("signIn:         " + token);
		System.out.println("checkState:     " + sso.doCheckState(token));
		System.out.println("changePassword: " + sso.doChangePassword(entID, token, code, "123456", "654321"));
		System.out.println("signOut:        " + sso.doSignOut(entID, token));
		System.out.println("delete:         " + sso.doDeleteAccount(operatorToken, entID, code));
	}
}
