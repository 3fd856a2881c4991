/*
 * Turns every non-2xx reply from the Jira server into an exception before Retrofit reads it, so
 * callers only ever receive successful responses.
 */
package jaldanor.jira.network;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

import jaldanor.jira.network.error.UnauthorizedException;
import jaldanor.jira.network.error.CaptchaRequiredException;

public class JiraResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            // Closes the unread body because the response is dropped here.
            response.close();
            // The code is still readable after close: 401 gives UnauthorizedException, 403
            // CaptchaRequiredException, and e.g. 500 an IOException naming code 500.
            switch (response.code()) {
                case 401:
                    throw new UnauthorizedException();
                case 403:
                    throw new CaptchaRequiredException();
                default:
                    throw new IOException("Error from Jira Server (code: " + String.valueOf(response.code()) + ")");
            }
        }

        return response;
    }

}
