// Stand-in for the MobTech SMSSDK (only on Mob's own repository): only the members this app calls.
// The handler the app subclasses; SMSSDK calls afterEvent with each result.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
