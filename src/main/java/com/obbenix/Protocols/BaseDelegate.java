/*
 * Holds a nested Completion callback with a single no-argument method.
 */
package com.obbenix.Protocols;

public interface BaseDelegate {
    public interface Completion {
        void completion();
    }
}
