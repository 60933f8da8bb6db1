package com.cyvotia.app353520.net;

/**
 * Fixed value source: getValue always returns the string given to the constructor, null included.
 */
public final class StringValue implements ValueSource {

    private String value;

    public StringValue(String value1) {
        value = value1;
    }

    @Override
    public final String getValue() {
        return value;
    }

}
