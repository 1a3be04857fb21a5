package barberweb;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend replacement (see BarberServer): account actions 3 register, 1 login, 67 find
 * the password, 57 change the password, 52 nickname and sex, 31 account data (with info).
 */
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

	static class ModifyPasswordRequest {
		String account;
		String oldPass;
		String newPass;
	}

	static class BasicInfo {
		int sex;
		String nickName;
	}

	static class ModifyBasicInfoRequest {
		String account;
		BasicInfo barberAccountInfo;
	}

	static class AccountData {
		String realName;
		int sex;
		String mail;
		Long birthDate;
	}

	static class UpdateAccountInfoRequest {
		String account;
		AccountData info;
	}

	public static void addTo(Map<String, ActionHandler> actions) {
		actions.put("3", AccountActions::register);
		actions.put("1", AccountActions::login);
		actions.put("67", AccountActions::findPassword);
		actions.put("57", AccountActions::modifyPassword);
		actions.put("52", AccountActions::modifyBasicInfo);
		actions.put("31", AccountActions::updateAccountInfo);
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
		return loggedIn(state, account);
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
		return loggedIn(state, account);
	}

	/** The reply of 1 and 3: info is the uid, account the whole profile with its follow and like counts. */
	static JsonObject loggedIn(ServerState state, Account account) {
		JsonObject reply = Reply.ok(String.valueOf(account.id));
		JsonObject info = Reply.GSON.toJsonTree(account).getAsJsonObject();
		int followers = 0;
		int following = 0;
		for (Follow follow : state.follows) {
			followers += follow.barberId == account.id ? 1 : 0;
			following += follow.accountId == account.id ? 1 : 0;
		}
		int likes = 0;
		for (WorkLike like : state.workLikes) {
			likes += like.accountId == account.id ? 1 : 0;
		}
		info.addProperty("attentionMeNum", followers);
		info.addProperty("myAttentionNum", following);
		info.addProperty("likeNums", likes);
		reply.add("account", info);
		return reply;
	}

	/** The password goes to the account's mail: known accounts succeed. */
	static JsonObject findPassword(ServerState state, JsonObject params) {
		String name = Reply.GSON.fromJson(params, LoginRequest.class).account;
		if (state.findAccount(name == null ? null : name.trim()) == null) {
			return Reply.fail("帐号不存在。");
		}
		return Reply.ok("");
	}

	/** Needs the old password; the new one is what 1 accepts from now on. */
	static JsonObject modifyPassword(ServerState state, JsonObject params) {
		ModifyPasswordRequest request = Reply.GSON.fromJson(params, ModifyPasswordRequest.class);
		Account account = state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("帐号不存在。");
		}
		if (account.password == null || !account.password.equals(request.oldPass)) {
			return Reply.fail("原密码错误。");
		}
		if (request.newPass == null || request.newPass.equals("")) {
			return Reply.fail("新密码不能为空。");
		}
		account.password = request.newPass;
		return Reply.ok("");
	}

	/** Nickname and sex of the account. */
	static JsonObject modifyBasicInfo(ServerState state, JsonObject params) {
		ModifyBasicInfoRequest request = Reply.GSON.fromJson(params, ModifyBasicInfoRequest.class);
		Account account = state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("帐号不存在。");
		}
		if (request.barberAccountInfo == null || request.barberAccountInfo.nickName == null
				|| request.barberAccountInfo.nickName.trim().equals("")) {
			return Reply.fail("昵称不能为空。");
		}
		account.nickName = request.barberAccountInfo.nickName;
		account.sex = request.barberAccountInfo.sex;
		return Reply.ok("");
	}

	/** The real-person data of the user form: real name, sex, mail and birth date. */
	static JsonObject updateAccountInfo(ServerState state, JsonObject params) {
		UpdateAccountInfoRequest request = Reply.GSON.fromJson(params, UpdateAccountInfoRequest.class);
		Account account = state.findAccount(request.account);
		if (account == null) {
			return Reply.fail("帐号不存在。");
		}
		if (request.info == null) {
			return Reply.fail("没有要保存的资料。");
		}
		account.realName = request.info.realName == null ? "" : request.info.realName;
		account.sex = request.info.sex;
		account.mail = request.info.mail == null ? "" : request.info.mail;
		account.birthDate = request.info.birthDate == null ? 0 : request.info.birthDate;
		return Reply.ok("");
	}
}
