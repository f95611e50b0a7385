// Stand-in for the JCore SDK's wake-up task (cn.jiguang.e.m), which cn.jiguang.e.l runs on a new
// thread with a time and a context: there is no push core here to wake, so the task does nothing.
package cn.jiguang.e;

import android.content.Context;

final class m implements Runnable {

    m(long time, Context context) {
    }

    @Override
    public void run() {
    }
}
