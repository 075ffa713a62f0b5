package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served): a piece of recognized text, as JSON. The
 * stand-in recognizes nothing, so it makes none.
 */
public class RecognizerResult {

    private String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
