/*
 * Supplies a fixed string, such as a URL for ContentLoader.load, as a ValueSource.
 */
package com.cyvotia.app353520.net;

public final class StringValue implements ValueSource {

    private String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public final String getValue() {
        return value;
    }

}
