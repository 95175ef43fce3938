// Stands in for SMSSDK's event handler: told the outcome of each request (see the SMSSDK constants).
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
