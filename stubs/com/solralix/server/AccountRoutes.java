package com.solralix.server;

import static com.solralix.server.LocalServer.fail;
import static com.solralix.server.LocalServer.ok;
import static com.solralix.server.LocalServer.route;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Routes of the main app's accounts (x585.http.Constants on its two API hosts, and the phone login
 * of LoginMoneyTreeActivity on apiv3.service-host.example): e-mail login, register and bind, the
 * SMS code and phone login, and the switch to another star's app.
 */
public class AccountRoutes {

	static final String PHONE_HOST = "apiv3.service-host.example";

	private static final SecureRandom random = new SecureRandom();

	static void register() {
		for (String host : BaseRoutes.X585_HOSTS) {
			route(host, "user/mail/login.json", AccountRoutes::mailLogin);
			route(host, "user/mail/register.json", AccountRoutes::mailRegister);
			route(host, "user/mail/bind.json", AccountRoutes::mailBind);
			route(host, "app/switch.json", AccountRoutes::switchApp);
		}
		route(PHONE_HOST, "app/message/sendmsm.json", AccountRoutes::sendCode);
		route(PHONE_HOST, "app/user/mobilelogin.json", AccountRoutes::mobileLogin);
	}

	/** The password of each e-mail account, by e-mail (kept out of the account records). */
	static Map<String, String> passwords(State state) {
		return state.table("mailPasswords", HashMap::new);
	}

	/** The SMS code last sent to each phone number; a test reads it as the user reads the SMS. */
	public static Map<String, String> smsCodes(State state) {
		return state.table("smsCodes", HashMap::new);
	}

	static JSONObject accountByField(State state, String field, String value) {
		for (JSONObject one : state.accounts.values()) {
			if (one.optString(field).equals(value)) {
				return one;
			}
		}
		return null;
	}

	/** The account as its owner gets it after a login: with its token, without its device. */
	static JSONObject own(JSONObject account) throws Exception {
		JSONObject own = new JSONObject(account.toString());
		own.remove("imsi");
		return own;
	}

	/** 424 an empty field, 421 no account of that e-mail, 425 a wrong password; else a new token. */
	static Object mailLogin(Request request, State state) throws Exception {
		if (!request.has("email") || !request.has("pwd")) {
			return fail(424, "输入的用户名或密码不能为空");
		}
		String pwd = passwords(state).get(request.param("email"));
		if (pwd == null) {
			return fail(421, "帐号未注册");
		}
		if (!pwd.equals(request.param("pwd"))) {
			return fail(425, "帐号或密码错误");
		}
		JSONObject account = accountByField(state, "email", request.param("email"));
		state.newToken(account);
		return ok(own(account));
	}

	/** A new registered account of that e-mail; 424 an empty field, 422 the e-mail is taken. */
	static Object mailRegister(Request request, State state) throws Exception {
		if (!request.has("email") || !request.has("pwd")) {
			return fail(424, "输入的用户名或密码不能为空");
		}
		if (passwords(state).containsKey(request.param("email"))) {
			return fail(422, "此邮箱已经注册");
		}
		JSONObject account = state.newAccount(new JSONObject().put("email", request.param("email"))
				.put("pid", request.param("appid")).put("hasemail", 1).put("binding", true).put("hasregist", 1).put("level", 1));
		passwords(state).put(request.param("email"), request.param("pwd"));
		return ok(own(account));
	}

	/** Binds the e-mail to account uid, which then counts as registered; 400 no such user, 422 the e-mail is taken. */
	static Object mailBind(Request request, State state) throws Exception {
		if (!request.has("email") || !request.has("pwd")) {
			return fail(424, "输入的用户名或密码不能为空");
		}
		JSONObject account = state.accounts.get(request.param("uid"));
		if (account == null) {
			return fail(400, "用户不存在");
		}
		if (passwords(state).containsKey(request.param("email"))) {
			return fail(422, "此邮箱已经注册");
		}
		account.remove("imsi");
		account.put("email", request.param("email")).put("hasemail", 1).put("binding", true).put("hasregist", 1);
		passwords(state).put(request.param("email"), request.param("pwd"));
		return ok(own(account));
	}

	/** A six-digit code for the phone number, kept until it is used. */
	static Object sendCode(Request request, State state) throws Exception {
		if (!request.param("mobile").matches("1\\d{10}")) {
			return fail(400, "手机号不正确");
		}
		smsCodes(state).put(request.param("mobile"), String.format("%06d", random.nextInt(1000000)));
		return ok(new JSONObject());
	}

	/** Binds the phone number to the signed-in account when the code is the one sent to it. */
	static Object mobileLogin(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return fail(401, "请重新登录");
		}
		String code = smsCodes(state).get(request.param("mobile"));
		if (code == null || !code.equals(request.param("code"))) {
			return fail(400, "验证码错误");
		}
		JSONObject holder = accountByField(state, "mobile", request.param("mobile"));
		if (holder != null && holder != user) {
			return fail(402, "该手机号已绑定其他帐号");
		}
		smsCodes(state).remove(request.param("mobile"));
		user.put("mobile", request.param("mobile")).put("hasmobile", 1).put("mobileBinding", true);
		JSONObject own = own(user);
		own.remove("token");
		return ok(own);
	}

	/** Moves the signed-in user from app appid to app toappid; notes the switch. */
	static Object switchApp(Request request, State state) throws Exception {
		JSONObject user = state.user(request);
		if (user == null) {
			return fail(401, "请重新登录");
		}
		if (state.app(request.param("toappid")) == null) {
			return fail(404, "没有这个应用");
		}
		user.put("pid", request.param("toappid"));
		return ok(new JSONObject().put("appid", request.param("toappid")));
	}
}
