package unnamed;

import com.telletor.image.glide.ProgressManager;
import com.telletor.image.glide.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor of Glide's client: wraps each response body so that reading it reports the
 * download progress of its URL to ProgressManager's listeners.
 */
public final class ProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.body() == null) {
            return response;
        }
        String url = chain.request().url().toString();
        return response.newBuilder()
                .body(new ProgressResponseBody(url, ProgressManager.listener, response.body()))
                .build();
    }
}
