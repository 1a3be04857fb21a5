package barberweb;

import com.google.gson.JsonObject;

import java.util.Map;

/** Part of the backend replacement (see BarberServer): account actions 3 register and 1 login. */
public class AccountActions {

	static class RegisterRequest {
		String account;
		String password;
		int type;
		int sex;
		String nickName;
		int source;
	}

	static class LoginRequest {
		String account;
		String password;
		int source;
	}

	public static void addTo(Map<String, ActionHandler> actions) {
		actions.put("3", AccountActions::register);
		actions.put("1", AccountActions::login);
	}

	/** Makes the account and logs it in; a taken account name fails. */
	static JsonObject register(ServerState state, JsonObject params) {
		RegisterRequest request = Reply.GSON.fromJson(params, RegisterRequest.class);
		if (request.account == null || request.account.equals("")) {
			return Reply.fail("帐号不能为空。");
		}
		if (state.findAccount(request.account) != null) {
			return Reply.fail("该帐号已被注册。");
		}
		Account account = new Account();
		account.id = ++state.lastAccountId;
		account.account = request.account;
		account.password = request.password;
		account.source = request.source;
		account.accountType = request.type;
		account.sex = request.sex;
		if (request.nickName != null) {
			account.nickName = request.nickName;
		}
		state.accounts.put(account.id, account);
		return loggedIn(account);
	}

	/** Own accounts (source 0) check the password; third-party ones only need to exist. */
	static JsonObject login(ServerState state, JsonObject params) {
		LoginRequest request = Reply.GSON.fromJson(params, LoginRequest.class);
		Account account = state.findAccount(request.account);
		if (account == null || account.source != request.source) {
			return Reply.fail(request.source == 0 ? "帐号不存在。" : "该第三方帐号尚未注册。");
		}
		if (request.source == 0 && (request.password == null || !request.password.equals(account.password))) {
			return Reply.fail("密码错误。");
		}
		return loggedIn(account);
	}

	/** The reply of 1 and 3: info is the uid, account the whole profile. */
	static JsonObject loggedIn(Account account) {
		JsonObject reply = Reply.ok(String.valueOf(account.id));
		reply.add("account", Reply.GSON.toJsonTree(account));
		return reply;
	}
}
