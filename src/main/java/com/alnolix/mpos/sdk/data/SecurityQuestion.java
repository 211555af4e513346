/*
 * Holds a security question id, its answer and, optionally, the question text. The two-argument
 * constructor leaves question null, so getQuestion and toString may show null.
 */
package com.alnolix.mpos.sdk.data;

public class SecurityQuestion {

    public final Integer questionId;
    public final String answer;
    /**
     * Left non-final because the two-argument constructor does not assign it, which a final field
     * would not allow.
     */
    public String question;

    public SecurityQuestion(Integer questionId, String question, String answer) {
        this.questionId = questionId;
        this.question = question;
        this.answer = answer;
    }

    public SecurityQuestion(Integer questionId, String answer) {
        this.questionId = questionId;
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Unboxes questionId to int, so it needs a non-null id; a null id throws NullPointerException
     * here.
     */
    public int getQuestionId() {
        return questionId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SecurityQuestion{");
        sb.append("questionId=").append(questionId);
        sb.append(", question='").append(question).append('\'');
        sb.append(", answer='").append(answer).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
