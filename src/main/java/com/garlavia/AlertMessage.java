package com.garlavia;

/**
 * A lobby alert from the server; its callback runs the alert's action.
 */
public class AlertMessage {
    private final String type;
    private final String message;
    private final String positiveButtonText;
    private final String negativeButtonText;
    private final AlertMessageCallback callback;

    public AlertMessage(String type, String message, String positiveButtonText, String negativeButtonText, AlertMessageCallback callback) {
        this.type = type;
        this.message = message;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.callback = callback;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public AlertMessageCallback getCallback() {
        return callback;
    }
}
