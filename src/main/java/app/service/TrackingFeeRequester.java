package app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.TrackingFeeInfoRequest;
import callbacks.ServiceCallback;

/**
 * Runs a ServiceCallTask with mode 3 off the main thread, then hands its result to the listener on
 * the main thread.
 */
public class TrackingFeeRequester {

	public ServiceCallback listener;
	public ServiceResponse response = null;
	public Context context;


	public TrackingFeeRequester(ServiceCallback listner,Context context){
		this.listener = listner;
		this.context = context;
	}


	public void execute(final Object... params) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());

		executor.execute(() -> {


			//Background work here
			try{
				// If this throws, response keeps its value from an earlier call on this instance,
				// or null on the first call.
				response = new ServiceCallTask(listener,context,3).performRequest(params);
			}catch(Exception ex){}

			handler.post(() -> {
				//UI Thread work here
				listener.onResponse(response);
			});
		});
	}

	public final String serialize(Object[] params) {
		Gson gson = new Gson();
		return gson.toJson((TrackingFeeInfoRequest) params[0]);
	}
}
