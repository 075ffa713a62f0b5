package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served): the error a recognition session ends with.
 */
public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
