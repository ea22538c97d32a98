// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) listener of commands from the server (call signals): not messages, nothing stored.
package com.xinbida.wukongim.interfaces;

public interface ICmdListener {
    /** cmd: the command's JSON text, as the server sent it. */
    void onCmd(String cmd);
}
