/*
 * An IOException that also names the string resource shown when a captcha is required.
 */
package jaldanor.jira.network.error;

import java.io.IOException;

import jaldanor.studyTime.R;

public class CaptchaRequiredException extends IOException implements ErrorResourceProvider {

    @Override
    public int getErrorResId() {
        return R.string.error_catpcha_required;
    }
}
