// Part of the backend stand-in (see Backend): one request's parameters and the user its token names.
package backend;

import java.util.Map;

public class Req {

	final Backend backend;
	final Map<String, String> params;
	/** The content type of an endpoint that answers raw bytes instead of the envelope. */
	String contentType = "application/octet-stream";

	Req(Backend backend, Map<String, String> params) {
		this.backend = backend;
		this.params = params;
	}

	/** The parameter, or null when it was not sent. */
	public String get(String name) {
		return params.get(name);
	}

	/** The parameter; a missing or empty one fails with the server's message. */
	public String need(String name) {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new Backend.Fail("缺少参数" + name);
		}
		return value;
	}

	public int num(String name, int def) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? def : Integer.parseInt(value);
	}

	/** The user whose accessToken was sent; an unknown token fails with retCode 10002. */
	public Map<String, Object> user() {
		String token = params.get("accessToken");
		for (Map<String, Object> user : backend.store.table("user")) {
			if (token != null && token.equals(user.get("accessToken"))) {
				return user;
			}
		}
		throw new Backend.Fail("10002", "登录已过期，请重新登录");
	}

	/** The id of the user whose accessToken was sent. */
	public int userId() {
		return (Integer) user().get("id");
	}
}
