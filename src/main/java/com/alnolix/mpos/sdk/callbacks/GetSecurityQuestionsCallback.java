package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.SecurityQuestion;
import java.util.List;

/**
 * Callback used to get the security questions.
 */
public interface GetSecurityQuestionsCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param securityQuestions the security questions
     */
    void done(final Integer responseCode, final List<SecurityQuestion> securityQuestions);
}
