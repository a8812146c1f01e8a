package app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pk.gov.elsatix.nims.certificate.dto.FullyVaccinatedRequest;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import callbacks.ServiceCallback;

/**
 * Runs a ServiceCallTask with mode 2 off the main thread, then hands its result to the listener on
 * the main thread.
 */
public class FullyVaccinatedRequester {

	public ServiceCallback listener;
	public ServiceResponse response = null;
	public Context context;


	public FullyVaccinatedRequester(ServiceCallback listener,Context context){
		this.listener = listener;
		this.context = context;
	}


	public  void execute(final Object... params) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());

		executor.execute(() -> {


			//Background work here
			// Each call hands on its own result, so a second call on this instance cannot
			// replace the first one's before it is delivered.
			ServiceResponse result;
			try{
				result = new ServiceCallTask(listener,context,2).performRequest(params);
			}catch(Exception ex){
				// reported as a failed call, as ServiceCallTask reports its own failures
				result = new ServiceResponse();
				result.setStatus(0);
				result.setMessage(ex.getMessage());
			}
			response = result;
			final ServiceResponse delivered = result;

			handler.post(() -> {
				//UI Thread work here
				listener.onResponse(delivered);
			});
		});
		executor.shutdown();
	}

	public final String serialize(Object[] params) {
		Gson gson = new Gson();
		return gson.toJson((FullyVaccinatedRequest) params[0]);
	}
}
