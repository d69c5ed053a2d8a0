// Stand-in for SMSSDK's EventHandler (SMS sign-in): hears the outcome of each SMS event.
package cn.smssdk;

public class EventHandler {

    /** result is -1 on success, else data is the Throwable. */
    public void afterEvent(int event, int result, Object data) {
    }
}
