/*
 * Sends one JSON POST to a service endpoint chosen by mode and turns the reply into a
 * ServiceResponse for a ServiceCallback. performRequest does all the work synchronously on the
 * calling thread. The requester classes call it directly from their own executor. Run as an
 * AsyncTask instead, doInBackground calls it and onPostExecute passes the result through
 * deliverResult to the listener on the main thread. Failures do not throw: a non-200 reply keeps
 * its HTTP code as status, and any exception becomes status 0 with the exception's message.
 */
package app.service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.CertificateRequest;
import pk.gov.elsatix.nims.certificate.dto.CertificateResponse;
import pk.gov.elsatix.nims.certificate.dto.FullyVaccinatedResponse;
import pk.gov.elsatix.nims.certificate.dto.GenerateTrackingIdResponse;
import pk.gov.elsatix.nims.certificate.dto.Response;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.TrackingFeeInfoResponse;
import pk.gov.elsatix.nims.certificate.dto.UpdateInfoResponse;
import pk.gov.elsatix.nims.certificate.dto.VaccinationListResponse;
import pk.gov.elsatix.nims.certificate.dto.VerifyCitizenResponse;
import callbacks.ServiceCallback;
import config.ServerConfig;

/**
 * Extends the raw AsyncTask, so parameters and result travel as Object, and onPostExecute casts
 * the result back to ServiceResponse.
 */
public class ServiceCallTask extends AsyncTask
{
	// 0 issues a certificate, 1 tracking id, 2 fully vaccinated, 3 tracking fee, 4 update info,
	// 5 verify citizen; any other value fetches the vaccination list
	public final int mode;
	/**
	 * Indexed by mode, in step with RESPONSE_TYPES. A new mode needs an entry in both arrays, a
	 * label in the case list of performRequest and a branch in its setter switch. For example,
	 * mode 3 posts to the base URL plus "tracking-fee-info" and parses a TrackingFeeInfoResponse.
	 */
	public static final String[] ENDPOINTS = {"issue-certificate", "generate-tracking-id", "fully-vaccinated", "tracking-fee-info", "update-info", "verify-citizen"};
	/**
	 * Each class must be a Response subtype, because the parsed object is cast to Response before
	 * it is stored.
	 */
	public static final Class<?>[] RESPONSE_TYPES = {CertificateResponse.class, GenerateTrackingIdResponse.class, FullyVaccinatedResponse.class, TrackingFeeInfoResponse.class, UpdateInfoResponse.class, VerifyCitizenResponse.class};
	/**
	 * The listener is used only by deliverResult. The context supplies every URL, timeout and
	 * message string, and is passed to ServerConfig.
	 */
	public ServiceCallback listener;
	public Context context;

	/**
	 * Every branch stores the same values. The mode is not range-checked, so a negative value or
	 * one above 5 selects the vaccination-list request.
	 */
	public ServiceCallTask(ServiceCallback listener, Context context, int mode){
		this.mode = mode;
		switch ( mode ) {
			case 0:

				this.listener = listener;
				this.context = context;
				break;
			case 1:

				this.listener = listener;
				this.context = context;
				break;
			default :
				this.listener = listener;
				this.context = context;
				break;
		}
	}

	/**
	 * Must run off the main thread, because it does blocking network I/O. Every path assigns
	 * response, so the result is never null. For example, a 404 reply returns status 404 with no
	 * message, and a dropped connection returns status 0 with the exception text.
	 */
	public ServiceResponse performRequest(Object ... params){
		ServiceResponse response = null;
		switch ( mode ) {
			case 0: case 1: case 2: case 3: case 4: case 5:
				URL url;
				HttpURLConnection conn;
				String jsonPayloadStr = "";
				OutputStream os;
				BufferedWriter writer;
				String responseStr;
				BufferedReader reader;
				Response certificateResponse;
				StringBuilder sbResponse;
				String line;

				try {

					String urlStr;
					// Covid certificates and other vaccines are served from different base URLs
					if (ServerConfig.getInstance(context).getVaccineType() == 0) {
						// The endpoint is appended with no separator, so the base URL strings must
						// end with one themselves.
						urlStr = context.getResources().getString(R.string.service_base_url) + ENDPOINTS[mode];
					} else {
						urlStr = context.getResources().getString(R.string.service_base_url_other_vaccines) + ENDPOINTS[mode];
					}

					// Only params[0] is used. A missing element (or, in mode 0, the wrong type)
					// throws before any connection is made and is reported as status 0.
					jsonPayloadStr = serialize(params);

					url = new URL(urlStr);

					// The HTTPS cast is taken only for an https scheme. Both branches go on to use
					// only the HttpURLConnection API.
					if (url.getProtocol().toLowerCase().equals("https")) {
						conn = (HttpsURLConnection) url.openConnection();
					} else {
						conn = (HttpURLConnection) url.openConnection();
					}

					// The timeouts are numeric strings in milliseconds. A non-numeric value throws
					// NumberFormatException, which the generic catch turns into status 0.
					conn.setConnectTimeout(Integer.parseInt(context.getString(R.string.service_connect_timeout)));
					conn.setReadTimeout(Integer.parseInt(context.getString(R.string.service_read_timeout)));
					conn.setRequestMethod(context.getString(R.string.service_post));
					conn.setRequestProperty("Accept", "application/json");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestProperty("X-Nims-Source", "android");
					conn.setDoInput(true);
					// setDoOutput is needed for getOutputStream to work. Opening the output stream
					// already connects, so the later connect() has no further effect.
					conn.setDoOutput(true);


					os = conn.getOutputStream();
					writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					writer.write(jsonPayloadStr);

					writer.flush();
					writer.close();
					os.close();

					conn.connect();


					// getResponseCode blocks until the status line arrives. Only exactly 200 is
					// parsed: a 201 or 204 lands in the else branch, with its code as status.
					int rc = conn.getResponseCode();
					if (rc == HttpURLConnection.HTTP_OK) {
						reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						sbResponse = new StringBuilder();
						while ((line = reader.readLine()) != null) {
							// The newline re-added to each line keeps tokens split across lines
							// apart. Gson ignores this whitespace.
							sbResponse.append(line + "\n");
						}
						reader.close();

						responseStr = sbResponse.toString();
						// Gson returns null for an empty or whitespace-only body. Such a 200 reply
						// gets status 0, no message and a null sub-response.
						certificateResponse = (Response) new GsonBuilder().create().
								fromJson(responseStr, RESPONSE_TYPES[mode]);
						response = new ServiceResponse();
						if (certificateResponse == null) {
							response.setStatus(0);
						} else {
							response.setStatus(HttpURLConnection.HTTP_OK);
							response.setMessage(context.getResources().getString(R.string.ok));
						}
						// Only modes 0 to 5 reach this switch, so its default branch handles mode
						// 5 alone.
						switch ( mode ) {
							case 0:
								response.setCertificateResponse((CertificateResponse) certificateResponse);
								break;
							case 1:
								response.setGenerateTrackingIdResponse((GenerateTrackingIdResponse) certificateResponse);
								break;
							case 2:
								response.setFullyVaccinatedResponse((FullyVaccinatedResponse) certificateResponse);
								break;
							case 3:
								response.setTrackingFeeInfoResponse((TrackingFeeInfoResponse) certificateResponse);
								break;
							case 4:
								response.setUpdateInfoResponse((UpdateInfoResponse) certificateResponse);
								break;
							default :
								response.setVerifyCitizenResponse((VerifyCitizenResponse) certificateResponse);
								break;
						}
					} else {
						// The body of a non-200 reply is not read, and the message is left unset.
						response = new ServiceResponse();
						response.setStatus(rc);
					}
				} catch (SocketTimeoutException exception) {
					exception.printStackTrace();
					response = new ServiceResponse();
					response.setStatus(0);
					response.setMessage(exception.getMessage());
				} catch (IOException exception) {
					exception.printStackTrace();
					response = new ServiceResponse();
					response.setStatus(0);
					response.setMessage(exception.getMessage());
				} catch (Exception exception) {
					exception.printStackTrace();
					response = new ServiceResponse();
					response.setStatus(0);
					response.setMessage(exception.getMessage());
				}

				break;
			// Posts to a fixed "vaccination-list" endpoint on service_base_url, whatever the
			// configured vaccine type, and parses the reply straight into VaccinationListResponse.
			default :
				URL url1;
				HttpURLConnection conn1;
				String jsonPayloadStr1 = "";
				OutputStream os1;
				BufferedWriter writer1;
				String responseStr1;
				BufferedReader reader1;
				VaccinationListResponse vaccinationListResponse;
				StringBuilder sbResponse1;
				String line1;
				try {

					String urlStr1 = context.getResources().getString(R.string.service_base_url) + "vaccination-list";

					jsonPayloadStr1 = serialize(params);

					url1 = new URL(urlStr1);

					if (url1.getProtocol().toLowerCase().equals("https")) {
						conn1 = (HttpsURLConnection) url1.openConnection();
					} else {
						conn1 = (HttpURLConnection) url1.openConnection();
					}

					conn1.setConnectTimeout(Integer.parseInt(context.getString(R.string.service_connect_timeout)));
					conn1.setReadTimeout(Integer.parseInt(context.getString(R.string.service_read_timeout)));
					conn1.setRequestMethod(context.getString(R.string.service_post));
					conn1.setRequestProperty("Accept", "application/json");
					conn1.setRequestProperty("Content-Type", "application/json");
					conn1.setRequestProperty("X-Nims-Source", "android");
					conn1.setDoInput(true);
					conn1.setDoOutput(true);


					os1 = conn1.getOutputStream();
					writer1 = new BufferedWriter(new OutputStreamWriter(os1, "UTF-8"));
					writer1.write(jsonPayloadStr1);

					writer1.flush();
					writer1.close();
					os1.close();

					conn1.connect();


					int rc1 = conn1.getResponseCode();
					if (rc1 == HttpURLConnection.HTTP_OK) {
						reader1 = new BufferedReader(new InputStreamReader(conn1.getInputStream()));
						sbResponse1 = new StringBuilder();
						while ((line1 = reader1.readLine()) != null) {
							sbResponse1.append(line1 + "\n");
						}
						reader1.close();

						responseStr1 = sbResponse1.toString();
						vaccinationListResponse = new GsonBuilder().create().
								fromJson(responseStr1, VaccinationListResponse.class);
						response = new ServiceResponse();
						if (vaccinationListResponse == null) {
							response.setStatus(0);
						} else {
							response.setStatus(HttpURLConnection.HTTP_OK);
							response.setMessage(context.getResources().getString(R.string.ok));
						}
						// Set even when parsing yields null, so callers must check the status
						// before reading the list.
						response.setVaccinationListResponse(vaccinationListResponse);
					} else {
						response = new ServiceResponse();
						response.setStatus(rc1);
					}
				} catch (SocketTimeoutException exception) {
					exception.printStackTrace();
					response = new ServiceResponse();
					response.setStatus(0);
					response.setMessage(exception.getMessage());
				} catch (IOException exception) {
					exception.printStackTrace();
					response = new ServiceResponse();
					response.setStatus(0);
					response.setMessage(exception.getMessage());
				} catch (Exception exception) {
					exception.printStackTrace();
					response = new ServiceResponse();
					response.setStatus(0);
					response.setMessage(exception.getMessage());
				}

				break;
		}

		return response;
	}

	/**
	 * toJson(Object) serializes by runtime type, so the mode-0 cast changes only the type check,
	 * not the JSON produced.
	 */
	public final String serialize(Object[] params) {
		Gson gson = new Gson();
		switch ( mode ) {
			case 0:
				return gson.toJson((CertificateRequest) params[0]);
			default :
				return gson.toJson(params[0]);
		}
	}

	/**
	 * When reached from onPostExecute this runs on the main thread. Both branches are the same:
	 * the listener receives exactly the object that performRequest returned.
	 */
	public void deliverResult(ServiceResponse response){
		switch ( mode ) {
			case 0:
				super.onPostExecute(response);
				listener.onResponse(response);
				break;
			default :
				super.onPostExecute(response);
				listener.onResponse(response);
				break;
		}
	}

	/**
	 * Runs on the AsyncTask worker thread, which satisfies the off-main-thread rule of
	 * performRequest for every mode.
	 */
	@Override
	public Object doInBackground(Object[] objects)
	{
		switch ( mode ) {
			case 0:
				return performRequest(objects);
			case 1:
				return performRequest(objects);
			default :
				return performRequest(objects);
		}
	}

	/**
	 * The progress values must be an Integer[] at runtime, otherwise the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onProgressUpdate(Object[] objects)
	{
		switch ( mode ) {
			case 0:
				super.onProgressUpdate((Integer[]) objects);
				break;
			case 1:
				super.onProgressUpdate((Integer[]) objects);
				break;
			default :
				super.onProgressUpdate((Integer[]) objects);
				break;
		}
	}

	/**
	 * The object is what doInBackground returned, which is always a ServiceResponse, so the cast
	 * holds.
	 */
	@Override
	public void onPostExecute(Object object)
	{
		switch ( mode ) {
			case 0:
				deliverResult(((ServiceResponse) object));
				break;
			case 1:
				deliverResult(((ServiceResponse) object));
				break;
			default :
				deliverResult(((ServiceResponse) object));
				break;
		}
	}

}
