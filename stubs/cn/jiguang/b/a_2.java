// Stand-in for the JCore SDK's state holder (cn.jiguang.b.a_2): the app's own package name, which
// cn.jiguang.e.l leaves out when it lists other apps' push services.
package cn.jiguang.b;

public class a_2 {

    /** Set by JPushInterface.init; empty until then. */
    public static String c_2 = "";
}
