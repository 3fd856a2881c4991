package jaldanor.jira.network;

import f.B;
import f.M;

import java.io.IOException;

import jaldanor.jira.network.error.UnauthorizedException;
import jaldanor.jira.network.error.CaptchaRequiredException;

public class JiraResponseInterceptor implements B {

    @Override
    public M a(B.a_2 chain) throws IOException {
        M response = chain.a(chain.b());
        if (!response.f()) {
            switch (response.c()) {
                case 401:
                    throw new UnauthorizedException();
                case 403:
                    throw new CaptchaRequiredException();
                default:
                    throw new IOException("Error from Jira Server (code: " + String.valueOf(response.c()) + ")");
            }
        }

        return response;
    }

}
