/*
 * Callback that receives an async task's output and its operation name.
 */
package com.lormelia.pronto;

public interface AsyncResponse {
    void processFinish(String output,String function);
}
