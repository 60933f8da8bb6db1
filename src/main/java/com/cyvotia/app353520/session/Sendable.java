/*
 * Something that can be sent, with send reporting whether it succeeded.
 */
package com.cyvotia.app353520.session;

public interface Sendable {
    
    boolean send();
}
