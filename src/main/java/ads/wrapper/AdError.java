/*
 * Holds an ad error code, message, domain and optional cause, and converts the error either to the
 * platform zze parcel or to JSON; toString prints that JSON indented by two spaces.
 */
package ads.wrapper;

import com.google.android.gms.ads.internal.client.zze;

import org.json.JSONException;
import org.json.JSONObject;

public class AdError {
	public final int code;
	public final String message;
	public final String domain;
	public final ads.wrapper.AdError cause;

	public AdError(int code, String message, String domain, ads.wrapper.AdError cause) {
		this.code = code;
		this.message = message;
		this.domain = domain;
		this.cause = cause;
	}

	/**
	 * Only one level of cause is carried over, so the cause's own cause is dropped, whereas toJson
	 * recurses through the whole chain.
	 */
	public final zze toPlatformError() {
		zze causeError;
		ads.wrapper.AdError adError = this.cause;
		if (adError == null) {
			causeError = null;
		} else {
			String causeDomain = adError.domain;
			String causeMessage = adError.message;
			int causeCode = adError.code;
			causeError = new zze(causeCode, causeMessage, causeDomain, null, null);
		}
		return new zze(this.code, this.message, this.domain, causeError, null);
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("Code", this.code);
		jSONObject.put("Message", this.message);
		jSONObject.put("Domain", this.domain);
		ads.wrapper.AdError adError = this.cause;
		if (adError == null) {
			// A missing cause is written as the string "null", not as a JSON null.
			jSONObject.put("Cause", "null");
		} else {
			jSONObject.put("Cause", adError.toJson());
		}
		return jSONObject;
	}

	@Override
	public String toString() {
		try {
			return toJson().toString(2);
		} catch (JSONException e) {
			return "Error forming toString output.";
		}
	}
}
