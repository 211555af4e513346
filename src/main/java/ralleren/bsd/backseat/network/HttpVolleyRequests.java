/*
 * Sends GET and POST JSON requests through Volley to endpoints picked by an integer API code, and
 * reports the result to one CallbackResponseListener as that code, a JSON object and a flag: 1 for
 * success, 0 for error. The RequestQueue lives in a static field, so the first constructor to run
 * creates it and every later instance reuses it. postHttp checks the server URL and saves payment
 * requests while offline, then hands off to createRequestForPost, which adds shared fields and
 * sets caching and retries. Volley callbacks go to successResponse, which forwards listed response
 * types or API codes, or to errorResponse, which turns HTTP status codes or transport failures
 * into a "responseMessage".
 */
package ralleren.bsd.backseat.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticClasses;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpVolleyRequests---- is an wrapper class for volley request made for http calls
 * 
 **/
public class HttpVolleyRequests {

	/**
	 * Static, so all instances share one queue created with the context of the first constructor;
	 * sending a request before any constructor has succeeded finds it still null.
	 */
	private static RequestQueue mRequestQueue;
	private final Context context;

	/**
	 * The POST callbacks skip dispatch when this is null, while successResponse and errorResponse
	 * call it directly.
	 */
	private final CallbackResponseListener currentCallBackListener;

	public HttpVolleyRequests(Context context,
							  CallbackResponseListener currentCallBackListener) {
		this.currentCallBackListener = currentCallBackListener;
		this.context = context;

		try {
			// Only the first instance builds the queue; later instances use their own context only
			// for preferences and network checks.
			if (mRequestQueue == null)
				mRequestQueue = Volley.newRequestQueue(context);
		} catch (Exception e) {
			// If queue creation throws, the error is logged and shown as a long toast, and the
			// queue stays null.
			String strLog = "[Exception in HttpVolleyRequests:HttpVolleyRequests] \n["
					+ e.toString() + "]";
			StaticFunctions.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
			StaticFunctions.showToast(strLog, Toast.LENGTH_LONG);
		}
	}

	public void getHttpResponse(final int apiNameCallCode, final String data) {
		try {
			// The data string is appended unchanged to the base URI, so the caller supplies any
			// query text and its encoding, for example "?id=5".
			String uri = StaticClasses.APIs.GetURIFor(apiNameCallCode) + data;
			// A null body makes JsonObjectRequest use GET; this request keeps Volley's default
			// retry policy and cache setting, unlike the POST path.
			JsonObjectRequest myJsonObjRequest = new JsonObjectRequest(uri,
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Both GET outcomes go to the same dispatchers as POST, but without
							// the request and response logging or the null-listener check done
							// there.
							successResponse(response, apiNameCallCode);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							errorResponse(error, apiNameCallCode);
						}
					});
			// Adding returns at once; the listeners above run later, when Volley delivers the
			// result.
			mRequestQueue.add(myJsonObjRequest);
		} catch (Exception e) {
			// Failures here are logged only, with no toast and no callback.
			e.printStackTrace();
			String strLog = "[Exception in HttpVolleyRequests:getHttpResponse] \n["
					+ e.toString() + "]";
			StaticFunctions.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
		}
	}

	/**
	 * An empty SERVER_URL makes the call a no-op, with no request and no callback; retryCount
	 * becomes the retry limit of the Volley policy.
	 */
	public void postHttp(final int apiNameCallCode,
						 final Map<String, String> myKeyValue, final boolean shouldCache, int retryCount) {
		try {
			if (!AppConstants.SERVER_URL.isEmpty()) {
				// Payment requests are stored locally when there is no network
				if (apiNameCallCode == StaticClasses.APIs.PERFORM_PAYMENT) {
					// The payment map is saved under its "ConfirmationNo" value, and the request
					// is still queued afterwards, so the listener also hears how this attempt
					// ended.
					if (!StaticFunctions.isNetworkConnected(context)) {
						AppSharedPreferences
								.saveSDPerformPaymentRequest(
										context,
										myKeyValue,
										myKeyValue
												.get("ConfirmationNo"));
					}
				}

				createRequestForPost(StaticClasses.APIs.GetURIFor(apiNameCallCode), apiNameCallCode,
						myKeyValue, shouldCache, retryCount);
			}
		} catch (Exception e) {

			String strLog = "[Exception in HttpVolleyRequests:postHttp] \n["
					+ e.toString() + "]";
			StaticFunctions.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
			StaticFunctions.showToast(strLog, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Being public, this can be called with any URI, which skips the SERVER_URL check and the
	 * offline payment save done in postHttp.
	 */
	public void createRequestForPost(String uri, final int apiNameCallCode,
									 final Map<String, String> myKeyValue, final boolean shouldCache, int retryCount) {
		// These puts change the caller's map, so the caller sees "AffiliateId" and "lang"
		// afterwards, and any values it held under those keys are overwritten.
		myKeyValue.put("AffiliateId", StaticDeclarations.vehicleAffiliate);
		myKeyValue.put("lang", AppSharedPreferences.getLanguage(context));

		try {
			// The body is built from the map after the two added fields; a non-null body makes
			// JsonObjectRequest send POST.
			JSONObject json = new JSONObject(myKeyValue);
			Log.d("Volley",
					"Calling: " + StaticClasses.APIs.getApiName(apiNameCallCode) + "Request:\n"
							+ json.toString());
			StaticFunctions.WriteinLogFile(StaticClasses.APIs.getApiName(apiNameCallCode) ,
					"Request:\n" + json.toString());
			JsonObjectRequest myJsonObjRequest = new JsonObjectRequest(uri,
					json, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(final JSONObject response) {

					try {
						// Any successful POST reply sets the shared network flag to true.
						StaticDeclarations.IS_NETWORK_ACCESSIBLE = true;
						Log.d("Volley",
								"JSON Success: "
										+ StaticClasses.APIs.getApiName(apiNameCallCode)
										+ "Response:\n"
										+ response.toString());
						StaticFunctions.WriteinLogFile(StaticClasses.APIs.getApiName(apiNameCallCode),
								"Response:\n" + response.toString());
						// With no listener the response is only logged.
						if (currentCallBackListener != null) {
							successResponse(response, apiNameCallCode);
						}
					} catch (Exception e) {
						String strLog = "[Exception in HttpVolleyRequests:onResponse] \n["
								+ e.toString() + "]";
						// Exceptions thrown while logging or dispatching are caught here, so they
						// do not reach Volley.
						StaticFunctions
								.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						// The error is written to the log under the API name before any dispatch.
						StaticFunctions.WriteinLogFile(StaticClasses.APIs.getApiName(apiNameCallCode),
								"Error Response:\n" + error.toString());
						if (currentCallBackListener != null) {
							errorResponse(error, apiNameCallCode);
						}
					} catch (Exception e) {
						String strLog = "[Exception in HttpVolleyRequests:onErrorResponse] \n["
								+ e.toString() + "]";
						StaticFunctions
								.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
					}

				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					return myKeyValue;
				}
			};
			// When shouldCache is false, Volley neither stores nor reads a cached copy of this
			// request.
			myJsonObjRequest.setShouldCache(shouldCache);

			// Each attempt waits 30000 ms, and retryCount sets the number of retries; with
			// multiplier 1.0 Volley adds the current timeout to itself on each retry, so
			// retryCount 2 gives attempts of 30 s, 60 s and 120 s before the error callback.
			myJsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
					30000, retryCount, 1.0f));
			mRequestQueue.add(myJsonObjRequest);
		} catch (Exception e) {
			String strLog = "[Exception in HttpVolleyRequests:createRequestForPost] \n["
					+ e.toString() + "]";
			StaticFunctions.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
			StaticFunctions.showToast(strLog, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Reports every error it handles with flag 0; the message comes from the status code and body
	 * when the server replied, or from the Volley error class when it did not.
	 */
	private void errorResponse(VolleyError error, int apiNameCallCode) {
		try {
			Log.d("Volley",
					"JSON Fault: " + StaticClasses.APIs.getApiName(apiNameCallCode) + "Error Response:\n"
							+ error.toString());
			JSONObject resJsonObjectError;

			// A response object with data means the server answered with a status; otherwise the
			// failure happened before any reply arrived.
			NetworkResponse networkResponse = error.networkResponse;
			if (networkResponse != null && networkResponse.data != null) {
				// The body is decoded with the platform default charset.
				String jsonError = new String(networkResponse.data);
				switch (networkResponse.statusCode) {
					case 400:
						// A body of the literal text "null" yields an empty object with no
						// "responseMessage". Any other 400 body that is not a JSON object is read
						// as an empty object, and "Unknown Reason" is added when the server gave
						// no message.
						if (!jsonError.equalsIgnoreCase("null")) {
							try {
								resJsonObjectError = new JSONObject(jsonError);
							} catch (JSONException e) {
								StaticFunctions.WriteinLogFile("HttpVolleyRequests",
										"[Exception in HttpVolleyRequests:errorResponse] \n["
												+ e.toString() + "]\n");
								resJsonObjectError = new JSONObject();
							}
							if (!resJsonObjectError
									.has("responseMessage")) {
								resJsonObjectError
										.put("responseMessage",
												"Unknown Reason");
							}
						} else {
							resJsonObjectError = new JSONObject();
						}

						break;
					// Authorization-type statuses get a fixed message, and the body is ignored.
					case 401:
					case 403:
					case 406:
					case 405:
					case 407:
						resJsonObjectError = new JSONObject();
						resJsonObjectError
								.put("responseMessage",
										"Your request was not authorized by back Office");

						break;
					// 404 and 501 share one fixed message and ignore the body.
					case 501:
					case 404:
						resJsonObjectError = new JSONObject();
						resJsonObjectError
								.put("responseMessage",
										"This method is not yet implemented in back Office.");
						break;
					// For these 5xx statuses the "Message" field is used; a body {"Message":"DB
					// down"} gives "DB down", an empty body gives "", and a non-JSON body or a
					// missing key falls back to the fixed text.
					case 500:
					case 502:
					case 503:
					case 504:
					case 505:
						resJsonObjectError = new JSONObject();
						String messageStr = trimMessage(jsonError,
								"Message");

						if (messageStr != null) {
							resJsonObjectError.put("responseMessage",
									messageStr);
						} else {
							resJsonObjectError
									.put("responseMessage",
											"This method is not yet implemented in back Office.");
						}

						break;
					// Other statuses, such as 409, read "MessageDetail" instead, with the same
					// fallback rules as the 5xx case.
					default:
						resJsonObjectError = new JSONObject();
						String messageStr2 = trimMessage(jsonError,
								"MessageDetail");
						if (messageStr2 != null) {
							resJsonObjectError.put("responseMessage",
									messageStr2);
						} else {
							resJsonObjectError
									.put("responseMessage",
											"This method is not yet implemented in back Office.");
						}
						break;

				}

				// Every error that carries a response body reaches the listener with status 0 and
				// a "responseMessage", except a 400 whose body is the literal text "null", which
				// reaches it with an empty object.
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, resJsonObjectError, 0);
			} else {
				JSONObject errorJsonObj = new JSONObject();
				// The class must match exactly, so a subclass of TimeoutError or NoConnectionError
				// falls through to "Unknown Error!!!".
				if (error.getClass().equals(TimeoutError.class)) {
					errorJsonObj.put("responseMessage", "Connection Timeout!!!");
				} else if (error.getClass().equals(NoConnectionError.class)) {
					errorJsonObj.put("responseMessage",
							"Connection Could not be Established.");
				} else {
					errorJsonObj.put("responseMessage", "Unknown Error!!!");
				}

				// Each branch above puts "responseMessage", so this check always passes.
				if (errorJsonObj.has("responseMessage"))
					currentCallBackListener.callbackResponseReceived(
							apiNameCallCode, errorJsonObj, 0);
			}
		} catch (JSONException e) {
			// A JSONException raised here ends with a log entry and a toast, and the listener gets
			// no callback.
			String strLog = "[Exception in HttpVolleyRequests:errorResponse] \n["
					+ e.toString() + "]";
			StaticFunctions.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
			StaticFunctions.showToast(strLog, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Forwards with flag 1 when "ResponseType" matches a listed name, ignoring case, so
	 * "updatetripstatusresponse" matches; if no name matches, it checks the API code, so a
	 * GET_AFFILIATES reply with any response type is still forwarded. A reply that matches neither
	 * is dropped with no callback.
	 */
	private void successResponse(JSONObject response, int apiNameCallCode) {
		try {
			if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"PIMHandShakeResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"PIMRegisterResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"PIMOrBannerStatusUpdateResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"GetBackSeatDeviceMediaLinksResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"GetPaymentTypeIconLinksResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"GetDriverInfoResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"AddEmergencyMsgFromDeviceResponce")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"SDFetchGeneralSettingsResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"SDUploadSignature")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"SDGetCreditCardProcessingCompanyResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"SDPerformPaymentResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"UpdateTripStatusResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			} else if (response.has("ResponseType")
					&& response.getString("ResponseType").equalsIgnoreCase(
					"SDFetchGeneralSettingsResponse")) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.PLACES_AUTO_COMPLETE) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.PLACES_DETAIL) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.SDGetHardwareAddresses) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.SDUpdateHardwareAddress) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.SEND_TRIP_EMAIL_TO_CUSTOMER) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.SDUpdateDriverRating) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.SDGetAppStoreVersion) {
				// For this code and the next, a listener exception is caught and logged here, so
				// it does not reach the outer handler and shows no toast.
				try {
					currentCallBackListener.callbackResponseReceived(
							apiNameCallCode, response, 1);
				}catch (Exception e) {
					String strLog = "[Exception in HttpVolleyRequests:SDGetAppStoreVersion] \n["
							+ e.toString() + "]";
					StaticFunctions.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
				}
			}else if (apiNameCallCode == StaticClasses.APIs.INGENICO_LOGIN_REQ) {
				try {
					currentCallBackListener.callbackResponseReceived(
							apiNameCallCode, response, 1);
				}catch (Exception e) {
					String strLog = "[Exception in HttpVolleyRequests:INGENICO_LOGIN_REQ] \n["
							+ e.toString() + "]";
					StaticFunctions.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
				}
			}else if (apiNameCallCode == StaticClasses.APIs.PROCESS_MJM_INQUIRY) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.PROCESS_MJM_SALE) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.SDCreateFlagger) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.UpdateBackSeatMediaViewedStats) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}else if (apiNameCallCode == StaticClasses.APIs.GET_AFFILIATES) {
				currentCallBackListener.callbackResponseReceived(
						apiNameCallCode, response, 1);
			}
		} catch (JSONException e) {
			String strLog = "[Exception in HttpVolleyRequests:successResponse] \n["
					+ e.toString() + "]";
			StaticFunctions.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
			StaticFunctions.showToast(strLog, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Returns the key's string value from a JSON body, "" for an empty body, or null when the body
	 * is not a JSON object or lacks the key, since getString throws for a missing key.
	 */
	private String trimMessage(String json, String key) {
		String trimmedString = null;

		try {
			if (!json.isEmpty()) {
				JSONObject obj = new JSONObject(json);
				trimmedString = obj.getString(key);
			} else {
				trimmedString = "";
			}
		} catch (JSONException e) {
			String strLog = "[Exception in HttpVolleyRequests:trimMessage] \n["
					+ e.toString() + "]";
			StaticFunctions.WriteinLogFile("HttpVolleyRequests", strLog + "\n");
			// Null tells the caller to use its fixed fallback message.
			return null;
		}

		return trimmedString;
	}

}
